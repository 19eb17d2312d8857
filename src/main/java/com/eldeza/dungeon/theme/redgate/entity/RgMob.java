package com.eldeza.dungeon.theme.redgate.entity;

import com.eldeza.shadow.ShadowBodies;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Shared chassis for the Red-Gate monsters. Owns the skill cooldown and the
 *  client-side animation state; subclasses supply their attack goals and skill choice. */
public abstract class RgMob extends Monster implements RgAnimated {
    private final States anims = new States();
    private int meleeHits;
    /** Ticks until the custom AI may cast again. */
    protected int skillCooldown = 60;

    protected RgMob(EntityType<? extends RgMob> type, Level level) {
        super(type, level);
        this.xpReward = 10;
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        // Subclass goals sit between float (0) and stroll (6), so they should use priorities 1 to
        // 5.
        addAttackGoals();
        goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.8));
        goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 12f));
        goalSelector.addGoal(8, new RandomLookAroundGoal(this));
        // Being hurt also alerts nearby mobs of the same type.
        targetSelector.addGoal(1, new HurtByTargetGoal(this).setAlertOthers());
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        // Also targets shadow bodies.
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(
                this, Mob.class, 10, true, false, ShadowBodies::isBody));
    }

    /** Adds the subclass's attack goals. */
    protected abstract void addAttackGoals();

    protected abstract int skillCooldownTicks();

    /** Index of the skill to cast for this situation, or -1 for none. */
    protected abstract int pickSkill(LivingEntity target, double dist);

    /** Returning true skips this tick's skill casting (e.g. a custom ability in progress). */
    protected boolean skillTick() { return false; }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        // The cooldown counts down even on ticks the subclass reports as busy.
        if (skillCooldown > 0) skillCooldown--;
        if (skillTick()) return;
        LivingEntity t = getTarget();
        // The cooldown is checked after the busy hook, so skillTick runs every tick regardless.
        if (t == null || !t.isAlive() || skillCooldown > 0) return;
        int s = pickSkill(t, Math.sqrt(distanceToSqr(t)));
        // A result of -1 or a failed cast leaves the cooldown at 0, so a cast is tried again next
        // tick.
        if (s >= 0 && castSkill(s, t)) skillCooldown = skillCooldownTicks();
    }

    // ── client-side animation ──
    @Override
    public AnimationState rgAnim(RgAnim a) { return anims.get(a); }

    /** Server → clients: play a server-driven animation (melee/skill/death). */
    protected void broadcastAnim(byte a) {
        // Only the server broadcasts; clients receive it through handleEntityEvent.
        if (!level().isClientSide) level().broadcastEntityEvent(this, a);
    }

    @Override
    public void handleEntityEvent(byte id) {
        if (anims.handle(this, id)) return;
        super.handleEntityEvent(id);
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        // Only landed hits advance the counter. Hits 0 and 1 send byte 4; hit 2 sends byte 67.
        boolean ok = super.doHurtTarget(target);
        // Every third landed hit plays the alternate melee animation.
        if (ok) broadcastAnim(meleeHits++ % 3 == 2 ? (byte) 67 : (byte) 4);
        return ok;
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        // Sent after vanilla death handling.
        broadcastAnim((byte) 72); // death animation
    }
}
