// Stand-in for the host's net.minecraft.world.entity.animal.camel.Camel (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.animal.camel;

import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A camel, with its animation states. */
public class Camel extends AbstractHorse {
    public Camel(EntityType<? extends Camel> type, Level level) {
        super(type, level);
    }

    public final AnimationState sitAnimationState = new AnimationState();
    public final AnimationState sitPoseAnimationState = new AnimationState();
    public final AnimationState sitUpAnimationState = new AnimationState();
    public final AnimationState idleAnimationState = new AnimationState();
    public final AnimationState dashAnimationState = new AnimationState();
}
