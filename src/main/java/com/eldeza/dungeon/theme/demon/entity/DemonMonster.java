/*
 * Common base for the demon mobs. It registers melee and targeting goals. On each server AI step
 * it drops a target that is dead or is a player in creative or spectator mode, then calls the
 * subclass's skillTick, which uses the helpers below. Animation ids leave the server through
 * broadcastAnim and arrive through handleEntityEvent, where the States instance gets first claim
 * on them. isFoe is the shared filter for area damage, and death loot adds a soul item at the rate
 * soulChance returns.
 */
package com.eldeza.dungeon.theme.demon.entity;

import com.eldeza.boss.SystemBoss;
import com.eldeza.dungeon.theme.demon.DemonRegistries;
import com.eldeza.shadow.ShadowBodies;
import com.eldeza.shadow.ShadowEntity;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Shared brain for Demon-zone entities: targeting, melee, AoE damage helpers
 * and animation broadcasting.
 */
public abstract class DemonMonster extends Monster implements DemonAnimated {

    /**
     * Animation state returned by demonAnims and asked first about every entity event this mob
     * receives.
     */
    private final States anims = new States();
    /**
     * Count of melee hits that landed, read only to pick the attack animation id.
     */
    private int meleeHits;

    protected DemonMonster(EntityType<? extends DemonMonster> type, Level level) {
        super(type, level);
        this.xpReward = 10;
    }

    @Override
    public States demonAnims() { return anims; }

    // ---- AI

    @Override
    protected void registerGoals() {
        // Lower numbers win: floating in water comes first, then chasing and hitting the target,
        // with wandering and looking around used only when nothing more urgent runs.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(3, new MeleeAttackGoal(this, 1.1, false));
        this.goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 12f));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));
        // Being hurt by another DemonMonster or a SystemBoss does not make that attacker the
        // target. Revenge outranks the nearest-player search, which needs line of sight.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this, DemonMonster.class, SystemBoss.class));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /** Subclasses tick their skills here (cooldowns). */
    protected abstract void skillTick();

    @Override
    protected void customServerAiStep() {
        // The vanilla step runs first, then a dead or creative/spectator target is dropped so
        // skillTick never aims a skill at it.
        super.customServerAiStep();
        LivingEntity t = getTarget();
        if (t != null && (!t.isAlive()
                || t instanceof Player p && (p.isCreative() || p.isSpectator()))) {
            setTarget(null);
        }
        skillTick();
    }

    // ---- Animation / effects helpers

    protected void broadcastAnim(byte id) {
        // Only the server sends the event; clients receive the id in handleEntityEvent.
        if (!level().isClientSide) level().broadcastEntityEvent(this, id);
    }

    @Override
    public void handleEntityEvent(byte id) {
        // An id that States reports as handled stops here; any other id falls back to the vanilla
        // handling.
        if (anims.handle(this, id)) return;
        super.handleEntityEvent(id);
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        // Misses do not advance meleeHits. The counter is read before the increment, so hits one
        // and two send id 4, hit three (value 2) sends 67, and the cycle repeats.
        boolean ok = super.doHurtTarget(target);
        // every third landed hit plays the alternate attack animation
        if (ok) broadcastAnim(meleeHits++ % 3 == 2 ? (byte) 67 : (byte) 4);
        return ok;
    }

    protected float attackDamage() {
        return (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
    }

    protected double targetDistance() {
        LivingEntity t = getTarget();
        // With no target the distance is infinite, so every range check of the form d < limit
        // fails.
        return t == null ? Double.POSITIVE_INFINITY : Math.sqrt(distanceToSqr(t));
    }

    /** True if {@code e} is a legitimate foe: not a demon, not self, alive. */
    public static boolean isFoe(Entity self, LivingEntity e) {
        // Checks run in order: self, the dead and anything implementing DemonAnimated are never
        // foes, and a player is a foe unless in creative or spectator mode. Any other entity
        // counts only if ShadowBodies.isBody accepts it, it is a ShadowEntity, this mob targets
        // it, or it is a Mob targeting this one; a mob outside those links is left alone.
        if (e == self || !e.isAlive()) return false;
        if (e instanceof DemonAnimated) return false;
        if (e instanceof Player p) return !p.isCreative() && !p.isSpectator();
        return ShadowBodies.isBody(e)
                || e instanceof ShadowEntity
                || (self instanceof Mob m && m.getTarget() == e)
                || (e instanceof Mob m2 && m2.getTarget() == self);
    }

    /**
     * Deals damage to foes in a sphere around this entity; optionally only the
     * frontal arc. Returns the number of entities hit.
     */
    protected int aoe(double radius, float amount, double knockback, boolean frontOnly) {
        // The inflated box is a cube, so the loop trims its corners with a true sphere test on
        // positions.
        List<LivingEntity> list = level().getEntitiesOfClass(LivingEntity.class,
                getBoundingBox().inflate(radius), e -> isFoe(this, e));
        Vec3 look = Vec3.directionFromRotation(0, getYRot());
        int hit = 0;
        for (LivingEntity e : list) {
            if (e.distanceToSqr(this) > radius * radius) continue;
            Vec3 to = e.position().subtract(position());
            // Anything within one block horizontally is always hit. Farther foes are skipped when
            // the cosine between the facing and the direction to them is below 0.2, about 78
            // degrees off; a foe straight to the side gives 0 and is skipped.
            if (frontOnly && to.horizontalDistanceSqr() > 1.0
                    && to.normalize().dot(look) < 0.2) continue;
            // Only hurts the target accepts count and earn knockback; passing this mob's
            // coordinates minus the target's pushes the target away.
            if (e.hurt(damageSources().mobAttack(this), amount)) {
                hit++;
                if (knockback > 0) {
                    e.knockback(knockback, getX() - e.getX(), getZ() - e.getZ());
                }
            }
        }
        return hit;
    }

    protected void particles(ParticleOptions type, int count, double spread) {
        if (level() instanceof ServerLevel sl) {
            // Particles start at half the bounding-box height and spread by spread sideways and
            // 0.3 vertically; a client level sends nothing.
            sl.sendParticles(type, getX(), getY() + getBbHeight() * 0.5,
                    getZ(), count, spread, 0.3, spread, 0.01);
        }
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
        super.dropCustomDeathLoot(level, source, recentlyHit);
        // A soul needs a recent hit and a roll below soulChance, so 0.35 drops one on 35 percent
        // of such deaths.
        if (recentlyHit && random.nextFloat() < soulChance()) {
            spawnAtLocation(DemonRegistries.DEMON_SOUL.get());
        }
    }

    /**
     * Probability compared with nextFloat in [0,1): zero never drops a soul, one or more always
     * does when recentlyHit holds.
     */
    protected abstract float soulChance();
}
