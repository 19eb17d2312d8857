// Stand-in for the host's net.minecraft.world.entity.ai.memory.WalkTarget (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Where a brain wants to walk: a target point, a speed and how close is close enough. */
public class WalkTarget {

    private final Vec3 target;
    private final float speedModifier;
    private final int closeEnoughDist;

    public WalkTarget(Vec3 target, float speedModifier, int closeEnoughDist) {
        this.target = target;
        this.speedModifier = speedModifier;
        this.closeEnoughDist = closeEnoughDist;
    }

    public WalkTarget(BlockPos pos, float speedModifier, int closeEnoughDist) {
        this(Vec3.atBottomCenterOf(pos), speedModifier, closeEnoughDist);
    }

    public WalkTarget(Entity entity, float speedModifier, int closeEnoughDist) {
        this(entity.position(), speedModifier, closeEnoughDist);
    }

    public Vec3 getTargetPos() {
        return target;
    }

    public float getSpeedModifier() {
        return speedModifier;
    }

    public int getCloseEnoughDist() {
        return closeEnoughDist;
    }
}
