package com.eldeza.compatibility;

import com.eldeza.shadow.ShadowAbility;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

/**
 * Parses the entries of the compat config lists. Selectors read {@code modid:name},
 * {@code modid:*} or {@code #namespace:path}; valued lists read {@code <selector>=<value>}.
 * Invalid entries are skipped and described in the caller's error list, never thrown.
 */
public final class ConfigEntryParser {

    /** The keys an attribute override may set. */
    public static final Set<String> ATTRIBUTE_KEYS = Set.of("hp", "dmg", "armor", "toughness", "speed");

    /** One {@code <selector>=<value>} entry. */
    public record Entry<T>(EntitySelector selector, T value) {}

    private ConfigEntryParser() {
    }

    /** Parses a plain selector list; invalid entries are reported under {@code listName}. */
    public static List<EntitySelector> parseSelectors(List<? extends String> raw, String listName,
            List<String> errors) {
        List<EntitySelector> out = new ArrayList<>();
        if (raw == null) {
            return out;
        }
        for (Object o : raw) {
            EntitySelector s = o == null ? null : parseSelector(String.valueOf(o));
            if (s != null) {
                out.add(s);
            } else {
                errors.add(listName + ": invalid selector '" + o
                        + "' (expected modid:name, modid:* or #namespace:path)");
            }
        }
        return out;
    }

    /** One selector, or null when it cannot be read. Case and surrounding spaces are ignored. */
    public static EntitySelector parseSelector(String raw) {
        if (raw == null) {
            return null;
        }
        String s = raw.trim().toLowerCase(Locale.ROOT);
        if (s.isEmpty()) {
            return null;
        }
        if (s.startsWith("#")) {
            ResourceLocation tag = ResourceLocation.tryParse(s.substring(1));
            return tag == null || tag.getPath().isEmpty() ? null : EntitySelector.tag(tag);
        }
        if (s.endsWith(":*")) {
            String ns = s.substring(0, s.length() - 2);
            return ns.matches("[a-z0-9_.-]+") ? EntitySelector.mod(ns) : null;
        }
        ResourceLocation id = ResourceLocation.tryParse(s);
        return id == null || id.getPath().isEmpty() ? null : EntitySelector.exact(id);
    }

    /**
     * Parses a {@code <selector>=<value>} list. {@code valueParser} throws
     * {@link IllegalArgumentException} for a value it cannot read; the entry is then skipped.
     */
    public static <T> List<Entry<T>> parseValued(List<? extends String> raw, String listName,
            List<String> errors, Function<String, T> valueParser) {
        List<Entry<T>> out = new ArrayList<>();
        if (raw == null) {
            return out;
        }
        for (Object o : raw) {
            String s = String.valueOf(o);
            // Split at the first '=', so a value may hold anything. A null entry reads as "null"
            // and is reported for its missing '='.
            int eq = s.indexOf('=');
            if (eq < 0) {
                errors.add(listName + ": invalid entry '" + o + "' (expected <selector>=<value>)");
                continue;
            }
            EntitySelector sel = parseSelector(s.substring(0, eq));
            if (sel == null) {
                errors.add(listName + ": invalid selector in '" + o + "'");
                continue;
            }
            try {
                out.add(new Entry<>(sel, valueParser.apply(s.substring(eq + 1).trim())));
            } catch (IllegalArgumentException e) {
                errors.add(listName + ": invalid value in '" + o + "' (" + e.getMessage() + ")");
            }
        }
        return out;
    }

    /** A finite number; NumberFormatException is an IllegalArgumentException. */
    public static Double parseNumber(String value) {
        double d = Double.parseDouble(value);
        if (!Double.isFinite(d)) {
            throw new IllegalArgumentException("not a finite number");
        }
        return d;
    }

    /** {@code hp:600,dmg:20,armor:10}: keys from {@link #ATTRIBUTE_KEYS}; a repeated key keeps its last value. */
    public static Map<String, Double> parseAttributes(String value) {
        Map<String, Double> out = new HashMap<>();
        for (String part : value.split(",")) {
            String p = part.trim();
            if (p.isEmpty()) {
                continue;
            }
            int colon = p.indexOf(':');
            if (colon < 0) {
                throw new IllegalArgumentException("expected key:value, got '" + p + "'");
            }
            String key = p.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            if (!ATTRIBUTE_KEYS.contains(key)) {
                throw new IllegalArgumentException("unknown key '" + key + "'");
            }
            out.put(key, parseNumber(p.substring(colon + 1).trim()));
        }
        if (out.isEmpty()) {
            throw new IllegalArgumentException("no attribute given");
        }
        return Map.copyOf(out);
    }

    /** {@code melee,tank,charge}, or {@code none} for an empty set. */
    public static List<ShadowAbility> parseAbilities(String value) {
        if ("none".equalsIgnoreCase(value.trim())) {
            return List.of();
        }
        List<ShadowAbility> out = new ArrayList<>();
        for (String part : value.split(",")) {
            String p = part.trim().toLowerCase(Locale.ROOT);
            if (p.isEmpty()) {
                continue;
            }
            ShadowAbility a = ShadowAbility.byId(p);
            if (a == null) {
                throw new IllegalArgumentException("unknown ability '" + p + "'");
            }
            if (!out.contains(a)) {
                out.add(a);
            }
        }
        if (out.isEmpty()) {
            throw new IllegalArgumentException("no ability given (use 'none')");
        }
        return List.copyOf(out);
    }

    /** A plain list of ability ids; unknown ids are reported and skipped. */
    public static Set<ShadowAbility> parseAbilitySet(List<? extends String> raw, String listName,
            List<String> errors) {
        Set<ShadowAbility> out = EnumSet.noneOf(ShadowAbility.class);
        if (raw == null) {
            return out;
        }
        for (Object o : raw) {
            ShadowAbility a = ShadowAbility.byId(String.valueOf(o).trim().toLowerCase(Locale.ROOT));
            if (a != null) {
                out.add(a);
            } else {
                errors.add(listName + ": unknown ability '" + o + "'");
            }
        }
        return out;
    }

    /** The value of the first entry selecting this type, or null. */
    public static <T> T firstMatch(List<Entry<T>> entries, ResourceLocation id,
            Predicate<ResourceLocation> tags) {
        for (Entry<T> e : entries) {
            if (e.selector().matches(id, tags)) {
                return e.value();
            }
        }
        return null;
    }

    /** Whether any selector selects this type. */
    public static boolean anyMatch(List<EntitySelector> selectors, ResourceLocation id,
            Predicate<ResourceLocation> tags) {
        for (EntitySelector s : selectors) {
            if (s.matches(id, tags)) {
                return true;
            }
        }
        return false;
    }
}
