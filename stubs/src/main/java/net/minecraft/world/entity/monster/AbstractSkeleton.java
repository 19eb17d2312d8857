// Stand-in for the host's net.minecraft.world.entity.monster.AbstractSkeleton (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** A bow-using skeleton. */
public abstract class AbstractSkeleton extends Monster implements RangedAttackMob {
    private int weaponGoalChecks;

    protected AbstractSkeleton(EntityType<? extends AbstractSkeleton> type, Level level) {
        super(type, level);
    }

    /** Picks melee or bow attack for the held item; the stand-in counts the checks. */
    public void reassessWeaponGoal() {
        weaponGoalChecks++;
    }

    public int getWeaponGoalChecks() {
        return weaponGoalChecks;
    }

    @Override
    public void performRangedAttack(LivingEntity target, float velocity) {
    }
}
