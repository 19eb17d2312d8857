// Stand-in for the host's net.minecraft.world.entity.animal.Cat (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A cat. */
public class Cat extends TamableAnimal {
    public Cat(EntityType<? extends Cat> type, Level level) {
        super(type, level);
    }
}
