// Stand-in for the host's net.minecraft.world.entity.animal.Cod (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A cod. */
public class Cod extends WaterAnimal {
    public Cod(EntityType<? extends Cod> type, Level level) {
        super(type, level);
    }
}
