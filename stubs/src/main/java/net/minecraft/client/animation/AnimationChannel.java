// Stand-in for the host's net.minecraft.client.animation.AnimationChannel (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.animation;

import net.minecraft.client.model.geom.ModelPart;

import org.joml.Vector3f;

/** One animated property of a bone (position, rotation or scale) as keyframes. */
public record AnimationChannel(Target target, Keyframe... keyframes) {

    /** Applies an animated value to a part. */
    public interface Target {
        void apply(ModelPart part, Vector3f value);
    }

    /** Computes the value between keyframes {@code from} and {@code to} at fraction {@code alpha}. */
    public interface Interpolation {
        Vector3f apply(Vector3f dest, float alpha, Keyframe[] keyframes, int from, int to, float scale);
    }

    /** The properties a channel can drive. */
    public static final class Targets {
        public static final Target POSITION = ModelPart::offsetPos;
        public static final Target ROTATION = ModelPart::offsetRotation;
        public static final Target SCALE = ModelPart::offsetScale;

        private Targets() {
        }
    }

    /** Linear and Catmull-Rom interpolation. */
    public static final class Interpolations {
        public static final Interpolation LINEAR = (dest, alpha, frames, from, to, scale) -> {
            Vector3f a = frames[from].target();
            Vector3f b = frames[to].target();
            return a.lerp(b, alpha, dest).mul(scale);
        };

        public static final Interpolation CATMULLROM = (dest, alpha, frames, from, to, scale) -> {
            Vector3f p0 = frames[Math.max(0, from - 1)].target();
            Vector3f p1 = frames[from].target();
            Vector3f p2 = frames[to].target();
            Vector3f p3 = frames[Math.min(frames.length - 1, to + 1)].target();
            dest.set(
                    catmullRom(alpha, p0.x(), p1.x(), p2.x(), p3.x()) * scale,
                    catmullRom(alpha, p0.y(), p1.y(), p2.y(), p3.y()) * scale,
                    catmullRom(alpha, p0.z(), p1.z(), p2.z(), p3.z()) * scale);
            return dest;
        };

        private Interpolations() {
        }

        private static float catmullRom(float t, float p0, float p1, float p2, float p3) {
            return 0.5f * (2f * p1 + (p2 - p0) * t + (2f * p0 - 5f * p1 + 4f * p2 - p3) * t * t
                    + (3f * p1 - p0 - 3f * p2 + p3) * t * t * t);
        }
    }
}
