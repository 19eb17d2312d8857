package com.eldeza.client.fx.anim;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Minecraft-free helpers for the proxy animation path.
 */
public final class ProxyAnimMath {
    private ProxyAnimMath() {}

    /**
     * Named action for an entity event on the given entity type, used when the
     * forwarding route would otherwise drop the event; null if there is none.
     */
    public static @Nullable String extraAction(String typeKey, byte event) {
        // The byte is boxed to Byte, which matches the (byte)-cast keys of the inner maps.
        Map<Byte, String> m = EXTRA.get(typeKey);
        return m == null ? null : m.get(event);
    }

    /**
     * Keyed by full registry id, so a modded type never matches even if it behaves like one of
     * these.
     */
    private static final Map<String, Map<Byte, String>> EXTRA = Map.of(
        "minecraft:ravager", Map.of((byte) 68, "stun"),
        "minecraft:pillager", Map.of((byte) 64, "charge_crossbow", (byte) 73, "charge_crossbow"),
        "minecraft:creeper", Map.of((byte) 73, "swell"),
        "minecraft:slime", Map.of((byte) 70, "squish", (byte) 65, "squish"),
        "minecraft:magma_cube", Map.of((byte) 70, "squish", (byte) 65, "squish"));

    /**
     * One squish step: eases {@code squish} halfway toward {@code target}, then sets
     * the target to -0.5 on landing or 1.0 on a jump. Returns
     * {newSquish, newTarget * 0.6}.
     */
    public static float[] slimeStep(float squish, float target, boolean landed, boolean jumped) {
        // Moves squish halfway toward the target. For example, squish 0 with target 1 gives 0.5.
        squish = squish + (target - squish) * 0.5f;
        if (landed) target = -0.5f;
        else if (jumped) target = 1.0f;
        // The returned target is scaled by 0.6, so it decays when fed back. For example, 1.0
        // becomes 0.6, then 0.36. A landing returns -0.3 and a jump returns 0.6.
        return new float[] {squish, target * 0.6f};
    }

    /**
     * One swell step: grows by {@code grow} while fused, otherwise shrinks by one;
     * clamped to {@code [0, maxSwell - 2]}.
     */
    public static int swellStep(int swell, int fuseTicks, int grow, int maxSwell) {
        int next = fuseTicks > 0 ? swell + grow : swell - 1;
        // With maxSwell 30 the result stays within 0..28. If maxSwell is below 2 the upper bound
        // is negative, and the outer max makes the result 0.
        return Math.max(0, Math.min(maxSwell - 2, next));
    }
}
