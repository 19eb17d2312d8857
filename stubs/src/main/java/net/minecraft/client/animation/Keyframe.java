// Stand-in for the host's net.minecraft.client.animation.Keyframe (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.animation;

import org.joml.Vector3f;

/** A value at a time (seconds), reached with an interpolation. */
public record Keyframe(float timestamp, Vector3f target, AnimationChannel.Interpolation interpolation) {
}
