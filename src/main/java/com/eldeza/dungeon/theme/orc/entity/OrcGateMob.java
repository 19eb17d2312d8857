package com.eldeza.dungeon.theme.orc.entity;

import com.eldeza.shadow.ShadowAnimEvents;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Shared base for the orc gate monsters: common wander / target goals, target cleanup,
 * a dash attack, and the animation set driven by entity events.
 *
 * <p>Subclasses add their attack goals in {@link #registerAttackGoals()} and their
 * per-tick behaviour in {@link #abilityTick()}, which runs from
 * {@link #customServerAiStep()} whenever no dash is in progress.
 */
public abstract class OrcGateMob extends Monster implements OrcAnim.Animated {

    /**
     * One animation state per OrcAnim; orcAnim() looks it up when a client starts a cue.
     */
    private final EnumMap<OrcAnim, AnimationState> anims = OrcAnim.newStates();
    private int meleeHits;
    private int dashTicks;
    private float dashDamage;
    /**
     * Ids of entities already struck by the current dash. It is cleared when a new dash starts, so
     * each dash hits a given entity at most once.
     */
    private final Set<Integer> dashHits = new HashSet<>();

    protected OrcGateMob(EntityType<? extends OrcGateMob> type, Level level) {
        super(type, level);
        this.xpReward = 10;
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 12f));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this).setAlertOthers());
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /** Subclass attack goals (melee or ranged). */
    protected abstract void registerAttackGoals();

    /** Per-monster behaviour layered on top of the shared AI. */
    protected abstract void abilityTick();

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();

        // Abandon dead targets and creative / spectator players.
        LivingEntity t = this.getTarget();
        if (t != null && (!t.isAlive()
                || (t instanceof Player p && (p.isCreative() || p.isSpectator())))) {
            this.setTarget(null);
        }

        // While a dash runs, abilityTick is skipped, so subclass timers counted there pause for
        // the dash's ten ticks.
        if (this.dashTicks > 0) {
            // Mid-dash: hit each valid entity the flight passes through once.
            this.dashTicks--;
            for (LivingEntity e : this.level().getEntitiesOfClass(LivingEntity.class,
                    this.getBoundingBox().inflate(0.6),
                    x -> OrcCombat.validTarget(this, x))) {
                // The id is recorded before hurt() runs, so an entity whose hurt is refused is not
                // tried again during this dash. Knockback follows only a landed hit.
                if (this.dashHits.add(e.getId())
                        && e.hurt(this.damageSources().mobAttack(this), this.dashDamage)) {
                    // The vector points from the victim toward this mob, which vanilla knockback
                    // treats as the attacker's side, so the victim is pushed away.
                    e.knockback(1.5, this.getX() - e.getX(), this.getZ() - e.getZ());
                }
            }
            return;
        }

        abilityTick();
    }

    /**
     * Lunges horizontally toward the target; for the next ticks every entity touched
     * along the way takes {@code damage} once.
     */
    public void dash(LivingEntity target, double speed, float damage) {
        // Height difference is dropped so the lunge stays level. A target straight above or below
        // gives a zero vector, leaving only the 0.1 hop.
        Vec3 dir = target.position().subtract(this.position())
                .multiply(1, 0, 1).normalize();
        this.setDeltaMovement(dir.scale(speed).add(0, 0.1, 0));
        // Forces the new velocity to be sent to clients; otherwise motion set here on the server
        // is not synced.
        this.hurtMarked = true;
        this.getLookControl().setLookAt(target);
        // Ten server AI steps of hit checks in customServerAiStep.
        this.dashTicks = 10;
        this.dashDamage = damage;
        this.dashHits.clear();
        broadcastAnim((byte) 69);
    }

    protected float attackDamage() {
        return (float) this.getAttributeValue(Attributes.ATTACK_DAMAGE);
    }

    /** Distance to the current target, or +inf with no target. */
    protected double targetDistance() {
        Entity t = this.getTarget();
        // Infinity makes every "closer than" range check fail when there is no target.
        return t == null ? Double.POSITIVE_INFINITY : Math.sqrt(this.distanceToSqr(t));
    }

    @Override public AnimationState orcAnim(OrcAnim anim) { return anims.get(anim); }

    /** Sends an animation cue from the server to clients. */
    protected void broadcastAnim(byte event) {
        // Only the server broadcasts; on the client this does nothing.
        if (!this.level().isClientSide) this.level().broadcastEntityEvent(this, event);
    }

    @Override
    public void handleEntityEvent(byte id) {
        OrcAnim anim = OrcAnim.forEvent(id);
        // Animation state is started only on the client; on the server, vanilla events still reach
        // super below.
        if (anim != null && this.level().isClientSide) {
            startOrcAnim(anim, this.tickCount);
        }
        // Custom cues and the melee event (4) are handled here only, never passed to vanilla.
        if (!ShadowAnimEvents.isCustom(id) && id != 4) super.handleEntityEvent(id);
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        boolean ok = super.doHurtTarget(target);
        // Only successful hits count: the first and second send cue 4, the third sends 67, then
        // the cycle repeats.
        if (ok) broadcastAnim(meleeHits++ % 3 == 2 ? (byte) 67 : (byte) 4);
        return ok;
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        broadcastAnim((byte) 72);
    }

    @Override
    public boolean isAlliedTo(Entity other) {
        return OrcCombat.allies(this, other) || super.isAlliedTo(other);
    }
}
