// Stand-in for the host's net.minecraft.world.entity.monster.warden.Warden (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.monster.warden;

import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/** A warden, with its animation states. */
public class Warden extends Monster {
    public final AnimationState roarAnimationState = new AnimationState();
    public final AnimationState sniffAnimationState = new AnimationState();
    public final AnimationState emergeAnimationState = new AnimationState();
    public final AnimationState diggingAnimationState = new AnimationState();
    public final AnimationState attackAnimationState = new AnimationState();
    public final AnimationState sonicBoomAnimationState = new AnimationState();

    /**
     * The game's constructor also sets up vibration listening and pathfinding penalties; this one
     * only passes its arguments on.
     */
    public Warden(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }
}
