package com.eldeza.compatibility;

import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

/**
 * One parsed entry of a compat config list: an exact type id ({@code modid:name}), a whole mod
 * ({@code modid:*}) or an entity type tag ({@code #namespace:path}). Built by
 * {@link ConfigEntryParser}; pure, so tag membership is asked of the caller.
 */
public record EntitySelector(Kind kind, String namespace, ResourceLocation id) {

    /** Selector form, with its specificity: exact beats tag beats mod, 0 is kept for "no match". */
    public enum Kind {
        MOD(1),
        TAG(2),
        EXACT(3);

        private final int specificity;

        Kind(int specificity) {
            this.specificity = specificity;
        }
    }

    /** {@code modid:*}; the id is null. */
    public static EntitySelector mod(String namespace) {
        return new EntitySelector(Kind.MOD, namespace, null);
    }

    /** {@code #namespace:path}; the id is the tag's id. */
    public static EntitySelector tag(ResourceLocation tagId) {
        return new EntitySelector(Kind.TAG, tagId.getNamespace(), tagId);
    }

    /** {@code modid:name}. */
    public static EntitySelector exact(ResourceLocation typeId) {
        return new EntitySelector(Kind.EXACT, typeId.getNamespace(), typeId);
    }

    /**
     * Whether the type with this registry id is selected. {@code tags} answers whether the type
     * belongs to the entity type tag with the given id; it is asked only by tag selectors.
     */
    public boolean matches(ResourceLocation typeId, Predicate<ResourceLocation> tags) {
        if (typeId == null) {
            return false;
        }
        return switch (kind) {
            case EXACT -> id.equals(typeId);
            case MOD -> namespace.equals(typeId.getNamespace());
            case TAG -> tags != null && tags.test(id);
        };
    }

    /** 3 for an exact id, 2 for a tag, 1 for a whole mod. */
    public int specificity() {
        return kind.specificity;
    }

    @Override
    public String toString() {
        return switch (kind) {
            case EXACT -> id.toString();
            case MOD -> namespace + ":*";
            case TAG -> "#" + id;
        };
    }
}
