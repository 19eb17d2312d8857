// Stand-in for the host's net.minecraft.world.entity.ambient.Bat (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.ambient;

import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A bat: resting (hanging) or flying, with its animation states. */
public class Bat extends AmbientCreature {
    public Bat(EntityType<? extends Bat> type, Level level) {
        super(type, level);
    }

    public final AnimationState flyAnimationState = new AnimationState();
    public final AnimationState restAnimationState = new AnimationState();
    private boolean resting;

    public boolean isResting() {
        return resting;
    }

    public void setResting(boolean resting) {
        this.resting = resting;
    }
}
