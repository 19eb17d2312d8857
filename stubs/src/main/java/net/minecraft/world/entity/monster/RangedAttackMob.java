// Stand-in for the host's net.minecraft.world.entity.monster.RangedAttackMob (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.LivingEntity;

/** A mob that attacks from range; ranged-attack goals call {@link #performRangedAttack}. */
public interface RangedAttackMob {
    void performRangedAttack(LivingEntity target, float velocity);
}
