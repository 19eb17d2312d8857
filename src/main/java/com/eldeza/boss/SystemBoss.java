/*
 * Abstract base for boss mobs that keeps one boss tied to an arena block, shows a boss bar to
 * players tracking it and drives client animations from server events. Each server tick,
 * customServerAiStep scales attributes once from config multipliers, refills health and calls
 * equip, then leashes to the anchor, latches phase two, drops invalid targets, runs the subclass
 * abilityTick and updates the bar. Animations travel as entity event bytes: the server broadcasts
 * them, and on the client handleEntityEvent maps each byte through GeneralAnim for this boss's rig
 * and calls playAnim. Anchor, summoner, the scaled flag and the phase-two flag are saved to NBT,
 * so a reloaded boss skips the first-tick scaling and keeps its phase.
 */
package com.eldeza.boss;

import com.eldeza.EldeZaMod;
import com.eldeza.config.ProgressionConfig;
import com.eldeza.progression.ManagedMobs;
import com.eldeza.shadow.ShadowAnimEvents;
import com.eldeza.shadow.ShadowBodies;
import com.eldeza.shadow.ShadowEntity;

import java.util.EnumMap;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Base class for System bosses: arena anchor, summoner, boss bar, NBT,
 * damage immunities and phase-two handling in one place. Each boss supplies
 * its own ability pattern; health and damage scale with config multipliers.
 */
public abstract class SystemBoss extends Monster {
    /**
     * Fixed modifier ids, so addOrReplacePermanentModifier replaces an earlier scale modifier
     * instead of stacking a second one.
     */
    private static final ResourceLocation HEALTH_SCALE = EldeZaMod.id("boss/health_scale");
    private static final ResourceLocation DAMAGE_SCALE = EldeZaMod.id("boss/damage_scale");

    /**
     * Built in the constructor from the display name at that moment; players join and leave it as
     * they start and stop tracking this entity.
     */
    protected final ServerBossEvent bossEvent;
    /**
     * Falls back to the boss's own block position on its first tick if never set, and is used by
     * both the leash and the below-world return.
     */
    @Nullable
    private BlockPos anchor;
    /**
     * Stored, saved and returned by the getter, but read nowhere else in this class.
     */
    @Nullable
    private UUID summoner;
    /**
     * Guards the one-time scaling, refill, equip and spawn event, and is saved so a reload does
     * not repeat them.
     */
    private boolean scaled;
    /**
     * Latches once set and is never cleared here.
     */
    private boolean phaseTwo;

    /**
     * Uses a notched bar with ten segments and marks the mob persistent.
     */
    protected SystemBoss(EntityType<? extends SystemBoss> type, Level level, BossEvent.BossBarColor color) {
        super(type, level);
        this.bossEvent = new ServerBossEvent(getDisplayName(), color, BossEvent.BossBarOverlay.NOTCHED_10);
        this.setPersistenceRequired();
        this.xpReward = 200;
    }

    /**
     * Lower numbers win: revenge targeting at 1 outranks the nearest-player search at 2, and the
     * player search does not require line of sight.
     */
    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.15D, true));
        goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.8D));
        goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 16.0F));
        goalSelector.addGoal(8, new RandomLookAroundGoal(this));
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, false));
    }

    // ---- arena / summon / phase state ----

    public void setAnchor(BlockPos pos) { this.anchor = pos.immutable(); }

    /**
     * Null until setAnchor is called or the first server tick assigns the current position.
     */
    @Nullable
    public BlockPos getAnchor() { return anchor; }

    /**
     * Null clears the summoner, and nothing is then written for it on save.
     */
    public void setSummoner(@Nullable UUID player) { this.summoner = player; }

    @Nullable
    public UUID getSummoner() { return summoner; }

    /**
     * Subclass abilities can read this to change pattern once the threshold has been crossed.
     */
    public boolean isPhaseTwo() { return phaseTwo; }

    /** Fraction of max HP at which phase two begins; override per boss. */
    protected float phaseTwoThreshold() { return 0.5f; }

    /**
     * Runs once, when phase two latches. On reload only the red colour is restored, so any other
     * changes made by an override are not replayed.
     */
    protected void onPhaseTwo() {
        bossEvent.setColor(BossEvent.BossBarColor.RED);
    }

    // ---- hooks ----

    protected abstract void abilityTick();

    /**
     * Called once, on the first server tick after scaling and the health refill.
     */
    protected abstract void equip();

    // ---- per-tick ----

    @Override
    protected void customServerAiStep() {
        // Vanilla AI runs first, so the checks below see this tick's movement and target.
        super.customServerAiStep();

        // Scaling must come before setHealth: with base 200 HP and multiplier 1.5, max becomes 300
        // and health is set to 300. Without the refill the boss would start at 200 of 300.
        if (!scaled) {
            scaled = true;
            scale(ProgressionConfig.get(ProgressionConfig.BOSS_HEALTH_MULTIPLIER),
                    ProgressionConfig.get(ProgressionConfig.BOSS_DAMAGE_MULTIPLIER));
            setHealth(getMaxHealth());
            equip();
            broadcastAnim((byte) 71);
        }
        if (anchor == null) {
            anchor = blockPosition();
        }
        // The squared distance is compared with leash squared: a leash of 32 allows up to 1024
        // from the anchor block's centre.
        int leash = ProgressionConfig.get(ProgressionConfig.BOSS_LEASH_RANGE);
        if (anchor.distToCenterSqr(position()) > (double) leash * leash) {
            // Returns the boss to the anchor block's centre in x and z, and stops navigation so
            // the old path does not carry it straight back out.
            teleportTo(anchor.getX() + 0.5, anchor.getY(), anchor.getZ() + 0.5);
            getNavigation().stop();
        }
        // Strictly below the threshold: at max 300 and 0.5, 150 HP does not trigger it but 149
        // does.
        if (!phaseTwo && getHealth() < getMaxHealth() * phaseTwoThreshold()) {
            phaseTwo = true;
            onPhaseTwo();
        }
        LivingEntity target = getTarget();
        // Clears dead targets and creative or spectator players, so the target goals can choose
        // someone else.
        if (target != null && (!target.isAlive() || (target instanceof Player p && (p.isCreative() || p.isSpectator())))) {
            setTarget(null);
        }

        // Runs after the state updates, so abilities see the current phase and a target that has
        // already been checked.
        abilityTick();

        // Clamped to the 0 to 1 range the bar expects.
        bossEvent.setProgress(Math.max(0f, Math.min(1f, getHealth() / getMaxHealth())));
    }

    // ---- scaling ----

    private void scale(double health, double damage) {
        // ADD_MULTIPLIED_BASE adds base times (multiplier minus 1): 2.0 adds 100% of base, 0.5
        // subtracts half, and exactly 1.0 adds no modifier.
        AttributeInstance hp = getAttribute(Attributes.MAX_HEALTH);
        if (hp != null && health != 1.0D) {
            hp.addOrReplacePermanentModifier(new AttributeModifier(HEALTH_SCALE,
                    health - 1.0D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
        AttributeInstance dmg = getAttribute(Attributes.ATTACK_DAMAGE);
        if (dmg != null && damage != 1.0D) {
            dmg.addOrReplacePermanentModifier(new AttributeModifier(DAMAGE_SCALE,
                    damage - 1.0D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
    }

    // ---- ability helpers ----

    protected float attackDamage() {
        // Includes the config damage modifier, so ability damage scales with melee damage.
        return (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
    }

    protected void addSelfEffect(Holder<MobEffect> effect, int amplifier) {
        // A duration of -1 makes the effect infinite, and the effect is neither ambient nor
        // visible.
        addEffect(new MobEffectInstance(effect, -1, amplifier, false, false));
    }

    /** Valid area-of-effect victim: a living, hostile-enough, non-managed entity. */
    protected boolean isAoeTarget(LivingEntity e) {
        // Other bosses, armor stands, dead entities and the boss itself are never hit.
        if (e == this || !e.isAlive() || e instanceof SystemBoss || e instanceof ArmorStand) return false;
        if (ManagedMobs.isManaged(e)) return false;
        // Players count unless they are in creative or spectator mode; other entities must be tied
        // to the fight by the checks that follow.
        if (e instanceof Player p) return !p.isCreative() && !p.isSpectator();
        return e == getTarget()
                || e.getLastHurtMob() == this
                || e instanceof TamableAnimal
                || e instanceof ShadowEntity
                || ShadowBodies.isBody(e)
                || (e instanceof Mob m && m.getTarget() == this);
    }

    /**
     * Damage all {@link #isAoeTarget} entities within a radius. {@code frontOnly}
     * restricts the hit to a forward cone.
     * @return number of entities hit
     */
    protected int aoe(double radius, float damage, double knockback, boolean frontOnly) {
        // The inflated box only narrows the search; the loop then applies a true spherical radius,
        // because box corners lie farther out than the radius.
        List<LivingEntity> list = level().getEntitiesOfClass(LivingEntity.class,
                getBoundingBox().inflate(radius), this::isAoeTarget);
        // Pitch is 0, so the facing is horizontal and looking up or down does not tilt the cone.
        Vec3 look = Vec3.directionFromRotation(0, getYRot());
        int hit = 0;
        for (LivingEntity e : list) {
            if (e.distanceToSqr(this) > radius * radius) continue;
            Vec3 to = e.position().subtract(position());
            // Entities within 1 block horizontally always pass. Others need a dot of at least 0.2,
            // about 78 degrees either side of facing. The normalized vector includes height, so a
            // target far above or below can fall outside.
            if (frontOnly && to.horizontalDistanceSqr() > 1.0
                    && to.normalize().dot(look) < 0.2) continue;
            // Counts only hits that hurt accepts, so targets it rejects get no knockback and no
            // count.
            if (e.hurt(damageSources().mobAttack(this), damage)) {
                hit++;
                if (knockback > 0) {
                    // The direction passed runs from the victim to the boss, which pushes the
                    // victim away from the boss.
                    e.knockback(knockback, getX() - e.getX(), getZ() - e.getZ());
                }
            }
        }
        return hit;
    }

    protected void particles(ParticleOptions type, int count, double spread) {
        // Only on the server; particles spawn at mid-body height, spread on x and z by the
        // argument and on y by 0.3.
        if (level() instanceof ServerLevel sl) {
            sl.sendParticles(type, getX(), getY() + getBbHeight() * 0.5, getZ(),
                    count, spread, 0.3, spread, 0.01);
        }
    }

    // ---- immunity & despawn suppression ----

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Suffocation, cramming, drowning and fall damage are always ignored; every other type
        // goes to vanilla rules.
        return source.is(DamageTypes.IN_WALL) || source.is(DamageTypes.CRAMMING)
                || source.is(DamageTypes.DROWN) || source.is(DamageTypes.FALL)
                || super.isInvulnerableTo(source);
    }

    @Override
    protected void onBelowWorld() {
        // On the server a boss with an anchor is returned one block above it, with motion and fall
        // distance reset; otherwise the vanilla below-world handling runs.
        if (anchor != null && !level().isClientSide()) {
            teleportTo(anchor.getX() + 0.5, anchor.getY() + 1, anchor.getZ() + 0.5);
            setDeltaMovement(Vec3.ZERO);
            fallDistance = 0;
        } else {
            super.onBelowWorld();
        }
    }

    /**
     * These overrides keep the boss in place: no despawning by distance or in peaceful, no
     * dimension change, no leash and no pushing.
     */
    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public boolean requiresCustomPersistence() {
        return true;
    }

    @Override
    protected boolean shouldDespawnInPeaceful() {
        return false;
    }

    @Override
    public boolean canChangeDimensions(Level oldLevel, Level newLevel) {
        return false;
    }

    @Override
    public boolean canBeLeashed() {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    // ---- boss bar ----

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        // Bar visibility follows entity tracking, so only players who can see the boss get the
        // bar.
        super.startSeenByPlayer(player);
        bossEvent.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        bossEvent.removePlayer(player);
    }

    @Override
    public void setCustomName(@Nullable Component name) {
        // Keeps the bar title in step with renames, because the constructor captured only the
        // initial name.
        super.setCustomName(name);
        bossEvent.setName(getDisplayName());
    }

    // ---- persistence ----

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Optional fields are written only when set and read back as null when their key is
        // absent.
        if (anchor != null) tag.put("SmAnchor", NbtUtils.writeBlockPos(anchor));
        if (summoner != null) tag.putUUID("SmSummoner", summoner);
        tag.putBoolean("SmScaled", scaled);
        tag.putBoolean("SmPhaseTwo", phaseTwo);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Missing boolean keys read as false, so a boss loaded without them scales on its next
        // tick.
        this.anchor = NbtUtils.readBlockPos(tag, "SmAnchor").orElse(null);
        this.summoner = tag.hasUUID("SmSummoner") ? tag.getUUID("SmSummoner") : null;
        this.scaled = tag.getBoolean("SmScaled");
        this.phaseTwo = tag.getBoolean("SmPhaseTwo");
        // Restores the colour directly instead of calling onPhaseTwo.
        if (phaseTwo) bossEvent.setColor(BossEvent.BossBarColor.RED);
        if (hasCustomName()) bossEvent.setName(getDisplayName());
    }

    // ---- animation state machine ----

    private final EnumMap<GeneralAnim, AnimationState> animStates = createAnimStates();
    /**
     * Counts successful melee hits and is fed to GeneralAnim.meleeByte to choose the event byte;
     * it is not saved.
     */
    private int meleeHits;

    /**
     * Gives every GeneralAnim value its own AnimationState, so animState never returns null for a
     * listed value.
     */
    private static EnumMap<GeneralAnim, AnimationState> createAnimStates() {
        var map = new EnumMap<GeneralAnim, AnimationState>(GeneralAnim.class);
        for (GeneralAnim anim : GeneralAnim.values()) {
            map.put(anim, new AnimationState());
        }
        return map;
    }

    /** Which rig this boss wears. */
    public abstract GeneralAnim.General general();

    /** The client-side animation state for the renderer. */
    public AnimationState animState(GeneralAnim anim) {
        return animStates.get(anim);
    }

    public void playAnim(GeneralAnim anim) {
        // Defeat only starts if it is not already running and is never stopped by other animations.
        if (anim == GeneralAnim.DEFEAT) {
            animStates.get(anim).startIfStopped(tickCount);
            return;
        }
        if (anim == GeneralAnim.SUMMON) {
            // Summon cancels Defeat.
            animStates.get(GeneralAnim.DEFEAT).stop();
        }
        // Stops every other state except DEFEAT, so apart from DEFEAT at most one animation is
        // running.
        for (var entry : animStates.entrySet()) {
            if (entry.getKey() != anim && entry.getKey() != GeneralAnim.DEFEAT) {
                entry.getValue().stop();
            }
        }
        // start restarts an animation that is already running, unlike the startIfStopped used for
        // DEFEAT.
        animStates.get(anim).start(tickCount);
    }

    /** Broadcast an animation event; reaches renderer via handleEntityEvent. */
    protected void broadcastAnim(byte event) {
        // Only the server sends; clients receive it through handleEntityEvent.
        if (!level().isClientSide()) {
            level().broadcastEntityEvent(this, event);
        }
    }

    @Override
    public void handleEntityEvent(byte id) {
        // Bytes that have no animation for this boss's rig give null and play nothing.
        var anim = GeneralAnim.forEvent(general(), id);
        if (anim != null && level().isClientSide()) {
            playAnim(anim);
        }
        // Custom events and byte 4 (vanilla attack event) are not passed on to vanilla handling.
        if (!ShadowAnimEvents.isCustom(id) && id != 4) {
            super.handleEntityEvent(id);
        }
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        // Only hits that land send a melee animation event.
        boolean ok = super.doHurtTarget(target);
        if (ok) {
            broadcastAnim(GeneralAnim.meleeByte(meleeHits++));
        }
        return ok;
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        // Broadcasts event byte 72 after vanilla death handling has run.
        broadcastAnim((byte) 72);
    }

    protected double targetDistance() {
        Entity t = getTarget();
        // Infinity when there is no target, so any "within range" comparison fails.
        return t == null ? Double.POSITIVE_INFINITY : Math.sqrt(distanceToSqr(t));
    }
}
