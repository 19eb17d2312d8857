// Stand-in for the host's net.minecraft.world.entity.ai.behavior.PositionTracker (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** A point a brain looks at or walks to. */
public interface PositionTracker {

    Vec3 currentPosition();

    BlockPos currentBlockPosition();

    boolean isVisibleBy(LivingEntity entity);
}
