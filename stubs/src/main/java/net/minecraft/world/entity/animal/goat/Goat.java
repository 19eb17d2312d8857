// Stand-in for the host's net.minecraft.world.entity.animal.goat.Goat (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.animal.goat;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A goat. */
public class Goat extends Animal {
    public Goat(EntityType<? extends Goat> type, Level level) {
        super(type, level);
    }
}
