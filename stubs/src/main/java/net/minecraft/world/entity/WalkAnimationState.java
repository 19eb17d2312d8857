// Stand-in for the host's net.minecraft.world.entity.WalkAnimationState (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity;

/** The limb-swing state of a walking entity. */
public class WalkAnimationState {

    private float speedOld;
    private float speed;
    private float position;

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /** Moves the swing toward {@code target} speed by {@code factor}. */
    public void update(float target, float factor) {
        speedOld = speed;
        speed += (target - speed) * factor;
        position += speed;
    }

    public float speed() {
        return speed;
    }

    public float speed(float partialTick) {
        return speedOld + (speed - speedOld) * partialTick;
    }

    public float position() {
        return position;
    }

    public float position(float partialTick) {
        return position - speed * (1.0F - partialTick);
    }

    public boolean isMoving() {
        return speed > 1.0E-5F;
    }
}
