// Stand-in for the host's net.minecraft.world.entity.Mob (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

/**
 * A living entity with AI: goal and target selectors, look/move/jump controls, navigation and
 * sensing, a target, persistence and loot settings. Its server AI step runs the selectors.
 */
public abstract class Mob extends LivingEntity {

    public final GoalSelector goalSelector;
    public final GoalSelector targetSelector;
    protected LookControl lookControl;
    protected MoveControl moveControl;
    protected JumpControl jumpControl;
    protected PathNavigation navigation;
    protected int xpReward;
    protected int ambientSoundTime;

    private final Sensing sensing;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private final Map<PathType, Float> pathfindingMalus = new EnumMap<>(PathType.class);
    @Nullable
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean canPickUpLoot;
    private boolean noAi;
    private boolean aggressive;
    private boolean leftHanded;
    @Nullable
    private MobSpawnType spawnType;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.goalSelector = new GoalSelector();
        this.targetSelector = new GoalSelector();
        this.lookControl = new LookControl(this);
        this.moveControl = new MoveControl(this);
        this.jumpControl = new JumpControl(this);
        this.navigation = createNavigation(level);
        this.sensing = new Sensing(this);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            dropChances.put(slot, 0.085F);
        }
        if (level != null && !level.isClientSide) {
            registerGoals();
        }
    }

    /** The attributes every mob has. */
    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.ATTACK_KNOCKBACK);
    }

    /** Adds this mob's goals; called once from the constructor on the server. */
    protected void registerGoals() {
    }

    protected PathNavigation createNavigation(Level level) {
        return new GroundPathNavigation(this, level);
    }

    // ---- ai ----

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide && tickCount % 5 == 0) {
            updateControlFlags();
        }
    }

    /** Disables the move/jump/look/target goals while a passenger controls this mob. */
    protected void updateControlFlags() {
        // The real class checks whether the vehicle is a boat, not a mob, before allowing jump
        // goals; this stub tests for a Mob vehicle instead.
        boolean notControlled = !(getControllingPassenger() instanceof Mob);
        boolean notInBoat = !(getVehicle() instanceof Mob) || getVehicle() == null;
        goalSelector.setControlFlag(Goal.Flag.MOVE, notControlled);
        goalSelector.setControlFlag(Goal.Flag.JUMP, notControlled && notInBoat);
        goalSelector.setControlFlag(Goal.Flag.LOOK, notControlled);
    }

    @Override
    public void aiStep() {
        // The real class also picks up nearby items here when loot pickup is enabled; this stub
        // does nothing beyond the parent step.
        super.aiStep();
    }

    /** Runs sensing, the target and goal selectors, navigation and the controls. */
    @Override
    protected void serverAiStep() {
        noActionTime++;
        if (isNoAi()) {
            return;
        }
        sensing.tick();
        int phase = tickCount + getId();
        if (phase % 2 != 0 && tickCount > 1) {
            targetSelector.tickRunningGoals(false);
            goalSelector.tickRunningGoals(false);
        } else {
            targetSelector.tick();
            goalSelector.tick();
        }
        navigation.tick();
        customServerAiStep();
        moveControl.tick();
        lookControl.tick();
        jumpControl.tick();
    }

    /** The mob's own extra server AI, run after the goals. */
    protected void customServerAiStep() {
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public MoveControl getMoveControl() {
        return moveControl;
    }

    public LookControl getLookControl() {
        return lookControl;
    }

    public JumpControl getJumpControl() {
        return jumpControl;
    }

    public Sensing getSensing() {
        return sensing;
    }

    public int getMaxHeadXRot() {
        return 40;
    }

    public int getMaxHeadYRot() {
        return 75;
    }

    public int getHeadRotSpeed() {
        return 10;
    }

    public void setZza(float zza) {
        this.zza = zza;
    }

    public void setXxa(float xxa) {
        this.xxa = xxa;
    }

    public void setYya(float yya) {
        this.yya = yya;
    }

    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);
        setZza(speed);
    }

    public void setPathfindingMalus(PathType type, float malus) {
        pathfindingMalus.put(type, malus);
    }

    public float getPathfindingMalus(PathType type) {
        Float m = pathfindingMalus.get(type);
        // Unset types give 0 in this stub, while the real class falls back to the path type's own
        // default malus.
        return m == null ? 0.0F : m;
    }

    // ---- target ----

    @Nullable
    public LivingEntity getTarget() {
        return target;
    }

    /** Sets the attack target after LivingChangeTargetEvent (which may cancel or change it). */
    public void setTarget(@Nullable LivingEntity target) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, target,
                LivingChangeTargetEvent.LivingTargetType.MOB_TARGET);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) {
            return;
        }
        this.target = event.getNewAboutToBeSetTarget();
    }

    public boolean canAttackType(EntityType<?> type) {
        return type != EntityType.GHAST;
    }

    public boolean isAggressive() {
        return aggressive;
    }

    public void setAggressive(boolean aggressive) {
        this.aggressive = aggressive;
    }

    public boolean isNoAi() {
        return noAi;
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    public boolean isLeftHanded() {
        return leftHanded;
    }

    public void setLeftHanded(boolean leftHanded) {
        this.leftHanded = leftHanded;
    }

    /** Attacks {@code target} with this mob's attack damage and knockback. */
    public boolean doHurtTarget(Entity target) {
        // The real class also lets the weapon's enchantments change damage and knockback and runs
        // post-attack effects; this stub uses the bare attributes.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        DamageSource source = damageSources().mobAttack(this);
        boolean hit = target.hurt(source, damage);
        if (hit) {
            float knock = getKnockback(target, source);
            if (knock > 0.0F && target instanceof LivingEntity living) {
                living.knockback(knock * 0.5F, Math.sin(getYRot() * Math.PI / 180.0),
                        -Math.cos(getYRot() * Math.PI / 180.0));
                setDeltaMovement(getDeltaMovement().multiply(0.6, 1.0, 0.6));
            }
            setLastHurtMob(target);
        }
        return hit;
    }

    protected float getKnockback(Entity target, DamageSource source) {
        return getAttributes().hasAttribute(Attributes.ATTACK_KNOCKBACK)
                ? (float) getAttributeValue(Attributes.ATTACK_KNOCKBACK) : 0.0F;
    }

    public boolean isWithinMeleeAttackRange(LivingEntity entity) {
        return getAttackBoundingBox().intersects(entity.getBoundingBox());
    }

    protected AABB getAttackBoundingBox() {
        Entity vehicle = getVehicle();
        AABB box = getBoundingBox();
        if (vehicle != null) {
            AABB v = vehicle.getBoundingBox();
            box = new AABB(Math.min(box.minX, v.minX), box.minY, Math.min(box.minZ, v.minZ),
                    Math.max(box.maxX, v.maxX), box.maxY, Math.max(box.maxZ, v.maxZ));
        }
        return box.inflate(Math.sqrt(2.04F) - 0.6F, 0.0, Math.sqrt(2.04F) - 0.6F);
    }

    // ---- persistence and spawning ----

    public boolean isPersistenceRequired() {
        return persistenceRequired;
    }

    public void setPersistenceRequired() {
        this.persistenceRequired = true;
    }

    public boolean requiresCustomPersistence() {
        return isPassenger();
    }

    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return true;
    }

    protected boolean shouldDespawnInPeaceful() {
        return false;
    }

    /** Removes this mob in peaceful when it should not exist there. */
    public void checkDespawn() {
        // The real class also despawns far-away or idle mobs by player distance; this stub only
        // handles peaceful removal.
        if (level().getDifficulty() == Difficulty.PEACEFUL && shouldDespawnInPeaceful()) {
            discard();
        }
    }

    @Nullable
    public MobSpawnType getSpawnType() {
        return spawnType;
    }

    /** Host hook: records why this mob was spawned. */
    public void setSpawnType(@Nullable MobSpawnType spawnType) {
        this.spawnType = spawnType;
    }

    /** Finishes a new spawn; records the spawn type. */
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType,
                                        @Nullable SpawnGroupData spawnData) {
        this.spawnType = spawnType;
        // The real class also adds a small random follow-range bonus here; this stub only sets
        // handedness and the spawn type.
        setLeftHanded(random.nextFloat() < 0.05F);
        return spawnData;
    }

    public boolean canPickUpLoot() {
        return canPickUpLoot;
    }

    public void setCanPickUpLoot(boolean canPickUpLoot) {
        this.canPickUpLoot = canPickUpLoot;
    }

    public void setDropChance(EquipmentSlot slot, float chance) {
        dropChances.put(slot, chance);
    }

    public float getEquipmentDropChance(EquipmentSlot slot) {
        return dropChances.getOrDefault(slot, 0.0F);
    }

    /** Drops equipment whose drop chance is met (above 1 means always). */
    @Override
    protected void dropEquipment() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            float chance = getEquipmentDropChance(slot);
            // In the real class, a chance of 1 or less also needs a recent player hit and drops
            // the item randomly damaged; this stub ignores both.
            if (!stack.isEmpty() && (chance > 1.0F || random.nextFloat() < chance)) {
                spawnAtLocation(stack);
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }

    @Override
    public int getExperienceReward(ServerLevel level, @Nullable Entity killer) {
        return xpReward;
    }

    public boolean canBeLeashed() {
        return true;
    }

    public boolean isLeashed() {
        // Always false in this stub, unlike the real class, which reports whether a leash holder
        // is set.
        return false;
    }

    // ---- interaction ----

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (!isAlive()) {
            return InteractionResult.PASS;
        }
        // The real class first handles leads, name tags and spawn eggs before calling mobInteract;
        // this stub goes straight to mobInteract.
        return mobInteract(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    @Nullable
    @Override
    public LivingEntity getControllingPassenger() {
        if (!isNoAi() && getFirstPassenger() instanceof Mob mob) {
            return mob;
        }
        return null;
    }

    // ---- sounds ----

    @Nullable
    protected SoundEvent getAmbientSound() {
        return null;
    }

    public int getAmbientSoundInterval() {
        return 80;
    }

    public void playAmbientSound() {
        SoundEvent s = getAmbientSound();
        if (s != null) {
            playSound(s, getSoundVolume(), getVoicePitch());
        }
    }

    protected boolean isSunBurnTick() {
        // Always false in this stub, while the real class checks daylight and sky exposure.
        return false;
    }

    // ---- save and load ----

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // The real class also saves equipment, drop chances, leash and loot table here; this stub
        // saves only these flags.
        super.addAdditionalSaveData(tag);
        tag.putBoolean("CanPickUpLoot", canPickUpLoot);
        tag.putBoolean("PersistenceRequired", persistenceRequired);
        tag.putBoolean("LeftHanded", leftHanded);
        if (noAi) {
            tag.putBoolean("NoAI", true);
        }
        if (spawnType != null) {
            tag.putString("neoforge:spawn_type", spawnType.name());
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("CanPickUpLoot")) {
            setCanPickUpLoot(tag.getBoolean("CanPickUpLoot"));
        }
        persistenceRequired = tag.getBoolean("PersistenceRequired");
        leftHanded = tag.getBoolean("LeftHanded");
        setNoAi(tag.getBoolean("NoAI"));
        if (tag.contains("neoforge:spawn_type")) {
            try {
                spawnType = MobSpawnType.valueOf(tag.getString("neoforge:spawn_type"));
            } catch (IllegalArgumentException ignored) {
                spawnType = null;
            }
        }
    }
}
