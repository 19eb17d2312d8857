package com.eldeza.necromancy;

import com.eldeza.EldeZaMod;
import com.eldeza.compatibility.PowerProfile;
import com.eldeza.shadow.GeneralType;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.fluids.FluidType;

import org.jetbrains.annotations.Nullable;

/**
 * The body a creature leaves behind: an immovable, indestructible shell carrying the
 * original's type, appearance and body yaw, on which a player can attempt an extraction.
 *
 * <h3>The extraction state machine</h3>
 * The phase, its elapsed ticks and the countdown live in synced data so the client can
 * draw them. The rest of the record (extractor, profile, cost, attempts) is server-side
 * and is saved with the entity.
 */
public class CorpseEntity extends Entity {

    /**
     * The creature that died here as a {@link ResourceLocation} string,
     * {@code "minecraft:zombie"} by default.
     */
    private static final EntityDataAccessor<String> DATA_ORIGINAL_TYPE =
            SynchedEntityData.defineId(CorpseEntity.class, EntityDataSerializers.STRING);
    /** A {@link CompoundTag} of the model inputs, so a despawned mob still looks right. */
    private static final EntityDataAccessor<CompoundTag> DATA_APPEARANCE =
            SynchedEntityData.defineId(CorpseEntity.class, EntityDataSerializers.COMPOUND_TAG);
    /** The player credited with the kill, if any. */
    private static final EntityDataAccessor<Optional<UUID>> DATA_KILLER =
            SynchedEntityData.defineId(CorpseEntity.class, EntityDataSerializers.OPTIONAL_UUID);
    /** Ticks until the corpse dissolves, refreshed while idle. */
    private static final EntityDataAccessor<Integer> DATA_LIFETIME =
            SynchedEntityData.defineId(CorpseEntity.class, EntityDataSerializers.INT);
    /** The lifetime this corpse was given. */
    private static final EntityDataAccessor<Integer> DATA_MAX_LIFETIME =
            SynchedEntityData.defineId(CorpseEntity.class, EntityDataSerializers.INT);
    /**
     * Ordinal of ExtractionPhase, and saves also store the ordinal, so reordering the enum changes
     * what existing corpses and clients read.
     */
    private static final EntityDataAccessor<Integer> DATA_PHASE =
            SynchedEntityData.defineId(CorpseEntity.class, EntityDataSerializers.INT);
    /** Ticks elapsed in the current phase. */
    private static final EntityDataAccessor<Integer> DATA_PHASE_TICKS =
            SynchedEntityData.defineId(CorpseEntity.class, EntityDataSerializers.INT);
    /** Whether the original was a boss. */
    private static final EntityDataAccessor<Boolean> DATA_BOSS =
            SynchedEntityData.defineId(CorpseEntity.class, EntityDataSerializers.BOOLEAN);
    /** The original's body yaw. */
    private static final EntityDataAccessor<Float> DATA_BODY_YAW =
            SynchedEntityData.defineId(CorpseEntity.class, EntityDataSerializers.FLOAT);

    /** Where a corpse is in the extraction state machine. */
    public enum ExtractionPhase {
        /** Inert, counting down until it is attempted or it crumbles. */
        IDLE,
        /** An attempt is channelling. */
        EXTRACTING,
        /** The attempt succeeded; the corpse is discarded when the phase ends. */
        SUCCESS,
        /** The attempt failed; returns to {@link #IDLE} or dissolves when the phase ends. */
        FAILED;

        /**
         * Any out-of-range ordinal, such as a negative or unknown value from a save, falls back to
         * IDLE instead of throwing.
         */
        public static ExtractionPhase byOrdinal(int ordinal) {
            ExtractionPhase[] values = values();
            return ordinal >= 0 && ordinal < values.length ? values[ordinal] : IDLE;
        }
    }

    public CorpseEntity(EntityType<? extends CorpseEntity> type, Level level) {
        super(type, level);
        // Keeps block collision on, so move() lands the corpse on the ground rather than passing
        // through it.
        this.noPhysics = false;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_ORIGINAL_TYPE, "minecraft:zombie");
        builder.define(DATA_APPEARANCE, new CompoundTag());
        builder.define(DATA_KILLER, Optional.empty());
        builder.define(DATA_LIFETIME, 0);
        // Starts at 1, the same floor setMaxLifetime keeps, so the max lifetime is never zero.
        builder.define(DATA_MAX_LIFETIME, 1);
        builder.define(DATA_PHASE, ExtractionPhase.IDLE.ordinal());
        builder.define(DATA_PHASE_TICKS, 0);
        builder.define(DATA_BOSS, false);
        builder.define(DATA_BODY_YAW, 0f);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // A changed type id, whether set here or received by a client, drops the cached lookup so
        // the next getOriginalType() resolves it again.
        if (DATA_ORIGINAL_TYPE.equals(key)) this.cachedOriginalType = null;
    }

    // ---- synced accessors ---------------------------------------------------------

    public String getOriginalTypeId() { return this.entityData.get(DATA_ORIGINAL_TYPE); }
    public void setOriginalTypeId(ResourceLocation id) { this.entityData.set(DATA_ORIGINAL_TYPE, id.toString()); }

    /** The dying creature's type, or {@code null} for an unknown/removed mod. */
    @Nullable
    private EntityType<?> cachedOriginalType;

    @Nullable
    public EntityType<?> getOriginalType() {
        // Null doubles as "not cached", so an id naming no registered type is parsed and looked up
        // again on every call.
        if (this.cachedOriginalType == null) {
            ResourceLocation id = ResourceLocation.tryParse(getOriginalTypeId());
            this.cachedOriginalType = id == null ? null
                    : BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElse(null);
        }
        return this.cachedOriginalType;
    }

    public CompoundTag getAppearance() { return this.entityData.get(DATA_APPEARANCE); }
    public void setAppearance(CompoundTag appearance) {
        // Stores a copy, so later edits to the caller's tag do not alter the synced value.
        this.entityData.set(DATA_APPEARANCE, appearance.copy());
    }

    /** The player credited with the kill, or {@code null} if none. */
    @Nullable
    public UUID getKiller() { return this.entityData.get(DATA_KILLER).orElse(null); }
    public void setKiller(@Nullable UUID killer) {
        this.entityData.set(DATA_KILLER, Optional.ofNullable(killer));
    }

    public int getLifetime() { return this.entityData.get(DATA_LIFETIME); }
    /**
     * Negative ticks are stored as 0. This value is not saved, so after a load it is 0 until the
     * idle tick recomputes it from expiresAt.
     */
    public void setLifetime(int ticks) { this.entityData.set(DATA_LIFETIME, Math.max(0, ticks)); }

    public int getMaxLifetime() { return this.entityData.get(DATA_MAX_LIFETIME); }
    public void setMaxLifetime(int ticks) { this.entityData.set(DATA_MAX_LIFETIME, Math.max(1, ticks)); }

    public ExtractionPhase getPhase() {
        return ExtractionPhase.byOrdinal(this.entityData.get(DATA_PHASE));
    }
    /**
     * Changing phase always restarts the phase tick count, even when the new phase is the same as
     * the old one.
     */
    public void setPhase(ExtractionPhase phase) {
        this.entityData.set(DATA_PHASE, phase.ordinal());
        this.entityData.set(DATA_PHASE_TICKS, 0);
    }

    public int getPhaseTicks() { return this.entityData.get(DATA_PHASE_TICKS); }
    public void setPhaseTicks(int ticks) { this.entityData.set(DATA_PHASE_TICKS, ticks); }

    public boolean isBoss() { return this.entityData.get(DATA_BOSS); }
    public void setBoss(boolean boss) { this.entityData.set(DATA_BOSS, boss); }

    public float getBodyYaw() { return this.entityData.get(DATA_BODY_YAW); }
    public void setBodyYaw(float yaw) { this.entityData.set(DATA_BODY_YAW, yaw); }

    /** Corpses are targetable from afar; invulnerability and touch-immunity are separate. */
    @Override
    public boolean isPickable() { return !isRemoved(); }

    // ---- durable record (server-side truth, survives save/load) ------------------

    /** This corpse's own identity, distinct from the entity it came from. */
    private UUID corpseId = UUID.randomUUID();

    /** The UUID of the entity that died here. */
    @Nullable
    private UUID originalEntityUuid;
    /** Dimension of the death. */
    private String deathDimension = "";
    /**
     * Where the creature stood when it died. The corpse itself may later fall away from this spot.
     */
    private Vec3 deathPos = Vec3.ZERO;

    /** The power derived from the victim. Null only on a corrupt load. */
    @Nullable
    private PowerProfile profile;
    /** Extraction attempts left. */
    private int attemptsLeft = 3;
    /**
     * Game time of creation. CorpseTracker evicts the lowest values first.
     */
    private long createdAt;
    /** Game time at which an idle corpse crumbles for good. */
    private long expiresAt;

    // ---- extraction state, server side ---------------------------------------------

    /** The player channelling the attempt, while {@link ExtractionPhase#EXTRACTING}. */
    @Nullable
    private UUID extractor;
    /** Whether the in-flight attempt will succeed. Decided when it begins. */
    private boolean pendingSuccess;
    /** The cost the player prepaid for the in-flight attempt. */
    private double paidCost;
    /** Ticks the current {@link ExtractionPhase} runs for. */
    private int phaseDuration;

    /**
     * Seeds a freshly spawned corpse.
     *
     * @param killer      the player credited with the kill.
     * @param attempts    how many extraction attempts this corpse allows.
     * @param lifetime    idle lifetime in ticks, after which the corpse crumbles.
     */
    void initFromDeath(LivingEntity dead, UUID killer, PowerProfile profile,
                       CompoundTag appearance, boolean boss, int lifetime, int attempts) {
        // Expiry is kept in absolute game time so it survives save and load. Example: now 1000 and
        // lifetime 6000 give expiresAt 7000. A lifetime of 0 or less still gives one tick.
        long now = dead.level().getGameTime();

        this.originalEntityUuid = dead.getUUID();
        this.deathDimension = dead.level().dimension().location().toString();
        this.deathPos = dead.position();
        this.profile = profile;
        // At least one attempt, even if 0 or less is passed.
        this.attemptsLeft = Math.max(1, attempts);
        this.createdAt = now;
        this.expiresAt = now + Math.max(1, lifetime);

        float yaw = dead.yBodyRot;
        // Pitch is always 0. The yaw is also kept in synced data for the model.
        this.moveTo(dead.getX(), dead.getY(), dead.getZ(), yaw, 0f);

        setOriginalTypeId(EntityType.getKey(dead.getType()));
        setAppearance(appearance);
        setKiller(killer);
        setMaxLifetime(lifetime);
        setLifetime(lifetime);
        setBoss(boss);
        setBodyYaw(yaw);
        setPhase(ExtractionPhase.IDLE);
    }

    // ---- accessors used by the service and the panel ------------------------------

    /** This corpse's own identity. Stable across save/load. */
    public UUID getCorpseId() { return this.corpseId; }

    /**
     * The entity that died here. Not corpse identity — see {@link #getCorpseId()}.
     */
    @Nullable
    public UUID getOriginalEntityUuid() { return this.originalEntityUuid; }

    public String getDeathDimension() { return this.deathDimension; }
    public Vec3 getDeathPos() { return this.deathPos; }

    /** The derived power, or {@code null} if the save was corrupt. A corpse without one dissolves. */
    @Nullable
    public PowerProfile getProfile() { return this.profile; }

    public int getAttemptsLeft() { return this.attemptsLeft; }
    void setAttemptsLeft(int attempts) { this.attemptsLeft = Math.max(0, attempts); }

    public long getCreatedAt() { return this.createdAt; }
    public long getExpiresAt() { return this.expiresAt; }
    /**
     * Inclusive: the corpse counts as expired on the tick equal to expiresAt.
     */
    public boolean isExpired() { return level().getGameTime() >= this.expiresAt; }

    @Nullable
    public UUID getExtractor() { return this.extractor; }

    /** The general this corpse's original type maps to. */
    public GeneralType getGeneral() {
        // Derived from the stored type id string on every call rather than cached.
        return ExtractionMath.generalFor(getOriginalTypeId());
    }

    double getPaidCost() { return this.paidCost; }
    boolean isPendingSuccess() { return this.pendingSuccess; }

    // ---- service-side phase control -----------------------------------------------

    /** Records that {@code player} has begun channelling over {@code ticks}. */
    void beginExtraction(UUID player, boolean willSucceed, double paid, int ticks) {
        this.extractor = player;
        this.pendingSuccess = willSucceed;
        this.paidCost = paid;
        // The channel fields are set before the phase switch, so anything reading the corpse once
        // it is EXTRACTING sees the extractor and the prepaid cost.
        enterPhase(ExtractionPhase.EXTRACTING, ticks);
    }

    /** Stops a channel and moves to another phase. */
    void endExtraction(ExtractionPhase next, int ticks) {
        // Clears the channel record before the phase changes. Once the phase has left EXTRACTING,
        // remove() no longer refunds.
        this.extractor = null;
        this.pendingSuccess = false;
        this.paidCost = 0;
        enterPhase(next, ticks);
    }

    private void enterPhase(ExtractionPhase phase, int ticks) {
        // A duration of 0 or less becomes 1 tick. The phase then ends on its first server tick,
        // when the count reaches 1.
        this.phaseDuration = Math.max(1, ticks);
        setPhase(phase);
    }

    // ---- movement: gravity only, so a corpse never floats or walks on -------------

    @Override
    protected double getDefaultGravity() {
        return 0.04d;
    }

    @Override
    public void tick() {
        super.tick();

        // Gravity unless resting; corpses that land stop entirely.
        if (!onGround() || getDeltaMovement().lengthSqr() > 1.0e-7 || tickCount % 10 == 0) {
            applyGravity();
            this.move(MoverType.SELF, getDeltaMovement());
            Vec3 delta = getDeltaMovement();
            // Horizontal motion is always dropped. Vertical speed decays by 2% per tick and is
            // zeroed on landing.
            this.setDeltaMovement(onGround() ? Vec3.ZERO : new Vec3(0, delta.y * 0.98, 0));
        }

        // The state machine runs only on the server. Clients just draw the synced values.
        if (!level().isClientSide) serverTick();
    }

    private void serverTick() {
        long now = level().getGameTime();

        // Clamp an expiry that lies further out than the lifetime allows.
        if (this.expiresAt - now > getMaxLifetime() + 20L) {
            this.expiresAt = now + getMaxLifetime();
        }

        ExtractionPhase phase = getPhase();

        if (phase == ExtractionPhase.IDLE) {
            // An idle corpse at or past expiry is removed. No refund applies, because it is not
            // EXTRACTING.
            if (now >= this.expiresAt) {
                discard();
                return;
            }
            // Keep the synced countdown fresh; once a second is enough.
            if (tickCount % 20 == 0 || getLifetime() == 0) {
                setLifetime((int) Math.max(0, this.expiresAt - now));
            }
            return;
        }

        // Only non-idle phases count ticks. The phase ends once the count reaches phaseDuration.
        setPhaseTicks(getPhaseTicks() + 1);
        if (getPhaseTicks() < this.phaseDuration) return;

        switch (phase) {
            // While the phase stays EXTRACTING, this runs again on every tick, because the count
            // stays at or past the duration.
            case EXTRACTING -> NecromancyService.resolveExtraction(this);
            case SUCCESS -> discard();
            case FAILED -> {
                // Out of attempts or out of time: it crumbles now.
                if (ExtractionMath.shouldDissolve(this.attemptsLeft) || now >= this.expiresAt) {
                    discard();
                } else {
                    // Back to idle with the time that is left.
                    setLifetime((int) Math.max(0, this.expiresAt - now));
                    // The remaining lifetime is synced before returning to IDLE. The duration of 1
                    // is unused while idle.
                    endExtraction(ExtractionPhase.IDLE, 1);
                }
            }
            // IDLE returned earlier, so it never reaches here.
            default -> { }
        }
    }

    // ---- registry hooks -----------------------------------------------------------

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Only server-side corpses are indexed.
        if (!level().isClientSide) CorpseTracker.add(this);
    }

    @Override
    public void onRemovedFromLevel() {
        super.onRemovedFromLevel();
        if (!level().isClientSide) CorpseTracker.remove(this);
    }

    /**
     * The refund runs before super.remove, while the phase and channel fields are still in place.
     * Only removal reasons that destroy the entity refund. Unloading with the chunk keeps the
     * channel, which is saved and resumes after loading.
     */
    @Override
    public void remove(Entity.RemovalReason reason) {
        // A corpse destroyed mid-channel hands its cost back first.
        if (!level().isClientSide
                && reason.shouldDestroy()
                && getPhase() == ExtractionPhase.EXTRACTING) {
            NecromancyService.refundInterrupted(this);
        }
        super.remove(reason);
    }

    // ---- indestructibility --------------------------------------------------------

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Damage of any kind is ignored. Together with the overrides below, no attack, push,
        // fluid, projectile, explosion, piston or portal harms or moves a corpse.
        return false;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return true;
    }

    @Override
    public boolean isAttackable() {
        return false;
    }

    @Override
    public boolean skipAttackInteraction(Entity attacker) {
        return true;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean canBeCollidedWith() {
        // Other entities pass through it rather than standing on it or bumping into it.
        return false;
    }

    @Override
    public boolean isPushedByFluid(FluidType type) {
        return false;
    }

    @Override
    public boolean canBeHitByProjectile() {
        return false;
    }

    @Override
    public boolean ignoreExplosion(Explosion explosion) {
        return true;
    }

    @Override
    public PushReaction getPistonPushReaction() {
        return PushReaction.IGNORE;
    }

    @Override
    public boolean canChangeDimensions(Level oldLevel, Level newLevel) {
        // Portals never carry it off, so it stays in the level it was placed in.
        return false;
    }

    @Override
    public boolean isIgnoringBlockTriggers() {
        // It never sets off pressure plates, tripwires or similar blocks.
        return true;
    }

    @Override
    public boolean displayFireAnimation() {
        return false;
    }

    // ---- persistence --------------------------------------------------------------

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // A save without an id keeps the random one generated at construction.
        if (tag.hasUUID("CorpseId")) this.corpseId = tag.getUUID("CorpseId");
        this.originalEntityUuid = tag.hasUUID("OriginalUuid") ? tag.getUUID("OriginalUuid") : null;
        ResourceLocation type = ResourceLocation.tryParse(tag.getString("OriginalType"));
        // An unparseable or missing id leaves the current type id in place.
        if (type != null) setOriginalTypeId(type);
        setAppearance(tag.getCompound("Appearance"));
        setKiller(tag.hasUUID("Killer") ? tag.getUUID("Killer") : null);

        this.deathDimension = tag.getString("DeathDim");
        this.deathPos = new Vec3(tag.getDouble("DeathX"), tag.getDouble("DeathY"), tag.getDouble("DeathZ"));

        // Reset first so that a missing or corrupt tag leaves no profile. The corpse then
        // dissolves below.
        this.profile = null;
        if (tag.contains("Profile", Tag.TAG_COMPOUND)) {
            try {
                this.profile = PowerProfile.load(tag.getCompound("Profile"));
            } catch (RuntimeException corrupt) {
                EldeZaMod.LOGGER.warn("Corrupt power profile in corpse {}; it will dissolve", this.corpseId, corrupt);
            }
        }

        // A missing tag reads as 0 attempts, which also dissolves the corpse below.
        this.attemptsLeft = Math.max(0, tag.getInt("Attempts"));
        this.createdAt = tag.getLong("Created");
        this.expiresAt = tag.getLong("Expires");
        // A missing tag gives the floor of 1.
        setMaxLifetime(Math.max(1, tag.getInt("MaxLifetime")));
        setBoss(tag.getBoolean("Boss"));
        setBodyYaw(tag.getFloat("BodyYaw"));

        this.extractor = tag.hasUUID("Extractor") ? tag.getUUID("Extractor") : null;
        this.pendingSuccess = tag.getBoolean("PendingSuccess");
        this.paidCost = Math.max(0, tag.getDouble("PaidCost"));
        this.phaseDuration = Math.max(1, tag.getInt("PhaseDuration"));

        // An extraction without a recorded extractor cannot resume; fall back to idle.
        ExtractionPhase phase = ExtractionPhase.byOrdinal(tag.getInt("Phase"));
        if (phase == ExtractionPhase.EXTRACTING && this.extractor == null) {
            phase = ExtractionPhase.IDLE;
        }
        // setPhase zeroes the tick count, so the saved count has to be restored after it, not
        // before.
        setPhase(phase);
        setPhaseTicks(Math.max(0, tag.getInt("PhaseTicks")));

        // Without a profile or attempts there is nothing left to extract: expire at once.
        if (this.profile == null || this.attemptsLeft <= 0) {
            // Half of Long.MIN_VALUE, not the minimum itself. With the minimum, expiresAt - now in
            // serverTick would overflow to a large positive number for any positive game time, and
            // the clamp would then grant a full lifetime again. With half, the difference stays
            // negative and the idle tick discards the corpse.
            this.expiresAt = Long.MIN_VALUE / 2;
            // A corpse in SUCCESS still ends through its own phase. Any other phase becomes IDLE,
            // so the expired corpse is discarded on its next tick.
            if (phase != ExtractionPhase.SUCCESS) setPhase(ExtractionPhase.IDLE);
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putUUID("CorpseId", this.corpseId);
        if (this.originalEntityUuid != null) tag.putUUID("OriginalUuid", this.originalEntityUuid);
        tag.putString("OriginalType", getOriginalTypeId());
        tag.put("Appearance", getAppearance().copy());
        UUID killer = getKiller();
        if (killer != null) tag.putUUID("Killer", killer);

        tag.putString("DeathDim", this.deathDimension);
        tag.putDouble("DeathX", this.deathPos.x);
        tag.putDouble("DeathY", this.deathPos.y);
        tag.putDouble("DeathZ", this.deathPos.z);

        // No profile is written when there is none, so the reload also has none and dissolves.
        if (this.profile != null) tag.put("Profile", this.profile.save());
        tag.putInt("Attempts", this.attemptsLeft);
        tag.putLong("Created", this.createdAt);
        tag.putLong("Expires", this.expiresAt);
        tag.putInt("MaxLifetime", getMaxLifetime());
        tag.putBoolean("Boss", isBoss());
        tag.putFloat("BodyYaw", getBodyYaw());

        if (this.extractor != null) tag.putUUID("Extractor", this.extractor);
        tag.putBoolean("PendingSuccess", this.pendingSuccess);
        tag.putDouble("PaidCost", this.paidCost);
        tag.putInt("PhaseDuration", this.phaseDuration);
        // Written as the ordinal, the same encoding as the synced phase.
        tag.putInt("Phase", getPhase().ordinal());
        tag.putInt("PhaseTicks", getPhaseTicks());
    }
}
