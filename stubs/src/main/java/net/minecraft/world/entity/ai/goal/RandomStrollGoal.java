// Stand-in for the host's net.minecraft.world.entity.ai.goal.RandomStrollGoal (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

/** Now and then walks to a random nearby spot. */
public class RandomStrollGoal extends Goal {

    public static final int DEFAULT_INTERVAL = 120;

    protected final PathfinderMob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected final double speedModifier;
    protected int interval;
    protected boolean forceTrigger;
    private final boolean checkNoActionTime;

    public RandomStrollGoal(PathfinderMob mob, double speed) {
        this(mob, speed, DEFAULT_INTERVAL);
    }

    public RandomStrollGoal(PathfinderMob mob, double speed, int interval) {
        this(mob, speed, interval, true);
    }

    public RandomStrollGoal(PathfinderMob mob, double speed, int interval, boolean checkNoActionTime) {
        this.mob = mob;
        this.speedModifier = speed;
        this.interval = interval;
        this.checkNoActionTime = checkNoActionTime;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (mob.isVehicle()) {
            return false;
        }
        // Minecraft also refuses to start here when checkNoActionTime is set and the mob has idled
        // 100 ticks; this stub never reads that flag.
        if (!forceTrigger && mob.getRandom().nextInt(reducedTickDelay(interval)) != 0) {
            return false;
        }
        Vec3 pos = getPosition();
        if (pos == null) {
            return false;
        }
        wantedX = pos.x;
        wantedY = pos.y;
        wantedZ = pos.z;
        forceTrigger = false;
        return true;
    }

    /** A random spot up to 10 blocks away horizontally and 7 vertically, or null. */
    @Nullable
    protected Vec3 getPosition() {
        // Minecraft may find no suitable spot and return null here; this stub never does.
        var r = mob.getRandom();
        return new Vec3(mob.getX() + r.nextInt(21) - 10, mob.getY() + r.nextInt(15) - 7, mob.getZ() + r.nextInt(21) - 10);
    }

    @Override
    public boolean canContinueToUse() {
        return !mob.getNavigation().isDone() && !mob.isVehicle();
    }

    @Override
    public void start() {
        mob.getNavigation().moveTo(wantedX, wantedY, wantedZ, speedModifier);
    }

    @Override
    public void stop() {
        mob.getNavigation().stop();
    }

    public void trigger() {
        forceTrigger = true;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
}
