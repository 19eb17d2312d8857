// Stand-in for the host's net.minecraft.world.entity.boss.enderdragon.EnderDragon (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

/** The ender dragon: a ring of 64 (y-rotation, y, -) samples the model reads, and its wing flap time. */
public class EnderDragon extends Mob implements Enemy {
    public final double[][] positions = new double[64][3];
    public int posPointer = -1;
    public float oFlapTime;
    public float flapTime;
    public float yRotA;

    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
    }
}
