// Stand-in for the host's net.minecraft.world.entity.Entity (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.attachment.IAttachmentHolder;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityMountEvent;
import net.neoforged.neoforge.fluids.FluidType;

/**
 * Base of everything in a level: position, rotation, motion, tags, persistent data, attachments,
 * synched data, passengers and save/load. Physics is not simulated: motion is kept, not applied, and
 * a move only stops on a floor below (see {@link #move}).
 */
public abstract class Entity implements SyncedDataHolder, IAttachmentHolder {

    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;

    public int tickCount;
    public boolean noPhysics;
    public double xo;
    public double yo;
    public double zo;
    public double xOld;
    public double yOld;
    public double zOld;
    public float yRotO;
    public float xRotO;
    public float fallDistance;
    public boolean hasImpulse;
    public boolean hurtMarked;
    public int invulnerableTime;
    public boolean horizontalCollision;
    public boolean verticalCollision;

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private boolean onGround;
    private EntityDimensions dimensions;
    private AABB bb;
    private Pose pose = Pose.STANDING;
    private final Set<String> tags = new LinkedHashSet<>();
    private CompoundTag persistentData;
    private final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();
    @Nullable
    private Component customName;
    private boolean customNameVisible;
    private boolean invisible;
    private boolean noGravity;
    private boolean silent;
    private boolean invulnerable;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private boolean glowingTag;
    private int remainingFireTicks;
    private int airSupply = 300;
    @Nullable
    private RemovalReason removalReason;
    private boolean addedToLevel;
    private final List<Entity> passengers = new ArrayList<>();
    @Nullable
    private Entity vehicle;
    private final EntityAttachments entityAttachments = new EntityAttachments(this);

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type == null ? EntityDimensions.scalable(0.6F, 1.8F) : type.getDimensions();
        this.bb = dimensions.makeBoundingBox(0, 0, 0);
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        // Flags such as invisible, silent, no-gravity, sprinting and glowing, along with the pose,
        // the air supply and the custom name, are kept in plain fields in this stub and never go
        // through the synched data. In the game they live in the entity's synched data and reach
        // clients.
        this.entityData = builder.build();
        setPos(0, 0, 0);
    }

    /** Defines this entity's synched values. */
    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    /** Reads the subclass's own saved fields. */
    protected abstract void readAdditionalSaveData(CompoundTag tag);

    /** Writes the subclass's own saved fields. */
    protected abstract void addAdditionalSaveData(CompoundTag tag);

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
    }

    /** The synched values. */
    public SynchedEntityData getEntityData() {
        return entityData;
    }

    // ---- identity and level ----

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    /** Moves this entity into another level (used by the host when adding it). */
    public void setLevel(Level level) {
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public String getStringUUID() {
        return uuid.toString();
    }

    @Nullable
    public MinecraftServer getServer() {
        return level == null ? null : level.getServer();
    }

    public RandomSource getRandom() {
        return random;
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    // ---- lifecycle ----

    /** One game tick. */
    public void tick() {
        baseTick();
    }

    /** The shared part of every tick: remembers the previous position, counts ticks and fire. */
    public void baseTick() {
        xo = xOld = getX();
        yo = yOld = getY();
        zo = zOld = getZ();
        yRotO = yRot;
        xRotO = xRot;
        tickCount++;
        if (remainingFireTicks > 0) {
            // Fire here only counts down by one per tick and never hurts. In the game, a burning
            // entity that is not fire immune takes damage every 20 ticks, and a fire-immune one
            // loses four ticks of fire per tick.
            remainingFireTicks--;
        }
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
        if (level != null && getY() < level.getMinBuildHeight() - 64) {
            onBelowWorld();
        }
    }

    /** Called when the entity fell far below the world. */
    protected void onBelowWorld() {
        discard();
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    @Nullable
    public RemovalReason getRemovalReason() {
        return removalReason;
    }

    /** Marks this entity removed without telling the level. */
    public void setRemoved(RemovalReason reason) {
        // In the game, setRemoved also makes this entity and its passengers stop riding and tells
        // the level callback. This stub only records the first reason, and remove below does the
        // dismounting and the level removal.
        if (removalReason == null) {
            removalReason = reason;
        }
    }

    /** Removes this entity: marks it and lets its level drop it. */
    public void remove(RemovalReason reason) {
        if (removalReason != null) {
            return;
        }
        setRemoved(reason);
        // Passengers are ejected only for reasons that destroy. The game makes passengers stop
        // riding for every removal reason, unloading included.
        if (reason.shouldDestroy()) {
            ejectPassengers();
            stopRiding();
        }
        if (level != null) {
            level.removeEntity(this, reason);
        }
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void kill() {
        remove(RemovalReason.KILLED);
    }

    public boolean isAddedToLevel() {
        return addedToLevel;
    }

    /** Called by the level after it took this entity in. */
    public void onAddedToLevel() {
        addedToLevel = true;
    }

    /** Called by the level after it dropped this entity. */
    public void onRemovedFromLevel() {
        addedToLevel = false;
    }

    public boolean shouldBeSaved() {
        return removalReason == null || removalReason.shouldSave();
    }

    public boolean canChangeDimensions(Level from, Level to) {
        return true;
    }

    public boolean canUsePortal(boolean allowPassengers) {
        return (allowPassengers || !isPassenger()) && isAlive();
    }

    // ---- position ----

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public double getX(double scale) {
        return getX() + getBbWidth() * scale;
    }

    public double getY(double scale) {
        return getY() + getBbHeight() * scale;
    }

    public double getZ(double scale) {
        return getZ() + getBbWidth() * scale;
    }

    public double getRandomX(double scale) {
        return getX((2.0 * random.nextDouble() - 1.0) * scale);
    }

    public double getRandomY() {
        return getY(random.nextDouble());
    }

    public double getRandomZ(double scale) {
        return getZ((2.0 * random.nextDouble() - 1.0) * scale);
    }

    public int getBlockX() {
        return blockPosition.getX();
    }

    public int getBlockY() {
        return blockPosition.getY();
    }

    public int getBlockZ() {
        return blockPosition.getZ();
    }

    public BlockPos blockPosition() {
        return blockPosition;
    }

    public BlockPos getOnPos() {
        return BlockPos.containing(getX(), getY() - 0.2, getZ());
    }

    public ChunkPos chunkPosition() {
        return new ChunkPos(blockPosition);
    }

    public Vec3 getPosition(float partialTick) {
        return new Vec3(Mth.lerp(partialTick, xo, getX()), Mth.lerp(partialTick, yo, getY()),
                Mth.lerp(partialTick, zo, getZ()));
    }

    /** Sets the position fields only. */
    public void setPosRaw(double x, double y, double z) {
        if (position.x != x || position.y != y || position.z != z) {
            position = new Vec3(x, y, z);
            blockPosition = BlockPos.containing(x, y, z);
        }
    }

    public void setPos(double x, double y, double z) {
        setPosRaw(x, y, z);
        setBoundingBox(makeBoundingBox());
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public void absMoveTo(double x, double y, double z, float yRot, float xRot) {
        moveTo(x, y, z, yRot, xRot);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        xo = xOld = x;
        yo = yOld = y;
        zo = zOld = z;
        setYRot(yRot);
        setXRot(xRot);
        yRotO = this.yRot;
        xRotO = this.xRot;
    }

    public void moveTo(double x, double y, double z) {
        moveTo(x, y, z, yRot, xRot);
    }

    public void moveTo(Vec3 pos) {
        moveTo(pos.x, pos.y, pos.z);
    }

    public void moveTo(BlockPos pos, float yRot, float xRot) {
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, xRot);
    }

    public void teleportTo(double x, double y, double z) {
        moveTo(x, y, z);
    }

    /**
     * Moves by {@code delta}. The only physics: unless noPhysics, a downward move stops on the top of
     * the highest block with a collision shape under this entity, which is then on the ground.
     */
    public void move(MoverType type, Vec3 delta) {
        if (noPhysics || delta.lengthSqr() > 0) {
            double dy = delta.y;
            if (!noPhysics && dy < 0 && level != null) {
                double floor = floorBelow(getY() + dy);
                // onGround changes only on a downward move here: a horizontal or upward move
                // leaves it as it was, and the collision flags are never set. The game recomputes
                // onGround and both collision flags on every move. Example: at y=64.5 moving by
                // dy=-1 over a full block at y=63, the floor is 64.0, which is at least 63.5, so
                // the entity lands at 64.0.
                onGround = floor >= getY() + dy;
                dy = onGround ? floor - getY() : dy;
            }
            setPos(getX() + delta.x, getY() + dy, getZ() + delta.z);
        }
    }

    /** The highest top of a block shape under this entity's box, from its feet down to {@code y}; -infinity if none. */
    private double floorBelow(double y) {
        double floor = Double.NEGATIVE_INFINITY;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = Mth.floor(bb.minX); x <= Mth.floor(bb.maxX - 1.0E-7); x++) {
            for (int z = Mth.floor(bb.minZ); z <= Mth.floor(bb.maxZ - 1.0E-7); z++) {
                for (int by = Mth.floor(y); by <= Mth.floor(getY()); by++) {
                    BlockState state = level.getBlockState(p.set(x, by, z));
                    VoxelShape shape = state.getCollisionShape(level, p);
                    double top = shape.isEmpty() ? floor : by + shape.bounds().maxY;
                    if (top <= getY() + 1.0E-7 && top > floor) {
                        floor = top;
                    }
                }
            }
        }
        return floor;
    }

    public double distanceTo(Entity other) {
        return Math.sqrt(distanceToSqr(other));
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    public double distanceToSqr(Vec3 pos) {
        return distanceToSqr(pos.x, pos.y, pos.z);
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x;
        double dy = getY() - y;
        double dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    // ---- rotation ----

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        if (Float.isFinite(yRot)) {
            this.yRot = yRot;
        }
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        if (Float.isFinite(xRot)) {
            this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot % 360.0F));
        }
    }

    protected void setRot(float yRot, float xRot) {
        setYRot(yRot % 360.0F);
        setXRot(xRot % 360.0F);
    }

    public float getViewYRot(float partialTick) {
        return partialTick == 1.0F ? yRot : Mth.lerp(partialTick, yRotO, yRot);
    }

    public float getViewXRot(float partialTick) {
        return partialTick == 1.0F ? xRot : Mth.lerp(partialTick, xRotO, xRot);
    }

    public float getYHeadRot() {
        return 0.0F;
    }

    public void setYHeadRot(float yHeadRot) {
    }

    public void setYBodyRot(float yBodyRot) {
    }

    /** Turns to look at {@code target} from the anchor (feet or eyes). */
    public void lookAt(net.minecraft.commands.arguments.EntityAnchorArgument.Anchor anchor, Vec3 target) {
        Vec3 from = anchor.apply(this);
        double dx = target.x - from.x;
        double dy = target.y - from.y;
        double dz = target.z - from.z;
        double h = Math.sqrt(dx * dx + dz * dz);
        setXRot(Mth.wrapDegrees((float) (-(Math.atan2(dy, h) * 180.0F / (float) Math.PI))));
        setYRot(Mth.wrapDegrees((float) (Math.atan2(dz, dx) * 180.0F / (float) Math.PI) - 90.0F));
        setYHeadRot(getYRot());
        xRotO = getXRot();
        yRotO = getYRot();
    }

    public Vec3 getViewVector(float partialTick) {
        return calculateViewVector(getViewXRot(partialTick), getViewYRot(partialTick));
    }

    public Vec3 getLookAngle() {
        return getViewVector(1.0F);
    }

    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        float pitch = xRot * ((float) Math.PI / 180F);
        float yaw = -yRot * ((float) Math.PI / 180F);
        float cy = Mth.cos(yaw);
        float sy = Mth.sin(yaw);
        float cp = Mth.cos(pitch);
        float sp = Mth.sin(pitch);
        return new Vec3(sy * cp, -sp, cy * cp);
    }

    // ---- motion ----

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public void addDeltaMovement(Vec3 add) {
        setDeltaMovement(deltaMovement.add(add));
    }

    public void push(double x, double y, double z) {
        setDeltaMovement(deltaMovement.add(x, y, z));
        hasImpulse = true;
    }

    public void push(Entity other) {
        double dx = other.getX() - getX();
        double dz = other.getZ() - getZ();
        double d = Math.max(Math.abs(dx), Math.abs(dz));
        // The game skips the push when both entities ride the same vehicle or either has
        // noPhysics. This stub checks neither and pushes whenever the larger horizontal gap is at
        // least 0.01.
        if (d >= 0.01) {
            d = Math.sqrt(d);
            dx = dx / d * Math.min(1.0, 1.0 / d) * 0.05;
            dz = dz / d * Math.min(1.0, 1.0 / d) * 0.05;
            if (!isVehicle() && isPushable()) {
                push(-dx, 0.0, -dz);
            }
            if (!other.isVehicle() && other.isPushable()) {
                other.push(dx, 0.0, dz);
            }
        }
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    protected double getDefaultGravity() {
        return 0.0;
    }

    public final double getGravity() {
        return isNoGravity() ? 0.0 : getDefaultGravity();
    }

    /** Lowers the vertical motion by this entity's gravity. */
    protected void applyGravity() {
        double g = getGravity();
        if (g != 0.0) {
            setDeltaMovement(deltaMovement.add(0.0, -g, 0.0));
        }
    }

    public void resetFallDistance() {
        fallDistance = 0.0F;
    }

    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        return false;
    }

    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
        if (onGround) {
            if (fallDistance > 0.0F) {
                causeFallDamage(fallDistance, 1.0F, damageSources().fall());
            }
            resetFallDistance();
        } else if (y < 0.0) {
            fallDistance -= (float) y;
        }
    }

    public boolean isInWater() {
        // Always false, because this stub tracks no fluid contact, whereas the game reports
        // whether the entity touched water in its last tick. isInLava and isUnderWater below are
        // fixed at false the same way.
        return false;
    }

    public boolean isInLava() {
        return false;
    }

    public boolean isInWaterOrBubble() {
        return isInWater();
    }

    public boolean isInWaterOrRain() {
        return isInWater();
    }

    public boolean isUnderWater() {
        return false;
    }

    public boolean isPushedByFluid(FluidType type) {
        return isPushedByFluid();
    }

    public boolean isPushedByFluid() {
        return true;
    }

    // ---- size ----

    public EntityDimensions getDimensions(Pose pose) {
        return type == null ? dimensions : type.getDimensions();
    }

    public final float getBbWidth() {
        return dimensions.width();
    }

    public final float getBbHeight() {
        return dimensions.height();
    }

    public float getEyeHeight() {
        return dimensions.eyeHeight();
    }

    public float getEyeHeight(Pose pose) {
        return getDimensions(pose).eyeHeight();
    }

    public final double getEyeY() {
        return getY() + getEyeHeight();
    }

    public final Vec3 getEyePosition() {
        return new Vec3(getX(), getEyeY(), getZ());
    }

    public final Vec3 getEyePosition(float partialTick) {
        double x = Mth.lerp(partialTick, xo, getX());
        double y = Mth.lerp(partialTick, yo, getY()) + getEyeHeight();
        double z = Mth.lerp(partialTick, zo, getZ());
        return new Vec3(x, y, z);
    }

    public void refreshDimensions() {
        this.dimensions = getDimensions(pose);
        setBoundingBox(makeBoundingBox());
    }

    protected AABB makeBoundingBox() {
        return dimensions.makeBoundingBox(position);
    }

    public final AABB getBoundingBox() {
        return bb;
    }

    public final void setBoundingBox(AABB bb) {
        this.bb = bb;
    }

    public AABB getBoundingBoxForCulling() {
        return getBoundingBox();
    }

    public EntityAttachments getAttachments() {
        return entityAttachments;
    }

    public Pose getPose() {
        return pose;
    }

    public void setPose(Pose pose) {
        this.pose = pose;
    }

    public boolean hasPose(Pose pose) {
        return this.pose == pose;
    }

    // ---- flags ----

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        this.shiftKeyDown = down;
    }

    public boolean isCrouching() {
        return pose == Pose.CROUCHING;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean isInvisibleTo(Player player) {
        return isInvisible() && !player.isSpectator();
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean isCurrentlyGlowing() {
        return glowingTag;
    }

    public void setGlowingTag(boolean glowing) {
        this.glowingTag = glowing;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean fireImmune() {
        return type != null && type.fireImmune();
    }

    public boolean isMultipartEntity() {
        return false;
    }

    public boolean isPickable() {
        return false;
    }

    /** How much the pick box grows beyond the bounding box. */
    public float getPickRadius() {
        return 0.0F;
    }

    public boolean isPushable() {
        return false;
    }

    public boolean canBeCollidedWith() {
        return false;
    }

    public boolean canBeHitByProjectile() {
        return isAlive() && isPickable();
    }

    public boolean isAttackable() {
        return true;
    }

    public boolean displayFireAnimation() {
        return isOnFire() && !isSpectator();
    }

    public boolean isIgnoringBlockTriggers() {
        return false;
    }

    public boolean ignoreExplosion(Explosion explosion) {
        return false;
    }

    public PushReaction getPistonPushReaction() {
        return PushReaction.NORMAL;
    }

    public boolean shouldRenderAtSqrDistance(double distance) {
        double size = getBoundingBox().getSize() * 64.0;
        if (Double.isNaN(size)) {
            size = 64.0;
        }
        return distance < size * size;
    }

    public boolean skipAttackInteraction(Entity attacker) {
        return false;
    }

    public boolean canFreeze() {
        return true;
    }

    public boolean isAlliedTo(Entity other) {
        return false;
    }

    // ---- fire and air ----

    public boolean isOnFire() {
        return !fireImmune() && remainingFireTicks > 0;
    }

    public void igniteForSeconds(float seconds) {
        igniteForTicks(Mth.floor(seconds * 20.0F));
    }

    public void igniteForTicks(int ticks) {
        if (remainingFireTicks < ticks) {
            remainingFireTicks = ticks;
        }
    }

    public void setRemainingFireTicks(int ticks) {
        this.remainingFireTicks = ticks;
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void clearFire() {
        remainingFireTicks = 0;
    }

    public int getAirSupply() {
        return airSupply;
    }

    public void setAirSupply(int air) {
        this.airSupply = air;
    }

    public int getMaxAirSupply() {
        return 300;
    }

    // ---- damage and interaction ----

    /** Plain entities take no damage: marks the hit and returns false. */
    public boolean hurt(DamageSource source, float amount) {
        if (!isInvulnerableTo(source)) {
            hurtMarked = true;
        }
        return false;
    }

    public boolean isInvulnerableTo(DamageSource source) {
        return isRemoved()
                || invulnerable && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY)
                        && !source.isCreativePlayer()
                || source.is(net.minecraft.tags.DamageTypeTags.IS_FIRE) && fireImmune()
                || source.is(net.minecraft.tags.DamageTypeTags.IS_FALL) && type != null
                        && type.is(net.minecraft.tags.TagKey.create(net.minecraft.core.registries.Registries.ENTITY_TYPE,
                                ResourceLocation.withDefaultNamespace("fall_damage_immune")));
    }

    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void playerTouch(Player player) {
    }

    public void handleEntityEvent(byte id) {
    }

    /** A message to this entity; only players show it (see the server player). */
    public void sendSystemMessage(Component message) {
    }

    public void startSeenByPlayer(ServerPlayer player) {
    }

    public void stopSeenByPlayer(ServerPlayer player) {
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!isSilent() && level != null) {
            level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
        }
    }

    public void playSound(SoundEvent sound) {
        playSound(sound, 1.0F, 1.0F);
    }

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    @Nullable
    public ItemEntity spawnAtLocation(net.minecraft.world.level.ItemLike item) {
        return spawnAtLocation(item, 0);
    }

    @Nullable
    public ItemEntity spawnAtLocation(net.minecraft.world.level.ItemLike item, int yOffset) {
        return spawnAtLocation(new ItemStack(item), yOffset);
    }

    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack) {
        return spawnAtLocation(stack, 0.0F);
    }

    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        if (stack.isEmpty() || level == null || level.isClientSide) {
            return null;
        }
        // No pickup delay is set on the dropped item, so it can be picked up at once. The game
        // gives it the default pickup delay before adding it.
        ItemEntity item = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack);
        level.addFreshEntity(item);
        return item;
    }

    // ---- names ----

    public Component getName() {
        Component custom = getCustomName();
        return custom != null ? custom : getTypeName();
    }

    protected Component getTypeName() {
        return type.getDescription();
    }

    public Component getDisplayName() {
        return getName();
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    @Nullable
    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(@Nullable Component name) {
        this.customName = name;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public void setCustomNameVisible(boolean visible) {
        this.customNameVisible = visible;
    }

    public boolean shouldShowName() {
        return isCustomNameVisible() && hasCustomName();
    }

    // ---- tags and persistent data ----

    public Set<String> getTags() {
        return tags;
    }

    public boolean addTag(String tag) {
        return tags.size() < 1024 && tags.add(tag);
    }

    public boolean removeTag(String tag) {
        return tags.remove(tag);
    }

    /** NeoForge's per-entity free-form saved data. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    // ---- attachments ----

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        Object value = attachments.get(type);
        if (value == null && !attachments.containsKey(type)) {
            value = type.createDefault(this);
            attachments.put(type, value);
        }
        return (T) value;
    }

    public <T> T getData(Supplier<AttachmentType<T>> type) {
        return getData(type.get());
    }

    public boolean hasData(AttachmentType<?> type) {
        return attachments.containsKey(type);
    }

    public boolean hasData(Supplier<? extends AttachmentType<?>> type) {
        return hasData(type.get());
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T setData(AttachmentType<T> type, T value) {
        return (T) attachments.put(type, value);
    }

    @Nullable
    public <T> T setData(Supplier<AttachmentType<T>> type, T value) {
        return setData(type.get(), value);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T removeData(AttachmentType<T> type) {
        return (T) attachments.remove(type);
    }

    @Nullable
    public <T> T removeData(Supplier<AttachmentType<T>> type) {
        return removeData(type.get());
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<T> getExistingData(AttachmentType<T> type) {
        return Optional.ofNullable((T) attachments.get(type));
    }

    public <T> Optional<T> getExistingData(Supplier<AttachmentType<T>> type) {
        return getExistingData(type.get());
    }

    /** The attachments this entity holds (host use: copying on death, saving). */
    public Map<AttachmentType<?>, Object> getAttachmentMap() {
        return attachments;
    }

    /** Copies the copy-on-death attachments of {@code original} into this entity (respawn/clone). */
    public void copyAttachmentsOnDeathFrom(Entity original) {
        for (Map.Entry<AttachmentType<?>, Object> e : original.attachments.entrySet()) {
            if (e.getKey().copyOnDeath()) {
                // The same value object is shared with the original. NeoForge instead builds a
                // fresh copy through the attachment type's copy handler, so in the game later
                // changes on one entity don't show on the other.
                attachments.put(e.getKey(), e.getValue());
            }
        }
    }

    // ---- passengers ----

    public boolean isPassenger() {
        return vehicle != null;
    }

    public boolean isVehicle() {
        return !passengers.isEmpty();
    }

    @Nullable
    public Entity getVehicle() {
        return vehicle;
    }

    public Entity getRootVehicle() {
        Entity e = this;
        while (e.vehicle != null) {
            e = e.vehicle;
        }
        return e;
    }

    public List<Entity> getPassengers() {
        return Collections.unmodifiableList(passengers);
    }

    @Nullable
    public Entity getFirstPassenger() {
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    public boolean hasPassenger(Entity entity) {
        return passengers.contains(entity);
    }

    @Nullable
    public LivingEntity getControllingPassenger() {
        return null;
    }

    public boolean startRiding(Entity vehicle) {
        return startRiding(vehicle, false);
    }

    public boolean startRiding(Entity vehicle, boolean force) {
        if (vehicle == this.vehicle || vehicle == this) {
            return false;
        }
        for (Entity e = vehicle.vehicle; e != null; e = e.vehicle) {
            if (e == this) {
                return false;
            }
        }
        if (!force && !vehicle.canAddPassenger(this)) {
            return false;
        }
        if (NeoForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, level, true)).isCanceled()) {
            return false;
        }
        if (isPassenger()) {
            stopRiding();
        }
        setPose(Pose.STANDING);
        this.vehicle = vehicle;
        vehicle.addPassenger(this);
        return true;
    }

    /** Dismounts, unless EntityMountEvent (dismounting) is cancelled. */
    public void stopRiding() {
        if (vehicle != null) {
            if (NeoForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, level, false)).isCanceled()) {
                return;
            }
            Entity old = vehicle;
            vehicle = null;
            old.removePassenger(this);
        }
    }

    public void removeVehicle() {
        stopRiding();
    }

    public void ejectPassengers() {
        for (int i = passengers.size() - 1; i >= 0; i--) {
            passengers.get(i).stopRiding();
        }
    }

    protected void addPassenger(Entity passenger) {
        if (passenger.getVehicle() != this) {
            throw new IllegalStateException("Use x.startRiding(y), not y.addPassenger(x)");
        }
        passengers.add(passenger);
    }

    protected void removePassenger(Entity passenger) {
        if (passenger.getVehicle() == this) {
            throw new IllegalStateException("Use x.stopRiding(y), not y.removePassenger(x)");
        }
        passengers.remove(passenger);
    }

    protected boolean canAddPassenger(Entity passenger) {
        return passengers.isEmpty();
    }

    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float scale) {
        return new Vec3(0.0, dimensions.height(), 0.0);
    }

    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        return new Vec3(getX(), getBoundingBox().maxY, getZ());
    }

    // ---- save and load ----

    /** Saves with the type id; false when this entity should not be saved. */
    public boolean save(CompoundTag tag) {
        if (isPassenger() || !shouldBeSaved()) {
            return false;
        }
        ResourceLocation key = EntityType.getKey(type);
        if (key == null) {
            return false;
        }
        tag.putString("id", key.toString());
        saveWithoutId(tag);
        return true;
    }

    /** Writes every saved field of this entity into {@code tag} and returns it. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.put("Pos", doubleList(getX(), getY(), getZ()));
        tag.put("Motion", doubleList(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        ListTag rot = new ListTag();
        rot.add(FloatTag.valueOf(yRot));
        rot.add(FloatTag.valueOf(xRot));
        tag.put("Rotation", rot);
        tag.putFloat("FallDistance", fallDistance);
        tag.putShort("Fire", (short) remainingFireTicks);
        tag.putShort("Air", (short) airSupply);
        tag.putBoolean("OnGround", onGround);
        tag.putBoolean("Invulnerable", invulnerable);
        tag.putUUID("UUID", uuid);
        if (customName != null) {
            // The custom name is saved as plain text, so styling is lost and load reads it back as
            // a literal; the game writes it as serialized component JSON. Passengers are not saved
            // here either, while the game nests them under a Passengers list.
            tag.putString("CustomName", customName.getString());
        }
        if (customNameVisible) {
            tag.putBoolean("CustomNameVisible", true);
        }
        if (silent) {
            tag.putBoolean("Silent", true);
        }
        if (noGravity) {
            tag.putBoolean("NoGravity", true);
        }
        if (glowingTag) {
            tag.putBoolean("Glowing", true);
        }
        if (invisible) {
            tag.putBoolean("Invisible", true);
        }
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String t : tags) {
                list.add(StringTag.valueOf(t));
            }
            tag.put("Tags", list);
        }
        if (persistentData != null) {
            tag.put("NeoForgeData", persistentData.copy());
        }
        CompoundTag att = new CompoundTag();
        for (Map.Entry<AttachmentType<?>, Object> e : attachments.entrySet()) {
            Tag written = writeAttachment(e.getKey(), e.getValue());
            ResourceLocation id = attachmentId(e.getKey());
            if (written != null && id != null) {
                att.put(id.toString(), written);
            }
        }
        if (!att.isEmpty()) {
            tag.put("neoforge:attachments", att);
        }
        addAdditionalSaveData(tag);
        return tag;
    }

    /** Reads every saved field of this entity from {@code tag}. */
    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE);
        ListTag motion = tag.getList("Motion", Tag.TAG_DOUBLE);
        ListTag rot = tag.getList("Rotation", Tag.TAG_FLOAT);
        if (pos.size() == 3) {
            // Position and rotation are taken as stored, even when not finite. The game refuses
            // such values with an exception.
            setPosRaw(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
            xo = xOld = getX();
            yo = yOld = getY();
            zo = zOld = getZ();
        }
        if (motion.size() == 3) {
            // Motion is read as stored, whereas the game zeroes any component whose magnitude
            // exceeds 10 when loading.
            setDeltaMovement(motion.getDouble(0), motion.getDouble(1), motion.getDouble(2));
        }
        if (rot.size() == 2) {
            setYRot(rot.getFloat(0));
            setXRot(rot.getFloat(1));
            yRotO = yRot;
            xRotO = xRot;
        }
        fallDistance = tag.getFloat("FallDistance");
        remainingFireTicks = tag.getShort("Fire");
        if (tag.contains("Air")) {
            airSupply = tag.getShort("Air");
        }
        onGround = tag.getBoolean("OnGround");
        invulnerable = tag.getBoolean("Invulnerable");
        if (tag.hasUUID("UUID")) {
            uuid = tag.getUUID("UUID");
        }
        customName = tag.contains("CustomName") ? Component.literal(tag.getString("CustomName")) : null;
        customNameVisible = tag.getBoolean("CustomNameVisible");
        silent = tag.getBoolean("Silent");
        noGravity = tag.getBoolean("NoGravity");
        glowingTag = tag.getBoolean("Glowing");
        invisible = tag.getBoolean("Invisible");
        if (tag.contains("Tags")) {
            tags.clear();
            ListTag list = tag.getList("Tags", Tag.TAG_STRING);
            // Every saved tag is read back. The game stops after 1024, matching the cap in addTag.
            for (int i = 0; i < list.size(); i++) {
                tags.add(list.getString(i));
            }
        }
        if (tag.contains("NeoForgeData")) {
            persistentData = tag.getCompound("NeoForgeData").copy();
        }
        if (tag.contains("neoforge:attachments")) {
            CompoundTag att = tag.getCompound("neoforge:attachments");
            for (String key : att.getAllKeys()) {
                AttachmentType<?> t = attachmentById(ResourceLocation.parse(key));
                if (t != null) {
                    Object value = t.read(this, att.get(key), registryProvider());
                    if (value != null) {
                        attachments.put(t, value);
                    }
                }
            }
        }
        readAdditionalSaveData(tag);
        setPos(getX(), getY(), getZ());
    }

    @SuppressWarnings("unchecked")
    private <T> Tag writeAttachment(AttachmentType<T> t, Object value) {
        return t.write((T) value, registryProvider());
    }

    @Nullable
    private HolderLookup.Provider registryProvider() {
        return level == null ? null : level.registryAccess();
    }

    @Nullable
    private static ResourceLocation attachmentId(AttachmentType<?> type) {
        return net.neoforged.neoforge.registries.NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type);
    }

    @Nullable
    private static AttachmentType<?> attachmentById(ResourceLocation id) {
        return net.neoforged.neoforge.registries.NeoForgeRegistries.ATTACHMENT_TYPES.get(id);
    }

    private static ListTag doubleList(double... values) {
        ListTag list = new ListTag();
        for (double v : values) {
            list.add(DoubleTag.valueOf(v));
        }
        return list;
    }

    @Override
    public String toString() {
        String name = type == null ? getClass().getSimpleName() : String.valueOf(EntityType.getKey(type));
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", " + name
                + ", x=" + String.format("%.2f", getX()) + ", y=" + String.format("%.2f", getY())
                + ", z=" + String.format("%.2f", getZ()) + "]";
    }

    /** Why an entity was removed. */
    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean shouldDestroy() {
            return destroy;
        }

        public boolean shouldSave() {
            return save;
        }
    }
}
