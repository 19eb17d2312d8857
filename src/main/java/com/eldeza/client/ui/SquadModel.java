package com.eldeza.client.ui;

import com.eldeza.client.ClientArmyCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Squad logic for the GUI. Squads arrive as plain {@link CompoundTag}s with
 * {@code {id,name,members,priority}}; this model parses them and joins them
 * with the client's army cache.
 */
public final class SquadModel {
    private SquadModel() {
    }

    /** One squad. Members keep their given order; duplicates dropped. */
    public record Squad(int id, String name, List<UUID> members, String priority) {
        public boolean contains(UUID shadowId) {
            return members.contains(shadowId);
        }
    }

    /** Health rollup over the squad's <em>resolved</em> members (live archive). */
    public record Summary(int members, int resolved, int inWorld, double currentHp, double maxHp) {
        public float fraction() {
            return UiMath.fraction(currentHp, maxHp);
        }
    }

    /** Parses squad tags in order, skipping tags without an id and repeated ids. */
    public static List<Squad> parse(List<CompoundTag> tags) {
        List<Squad> out = new ArrayList<>(tags.size());
        Set<Integer> seen = new HashSet<>();
        for (CompoundTag t : tags) {
            if (t == null || !t.contains("id")) {
                continue;
            }
            int id = t.getInt("id");
            // When ids repeat, the first squad with that id wins.
            if (!seen.add(id)) {
                continue;
            }
            LinkedHashSet<UUID> members = new LinkedHashSet<>();
            ListTag list = t.getList("members", Tag.TAG_INT_ARRAY);
            for (Tag m : list) {
                try {
                    // A malformed member entry is skipped on its own without dropping the squad.
                    // The LinkedHashSet keeps each id at its first position.
                    members.add(NbtUtils.loadUUID(m));
                } catch (RuntimeException ignored) {
                }
            }
            // The member list is immutable, so a Squad cannot be edited in place.
            out.add(new Squad(id, t.getString("name"), List.copyOf(members), t.getString("priority")));
        }
        return out;
    }

    @Nullable
    public static Squad find(List<Squad> squads, int id) {
        for (Squad s : squads) {
            if (s.id() == id) {
                return s;
            }
        }
        return null;
    }

    /** {@code id}'s index, or -1. */
    public static int indexOf(List<Squad> squads, int id) {
        for (int i = 0; i < squads.size(); i++) {
            if (squads.get(i).id() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Step the selection by one, wrapping around. A {@code currentId} that no
     * longer exists resolves to the first/last entry by direction — so
     * cycling never strands on a dead id.
     *
     * @return the new squad id, or -1 when there are no squads.
     */
    public static int cycle(List<Squad> squads, int currentId, int dir) {
        if (squads.isEmpty()) {
            return -1;
        }
        int idx = indexOf(squads, currentId);
        if (idx < 0) {
            // A dir of 0 counts as forward.
            return dir >= 0 ? squads.get(0).id() : squads.get(squads.size() - 1).id();
        }
        // floorMod wraps backward steps, so index 0, dir −1 and size 3 give index 2.
        return squads.get(Math.floorMod(idx + (dir >= 0 ? 1 : -1), squads.size())).id();
    }

    /** The picked shadows not yet in the squad. */
    public static List<UUID> additions(Squad squad, Collection<UUID> picked) {
        List<UUID> out = new ArrayList<>();
        // Repeated picks collapse to one, keeping their first order. The same applies in removals.
        for (UUID id : new LinkedHashSet<>(picked)) {
            if (!squad.contains(id)) {
                out.add(id);
            }
        }
        return out;
    }

    /** The picked shadows that are actually members. */
    public static List<UUID> removals(Squad squad, Collection<UUID> picked) {
        List<UUID> out = new ArrayList<>();
        for (UUID id : new LinkedHashSet<>(picked)) {
            if (squad.contains(id)) {
                out.add(id);
            }
        }
        return out;
    }

    /**
     * The squad's members joined with the live archive, in member order.
     * Members the cache can't resolve are omitted here; {@link #summary}
     * still counts them in its member total.
     */
    public static List<ClientArmyCache.Entry> members(Squad squad, List<ClientArmyCache.Entry> army) {
        Map<UUID, ClientArmyCache.Entry> byId = new HashMap<>();
        for (ClientArmyCache.Entry e : army) {
            // When the army lists an id twice, the later entry wins.
            byId.put(e.record().getId(), e);
        }
        List<ClientArmyCache.Entry> out = new ArrayList<>();
        for (UUID id : squad.members()) {
            ClientArmyCache.Entry e = byId.get(id);
            if (e != null) {
                out.add(e);
            }
        }
        return out;
    }

    /** Archive shadows not yet in the squad. */
    public static List<ClientArmyCache.Entry> nonMembers(Squad squad, List<ClientArmyCache.Entry> army) {
        List<ClientArmyCache.Entry> out = new ArrayList<>();
        for (ClientArmyCache.Entry e : army) {
            if (!squad.contains(e.record().getId())) {
                out.add(e);
            }
        }
        return out;
    }

    public static Summary summary(Squad squad, List<ClientArmyCache.Entry> army) {
        List<ClientArmyCache.Entry> m = members(squad, army);
        int inWorld = 0;
        double cur = 0;
        double max = 0;
        for (ClientArmyCache.Entry e : m) {
            ShadowHp hp = ShadowHp.of(e);
            if (hp.status().inWorld()) {
                inWorld++;
            }
            cur += hp.current();
            max += hp.max();
        }
        // The member total counts every id, while HP sums cover only the resolved entries. So 5
        // members with 3 cached give members=5 and resolved=3, with HP from those 3.
        return new Summary(squad.members().size(), m.size(), inWorld, cur, max);
    }

    /** A squad title worth sending: non-blank, no control or formatting characters, ≤ {@code max}. */
    @Nullable
    public static String sanitizeName(@Nullable String raw, int max) {
        if (raw == null) {
            return null;
        }
        StringBuilder b = new StringBuilder();
        // 0xA7 is the section sign that starts formatting codes. Stripping happens again after
        // filtering, so whitespace exposed by removed characters is also trimmed.
        raw.strip().codePoints().filter(c -> !Character.isISOControl(c) && c != 0xA7)
                .forEach(b::appendCodePoint);
        String s = b.toString().strip();
        if (s.isEmpty()) {
            return null;
        }
        if (s.length() > max) {
            // The cut counts UTF-16 chars and is re-stripped, so a title ending in whitespace can
            // shrink further or become null.
            s = s.substring(0, max).strip();
        }
        return s.isEmpty() ? null : s;
    }

    /**
     * Normalize a combat-priority field: blank clears it ({@code ""}), an item
     * id or {@code #}tag id is lowercased and must parse as a resource location,
     * anything else is {@code null} (invalid).
     */
    @Nullable
    public static String normalizePriority(@Nullable String raw) {
        if (raw == null) {
            // A null input clears the field just like a blank one. It is not treated as invalid.
            return "";
        }
        String s = raw.strip().toLowerCase(Locale.ROOT);
        if (s.isEmpty()) {
            return "";
        }
        boolean tag = s.startsWith("#");
        if (tag) {
            s = s.substring(1);
        }
        ResourceLocation rl = ResourceLocation.tryParse(s);
        // tryParse rejects illegal characters, and an empty path such as "minecraft:" is refused.
        // For example, " #Minecraft:Logs" becomes "#minecraft:logs" and "diamond" becomes
        // "minecraft:diamond".
        if (rl == null || rl.getPath().isEmpty()) {
            return null;
        }
        return (tag ? "#" : "") + rl;
    }
}
