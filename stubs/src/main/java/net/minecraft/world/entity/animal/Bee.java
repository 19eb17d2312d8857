// Stand-in for the host's net.minecraft.world.entity.animal.Bee (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A bee. */
public class Bee extends Animal implements FlyingAnimal {
    public Bee(EntityType<? extends Bee> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean isFlying() {
        return !onGround();
    }
}
