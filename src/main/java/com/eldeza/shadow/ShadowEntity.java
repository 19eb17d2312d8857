/*
 * Runs a shadow soldier mob whose identity, original mob type, appearance, rank, general, emerge
 * timer and ride parameters live in synced entity data that clients can read. applyRecord copies a
 * ShadowRecord into the body: its abilities, name, flight mode, pathfinding costs, attributes and
 * mount profile. After that, tick handles validation, flight, regeneration, combo hits, delayed
 * specials and ability use, each on its own staggered cadence. Targeting passes through
 * ShadowTargeting in canAttack, setTarget and doHurtTarget, while orders, ignored targets and
 * teleport bookkeeping go to a lazily created BodyControl. Only the owning player can ride the
 * body, and riding reads the synced mount kind, seat ratio and speed multiplier. Animation
 * triggers are sent from the server as entity events and buffered on the client.
 */
package com.eldeza.shadow;

import com.eldeza.army.ArmyCommand;
import com.eldeza.army.ArmyService;
import com.eldeza.army.BodyControl;
import com.eldeza.army.FlightController;
import com.eldeza.army.MountRules;
import com.eldeza.army.ShadowAbilities;
import com.eldeza.army.ShadowGoals;
import com.eldeza.army.ShadowStats;
import com.eldeza.compatibility.adapter.MountProfile;
import com.eldeza.possession.PossessionService;

import java.util.EnumSet;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.PlayerRideableJumping;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The summoned shadow soldier body. It takes the size of its original mob,
 * follows its commander's orders and can be ridden by the commander when the
 * original mob is rideable.
 */
public class ShadowEntity extends PathfinderMob implements PlayerRideableJumping {

    /** Upper bounds for the hitbox adopted from the original mob. */
    public static final float MAX_WIDTH = 3.0F;
    /**
     * Both bounds are applied in getDefaultDimensions together with a 0.3 floor, so an original
     * 4.0 blocks wide becomes 3.0 wide.
     */
    public static final float MAX_HEIGHT = 5.0F;

    /**
     * Optional so that a null id can be synced; the getter maps the empty value back to null.
     */
    private static final EntityDataAccessor<Optional<UUID>> DATA_SHADOW_ID =
            SynchedEntityData.defineId(ShadowEntity.class, EntityDataSerializers.OPTIONAL_UUID);
    /**
     * Compared with a player's UUID in isCommander, which decides who may mount and steer the
     * body.
     */
    private static final EntityDataAccessor<Optional<UUID>> DATA_OWNER =
            SynchedEntityData.defineId(ShadowEntity.class, EntityDataSerializers.OPTIONAL_UUID);
    /**
     * Stored as the text form of a resource location; a change clears the type cache and resizes
     * the hitbox in onSyncedDataUpdated.
     */
    private static final EntityDataAccessor<String> DATA_ORIGINAL_TYPE =
            SynchedEntityData.defineId(ShadowEntity.class, EntityDataSerializers.STRING);
    /**
     * The setter stores a copy, so later edits to the caller's tag do not change the synced value.
     */
    private static final EntityDataAccessor<CompoundTag> DATA_APPEARANCE =
            SynchedEntityData.defineId(ShadowEntity.class, EntityDataSerializers.COMPOUND_TAG);
    /**
     * Rank and general are synced as id strings and turned back into enum values through byId.
     */
    private static final EntityDataAccessor<String> DATA_RANK =
            SynchedEntityData.defineId(ShadowEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<String> DATA_GENERAL =
            SynchedEntityData.defineId(ShadowEntity.class, EntityDataSerializers.STRING);
    /** Ticks of scripted emerge animation remaining. */
    private static final EntityDataAccessor<Integer> DATA_EMERGE_TICKS =
            SynchedEntityData.defineId(ShadowEntity.class, EntityDataSerializers.INT);

    /**
     * Null means not yet resolved, or the id does not resolve; in that second case the registry
     * lookup is retried on every call.
     */
    private @Nullable EntityType<?> cachedOriginalType;

    public ShadowEntity(EntityType<? extends ShadowEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Starting values only: applyRecord later replaces the base step height, follow range and, for
     * free fliers, flying speed, and applyStats replaces health, damage, armor and speed.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ATTACK_DAMAGE, 3.0)
                .add(Attributes.ATTACK_KNOCKBACK, 0.0)
                .add(Attributes.ARMOR, 0.0)
                .add(Attributes.FOLLOW_RANGE, 40.0)
                .add(Attributes.FLYING_SPEED, 0.4);
    }

    /**
     * Each accessor used by this class has to be defined here, including the ride accessors added
     * through defineBehaviourData. The zombie default means a body whose original type is never
     * set is sized and mount-profiled as a zombie.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_SHADOW_ID, Optional.empty());
        builder.define(DATA_OWNER, Optional.empty());
        builder.define(DATA_ORIGINAL_TYPE, "minecraft:zombie");
        builder.define(DATA_APPEARANCE, new CompoundTag());
        builder.define(DATA_RANK, ShadowRank.SOLDIER.id());
        builder.define(DATA_GENERAL, GeneralType.NONE.id());
        builder.define(DATA_EMERGE_TICKS, 0);
        defineBehaviourData(builder);
    }

    /**
     * Runs whenever a synced value changes, including on clients when the value arrives.
     */
    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        if (DATA_ORIGINAL_TYPE.equals(key)) {
            // The cache is dropped before refreshDimensions so that getDefaultDimensions resolves
            // the new type; otherwise the hitbox would keep the old mob's size.
            cachedOriginalType = null;
            refreshDimensions();
        }
    }

    // ---- Identity -------------------------------------------------------

    public @Nullable UUID getShadowId() {
        return entityData.get(DATA_SHADOW_ID).orElse(null);
    }

    public void setShadowId(@Nullable UUID id) {
        entityData.set(DATA_SHADOW_ID, Optional.ofNullable(id));
    }

    public @Nullable UUID getOwnerUUID() {
        return entityData.get(DATA_OWNER).orElse(null);
    }

    public void setOwnerUUID(@Nullable UUID owner) {
        entityData.set(DATA_OWNER, Optional.ofNullable(owner));
    }

    public String getOriginalTypeId() {
        return entityData.get(DATA_ORIGINAL_TYPE);
    }

    public void setOriginalTypeId(ResourceLocation id) {
        entityData.set(DATA_ORIGINAL_TYPE, id.toString());
    }

    /**
     * tryParse yields null for malformed text, and an unknown id yields null through getOptional,
     * so callers must handle a null type.
     */
    public @Nullable EntityType<?> getOriginalType() {
        if (cachedOriginalType == null) {
            ResourceLocation id = ResourceLocation.tryParse(getOriginalTypeId());
            cachedOriginalType = id == null ? null
                    : BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElse(null);
        }
        return cachedOriginalType;
    }

    public CompoundTag getAppearance() {
        return entityData.get(DATA_APPEARANCE);
    }

    public void setAppearance(CompoundTag tag) {
        entityData.set(DATA_APPEARANCE, tag.copy());
    }

    public ShadowRank getRank() {
        return ShadowRank.byId(entityData.get(DATA_RANK));
    }

    public void setRank(ShadowRank rank) {
        entityData.set(DATA_RANK, rank.id());
    }

    public GeneralType getGeneral() {
        return GeneralType.byId(entityData.get(DATA_GENERAL));
    }

    public void setGeneral(GeneralType general) {
        entityData.set(DATA_GENERAL, general.id());
    }

    public int getEmergeTicks() {
        return entityData.get(DATA_EMERGE_TICKS);
    }

    public void setEmergeTicks(int ticks) {
        // Negative input is stored as 0, so the countdown in tick stops at zero.
        entityData.set(DATA_EMERGE_TICKS, Math.max(0, ticks));
    }

    // ========================================================================
    // Hitbox: adopt the original mob's size, clamped to playable bounds.
    // ========================================================================

    @Override
    protected EntityDimensions getDefaultDimensions(Pose pose) {
        // Falls back to this entity type's own size when the original is unknown or is this same
        // type.
        EntityType<?> original = getOriginalType();
        if (original == null || original == getType()) return super.getDefaultDimensions(pose);
        EntityDimensions dims = original.getDimensions();
        // Example: an original 0.1 wide and 6.0 tall gives 0.3 by 5.0; sizes inside the bounds
        // pass through unchanged.
        float w = Math.max(0.3F, Math.min(MAX_WIDTH, dims.width()));
        float h = Math.max(0.3F, Math.min(MAX_HEIGHT, dims.height()));
        // Scalable dimensions follow the entity's scale, unlike fixed ones.
        return EntityDimensions.scalable(w, h);
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false; // army-owned, never despawns
    }

    // ========================================================================
    // Animation events: the server broadcasts them as entity events; the
    // client queues them for the render layer.
    // ========================================================================

    /** Bounded queue of events received on the client, consumed by the render layer. */
    private final java.util.ArrayDeque<Byte> clientAnimEvents = new java.util.ArrayDeque<>();

    /** Authoritative visual trigger (server-side). No-op on the client. */
    public void playAnimEvent(byte event) {
        // broadcastEntityEvent sends the byte to clients tracking this entity, which then receive
        // it in handleEntityEvent; on the client this call does nothing.
        if (!level().isClientSide) level().broadcastEntityEvent(this, event);
    }

    /** Events received since the last call. */
    public java.util.List<Byte> drainAnimEvents() {
        // Returns a snapshot and clears the queue, so each event is handed out once; when nothing
        // is queued it returns a shared empty list instead of allocating one.
        if (clientAnimEvents.isEmpty()) return java.util.List.of();
        java.util.List<Byte> out = new java.util.ArrayList<>(clientAnimEvents);
        clientAnimEvents.clear();
        return out;
    }

    @Override
    public void handleEntityEvent(byte id) {
        if (level().isClientSide) {
            // Caps the queue at 32 entries by dropping the oldest, so it stays bounded even if the
            // render layer stops draining it.
            if (clientAnimEvents.size() >= 32) clientAnimEvents.pollFirst();
            clientAnimEvents.addLast(id);
        }
        // Custom ids are withheld from the vanilla handler so it does not act on them; standard
        // ids are both queued and handled by vanilla.
        if (!ShadowAnimEvents.isCustom(id)) super.handleEntityEvent(id);
    }

    // ========================================================================
    // Ride data synced to clients: mount kind, seat height ratio and speed
    // multiplier.
    // ========================================================================

    private static final net.minecraft.network.syncher.EntityDataAccessor<Integer> DATA_MOUNT_KIND =
            net.minecraft.network.syncher.SynchedEntityData.defineId(ShadowEntity.class,
                    net.minecraft.network.syncher.EntityDataSerializers.INT);
    /**
     * Seat height as a fraction of body height, read in getPassengerAttachmentPoint; the default
     * of 1.0 seats the rider on top.
     */
    private static final net.minecraft.network.syncher.EntityDataAccessor<Float> DATA_MOUNT_SEAT =
            net.minecraft.network.syncher.SynchedEntityData.defineId(ShadowEntity.class,
                    net.minecraft.network.syncher.EntityDataSerializers.FLOAT);
    /**
     * Multiplier on ride speed and on pitch climb speed; the default of 1.0 leaves both unscaled.
     */
    private static final net.minecraft.network.syncher.EntityDataAccessor<Float> DATA_MOUNT_SPEED =
            net.minecraft.network.syncher.SynchedEntityData.defineId(ShadowEntity.class,
                    net.minecraft.network.syncher.EntityDataSerializers.FLOAT);

    private BodyControl control;
    /**
     * Indexed by ability ordinal, holding the game time at which each ability is ready again; null
     * means no cooldown has been set, so every ability is ready.
     */
    private long[] abilityReadyAt;
    /**
     * Keyed by adapter id and holding the game time each adapter is ready; created on first use.
     */
    private Map<String, Long> adapterReadyAt;
    /**
     * Set by free flight or enableFlight; while true, tick leaves gravity off and fall damage is
     * suppressed.
     */
    private boolean flying;
    private boolean recalled;
    /**
     * Set once by claimDeathHandling and never reset on this instance.
     */
    private boolean deathHandled;
    /**
     * Non-null only for free-flight types; it makes isFreeFlier true and takes the place of the
     * follow safety check in tick.
     */
    private @Nullable FlightController flight;
    /**
     * Hits still to deliver and ticks until the next one; tick counts both down.
     */
    private int comboHits;
    private int comboDelay;
    /**
     * Game times until which frenzy is active and a charge knockback is armed.
     */
    private long frenzyUntil;
    private long chargeUntil;
    /**
     * Special move waiting for its windup to end, and the ticks left before it resolves.
     */
    private @Nullable ShadowAbility pendingSpecial;
    private int pendingSpecialTicks;
    /**
     * Earliest game time at which the tank block animation may play again.
     */
    private long nextBlockAnimAt;

    /**
     * Called from defineSynchedData so the ride accessors get their defaults together with the
     * identity data.
     */
    private void defineBehaviourData(
            net.minecraft.network.syncher.SynchedEntityData.Builder b) {
        b.define(DATA_MOUNT_KIND, 0);
        b.define(DATA_MOUNT_SEAT, 1.0F);
        b.define(DATA_MOUNT_SPEED, 1.0F);
    }

    /**
     * registerGoals runs inside the superclass constructor, before this class's fields are set up,
     * so the instance is made on first use. The field has no initializer, so that early instance
     * is not overwritten afterward. abilities() works the same way.
     */
    public BodyControl control() {
        if (control == null) control = new BodyControl();
        return control;
    }

    /** Lazily created ability set. */
    private EnumSet<ShadowAbility> abilitySet;
    private EnumSet<ShadowAbility> abilities() {
        if (abilitySet == null) abilitySet = EnumSet.noneOf(ShadowAbility.class);
        return abilitySet;
    }

    @Override
    protected void registerGoals() {
        // Priority 0 makes floating win over every other goal while the entity is in liquid,
        // except while the holder is diving below it.
        goalSelector.addGoal(0, new net.minecraft.world.entity.ai.goal.FloatGoal(this) {
            @Override
            public boolean canUse() {
                // Don't float up while the holder dives below in water.
                return super.canUse() && !ShadowEntity.this.commanderDivesBelow();
            }
        });
        // Melee and ranged goals share priority 2, and follow and hold share 3; lower numbers win
        // when goals compete for the same control flags.
        goalSelector.addGoal(2, new ShadowGoals.MeleeGoal(this));
        goalSelector.addGoal(2, new ShadowGoals.RangedGoal(this));
        goalSelector.addGoal(3, new ShadowGoals.FollowCommanderGoal(this, control()));
        goalSelector.addGoal(3, new ShadowGoals.HoldAreaGoal(this, control()));
        goalSelector.addGoal(6, new net.minecraft.world.entity.ai.goal.LookAtPlayerGoal(
                this, net.minecraft.world.entity.player.Player.class, 8.0F));
        goalSelector.addGoal(7,
                new net.minecraft.world.entity.ai.goal.RandomLookAroundGoal(this));
        // The only target goal, so target selection comes from this goal or from direct setTarget
        // calls.
        targetSelector.addGoal(1, new ShadowGoals.TargetGoal(this, control()));
    }

    /** Install abilities, identity, movement and ride data from a record. */
    public void applyRecord(ShadowRecord record) {
        // Abilities are set first because the flight, water and fire steps below read the set.
        // Clearing it means a second call replaces the earlier abilities instead of adding to
        // them.
        control().setRecordOwner(record.getOwner());
        control().setShadowId(record.getId());
        EnumSet<ShadowAbility> set = abilities();
        set.clear();
        set.addAll(record.getAbilities());
        // Generals get their signature ability.
        if (record.getGeneral() == GeneralType.IGRIS) set.add(ShadowAbility.BLADE_DANCE);
        if (record.getGeneral() == GeneralType.BERU) set.add(ShadowAbility.FRENZY);
        if (record.getGeneral() == GeneralType.BELLION) set.add(ShadowAbility.BLADE_STORM);
        // Guarantees at least one ability. Example: a record with no abilities and no general ends
        // with {MELEE}; one with only ARCHER and general BERU ends with {ARCHER, FRENZY}, and
        // prefersRanged then returns true.
        if (set.isEmpty()) set.add(ShadowAbility.MELEE);

        String name = record.getCustomName();
        // An empty name clears the custom name, and the name is shown only when the body is looked
        // at directly.
        setCustomName(name.isEmpty() ? null : Component.literal(name));
        setCustomNameVisible(false);
        // Native flyers get free flight; other bodies with FLIGHT use flying
        // navigation instead.
        if (com.eldeza.army.ArmyBalance.freeFlightTypes().contains(record.getEntityType())) {
            // Created only once, with a random phase between 0 and 2π, so reapplying a record
            // keeps the existing controller.
            if (flight == null) {
                flight = new FlightController(getRandom().nextDouble() * Math.PI * 2);
            }
            flying = true;
            setNoGravity(true);
            setBase(Attributes.FLYING_SPEED, 0.6D);
        } else if (set.contains(ShadowAbility.FLIGHT) && !flying) {
            // The !flying check stops the navigator and move control from being rebuilt when this
            // runs again.
            enableFlight();
        }
        if (set.contains(ShadowAbility.AQUATIC)) {
            // Zero cost lets the pathfinder route through water without the usual penalty.
            setPathfindingMalus(net.minecraft.world.level.pathfinder.PathType.WATER, 0.0F);
            setPathfindingMalus(net.minecraft.world.level.pathfinder.PathType.WATER_BORDER, 0.0F);
        }
        if (set.contains(ShadowAbility.FIRE_IMMUNE)) {
            // Zero cost on fire paths goes with fireImmune reporting immunity for this ability.
            setPathfindingMalus(
                    net.minecraft.world.level.pathfinder.PathType.DANGER_FIRE, 0.0F);
            setPathfindingMalus(
                    net.minecraft.world.level.pathfinder.PathType.DAMAGE_FIRE, 0.0F);
        }
        // Higher step height and a longer follow range.
        setBase(Attributes.STEP_HEIGHT, 1.0D);
        // Raised to 40 here even though createAttributes already gives that value, so a record
        // always resets it.
        setBase(Attributes.FOLLOW_RANGE, 40.0D);

        // Ride data, mirrored into synced data so riding only reads numbers.
        MountProfile mount = MountRules.profile(getOriginalType());
        // The profile comes from the synced original type, so setOriginalTypeId must run before
        // this call; otherwise the profile is built for the zombie default. The kind is stored by
        // ordinal and decoded in mountKind.
        entityData.set(DATA_MOUNT_KIND, mount.kind().ordinal());
        entityData.set(DATA_MOUNT_SEAT, (float) mount.seatHeight());
        entityData.set(DATA_MOUNT_SPEED, (float) mount.speedMultiplier());
    }

    /** Apply an effective stat block, keeping the current health ratio. */
    @Deprecated
    public void applyStats(ShadowStats.Effective stats) {
        // A body with no max health counts as full. Example: 10 of 20 health with a new max of 40
        // becomes 20 of 40.
        float ratio = getMaxHealth() > 0 ? getHealth() / getMaxHealth() : 1.0F;
        // Each stat is capped: health at 1024, damage at 2048, armor at 30 and speed at 0.6.
        setBase(Attributes.MAX_HEALTH, Math.min(1024.0D, stats.health()));
        setBase(Attributes.ATTACK_DAMAGE, Math.min(2048.0D, stats.damage()));
        setBase(Attributes.ARMOR, Math.min(30.0D, stats.armor()));
        setBase(Attributes.MOVEMENT_SPEED, Math.min(0.6D, stats.speed()));
        // The lower bound of 1 means a stat change cannot kill the body.
        setHealth(Math.max(1.0F, Math.min(getMaxHealth(), ratio * getMaxHealth())));
    }

    private void setBase(net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute> attr,
                         double value) {
        AttributeInstance instance = getAttribute(attr);
        // Missing attributes and NaN or infinite values are skipped, so the old base value stays.
        if (instance == null || !Double.isFinite(value)) return;
        instance.setBaseValue(value);
    }

    /**
     * Swaps in a flying navigator and move control, and turns off gravity so the body can hold
     * altitude.
     */
    private void enableFlight() {
        FlyingPathNavigation nav = new FlyingPathNavigation(this, level());
        nav.setCanOpenDoors(false);
        nav.setCanFloat(true);
        nav.setCanPassDoors(true);
        this.navigation = nav;
        // The true flag keeps the body hovering in place instead of sinking when it is not moving.
        this.moveControl = new FlyingMoveControl(this, 20, true);
        setNoGravity(true);
        flying = true;
    }

    // ---- Accessors used by goals / abilities ----------------------------

    public @Nullable UUID getRecordOwner() { return control().recordOwner(); }

    public @Nullable ServerPlayer getCommander() { return BodyControl.commander(this); }

    /**
     * Returns the live set, so changes made by a caller change this body's abilities.
     */
    public java.util.Set<ShadowAbility> getAbilitySet() { return abilities(); }

    public boolean hasAbility(ShadowAbility ability) { return abilities().contains(ability); }

    public boolean isFlyingShadow() { return flying; }

    /** True when the holder is underwater more than a block below this body. */
    boolean commanderDivesBelow() {
        // Example: a holder at y 60 with eyes in water and this body at y 62 gives 60 < 61, so the
        // result is true and the float goal stays off, letting the body sink after the holder.
        UUID holder = BodyControl.holderOf(this);
        net.minecraft.world.entity.player.Player player = holder == null
                ? null : level().getPlayerByUUID(holder);
        return player != null && player.getY() < getY() - 1.0D
                && level().getFluidState(net.minecraft.core.BlockPos.containing(
                        player.getEyePosition())).is(net.minecraft.tags.FluidTags.WATER);
    }

    /** Fluid depth at which the body jumps to swim up, scaled by its height. */
    public double getFluidJumpThreshold() {
        // Example: a 1.95-tall body gets 1.17, capped to 0.85; a 0.5-tall body gets 0.3.
        return Math.min(getBbHeight() * 0.6D, 0.85D);
    }

    /** True for bodies with free flight. */
    public boolean isFreeFlier() { return flight != null; }

    public ArmyCommand getOrder() { return control().order(); }

    public @Nullable BlockPos getAnchor() { return control().anchor(); }

    public @Nullable UUID getOrderedTarget() { return control().orderedTarget(); }

    public void setOrder(ArmyCommand order, @Nullable LivingEntity target,
                         @Nullable BlockPos anchor) {
        control().setOrder(this, order, target, anchor);
    }

    public void finishOrderedAttack() { control().finishOrderedAttack(); }

    /**
     * A missing array means no cooldown was ever set, so every ability counts as ready.
     */
    public boolean isAbilityReady(ShadowAbility ability) {
        return abilityReadyAt == null
                || level().getGameTime() >= abilityReadyAt[ability.ordinal()];
    }

    /** Ticks until {@code ability} comes off cooldown; 0 when it is ready now. */
    public long abilityCooldownLeft(ShadowAbility ability) {
        // Example: ready at tick 1000 at game time 940 gives 60; past the ready time the result
        // stays at 0 instead of going negative.
        return abilityReadyAt == null ? 0
                : Math.max(0, abilityReadyAt[ability.ordinal()] - level().getGameTime());
    }

    /** Ticks until the adapter cast stops being refused — 0 when ready now. */
    public long adapterCooldownLeft(String adapterId) {
        Long ready = adapterReadyAt == null ? null : adapterReadyAt.get(adapterId);
        return ready == null ? 0 : Math.max(0, ready - level().getGameTime());
    }

    /**
     * The array is sized once from the enum, and negative ticks count as 0, which makes the
     * ability ready right away.
     */
    public void setAbilityCooldown(ShadowAbility ability, int ticks) {
        if (abilityReadyAt == null) {
            abilityReadyAt = new long[ShadowAbility.values().length];
        }
        abilityReadyAt[ability.ordinal()] = level().getGameTime() + Math.max(0, ticks);
    }

    public boolean isAdapterReady(String adapterId) {
        if (adapterReadyAt == null) return true;
        Long ready = adapterReadyAt.get(adapterId);
        return ready == null || level().getGameTime() >= ready;
    }

    /**
     * At least 1 tick is enforced, so even a 0 cooldown refuses the adapter for the rest of the
     * current game tick.
     */
    public void setAdapterCooldown(String adapterId, int ticks) {
        if (adapterReadyAt == null) adapterReadyAt = new java.util.HashMap<>();
        adapterReadyAt.put(adapterId, level().getGameTime() + Math.max(1, ticks));
    }

    public boolean isIgnoredTarget(Entity target) {
        return control().isIgnored(this, target);
    }

    /** Ignore {@code target} as a target for {@code ticks}. */
    public void ignoreTarget(Entity target, int ticks) {
        control().ignoreTarget(this, target, ticks);
    }

    // ---- Combat ----------------------------------------------------------

    public boolean prefersRanged() {
        // MELEE takes precedence: any body with it prefers melee, even if it also has ranged
        // abilities.
        EnumSet<ShadowAbility> set = abilities();
        return !set.contains(ShadowAbility.MELEE)
                && (set.contains(ShadowAbility.ARCHER) || set.contains(ShadowAbility.FIREBALL)
                || set.contains(ShadowAbility.FROST_SHOT));
    }

    public int getAttackInterval() {
        // Frenzy cuts the interval between attacks from 20 ticks to 8.
        return level().getGameTime() < frenzyUntil ? 8 : 20;
    }

    /**
     * Each call replaces the end time, so a shorter new frenzy can end an earlier, longer one.
     */
    public void startFrenzy(int ticks) { frenzyUntil = level().getGameTime() + ticks; }

    public void startCharge(int ticks) { chargeUntil = level().getGameTime() + ticks; }

    public void startCombo(int hits) {
        // Replaces any combo in progress. tick lowers the delay before each check, so the first
        // hit lands on the fourth server tick after this call and each later hit four ticks after
        // the one before.
        comboHits = hits;
        comboDelay = 4;
    }

    /**
     * Arm a special move: the windup plays now, the move resolves after
     * {@code windupTicks}.
     */
    public void scheduleSpecial(ShadowAbility ability, int windupTicks) {
        // Replaces any special that is already pending. Example: a windup of 10 resolves on the
        // tenth server tick; 0 or less counts as 1.
        pendingSpecial = ability;
        pendingSpecialTicks = Math.max(1, windupTicks);
        playAnimEvent((byte) 73);
    }

    public boolean hasPendingSpecial() { return pendingSpecial != null; }

    public void markRecalled() { recalled = true; }

    public boolean isRecalled() { return recalled; }

    /** First caller gets true; later callers get false. */
    public boolean claimDeathHandling() {
        // Lets several death paths share one cleanup; only the first caller on this instance gets
        // true.
        if (deathHandled) return false;
        deathHandled = true;
        return true;
    }

    public long getLastTeleportAt() { return control().lastTeleportAt(); }

    public boolean teleportNear(ServerPlayer player) {
        return control().teleportNear(this, player);
    }

    // ---- Periodic logic (server) ----------------------------------------

    @Override
    public void tick() {
        // The superclass tick runs first and on both sides; everything after it is server-only.
        super.tick();
        if (level().isClientSide) return;

        int emerge = getEmergeTicks();
        // The emerge countdown keeps running before the death check, so a dying body still
        // finishes its emerge timer.
        if (emerge > 0) setEmergeTicks(emerge - 1);
        if (isDeadOrDying()) return;

        // Validate the body on a staggered cadence; stop if validation failed.
        int stagger = getId() & 31;
        // getId() & 31 gives an offset from 0 to 31 that spreads bodies across ticks. Example: id
        // 45 gives 13, so validation runs at game times 7, 27, 47 and so on. A failed validation
        // skips the rest of this tick.
        if (((level().getGameTime() + stagger) % 20L) == 0L) {
            if (!ArmyService.validateLiveBody(this)) return;
        }

        EnumSet<ShadowAbility> set = abilities();
        // Aquatic bodies get their air refilled every tick and so never run out.
        if (set.contains(ShadowAbility.AQUATIC) && getAirSupply() < getMaxAirSupply()) {
            setAirSupply(getMaxAirSupply());
        }
        // Ridden: hold still and drop the target; a ridden FLYING mount
        // ignores gravity. Gravity is restored once the ride ends unless the
        // body itself flies.
        boolean ridden = isVehicle();
        // A ridden body stops pathing and drops its target so that its AI does not fight the
        // rider's steering.
        if (ridden) {
            navigation.stop();
            if (getTarget() != null) setTarget(null);
            if (mountKind() == MountProfile.Kind.FLYING) setNoGravity(true);
        } else if (!flying && isNoGravity()) {
            // Restores gravity after a flying mount's ride ends; bodies that fly on their own keep
            // it off.
            setNoGravity(false);
        }
        // Free fliers are steered by their flight controller; other bodies
        // run the follow safety check.
        if (flight != null) {
            // Free fliers skip the follow safety check, which the other bodies run every 10 ticks.
            flight.tick(this);
        } else if (((level().getGameTime() + stagger) % 10L) == 0L) {
            control().tickFollowSafety(this, level().getGameTime());
        }

        // Passive regeneration ability.
        if (set.contains(ShadowAbility.REGENERATION)
                && ((level().getGameTime() + stagger) % 40L) == 0L
                && getHealth() < getMaxHealth()) {
            // Runs every 40 ticks while damaged. Example: with 100 max health each pulse heals 1 +
            // 2 = 3.
            heal(1.0F + getMaxHealth() * 0.02F);
        }

        // Pending combo hits.
        if (comboHits > 0 && --comboDelay <= 0) {
            ShadowAbilities.comboHit(this);
            comboHits--;
            comboDelay = 4;
        }

        // Pending special move: the windup is over, the move resolves now.
        if (pendingSpecial != null && --pendingSpecialTicks <= 0) {
            // The field is cleared before executeSpecial, so a special scheduled from inside it
            // survives instead of being wiped.
            ShadowAbility special = pendingSpecial;
            pendingSpecial = null;
            ShadowAbilities.executeSpecial(this, special);
        }

        if (((level().getGameTime() + stagger) % 200L) == 0L) {
            // Expired ignore entries are removed every 200 ticks, using the same stagger offset.
            control().pruneIgnored(level().getGameTime());
        }

        // Active abilities toward the current target, except while emerging,
        // ridden or possessed.
        LivingEntity target = getTarget();
        // Active abilities need a live target and are held back while emerging, ridden or
        // possessed.
        if (target != null && target.isAlive() && getEmergeTicks() <= 0
                && !ridden && !PossessionService.isPossessed(this)) {
            ShadowAbilities.tick(this, target);
        }
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        // Never swing at a target that may no longer be attacked.
        if (target instanceof LivingEntity living
                && !com.eldeza.army.ShadowTargeting.canTarget(this, living)) return false;
        // Effects and charge knockback apply only when the vanilla attack actually lands.
        boolean hit = super.doHurtTarget(target);
        if (hit && target instanceof LivingEntity living) {
            EnumSet<ShadowAbility> set = abilities();
            if (set.contains(ShadowAbility.POISON)) {
                living.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 0), this);
            }
            if (set.contains(ShadowAbility.WITHER)) {
                living.addEffect(new MobEffectInstance(MobEffects.WITHER, 100, 0), this);
            }
            // Pending charge: the first hit knocks the target back.
            if (level().getGameTime() < chargeUntil) {
                // Cleared on the first landed hit, so one charge knocks back once.
                chargeUntil = 0;
                net.minecraft.world.phys.Vec3 push =
                        living.position().subtract(position());
                // Skips a near-zero offset, where normalizing would give no usable direction.
                if (push.lengthSqr() > 1.0E-4) {
                    push = push.normalize();
                    // Vanilla knockback moves the entity against the given direction, so passing
                    // the negated offset pushes the target away from this body.
                    living.knockback(1.2D, -push.x, -push.z);
                }
            }
        }
        return hit;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // The animation plays only if the hit was accepted, and then at most once every 40 ticks.
        boolean result = super.hurt(source, amount);
        // Tank soldiers play a block animation when hit, throttled.
        if (result && !level().isClientSide && abilities().contains(ShadowAbility.TANK)
                && level().getGameTime() >= nextBlockAnimAt) {
            nextBlockAnimAt = level().getGameTime() + 40;
            playAnimEvent((byte) 68);
        }
        return result;
    }

    // ---- Targeting gate ---------------------------------------------------

    @Override
    public boolean isAlliedTo(Entity other) {
        if (com.eldeza.army.ShadowTargeting.isFriend(this, other)) return true;
        return super.isAlliedTo(other);
    }

    @Override
    public boolean canAttack(LivingEntity target) {
        // On the client the targeting rules are not applied and only the vanilla check runs.
        if (level().isClientSide) return super.canAttack(target);
        return com.eldeza.army.ShadowTargeting.canTarget(this, target)
                && super.canAttack(target);
    }

    @Override
    public void setTarget(@Nullable LivingEntity target) {
        // A refused target is dropped without changing the current one; clearing with null is
        // always allowed.
        if (target != null && !level().isClientSide
                && !com.eldeza.army.ShadowTargeting.canTarget(this, target)) {
            return;
        }
        super.setTarget(target);
    }

    // ---- Vanilla riding integration -------------------------------------

    /** The synced mount kind (safe default: none). */
    public MountProfile.Kind mountKind() {
        // An ordinal outside the enum's range decodes to NONE, so bad synced data disables riding
        // instead of throwing.
        int ordinal = entityData.get(DATA_MOUNT_KIND);
        MountProfile.Kind[] values = MountProfile.Kind.values();
        return ordinal >= 0 && ordinal < values.length
                ? values[ordinal] : MountProfile.Kind.NONE;
    }

    /** True if the entity is the player who owns this shadow. */
    private boolean isCommander(@Nullable Entity player) {
        // Returns false while no owner is set, so an unowned body cannot be mounted.
        UUID owner = getOwnerUUID();
        return player instanceof net.minecraft.world.entity.player.Player
                && owner != null && owner.equals(player.getUUID());
    }

    /** Right-click the body to climb on — only rideable bodies have the option. */
    @Override
    protected net.minecraft.world.InteractionResult mobInteract(
            net.minecraft.world.entity.player.Player player,
            net.minecraft.world.InteractionHand hand) {
        // Requires the main hand, no sneak-use, a rideable kind, the owner, an empty seat, a rider
        // who is not riding anything, a finished emerge and a living body.
        if (hand == net.minecraft.world.InteractionHand.MAIN_HAND
                && !player.isSecondaryUseActive()
                && mountKind() != MountProfile.Kind.NONE
                && isCommander(player)
                && !isVehicle() && !player.isPassenger()
                && getEmergeTicks() <= 0 && isAlive()) {
            if (!level().isClientSide) {
                setTarget(null);
                navigation.stop();
                // The player starts riding this body; this entity's own startRiding is overridden
                // to refuse, which does not affect the player's call.
                if (!player.startRiding(this)) return net.minecraft.world.InteractionResult.FAIL;
            }
            // The client reports success without mounting; the server has already done the mount.
            return net.minecraft.world.InteractionResult.sidedSuccess(level().isClientSide);
        }
        return super.mobInteract(player, hand);
    }

    @Override
    protected boolean canAddPassenger(Entity passenger) {
        // One passenger only, and only the owner, which rules out other players and mobs.
        return getPassengers().isEmpty()
                && mountKind() != MountProfile.Kind.NONE
                && isCommander(passenger)
                && isAlive();
    }

    @Override
    public @Nullable LivingEntity getControllingPassenger() {
        // Only the owning player steers; anything else goes to the vanilla rule.
        if (mountKind() != MountProfile.Kind.NONE
                && getFirstPassenger() instanceof net.minecraft.world.entity.player.Player rider
                && isCommander(rider)) {
            return rider;
        }
        return super.getControllingPassenger();
    }

    @Override
    protected net.minecraft.world.phys.Vec3 getPassengerAttachmentPoint(
            Entity passenger, EntityDimensions dims, float scale) {
        // Seat at the mount's seat-height ratio of the body height.
        return new net.minecraft.world.phys.Vec3(0.0D,
                dims.height() * (float) entityData.get(DATA_MOUNT_SEAT), 0.0D);
    }

    @Override
    protected void tickRidden(net.minecraft.world.entity.player.Player rider,
                              net.minecraft.world.phys.Vec3 input) {
        super.tickRidden(rider, input);
        // Yaw follows the rider and pitch is halved; the head, body and previous yaw are all set
        // to match so the body does not lag or twist behind the rider.
        setRot(rider.getYRot(), rider.getXRot() * 0.5F);
        float yaw = getYRot();
        yHeadRot = yaw;
        yBodyRot = yaw;
        yRotO = yaw;

        MountProfile.Kind kind = mountKind();
        // Flying mounts, and aquatic mounts in water, follow the rider's pitch
        // and climb with jump. Ground and aquatic mounts on land jump normally.
        boolean airborne = kind == MountProfile.Kind.FLYING
                || kind == MountProfile.Kind.AQUATIC && isInWater();
        net.minecraft.world.phys.Vec3 movement = getDeltaMovement();
        if (airborne) {
            // Vertical speed comes from the rider's pitch only while moving forward. Example:
            // pitch 30 with multiplier 1.0 gives -sin(30°) × 0.55 = -0.275, a descent.
            double vy = rider.zza > 0.0F
                    ? -Math.sin(Math.toRadians(rider.getXRot())) * 0.55
                    * (float) entityData.get(DATA_MOUNT_SPEED) : 0.0D;
            if (pendingRideJump > 0.0F) {
                // A full jump (1.0) sets the lift to at least 1.0; lift decays by 15% each tick
                // and snaps to 0 below 0.01.
                rideLift = Math.max(rideLift, 0.4F + pendingRideJump * 0.6F);
                pendingRideJump = 0.0F;
            }
            vy += rideLift;
            rideLift *= 0.85F;
            if (rideLift < 0.01F) rideLift = 0.0F;
            // Moves 35% of the way toward the target each tick. Example: current 0 and target 1.0
            // gives 0.35.
            double y = movement.y + (vy - movement.y) * 0.35;
            setDeltaMovement(movement.x, y, movement.z);
            fallDistance = 0.0F;
        } else if (kind == MountProfile.Kind.GROUND || kind == MountProfile.Kind.AQUATIC) {
            if (pendingRideJump > 0.0F && onGround()) {
                // A full charge gives 0.92 upward speed and no charge gives 0.42.
                setDeltaMovement(movement.x,
                        0.42D + 0.5D * pendingRideJump, movement.z);
                hasImpulse = true;
            }
            // The charge is cleared only on the ground, so a jump released in mid-air fires on
            // landing.
            if (onGround()) pendingRideJump = 0.0F;
        }
    }

    @Override
    protected net.minecraft.world.phys.Vec3 getRiddenInput(
            net.minecraft.world.entity.player.Player rider,
            net.minecraft.world.phys.Vec3 input) {
        // Strafing is halved and reverse is cut to 30%; vertical input is zero because tickRidden
        // handles climbing.
        float strafe = rider.xxa * 0.5F;
        float forward = rider.zza;
        if (forward < 0.0F) forward *= 0.3F; // mount's gentler reverse
        return new net.minecraft.world.phys.Vec3(strafe, 0.0D, forward);
    }

    @Override
    protected float getRiddenSpeed(net.minecraft.world.entity.player.Player rider) {
        // Flying mounts use flying speed and the others use movement speed. Example: 0.3 movement
        // speed in water for an aquatic mount gives 0.75, and a multiplier of 1.2 makes it 0.9,
        // clamped between 0.05 and 2.0.
        MountProfile.Kind kind = mountKind();
        double multiplier = (float) entityData.get(DATA_MOUNT_SPEED);
        double base;
        if (kind == MountProfile.Kind.FLYING) {
            base = getAttributeValue(Attributes.FLYING_SPEED);
        } else {
            base = getAttributeValue(Attributes.MOVEMENT_SPEED);
            if (kind == MountProfile.Kind.AQUATIC && isInWater()) base *= 2.5D;
        }
        if (!Double.isFinite(base)) base = 0.3D;
        return (float) Math.max(0.05D, Math.min(2.0D, base * multiplier));
    }

    /** Charged jump, consumed on the next ride tick. */
    private float pendingRideJump;
    /** Climb velocity of the current jump; decays toward 0 in the air. */
    private float rideLift;

    @Override
    public void onPlayerJump(int jumpPower) {
        // Power 0..100 -> 0..1.
        pendingRideJump = Math.max(0, Math.min(100, jumpPower)) / 100.0F;
    }

    @Override
    public boolean canJump() {
        // Jump charging is offered only for rideable bodies that carry someone.
        return mountKind() != MountProfile.Kind.NONE && isVehicle();
    }

    @Override
    public void handleStartJump(int power) {}

    @Override
    public void handleStopJump() {}

    /**
     * Search the column below the body for a safe spot for the rider, then a
     * nearby one; otherwise fall back to the default dismount location.
     */
    @Override
    public net.minecraft.world.phys.Vec3 getDismountLocationForPassenger(
            LivingEntity rider) {
        // Server only: checks up to 48 blocks straight down, stopping above the world's minimum
        // build height, then searches around the body, and otherwise uses the vanilla location.
        if (level() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            float width = rider.getBbWidth();
            float height = rider.getBbHeight();
            net.minecraft.core.BlockPos base = blockPosition();
            for (int d = 0; d < 48 && base.getY() - d > serverLevel.getMinBuildHeight(); d++) {
                net.minecraft.world.phys.Vec3 spot = com.eldeza.army.SafeSpot
                        .check(serverLevel, base.below(d), width, height);
                if (spot != null) return spot;
            }
            net.minecraft.world.phys.Vec3 ground = com.eldeza.army.SafeSpot
                    .find(serverLevel, base, width, height, 1, 3, 16, getRandom());
            if (ground != null) return ground;
        }
        return super.getDismountLocationForPassenger(rider);
    }

    @Override
    protected void removePassenger(Entity passenger) {
        // Clearing fall distance after removal keeps the rider from taking damage built up during
        // the ride.
        super.removePassenger(passenger);
        // Dismounting never carries over fall distance.
        passenger.resetFallDistance();
    }

    // ---- Army rules ----------------------------------------------------

    @Override
    public boolean shouldBeSaved() {
        // Never persisted by the world itself.
        return false;
    }

    @Override
    public boolean requiresCustomPersistence() {
        // A true result keeps the vanilla despawn check from removing the body, alongside
        // removeWhenFarAway.
        return true;
    }

    @Override
    public boolean canChangeDimensions(Level oldLevel, Level newLevel) {
        // Blocks dimension changes and portal use, so the body stays in the level it was placed
        // in.
        return false;
    }

    @Override
    public boolean canUsePortal(boolean allowPassengers) {
        return false;
    }

    @Override
    public boolean canBeLeashed() { return false; }

    /** Shadows never ride other entities. */
    @Override
    public boolean startRiding(Entity vehicle, boolean force) { return false; }

    /** No experience and no loot. */
    @Override
    public boolean shouldDropExperience() { return false; }

    @Override
    protected boolean shouldDropLoot() { return false; }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source,
                                       boolean recentlyHit) {
        // Death dissolves the soldier; nothing spills.
    }

    /** Undead originals don't burn in daylight. */
    @Override
    protected boolean isSunBurnTick() { return false; }

    @Override
    public boolean fireImmune() {
        // Reads the field directly; before any abilities are applied the set may be null, and the
        // result then comes from the superclass alone.
        return (abilitySet != null && abilitySet.contains(ShadowAbility.FIRE_IMMUNE))
                || super.fireImmune();
    }

    /** Flying bodies and flying mounts take no fall damage. */
    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        // Free-flying bodies and bodies carrying the flying mount kind skip fall damage entirely.
        if (flying || mountKind() == MountProfile.Kind.FLYING) return false;
        return super.causeFallDamage(distance, multiplier, source);
    }

    @Override
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
        // Resetting fall distance here stops it from building up, so no damage is left to apply on
        // landing.
        if (flying || mountKind() == MountProfile.Kind.FLYING) {
            fallDistance = 0.0F;
            return;
        }
        super.checkFallDamage(y, onGround, state, pos);
    }

    /** Never freezes. */
    @Override
    public boolean canFreeze() { return false; }

    /** Rooted in place while emerging. */
    @Override
    protected boolean isImmobile() {
        // Adds the emerge timer to the vanilla immobility checks, which stops movement until the
        // countdown in tick reaches 0.
        return super.isImmobile() || getEmergeTicks() > 0;
    }
}
