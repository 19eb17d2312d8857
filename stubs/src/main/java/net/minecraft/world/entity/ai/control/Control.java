// Stand-in for the host's net.minecraft.world.entity.ai.control.Control (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.ai.control;

/** A part of a mob's body control. */
public interface Control {

    /** Turns {@code from} toward {@code to} by at most {@code max} degrees. */
    default float rotateTowards(float from, float to, float max) {
        float d = net.minecraft.util.Mth.degreesDifference(from, to);
        float step = net.minecraft.util.Mth.clamp(d, -max, max);
        return from + step;
    }
}
