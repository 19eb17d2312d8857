// Stand-in for the host's net.minecraft.world.entity.animal.Parrot (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A parrot. */
public class Parrot extends TamableAnimal implements FlyingAnimal {
    public Parrot(EntityType<? extends Parrot> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean isFlying() {
        return !onGround();
    }
}
