// Stand-in for the host's net.minecraft.world.entity.monster.CrossbowAttackMob (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.monster;

/** A ranged mob that loads a crossbow before shooting. */
public interface CrossbowAttackMob extends RangedAttackMob {
    void setChargingCrossbow(boolean charging);

    default void onCrossbowAttackPerformed() {
    }
}
