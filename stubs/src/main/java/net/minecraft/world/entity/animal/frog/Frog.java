// Stand-in for the host's net.minecraft.world.entity.animal.frog.Frog (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.animal.frog;

import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A frog, with its animation states. */
public class Frog extends Animal {
    public Frog(EntityType<? extends Frog> type, Level level) {
        super(type, level);
    }

    public final AnimationState jumpAnimationState = new AnimationState();
    public final AnimationState croakAnimationState = new AnimationState();
    public final AnimationState tongueAnimationState = new AnimationState();
    public final AnimationState swimIdleAnimationState = new AnimationState();
}
