// Stand-in for the host's net.minecraft.world.entity.Pose (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity;

/** The body poses of an entity. */
public enum Pose {
    STANDING,
    FALL_FLYING,
    SLEEPING,
    SWIMMING,
    SPIN_ATTACK,
    CROUCHING,
    LONG_JUMPING,
    DYING,
    CROAKING,
    USING_TONGUE,
    SITTING,
    ROARING,
    SNIFFING,
    EMERGING,
    DIGGING,
    SLIDING,
    SHOOTING,
    INHALING
}
