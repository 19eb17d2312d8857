// Stand-in for the host's net.minecraft.world.entity.PlayerRideableJumping (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity;

/** A rideable entity whose rider can charge jumps. */
public interface PlayerRideableJumping extends PlayerRideable {

    void onPlayerJump(int jumpPower);

    boolean canJump();

    void handleStartJump(int jumpPower);

    void handleStopJump();

    default int getJumpCooldown() {
        return 0;
    }
}
