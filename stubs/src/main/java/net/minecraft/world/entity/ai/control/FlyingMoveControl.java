// Stand-in for the host's net.minecraft.world.entity.ai.control.FlyingMoveControl (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

/** The move control of flying mobs: turns at most {@code maxTurn} degrees a tick. */
public class FlyingMoveControl extends MoveControl {

    private final int maxTurn;
    private final boolean hoversInPlace;

    public FlyingMoveControl(Mob mob, int maxTurn, boolean hoversInPlace) {
        super(mob);
        this.maxTurn = maxTurn;
        this.hoversInPlace = hoversInPlace;
    }

    @Override
    public void tick() {
        if (operation == Operation.MOVE_TO) {
            operation = Operation.WAIT;
            mob.setNoGravity(true);
            double dx = wantedX - mob.getX();
            double dz = wantedZ - mob.getZ();
            if (dx * dx + dz * dz > 2.5E-7) {
                float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
                mob.setYRot(rotateTowards(mob.getYRot(), yaw, maxTurn));
            }
        } else {
            if (!hoversInPlace) {
                mob.setNoGravity(false);
            }
        }
    }
}
