// Stand-in for the host's net.minecraft.client.animation.KeyframeAnimations (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.animation;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;

import org.joml.Vector3f;

/** Samples a clip at a time and adds the values onto the model's named parts. */
public final class KeyframeAnimations {
    private KeyframeAnimations() {
    }

    /**
     * Adds the clip's values at {@code elapsedMillis} (wrapped for looping clips), multiplied by
     * {@code scale}, onto the parts found by bone name; bones the model lacks are skipped.
     */
    public static void animate(HierarchicalModel<?> model, AnimationDefinition definition, long elapsedMillis,
                               float scale, Vector3f cache) {
        float seconds = elapsedSeconds(definition, elapsedMillis);
        for (Map.Entry<String, List<AnimationChannel>> bone : definition.boneAnimations().entrySet()) {
            ModelPart part = model.getAnyDescendantWithName(bone.getKey()).orElse(null);
            if (part == null) {
                continue;
            }
            for (AnimationChannel channel : bone.getValue()) {
                Keyframe[] frames = channel.keyframes();
                if (frames.length == 0) {
                    continue;
                }
                int next = frames.length - 1;
                for (int i = 0; i < frames.length; i++) {
                    if (frames[i].timestamp() > seconds) {
                        next = i;
                        break;
                    }
                }
                int prev = Math.max(0, next - 1);
                if (frames[next].timestamp() <= seconds) {
                    prev = next;
                }
                float span = frames[next].timestamp() - frames[prev].timestamp();
                float alpha = next == prev || span <= 0f ? 0f
                        : Math.max(0f, Math.min(1f, (seconds - frames[prev].timestamp()) / span));
                frames[next].interpolation().apply(cache, alpha, frames, prev, next, scale);
                channel.target().apply(part, cache);
            }
        }
    }

    private static float elapsedSeconds(AnimationDefinition definition, long millis) {
        float seconds = millis / 1000f;
        return definition.looping() && definition.lengthInSeconds() > 0f
                ? seconds % definition.lengthInSeconds() : seconds;
    }

    public static Vector3f posVec(float x, float y, float z) {
        return new Vector3f(x, -y, z);
    }

    public static Vector3f degreeVec(float x, float y, float z) {
        return new Vector3f(x * (float) (Math.PI / 180.0), y * (float) (Math.PI / 180.0), z * (float) (Math.PI / 180.0));
    }

    public static Vector3f scaleVec(double x, double y, double z) {
        return new Vector3f((float) (x - 1.0), (float) (y - 1.0), (float) (z - 1.0));
    }
}
