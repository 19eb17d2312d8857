// Stand-in for the host's net.minecraft.world.entity.animal.armadillo.Armadillo (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.animal.armadillo;

import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** An armadillo, with its animation states. */
public class Armadillo extends Animal {
    public Armadillo(EntityType<? extends Armadillo> type, Level level) {
        super(type, level);
    }

    public final AnimationState rollOutAnimationState = new AnimationState();
    public final AnimationState rollUpAnimationState = new AnimationState();
    public final AnimationState peekAnimationState = new AnimationState();
}
