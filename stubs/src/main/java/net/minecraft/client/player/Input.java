// Stand-in for the host's net.minecraft.client.player.Input (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.player;

/** The movement the player asks for this tick. */
public class Input {
    public float leftImpulse;
    public float forwardImpulse;
    public boolean up;
    public boolean down;
    public boolean left;
    public boolean right;
    public boolean jumping;
    public boolean shiftKeyDown;

    public void tick(boolean isSneaking, float sneakingSpeedMultiplier) {
    }

    public boolean hasForwardImpulse() {
        return forwardImpulse > 1.0E-5f;
    }
}
