// Stand-in for the host's net.minecraft.client.player.KeyboardInput (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.player;

import net.minecraft.client.Options;

/** Movement read from the movement key mappings. */
public class KeyboardInput extends Input {
    private final Options options;

    public KeyboardInput(Options options) {
        this.options = options;
    }

    @Override
    public void tick(boolean isSneaking, float sneakingSpeedMultiplier) {
        up = options.keyUp.isDown();
        down = options.keyDown.isDown();
        left = options.keyLeft.isDown();
        right = options.keyRight.isDown();
        forwardImpulse = up == down ? 0f : (up ? 1f : -1f);
        leftImpulse = left == right ? 0f : (left ? 1f : -1f);
        jumping = options.keyJump.isDown();
        shiftKeyDown = options.keyShift.isDown();
        if (isSneaking) {
            leftImpulse *= sneakingSpeedMultiplier;
            forwardImpulse *= sneakingSpeedMultiplier;
        }
    }
}
