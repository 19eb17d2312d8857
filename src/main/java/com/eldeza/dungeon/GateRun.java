/*
 * Holds the mutable state of one gate opening and converts it to and from a CompoundTag. Fields
 * are package-private and cover three phases: the gate in the overworld, the generated instance,
 * and the clear or break phase. save writes each field on every call, whatever the state. load
 * rebuilds a run from those keys and falls back to defaults for missing ones. The DungeonRun
 * methods expose identity and rank, and they pass mob tracking on to DungeonManager. saveLayout
 * and loadLayout handle the nested layout compound.
 */
package com.eldeza.dungeon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.Mob;

import org.jetbrains.annotations.Nullable;

/**
 * One opening of a gate. A run can be in the overworld (gate on the ground), inside an
 * instance (built + populated), or breaking; it is serialized to NBT in every state.
 *
 * <p>NBT carries a {@code v} schema version.
 */
public final class GateRun implements DungeonRun {
    /** Schema version written to the {@code v} key. */
    public static final int VERSION = 1;

    public enum State {
        OPEN,
        ACTIVE,
        CLEARED,
        CLOSED;

        /**
         * Looks up a saved name by exact match; any string that matches no constant resolves to
         * CLOSED, so an unknown state loads as a finished run instead of throwing.
         */
        static State byName(String s) {
            for (State v : values()) if (v.name().equals(s)) return v;
            return CLOSED;
        }
    }

    // ---- identity ----
    final UUID id;
    final int number;
    String themeId;
    final GateRank rank;
    final boolean red;

    // ---- overworld gate ----
    State state = State.OPEN;
    String gateDim = "";
    BlockPos gatePos = BlockPos.ZERO;
    float gateYaw;
    @Nullable UUID gateEntity;
    long createdAt;
    long expiresAt;
    boolean warned;
    @Nullable UUID spawnedFor;
    boolean privateGate;
    final Set<UUID> allowed = new HashSet<>();
    long privateUntil;

    // ---- runtime instance ----
    /** Time after which a red, active run is sealed; -1 = no seal. */
    long sealAt = -1;

    /**
     * -1 means no instance has been generated. built() tests cell >= 0, and load uses the same
     * test to decide whether a missing layout makes the run unresumable.
     */
    int cell = -1;
    String instanceDim = "";
    BlockPos origin = BlockPos.ZERO;
    @Nullable DungeonLayout layout;
    String builtTheme = "";
    /**
     * Saved as a sorted int array, so the written tag does not depend on HashSet iteration order.
     */
    final Set<Integer> populated = new HashSet<>();
    boolean bossSpawned;
    @Nullable UUID bossId;
    /**
     * LinkedHashSet keeps join order, and that order survives a save and load because the NBT list
     * is written and read back in sequence.
     */
    final Set<UUID> players = new LinkedHashSet<>();
    /** Everyone who ever entered this run. */
    final Set<UUID> participants = new LinkedHashSet<>();
    /** Monsters owned by this run. */
    final Set<UUID> tracked = new HashSet<>();
    /**
     * Written as one sorted LongArrayTag under "chunks" rather than a list of tags.
     */
    final Set<Long> touchedChunks = new HashSet<>();

    // ---- clear / collapse ----
    long clearedAt;
    boolean breaking;
    long breakStartedAt;
    long nextWaveAt;
    int released;
    final Set<UUID> breakMobs = new HashSet<>();
    /**
     * save never writes this flag, so a freshly loaded run always starts with it false.
     */
    transient boolean spawningBreak;

    GateRun(UUID id, int number, String themeId, GateRank rank, boolean red) {
        this.id = id;
        this.number = number;
        this.themeId = themeId;
        this.rank = rank;
        this.red = red;
    }

    // DungeonRun surface for callers that hold a run rather than a theme.
    @Override public UUID id() { return id; }
    @Override public String themeId() { return themeId; }
    @Override public GateRank rank() { return rank; }
    @Override public boolean red() { return red; }
    /** Route a mob into this run via {@link DungeonManager}. */
    @Override public void track(Mob mob) { DungeonManager.track(this, mob, false); }
    @Override public void trackBoss(Mob boss) { DungeonManager.track(this, boss, true); }

    public int number() { return number; }
    public State state() { return state; }
    public boolean breaking() { return breaking; }
    public BlockPos gatePos() { return gatePos; }
    public String gateDim() { return gateDim; }
    public long expiresAt() { return expiresAt; }
    @Nullable public DungeonLayout layout() { return layout; }
    public BlockPos origin() { return origin; }

    /**
     * Read-only view of the live set: callers see later changes but cannot add or remove players
     * through it.
     */
    public Set<UUID> players() { return Collections.unmodifiableSet(players); }

    /** True once the instance has been generated (cell >= 0), regardless of state. */
    public boolean built() { return cell >= 0; }

    /** A red, active run past its seal time. */
    public boolean sealed(long now) {
        // All four conditions must hold. With sealAt = 1000, a red ACTIVE run is sealed at now =
        // 1000 and after, a non-red run is never sealed, and sealAt = -1 disables sealing.
        return red && sealAt >= 0 && now >= sealAt && state == State.ACTIVE;
    }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.putInt("v", VERSION);
        t.putUUID("id", id);
        t.putInt("number", number);
        t.putString("theme", themeId);
        t.putString("rank", rank.id());
        t.putBoolean("red", red);
        t.putString("state", state.name());
        t.putString("gateDim", gateDim);
        t.put("gatePos", NbtUtils.writeBlockPos(gatePos));
        t.putFloat("gateYaw", gateYaw);
        // Nullable UUIDs are omitted rather than written empty, so load's hasUUID checks give null
        // back.
        if (gateEntity != null) t.putUUID("gateEntity", gateEntity);
        t.putLong("createdAt", createdAt);
        t.putLong("expiresAt", expiresAt);
        t.putBoolean("warned", warned);
        if (spawnedFor != null) t.putUUID("spawnedFor", spawnedFor);
        t.putBoolean("private", privateGate);
        t.put("allowed", uuids(allowed));
        t.putLong("privateUntil", privateUntil);
        t.putLong("sealAt", sealAt);
        t.putInt("cell", cell);
        t.putString("instanceDim", instanceDim);
        t.put("origin", NbtUtils.writeBlockPos(origin));
        if (layout != null) t.put("layout", saveLayout(layout));
        t.putString("builtTheme", builtTheme);
        // Sorted so that identical content always produces identical NBT.
        t.putIntArray("populated", populated.stream().mapToInt(Integer::intValue).sorted().toArray());
        t.putBoolean("bossSpawned", bossSpawned);
        if (bossId != null) t.putUUID("bossId", bossId);
        t.put("players", uuids(players));
        t.put("participants", uuids(participants));
        t.put("tracked", uuids(tracked));
        t.put("chunks", new LongArrayTag(
                touchedChunks.stream().mapToLong(Long::longValue).sorted().toArray()));
        t.putLong("clearedAt", clearedAt);
        t.putBoolean("breaking", breaking);
        t.putLong("breakStartedAt", breakStartedAt);
        t.putLong("nextWaveAt", nextWaveAt);
        t.putInt("released", released);
        t.put("breakMobs", uuids(breakMobs));
        return t;
    }

    @Nullable
    public static GateRun load(CompoundTag t) {
        // A tag without an id yields null rather than a run, so callers must handle a null result.
        if (!t.hasUUID("id")) return null;
        GateRun run = new GateRun(t.getUUID("id"), t.getInt("number"), t.getString("theme"),
                GateRank.byId(t.getString("rank")), t.getBoolean("red"));
        run.state = State.byName(t.getString("state"));
        run.gateDim = t.getString("gateDim");
        run.gatePos = NbtUtils.readBlockPos(t, "gatePos").orElse(BlockPos.ZERO);
        run.gateYaw = t.getFloat("gateYaw");
        run.gateEntity = t.hasUUID("gateEntity") ? t.getUUID("gateEntity") : null;
        run.createdAt = t.getLong("createdAt");
        run.expiresAt = t.getLong("expiresAt");
        run.warned = t.getBoolean("warned");
        run.spawnedFor = t.hasUUID("spawnedFor") ? t.getUUID("spawnedFor") : null;
        run.privateGate = t.getBoolean("private");
        // Tag type 11 is the int-array form that NbtUtils.createUUID writes. getList returns an
        // empty list if "allowed" is absent or holds another element type.
        readUuids(t.getList("allowed", 11), run.allowed);
        run.privateUntil = t.getLong("privateUntil");
        // The contains check keeps the -1 default for records without the key. getLong would
        // return 0, and sealed() would then treat the run as sealed from time 0.
        run.sealAt = t.contains("sealAt") ? t.getLong("sealAt") : -1;
        // Same reason as sealAt: a default of 0 would make built() report true for a run that was
        // never generated.
        run.cell = t.contains("cell") ? t.getInt("cell") : -1;
        run.instanceDim = t.getString("instanceDim");
        run.origin = NbtUtils.readBlockPos(t, "origin").orElse(BlockPos.ZERO);
        run.layout = t.contains("layout") ? loadLayout(t.getCompound("layout")) : null;
        run.builtTheme = t.getString("builtTheme");
        for (int v : t.getIntArray("populated")) run.populated.add(v);
        run.bossSpawned = t.getBoolean("bossSpawned");
        run.bossId = t.hasUUID("bossId") ? t.getUUID("bossId") : null;
        readUuids(t.getList("players", 11), run.players);
        readUuids(t.getList("participants", 11), run.participants);
        readUuids(t.getList("tracked", 11), run.tracked);
        for (long c : t.getLongArray("chunks")) run.touchedChunks.add(c);
        run.clearedAt = t.getLong("clearedAt");
        run.breaking = t.getBoolean("breaking");
        run.breakStartedAt = t.getLong("breakStartedAt");
        run.nextWaveAt = t.getLong("nextWaveAt");
        run.released = t.getInt("released");
        readUuids(t.getList("breakMobs", 11), run.breakMobs);
        // A built, non-open run without a layout cannot be resumed; treat it as CLOSED.
        if (run.cell >= 0 && run.layout == null && run.state != State.OPEN) {
            run.state = State.CLOSED;
        }
        return run;
    }

    private static ListTag uuids(Set<UUID> set) {
        ListTag list = new ListTag();
        for (UUID u : set) list.add(NbtUtils.createUUID(u));
        return list;
    }

    private static void readUuids(ListTag list, Set<UUID> into) {
        // NbtUtils.loadUUID throws IllegalArgumentException for a tag that is not a four-int
        // array. Each such entry is skipped, so one bad element does not abort the whole load.
        for (Tag tag : list) {
            try { into.add(NbtUtils.loadUUID(tag)); } catch (IllegalArgumentException ignored) {}
        }
    }

    /**
     * Writes the start, boss and exit positions plus one compound per room with keys c (centre), r
     * (radius), k (kind) and s (spawn points); loadLayout reads back exactly these keys.
     */
    static CompoundTag saveLayout(DungeonLayout layout) {
        CompoundTag t = new CompoundTag();
        t.put("start", NbtUtils.writeBlockPos(layout.start()));
        t.put("boss", NbtUtils.writeBlockPos(layout.bossPos()));
        t.put("exit", NbtUtils.writeBlockPos(layout.exitPos()));
        ListTag rooms = new ListTag();
        for (DungeonLayout.Room r : layout.rooms()) {
            CompoundTag rt = new CompoundTag();
            rt.put("c", NbtUtils.writeBlockPos(r.center()));
            rt.putInt("r", r.radius());
            rt.putString("k", r.kind());
            // Each spawn point is packed with BlockPos.asLong and decoded by BlockPos.of in
            // loadLayout.
            rt.putLongArray("s", r.spawnPoints().stream()
                    .mapToLong(BlockPos::asLong).toArray());
            rooms.add(rt);
        }
        t.put("rooms", rooms);
        return t;
    }

    static DungeonLayout loadLayout(CompoundTag t) {
        List<DungeonLayout.Room> rooms = new ArrayList<>();
        // Type 10 selects compound elements. Any missing position inside a room or in the layout
        // itself falls back to BlockPos.ZERO instead of failing.
        for (Tag tag : t.getList("rooms", 10)) {
            CompoundTag rt = (CompoundTag) tag;
            List<BlockPos> spawns = new ArrayList<>();
            for (long v : rt.getLongArray("s")) spawns.add(BlockPos.of(v));
            rooms.add(new DungeonLayout.Room(
                    NbtUtils.readBlockPos(rt, "c").orElse(BlockPos.ZERO),
                    rt.getInt("r"), spawns, rt.getString("k")));
        }
        return new DungeonLayout(
                NbtUtils.readBlockPos(t, "start").orElse(BlockPos.ZERO),
                rooms,
                NbtUtils.readBlockPos(t, "boss").orElse(BlockPos.ZERO),
                NbtUtils.readBlockPos(t, "exit").orElse(BlockPos.ZERO));
    }
}
