// Stand-in for the host's net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

/** Random strolling that prefers land (out of water it strolls as usual). */
public class WaterAvoidingRandomStrollGoal extends RandomStrollGoal {

    public static final float PROBABILITY = 0.001F;
    protected final float probability;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speed) {
        this(mob, speed, PROBABILITY);
    }

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speed, float probability) {
        super(mob, speed);
        this.probability = probability;
    }

    @Nullable
    @Override
    protected Vec3 getPosition() {
        if (mob.isInWaterOrBubble()) {
            Vec3 p = super.getPosition();
            return p == null ? null : new Vec3(p.x, Math.max(p.y, mob.getY()), p.z);
        }
        return mob.getRandom().nextFloat() >= probability ? super.getPosition() : null;
    }
}
