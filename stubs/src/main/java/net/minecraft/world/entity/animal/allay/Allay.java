// Stand-in for the host's net.minecraft.world.entity.animal.allay.Allay (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.animal.allay;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** An allay. */
public class Allay extends PathfinderMob implements FlyingAnimal {
    public Allay(EntityType<? extends Allay> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean isFlying() {
        return !onGround();
    }
}
