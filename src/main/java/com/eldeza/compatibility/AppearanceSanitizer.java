/*
 * Reduces an entity's saved NBT to the parts needed to redraw its look. filterCapture checks each
 * top-level key in a fixed order. Item keys go through item sanitization and numeric body-size
 * keys are copied. Denylisted keys are dropped. Appearance keys are copied with identity-like keys
 * stripped at every depth. Any other key survives only as a small value, and only when the source
 * is not known vanilla. enforceSizeCap then trims the result, and sanitizeForClient runs the same
 * pass again with a larger cap.
 */
package com.eldeza.compatibility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/** Pure tag-level clone policy — whitelist-first, then dumb blacklist. */
public final class AppearanceSanitizer {

    /**
     * Byte caps are compared against CompoundTag.sizeInBytes of the filtered result;
     * enforceSizeCap raises any cap below 64 to 64.
     */
    public static final int DEFAULT_MAX_BYTES = 8 * 1024;
    public static final int CLIENT_MAX_BYTES = 64 * 1024;
    /**
     * Unknown compound values larger than this many bytes are dropped instead of being recursed
     * into.
     */
    public static final int SMALL_COMPOUND_BYTES = 512;
    /**
     * Unknown string values longer than this many characters are dropped whole, not truncated.
     */
    public static final int MAX_STRING_LENGTH = 256;

    /** Appearance-only keys — exact names only. */
    public static final Set<String> APPEARANCE_KEYS = Set.of(
            "variant", "Variant", "Type", "Color", "CollarColor",
            "VillagerData", "Size", "Age", "IsBaby",
            "Saddle", "Sheared", "sheared", "PuffState", "MainGene", "HiddenGene",
            "RabbitType", "Pumpkin", "carriedBlockState", "ChestedHorse", "Strength",
            "powered", "HasLeftHorn", "HasRightHorn", "LeftHanded",
            "state", "HasNectar",
            "Invisible", "ShowArms", "Small", "NoBasePlate");

    /**
     * Checked before the denylist in filterCapture, because names such as ArmorItems and HandItems
     * contain the denied fragment "items" and would otherwise be dropped.
     */
    public static final Set<String> ITEM_KEYS = Set.of(
            "ArmorItems", "HandItems", "body_armor_item", "SaddleItem", "ArmorItem", "DecorItem");

    /** Item components that may be copied onto a sanitized item. */
    public static final Set<String> ITEM_COMPONENT_ALLOW = Set.of(
            "minecraft:dyed_color", "minecraft:enchantment_glint_override", "minecraft:enchantments",
            "minecraft:trim", "minecraft:banner_patterns", "minecraft:base_color",
            "minecraft:custom_model_data");

    /** Exact-key denylist. */
    public static final Set<String> DENYLIST = Set.of(
            "UUID", "Pos", "Motion", "Rotation", "Brain", "Attributes", "attributes",
            "active_effects", "ActiveEffects", "Inventory", "Items", "Passengers",
            "Leash", "leash", "Owner", "Health", "HurtTime", "HurtByTimestamp",
            "DeathTime", "AbsorptionAmount", "Fire", "Air", "FallDistance", "OnGround",
            "NeoForgeData", "ForgeData", "ForgeCaps", "neoforge:attachments",
            "neoforge:spawn_type", "PersistenceRequired", "Tags", "Team",
            "AngerTime", "AngryAt", "LoveCause", "InLove", "CustomName", "CustomNameVisible",
            "Silent", "NoGravity", "Glowing", "Invulnerable", "PortalCooldown",
            "TicksFrozen", "HasVisualFire", "NoAI", "CanPickUpLoot",
            "DeathLootTable", "DeathLootTableSeed", "ArmorDropChances", "HandDropChances",
            "body_armor_drop_chance", "FallFlying", "SleepingX", "SleepingY", "SleepingZ",
            "Offers", "Gossips", "Xp", "ConversionTime", "Trusted",
            "Fuse", "ignited", "ExplosionRadius", "Temper", "Tame", "Bred", "Sitting",
            "Sleeping", "hive_pos", "flower_pos", "FromBucket", "id", "Dimension",
            "playerGameType", "abilities", "EnderItems", "SelectedItem", "recipeBook",
            "LifeTicks", "BoundX", "BoundY", "BoundZ", "AX", "AY", "AZ",
            "Peek", "AttachFace");

    /** Contains-match dumb blacklist for unknown keys. */
    private static final List<String> DENY_FRAGMENTS = List.of(
            "uuid", "owner", "brain", "memor", "attachment", "forgedata",
            "effect", "loot", "anger", "angry", "love", "leash", "passenger",
            "inventory", "items", "target", "gossip", "offer", "trade", "player",
            "home", "spawn", "cooldown", "timer", "ticks", "health", "pos",
            "dead", "death", "dying", "corpse");

    private AppearanceSanitizer() {
    }

    /** structural keep, size keep, deny, appearance allow, unknown fallback, cap. */
    public static CompoundTag filterCapture(CompoundTag full, boolean knownVanilla, int maxBytes) {
        CompoundTag out = new CompoundTag();
        if (full == null) {
            return out;
        }
        for (String key : full.getAllKeys()) {
            Tag value = full.get(key);
            if (value == null) {
                continue;
            }
            // Item keys are tested first; a value that is neither a list nor a compound yields
            // null, and the key is left out.
            if (ITEM_KEYS.contains(key)) {
                Tag items = sanitizeItems(value);
                if (items != null) {
                    out.put(key, items);
                }
            } else if (isSizeKey(key, value)) {
                // Size keys are tested before the denylist, and isSizeKey checks only exact
                // DENYLIST names. So a numeric key such as ScaleTimer is kept here even though its
                // "timer" fragment would deny it below.
                out.put(key, value.copy());
            } else if (isDenied(key)) {
                // dropped
            } else if (APPEARANCE_KEYS.contains(key)) {
                // Appearance values may be nested, as with VillagerData; deepSanitize copies them
                // while removing identity-like keys at any depth.
                Tag clean = deepSanitize(value);
                if (clean != null) {
                    out.put(key, clean);
                }
            } else if (!knownVanilla) {
                // Reached only when the source is not known vanilla: unknown keys that passed the
                // denylist are kept if small enough. For known vanilla types they are dropped.
                Tag kept = keepUnknown(value);
                if (kept != null) {
                    out.put(key, kept);
                }
            }
        }
        // Trimming runs after filtering, so the cap measures only the keys that were kept.
        enforceSizeCap(out, maxBytes);
        return out;
    }

    /** Re-filters an appearance tag for the client with a 64 KiB cap. */
    public static CompoundTag sanitizeForClient(CompoundTag appearance) {
        // Passes knownVanilla as false, so unknown keys already in the stored tag get the
        // small-value fallback again instead of being dropped.
        return filterCapture(appearance, false, CLIENT_MAX_BYTES);
    }

    /** Flat body-size NBT keys — numeric, allowlisted names, not denylisted. */
    private static final List<String> SIZE_FRAGMENTS = List.of("age", "growth", "stage", "scale", "size");
    /**
     * Vetoes names that contain a size fragment by accident: damage, storage, message, page, image
     * and rage all contain "age".
     */
    private static final List<String> NOT_SIZE = List.of("damage", "rage", "storage", "message",
            "death", "cooldown", "spawn", "page", "image");

    /**
     * Both lists are matched as lowercase substrings, and NOT_SIZE is checked first. Example:
     * GrowthStage becomes growthstage, hits no veto and matches "growth", so it is a size key;
     * DamageAge hits the "damage" veto and is not. Non-numeric values and exact DENYLIST names
     * always fail.
     */
    public static boolean isSizeKey(String key, Tag value) {
        if (key == null || !(value instanceof NumericTag) || DENYLIST.contains(key)) {
            return false;
        }
        String lower = key.toLowerCase(Locale.ROOT);
        for (String no : NOT_SIZE) {
            if (lower.contains(no)) {
                return false;
            }
        }
        for (String f : SIZE_FRAGMENTS) {
            if (lower.contains(f)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null and empty keys count as denied. Matching is exact against DENYLIST first, then
     * case-insensitive: any key ending in most or least, or containing a DENY_FRAGMENTS entry, is
     * denied, e.g. OwnerUUIDMost or HomePosX.
     */
    public static boolean isDenied(String key) {
        if (key == null || key.isEmpty()) {
            return true;
        }
        if (DENYLIST.contains(key)) {
            return true;
        }
        String lower = key.toLowerCase(Locale.ROOT);
        if (lower.endsWith("most") || lower.endsWith("least")) {
            return true; // UUID halves
        }
        for (String f : DENY_FRAGMENTS) {
            if (lower.contains(f)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Narrower than isDenied and applied inside nested values. It removes uuid, owner-prefixed,
     * most/least-suffixed, profile and skull-owner keys, but other denylisted names pass through
     * at depth.
     */
    static boolean isIdentityKey(String key) {
        String lower = key.toLowerCase(Locale.ROOT);
        return lower.contains("uuid") || lower.startsWith("owner")
                || lower.endsWith("most") || lower.endsWith("least")
                || lower.equals("profile") || lower.equals("minecraft:profile")
                || lower.equals("skullowner");
    }

    /**
     * Numbers are always kept; lists and any other tag type return null and are dropped.
     */
    private static Tag keepUnknown(Tag value) {
        if (value instanceof NumericTag) {
            return value.copy();
        }
        if (value instanceof StringTag s) {
            return s.getAsString().length() <= MAX_STRING_LENGTH ? s.copy() : null;
        }
        if (value instanceof CompoundTag c && c.sizeInBytes() <= SMALL_COMPOUND_BYTES) {
            return deepSanitize(c);
        }
        return null;
    }

    /**
     * Returns null only for a null input. Compounds and lists are rebuilt entry by entry with
     * identity keys removed at every level; leaf tags go through Tag.copy.
     */
    static Tag deepSanitize(Tag tag) {
        if (tag instanceof CompoundTag c) {
            CompoundTag out = new CompoundTag();
            for (String k : c.getAllKeys()) {
                if (isIdentityKey(k)) {
                    continue;
                }
                Tag v = c.get(k);
                if (v == null) {
                    continue;
                }
                Tag clean = deepSanitize(v);
                if (clean != null) {
                    out.put(k, clean);
                }
            }
            return out;
        }
        if (tag instanceof ListTag l) {
            ListTag out = new ListTag();
            for (Tag e : l) {
                Tag clean = deepSanitize(e);
                if (clean != null) {
                    out.add(clean);
                }
            }
            return out;
        }
        return tag == null ? null : tag.copy();
    }

    /**
     * Non-compound entries in a list become empty compounds rather than being removed, so every
     * entry keeps its list position.
     */
    private static Tag sanitizeItems(Tag value) {
        if (value instanceof ListTag l) {
            ListTag out = new ListTag();
            for (Tag e : l) {
                out.add(e instanceof CompoundTag c ? sanitizeItem(c) : new CompoundTag());
            }
            return out;
        }
        if (value instanceof CompoundTag c) {
            return sanitizeItem(c);
        }
        return null;
    }

    /**
     * Keeps only id, count and allowlisted components. An item without a string id becomes an
     * empty compound. count is clamped to at least 1, so 0 or -3 becomes 1; components is written
     * only if at least one allowed entry survives.
     */
    public static CompoundTag sanitizeItem(CompoundTag item) {
        CompoundTag out = new CompoundTag();
        if (item == null || !item.contains("id", Tag.TAG_STRING)) {
            return out;
        }
        out.putString("id", item.getString("id"));
        if (item.contains("count", Tag.TAG_ANY_NUMERIC)) {
            out.putInt("count", Math.max(1, item.getInt("count")));
        }
        if (item.contains("components", Tag.TAG_COMPOUND)) {
            CompoundTag comps = item.getCompound("components");
            CompoundTag keep = new CompoundTag();
            for (String k : comps.getAllKeys()) {
                if (ITEM_COMPONENT_ALLOW.contains(k)) {
                    Tag clean = deepSanitize(comps.get(k));
                    if (clean != null) {
                        keep.put(k, clean);
                    }
                }
            }
            if (!keep.isEmpty()) {
                out.put("components", keep);
            }
        }
        return out;
    }

    /** Bounded loop — drop the largest top-level key until under the cap. */
    public static void enforceSizeCap(CompoundTag tag, int maxBytes) {
        // For example, a maxBytes of 0 gives a cap of 64.
        int cap = Math.max(64, maxBytes);
        // Each pass removes one key, so the loop ends after at most as many passes as there are
        // keys.
        while (!tag.isEmpty() && tag.sizeInBytes() > cap) {
            String largest = null;
            int size = -1;
            // Scans a snapshot of the key set; the strict greater-than keeps the first key met
            // among equal sizes.
            for (String k : new ArrayList<>(tag.getAllKeys())) {
                Tag v = tag.get(k);
                int s = v == null ? 0 : v.sizeInBytes();
                if (s > size) {
                    size = s;
                    largest = k;
                }
            }
            if (largest == null) {
                break;
            }
            tag.remove(largest);
        }
    }
}
