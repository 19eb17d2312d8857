package com.eldeza.fx;

import java.util.Map;

/**
 * Decides how an animation event for a mob is forwarded: as a concrete entity event byte, as a
 * named action, or dropped.
 */
public final class AnimForwarding {
    /**
     * MELEE's value is also the raw byte sent on the baseline path in route. The other events use
     * 64..73.
     */
    public static final byte MELEE = 4;
    public static final byte RANGED = 64;
    public static final byte SPECIAL_1 = 65;
    public static final byte SPECIAL_2 = 66;
    public static final byte COMBO = 67;
    public static final byte BLOCK = 68;
    public static final byte CHARGE = 69;
    public static final byte LEAP = 70;
    public static final byte SUMMONED = 71;
    public static final byte DEFEATED = 72;
    public static final byte WINDUP = 73;

    /** A routing decision: a concrete entity byte, a named action, or drop. */
    public sealed interface Route permits Raw, Drop, Action {}

    public record Raw(byte value) implements Route {}

    public record Drop() implements Route {}

    public record Action(String name) implements Route {}

    /**
     * Drop has no fields, so every Drop is equal to this shared instance.
     */
    public static final Drop DROP = new Drop();

    private static Route raw(int b) {
        // The int is narrowed to a byte. Values above 127 would wrap to negative bytes.
        return new Raw((byte) b);
    }

    private static Route act(String name) {
        return new Action(name);
    }

    /**
     * Per-mob-type mappings from our event bytes to routes. Events without an entry here fall back
     * to the baseline in {@link #route}.
     */
    private static final Map<String, Map<Byte, Route>> TABLE = Map.ofEntries(
            Map.entry("minecraft:warden", Map.of(
                    SPECIAL_1, raw(62),
                    RANGED, raw(62),
                    WINDUP, raw(61),
                    SPECIAL_2, act("roar"),
                    SUMMONED, act("emerge"))),
            Map.entry("minecraft:ravager", Map.of(
                    SPECIAL_1, act("roar"),
                    SPECIAL_2, act("roar"),
                    CHARGE, raw(4))),
            Map.entry("minecraft:iron_golem", Map.of(
                    SPECIAL_1, raw(4),
                    COMBO, raw(4))),
            Map.entry("minecraft:hoglin", Map.of(
                    CHARGE, raw(4),
                    SPECIAL_1, raw(4))),
            Map.entry("minecraft:zoglin", Map.of(
                    CHARGE, raw(4),
                    SPECIAL_1, raw(4))),
            Map.entry("minecraft:evoker", Map.of(
                    SPECIAL_1, act("spell_fangs"),
                    SPECIAL_2, act("spell_summon"),
                    RANGED, act("spell_fangs"))),
            Map.entry("minecraft:illusioner", Map.of(
                    SPECIAL_1, act("spell_blindness"),
                    SPECIAL_2, act("spell_disappear"))),
            Map.entry("minecraft:ghast", Map.of(
                    RANGED, act("charge_shot"),
                    SPECIAL_1, act("charge_shot"))),
            Map.entry("minecraft:breeze", Map.of(
                    RANGED, act("shoot"),
                    SPECIAL_1, act("shoot"),
                    LEAP, act("long_jump"),
                    CHARGE, act("slide"))),
            Map.entry("minecraft:frog", Map.of(
                    MELEE, act("tongue"),
                    COMBO, act("tongue"),
                    SPECIAL_1, act("croak"),
                    LEAP, act("jump"))),
            Map.entry("minecraft:camel", Map.of(
                    CHARGE, act("dash"),
                    LEAP, act("dash"))),
            Map.entry("minecraft:sniffer", Map.of(
                    SPECIAL_1, act("sniff"),
                    SPECIAL_2, act("dig"),
                    MELEE, act("happy"))),
            Map.entry("minecraft:armadillo", Map.of(
                    BLOCK, act("roll_up"),
                    SPECIAL_1, act("roll_up"))),
            Map.entry("minecraft:ender_dragon", Map.of(
                    SPECIAL_1, act("breath"),
                    RANGED, act("breath"),
                    SPECIAL_2, act("roar"),
                    MELEE, act("bite"),
                    COMBO, act("bite"))));

    private AnimForwarding() {}

    /**
     * @param ownMod the mob is one of ours → the event is forwarded unchanged; other mobs are routed
     *     through the table.
     */
    public static Route route(String typeKey, boolean ownMod, byte event) {
        // Our own mobs bypass the table entirely, even for types that have an entry.
        if (ownMod) {
            return new Raw(event);
        }
        // Unknown types get null and fall through to the baseline. These maps reject a null key
        // with a NullPointerException, so typeKey must be non-null when ownMod is false. The inner
        // maps are keyed by boxed Byte, so event is looked up as a byte. An int would box to
        // Integer and never match. Map.of throws on a repeated event key, which would stop this
        // class from loading.
        Map<Byte, Route> specific = TABLE.get(typeKey);
        if (specific != null) {
            Route r = specific.get(event);
            // A table entry wins even for MELEE and COMBO, so a frog's MELEE becomes the "tongue"
            // action instead of the plain swing.
            if (r != null) {
                return r;
            }
        }
        // Baseline: melee and combo forward the plain swing; everything else is dropped.
        if (event == MELEE || event == COMBO) {
            return new Raw(MELEE);
        }
        return DROP;
    }

    /** True if the type has a specific mapping. */
    public static boolean hasMapping(String typeKey) {
        // This is true whenever the type has an entry, even if the event being routed has none.
        return TABLE.containsKey(typeKey);
    }
}
