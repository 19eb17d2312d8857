/*
 * Implements the Red Gate dungeon theme that the dungeon system drives. build hands layout
 * generation to a new RedGateBuilder. populateRoom chooses monsters by room kind and sizes groups
 * with count. spawnBoss places Baruka, and spawnBreakWave scatters monsters around the gate in the
 * overworld. Every spawn goes through spawn, which creates, positions, finalizes and adds a
 * persistent mob. track then registers the mob with the DungeonRun, and elite anchors SystemBoss
 * mobs. Each public spawning method catches RuntimeException and logs it, so a failed spawn does
 * not reach the caller. The kimChulRuns set is instance state shared by all runs of this theme.
 */
package com.eldeza.dungeon.theme.redgate;

import com.eldeza.EldeZaMod;
import com.eldeza.boss.SystemBoss;
import com.eldeza.dungeon.DungeonLayout;
import com.eldeza.dungeon.DungeonRun;
import com.eldeza.dungeon.DungeonTheme;
import com.eldeza.dungeon.GateRank;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.event.EventHooks;

import org.jetbrains.annotations.Nullable;

/** Red Gate theme: ice-elf minions, themed rooms, mini bosses (Ice Bear / Alpha / Kim Chul) + Baruka. */
public final class RedGateTheme implements DungeonTheme {
    public static final String ID = "eldeza:red_gate";

    /**
     * Room kinds are matched against room.kind() in populateRoom; any other kind falls through to
     * the default mixed-elf case.
     */
    public static final String ROOM_FOREST = "forest";
    public static final String ROOM_ELF_CAMP = "elf_camp";
    public static final String ROOM_BEAR_DEN = "bear_den";
    public static final String ROOM_KIM_CHUL = "kim_chul";
    public static final String ROOM_FORTRESS = "fortress";

    @Override public String id() { return ID; }
    @Override public Component displayName() { return Component.translatable("redgate.eldeza.theme"); }
    /**
     * Together with maxRank, limits the theme to ranks C through A.
     */
    @Override public GateRank minRank() { return GateRank.C; }
    @Override public GateRank maxRank() { return GateRank.A; }
    @Override public boolean randomGates() { return true; }

    @Override
    public DungeonLayout build(ServerLevel level, BlockPos origin, GateRank rank, RandomSource random) {
        // A fresh builder is made for every call, so no layout state carries over between gates.
        return new RedGateBuilder(level, origin, random).build();
    }

    // --- Room population ---

    private final Set<UUID> kimChulRuns = new HashSet<>();

    @Override
    public void populateRoom(ServerLevel level, DungeonLayout.Room room, DungeonRun run, RandomSource random) {
        try {
            List<BlockPos> pts = room.spawnPoints();
            // A room without spawn points gets nothing; this also guards the i % pts.size()
            // lookups below against division by zero.
            if (pts.isEmpty()) return;
            // Example: rank B in a red run gives 4 + 1 = 5.
            int n = count(run.rank(), run.red());
            switch (room.kind()) {
                case ROOM_FOREST -> {                       // mostly warriors, some archers
                    for (int i = 0; i < n; i++) {
                        // Each elf has a 40% chance of being an archer.
                        elf(level, pts.get(i % pts.size()), run, random, random.nextFloat() < 0.4F);
                    }
                }
                case ROOM_BEAR_DEN -> {
                    // Integer division halves the group. With n = 3 (rank C, not red), two bears
                    // spawn; with n = 7 (rank S, red), four spawn. The bears cycle through the
                    // spawn points.
                    for (int i = 0; i < n / 2 + 1; i++) {       // few but deadly bears
                        track(run, spawn(level, RedGateRegistry.ICE_BEAR.get(), pts.get(i % pts.size()), random));
                    }
                    // Alpha is elite: anchored at the room center.
                    track(run, elite(spawn(level, RedGateRegistry.ICE_BEAR_ALPHA.get(), pts.get(0), random),
                            room.center()));
                }
                case ROOM_KIM_CHUL -> {
                    // One Kim Chul per run, even if populateRoom fires more than once for the room.
                    if (kimChulRuns.size() > 512) kimChulRuns.clear();   // cap: never grows forever
                    // add returns false for a run id that is already present, so later calls for
                    // the same run spawn nothing here.
                    if (kimChulRuns.add(run.id())) {
                        track(run, elite(spawn(level, RedGateRegistry.KIM_CHUL.get(), pts.get(0), random),
                                room.center()));
                    }
                }
                case ROOM_ELF_CAMP, ROOM_FORTRESS -> {      // heavier mixed squads
                    // Two more than n, and i % 3 == 2 makes every third elf an archer. Example: n
                    // = 3 gives five elves with one archer at i = 2, and n = 6 gives eight elves
                    // with archers at i = 2 and 5.
                    for (int i = 0; i < n + 2; i++) {
                        elf(level, pts.get(i % pts.size()), run, random, i % 3 == 2);
                    }
                }
                default -> {                                // anything else: mixed elves
                    for (int i = 0; i < n; i++) {
                        // A fair coin picks warrior or archer for each elf.
                        elf(level, pts.get(i % pts.size()), run, random, random.nextBoolean());
                    }
                }
            }
        } catch (RuntimeException e) {
            EldeZaMod.LOGGER.error("Red Gate: populating room {} failed", room.kind(), e);
        }
    }

    /**
     * The switch has no default, so it must name every GateRank constant. A red run adds one
     * monster to the rank's base count.
     */
    static int count(GateRank rank, boolean red) {
        int n = switch (rank) {
            case E, D -> 2;
            case C -> 3;
            case B -> 4;
            case A -> 5;
            case S -> 6;
        };
        return n + (red ? 1 : 0);
    }

    private static void elf(ServerLevel level, BlockPos p, DungeonRun run, RandomSource random, boolean archer) {
        track(run, spawn(level, archer ? RedGateRegistry.ICE_ELF_ARCHER.get()
                : RedGateRegistry.ICE_ELF_WARRIOR.get(), p, random));
    }

    @Override
    public void spawnBoss(ServerLevel level, BlockPos pos, DungeonRun run, RandomSource random) {
        try {
            // Baruka is anchored at its own spawn position and registered through trackBoss rather
            // than track.
            Mob boss = elite(spawn(level, RedGateRegistry.BARUKA.get(), pos, random), pos);
            if (boss != null) run.trackBoss(boss);
        } catch (RuntimeException e) {
            EldeZaMod.LOGGER.error("Red Gate: spawning Baruka failed", e);
        }
    }

    @Override
    public void spawnBreakWave(ServerLevel overworld, BlockPos gatePos, DungeonRun run, int count, RandomSource random) {
        try {
            for (int i = 0; i < count; i++) {
                // nextInt(13) - 6 gives offsets from -6 to 6 on x and z. The heightmap lookup then
                // replaces the y value with the top motion-blocking surface that ignores leaves,
                // so mobs land on the ground and not on tree canopies.
                BlockPos p = overworld.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                        gatePos.offset(random.nextInt(13) - 6, 0, random.nextInt(13) - 6));
                // The roll runs from 0 to 9: 0–3 gives a warrior (40%), 4–6 an archer (30%), and
                // 7–9 an ice bear (30%).
                int roll = random.nextInt(10);
                EntityType<? extends Mob> type = roll < 4 ? RedGateRegistry.ICE_ELF_WARRIOR.get()
                        : roll < 7 ? RedGateRegistry.ICE_ELF_ARCHER.get() : RedGateRegistry.ICE_BEAR.get();
                track(run, spawn(overworld, type, p, random));
            }
        } catch (RuntimeException e) {
            EldeZaMod.LOGGER.error("Red Gate: dungeon break wave failed", e);
        }
    }

    /**
     * spawn and elite can return null; such mobs are simply not tracked.
     */
    private static void track(DungeonRun run, @Nullable Mob mob) {
        if (mob != null) run.track(mob);
    }

    /** Anchors an elite (Alpha / Kim Chul / Baruka) at the given position if it is a SystemBoss. */
    private static @Nullable Mob elite(@Nullable Mob mob, BlockPos anchor) {
        // Mobs that are not a SystemBoss, including null, pass through unchanged.
        if (mob instanceof SystemBoss b) b.setAnchor(anchor);
        return mob;
    }

    @Nullable
    static Mob spawn(ServerLevel level, EntityType<? extends Mob> type, BlockPos pos, RandomSource random) {
        // create can return null, in which case nothing is added to the level and callers receive
        // null.
        Mob mob = type.create(level);
        if (mob == null) return null;
        // Centres the mob on the block, gives it a random yaw between 0 and 360 degrees, and sets
        // its pitch to zero.
        mob.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, random.nextFloat() * 360.0F, 0.0F);
        // Runs the mob's spawn finalization through NeoForge's hook, using EVENT as the spawn type
        // and no group data.
        EventHooks.finalizeMobSpawn(mob, level,
                level.getCurrentDifficultyAt(pos), MobSpawnType.EVENT, null);
        // Prevents natural despawning, so dungeon monsters stay in place when players move away.
        mob.setPersistenceRequired();
        // The mob enters the level only after it has been positioned and finalized.
        level.addFreshEntity(mob);
        return mob;
    }
}
