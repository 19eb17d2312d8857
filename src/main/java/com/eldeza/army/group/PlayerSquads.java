package com.eldeza.army.group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;

import org.jetbrains.annotations.Nullable;

/**
 * One player's ordered squad list plus the HUD selection. Limits are
 * parameters; the service passes its own values.
 *
 * <p>Ids are assigned in increasing order starting at 1; ids of 0 or below
 * are never used.
 */
public final class PlayerSquads {

    /** Hard cap on members per squad. */
    public static final int MAX_MEMBERS = 1000;

    /** One squad. Identity is its id; the priority is "" (default) or a
     *  priority name (see {@link SquadPriority}). */
    public static final class Squad {
        private final int id;
        private String name;
        /**
         * LinkedHashSet keeps insertion order and rejects duplicate members.
         */
        private final LinkedHashSet<UUID> members = new LinkedHashSet<>();
        private String priority = "";

        Squad(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int id() {
            return id;
        }

        public String name() {
            return name;
        }

        /** Insertion-ordered, unmodifiable view. */
        public Set<UUID> members() {
            // This is a view, not a copy, so later member changes show through it.
            return Collections.unmodifiableSet(members);
        }

        /** "" = default, else a priority name. */
        public String priority() {
            return priority;
        }

        /** Tag form used both for the sync payload and for saving. */
        public CompoundTag toSyncTag() {
            // Save uses this same tag, so changing it changes the on-disk layout too.
            CompoundTag t = new CompoundTag();
            t.putInt("id", id);
            t.putString("name", name);
            ListTag list = new ListTag();
            for (UUID m : members) {
                // Each member is written as a 4-int array; load only accepts arrays of size 4.
                list.add(NbtUtils.createUUID(m));
            }
            t.put("members", list);
            t.putString("priority", priority);
            return t;
        }
    }

    /** Outcome of a mutation. */
    public enum Result {
        OK,
        NO_SUCH_GROUP,
        LIMIT,        // group cap reached
        BAD_NAME,     // blank after sanitizing
        ALREADY_MEMBER,
        NOT_MEMBER,
        FULL          // member cap reached
    }

    private final List<Squad> squads = new ArrayList<>();
    /**
     * Ids only grow; a deleted squad's id is not reused while this object lives.
     */
    private int nextId = 1;
    /** Active selection; -1 = none selected. */
    private int selected = -1;

    public List<Squad> squads() {
        return Collections.unmodifiableList(squads);
    }

    public int selected() {
        return selected;
    }

    public boolean isEmpty() {
        // nextId is not counted, so a player who deleted every squad is not saved and starts again
        // at id 1 after reload.
        return squads.isEmpty() && selected < 0;
    }

    @Nullable
    public Squad get(int id) {
        // A linear scan is enough, since the list holds at most maxGroups squads.
        for (Squad s : squads) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    /** Create an empty group; -1 at {@code maxGroups} or on a blank name. */
    public int create(String sanitizedName, int maxGroups) {
        if (sanitizedName == null || sanitizedName.isEmpty()) {
            return -1;
        }
        if (squads.size() >= maxGroups) {
            return -1;
        }
        // Post-increment: the squad gets the current value, and the next one gets a value one
        // higher.
        int id = nextId++;
        squads.add(new Squad(id, sanitizedName));
        return id;
    }

    public Result rename(int id, String sanitizedName) {
        Squad s = get(id);
        if (s == null) {
            return Result.NO_SUCH_GROUP;
        }
        if (sanitizedName == null || sanitizedName.isEmpty()) {
            return Result.BAD_NAME;
        }
        s.name = sanitizedName;
        return Result.OK;
    }

    /** Delete a group; members merely lose their squad (still shadows).
     *  Deleting the selected group clears the selection. */
    public Result delete(int id) {
        Squad s = get(id);
        if (s == null) {
            return Result.NO_SUCH_GROUP;
        }
        // Squad does not override equals, so this removes exactly the squad found above.
        squads.remove(s);
        if (selected == id) {
            selected = -1;
        }
        return Result.OK;
    }

    public Result addMember(int id, UUID shadow) {
        Squad s = get(id);
        if (s == null) {
            return Result.NO_SUCH_GROUP;
        }
        // Duplicates are checked before the cap, so a full squad still reports ALREADY_MEMBER for
        // an existing member.
        if (s.members.contains(shadow)) {
            return Result.ALREADY_MEMBER;
        }
        if (s.members.size() >= MAX_MEMBERS) {
            return Result.FULL;
        }
        s.members.add(shadow);
        return Result.OK;
    }

    public Result removeMember(int id, UUID shadow) {
        Squad s = get(id);
        if (s == null) {
            return Result.NO_SUCH_GROUP;
        }
        return s.members.remove(shadow) ? Result.OK : Result.NOT_MEMBER;
    }

    /** Select a group (-1 clears). Re-selecting the active group is fine. */
    public Result select(int id) {
        // Any negative id clears the selection, not only -1.
        if (id < 0) {
            selected = -1;
            return Result.OK;
        }
        if (get(id) == null) {
            return Result.NO_SUCH_GROUP;
        }
        selected = id;
        return Result.OK;
    }

    /** Assign a priority name ("" for default) to a squad. */
    public Result setPriority(int id, String normalized) {
        Squad s = get(id);
        if (s == null) {
            return Result.NO_SUCH_GROUP;
        }
        // A null priority is stored as "", the default.
        s.priority = normalized == null ? "" : normalized;
        return Result.OK;
    }

    /**
     * Drop members that {@code keep} rejects; returns whether anything
     * changed.
     */
    public boolean prune(Predicate<UUID> keep) {
        boolean changed = false;
        for (Squad s : squads) {
            // The non-short-circuit |= makes every squad get pruned.
            changed |= s.members.removeIf(m -> !keep.test(m));
        }
        return changed;
    }

    /** Remove a shadow from every squad; returns whether anything changed. */
    public boolean removeEverywhere(UUID shadow) {
        boolean changed = false;
        for (Squad s : squads) {
            changed |= s.members.remove(shadow);
        }
        return changed;
    }

    /**
     * The priority of the first squad, in list order, that has a priority
     * set and contains the shadow; "" when there is none.
     */
    public String priorityFor(UUID shadow) {
        // List order is creation order, so the earliest squad with a priority wins when a shadow
        // belongs to several.
        for (Squad s : squads) {
            if (!s.priority.isEmpty() && s.members.contains(shadow)) {
                return s.priority;
            }
        }
        return "";
    }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.putInt("nextId", nextId);
        t.putInt("selected", selected);
        ListTag list = new ListTag();
        for (Squad s : squads) {
            list.add(s.toSyncTag());
        }
        t.put("squads", list);
        return t;
    }

    /**
     * Tolerant load under the given limits: squads past the cap and squads
     * with a non-positive or duplicate id are dropped, blank names become
     * "#id", long names are cut, and nextId is re-derived so it never
     * collides.
     */
    public static PlayerSquads load(CompoundTag t, int maxGroups, int maxNameLength) {
        PlayerSquads p = new PlayerSquads();
        ListTag list = t.getList("squads", Tag.TAG_COMPOUND);
        int maxId = 0;
        // Squads past maxGroups are dropped in list order.
        for (int i = 0; i < list.size() && p.squads.size() < maxGroups; i++) {
            CompoundTag st = list.getCompound(i);
            int id = st.getInt("id");
            // Only squads already loaded are checked, so the first copy of a duplicate id is kept.
            if (id <= 0 || p.get(id) != null) {
                continue; // invalid or duplicate id
            }
            String name = st.getString("name");
            if (name.isEmpty()) {
                name = "#" + id;
            }
            // The name is cut by UTF-16 chars, matching String.length.
            if (name.length() > maxNameLength) {
                name = name.substring(0, maxNameLength);
            }
            Squad s = new Squad(id, name);
            ListTag members = st.getList("members", Tag.TAG_INT_ARRAY);
            // Members past MAX_MEMBERS, and entries that are not 4-int arrays, are skipped.
            for (int j = 0; j < members.size() && s.members.size() < MAX_MEMBERS; j++) {
                Tag member = members.get(j);
                if (member instanceof IntArrayTag uuidInts
                        && uuidInts.size() == 4) {
                    s.members.add(NbtUtils.loadUUID(uuidInts));
                }
            }
            String prio = st.getString("priority");
            // A priority that normalize rejects becomes "", the default.
            s.priority = SquadPriority.normalize(prio) == null ? "" : SquadPriority.normalize(prio);
            p.squads.add(s);
            maxId = Math.max(maxId, id);
        }
        // Taking the max keeps a saved nextId above deleted ids; for example, squads 2 and 5 with
        // a saved nextId of 3 give 6.
        p.nextId = Math.max(maxId + 1, t.getInt("nextId"));
        int sel = t.contains("selected") ? t.getInt("selected") : -1;
        // A selection whose squad was not loaded is cleared to -1.
        p.selected = p.get(sel) != null ? sel : -1;
        return p;
    }
}
