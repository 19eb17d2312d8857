package com.eldeza.dungeon.theme.redgate.entity;

import com.eldeza.boss.GeneralAnim;
import com.eldeza.boss.SystemBoss;
import com.eldeza.shadow.ShadowBodies;

import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.level.Level;

/** Shared base for the Red-Gate lords. Owns the cooldown scheduler; subclasses
 *  provide per-skill cooldowns and conditions (wants). */
public abstract class RgBoss extends SystemBoss implements RgAnimated {
    private final States anims = new States();
    private final int[] cooldowns;

    protected RgBoss(EntityType<? extends RgBoss> type, Level level, BossEvent.BossBarColor color, int skills) {
        super(type, level, color);
        cooldowns = new int[skills];
        // Initial cooldowns are staggered so the skills don't all fire on spawn: slot 0 waits 40
        // ticks, slot 1 waits 60, slot 2 waits 80.
        for (int i = 0; i < skills; i++) cooldowns[i] = 40 + i * 20;
    }

    /** Also targets shadow bodies. */
    @Override
    protected void registerGoals() {
        super.registerGoals();
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(
                this, Mob.class, 10, true, false, ShadowBodies::isBody));
    }

    @Override public int skillCount() { return cooldowns.length; }

    /** Base cooldown in ticks for a slot (reduced to 60% in phase two). */
    protected abstract int cooldown(int slot);
    /** Situational gate: does this skill make sense now? */
    protected abstract boolean wants(int slot, LivingEntity target, double dist);

    /** Returning true skips this tick's casting (custom ability in progress). */
    protected boolean busyTick() { return false; }

    @Override
    protected void abilityTick() {
        // Cooldowns keep counting down while busy or without a target, so a skill can be ready as
        // soon as a custom ability ends.
        for (int i = 0; i < cooldowns.length; i++) if (cooldowns[i] > 0) cooldowns[i]--;
        if (busyTick()) return;
        LivingEntity t = getTarget();
        if (t == null || !t.isAlive()) return;
        double dist = Math.sqrt(distanceToSqr(t));
        for (int i = 0; i < cooldowns.length; i++) {
            // Slots are tried in index order, so the lowest ready slot that wants to fire wins.
            if (cooldowns[i] > 0 || !wants(i, t, dist)) continue;
            if (castSkill(i, t)) {
                // A failed cast leaves the slot at 0 and the next slot is tried. In phase two the
                // cooldown is truncated after scaling (100 becomes 60, 55 becomes 33). At most one
                // cast happens per tick.
                cooldowns[i] = isPhaseTwo() ? (int) (cooldown(i) * 0.6) : cooldown(i);
                return;
            }
        }
    }

    @Override protected void equip() { }
    @Override public GeneralAnim.General general() { return GeneralAnim.General.IGRIS; }

    // ── client-side animation ──
    @Override
    public AnimationState rgAnim(RgAnim a) { return anims.get(a); }

    @Override
    public void handleEntityEvent(byte id) {
        // Animation ids are consumed here first; only unhandled ids reach the vanilla handler.
        if (anims.handle(this, id)) return;
        super.handleEntityEvent(id);
    }
}
