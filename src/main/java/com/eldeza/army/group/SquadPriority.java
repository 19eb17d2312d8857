package com.eldeza.army.group;

import java.util.Locale;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

import org.jetbrains.annotations.Nullable;

/**
 * Validation + matching for a group squad's engagement priority — an
 * entity id (e.g. {@code minecraft:creeper}) or entity-type tag
 * (e.g. {@code #minecraft:raiders}).
 *
 * normalize is pure string handling; filter/exists are the
 * registry-coupled layer.
 */
public final class SquadPriority {
    public static final int MAX_LENGTH = 64;

    private SquadPriority() {}

    /**
     * Canonical form or null if invalid: trimmed+lowercased, either
     * empty (= cleared), {@code namespace:path}, or {@code #namespace:path}.
     * Length-capped before parsing.
     */
    public static @Nullable String normalize(@Nullable String raw) {
        // A null input counts as a cleared spec and returns "". Only malformed input returns null.
        if (raw == null) return "";
        String s = raw.strip().toLowerCase(Locale.ROOT);
        if (s.isEmpty()) return "";
        // The cap is checked after strip and lowercase, and it counts the leading "#". A
        // 65-character input is rejected before any parsing.
        if (s.length() > MAX_LENGTH) return null;
        boolean tag = s.startsWith("#");
        String body = tag ? s.substring(1) : s;
        ResourceLocation id = ResourceLocation.tryParse(body);
        // A bare "#" leaves an empty body, which is rejected here.
        if (id == null || body.isEmpty()) return null;
        // The output is the parsed id's string form with any "#" put back.
        return (tag ? "#" : "") + id;
    }

    /** True for an empty spec or a tag; a plain id must parse and be a
     * registered entity type. */
    public static boolean exists(String normalized) {
        // Tags are never checked against the registry, so any well-formed tag passes.
        if (normalized.isEmpty() || normalized.startsWith("#")) return true;
        ResourceLocation id = ResourceLocation.tryParse(normalized);
        return id != null && BuiltInRegistries.ENTITY_TYPE.containsKey(id);
    }

    /** Predicate form of a spec, or null if empty/unparseable.
     * Matches the exact id or membership in the tag. */
    public static @Nullable Predicate<EntityType<?>> filter(@Nullable String spec) {
        // The spec is normalized here, so raw user input can be passed straight in.
        String n = normalize(spec);
        if (n == null || n.isEmpty()) return null;
        if (n.startsWith("#")) {
            ResourceLocation id = ResourceLocation.tryParse(n.substring(1));
            if (id == null) return null;
            TagKey<EntityType<?>> key = TagKey.create(Registries.ENTITY_TYPE, id);
            return type -> type.is(key);
        }
        ResourceLocation id = ResourceLocation.tryParse(n);
        if (id == null) return null;
        return type -> id.equals(EntityType.getKey(type));
    }
}
