// Stand-in for the host's net.minecraft.world.entity.monster.breeze.Breeze (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.monster.breeze;

import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/** A breeze, with its animation states. */
public class Breeze extends Monster {
    public final AnimationState idle = new AnimationState();
    public final AnimationState slide = new AnimationState();
    public final AnimationState slideBack = new AnimationState();
    public final AnimationState longJump = new AnimationState();
    public final AnimationState shoot = new AnimationState();
    public final AnimationState inhale = new AnimationState();

    public Breeze(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }
}
