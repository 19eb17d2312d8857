/*
 * Builds and fills the ten-floor castle for a gate. build places every floor around a centre 128
 * blocks off the origin on x and z, and returns one room per floor; each room's kind string tells
 * populateRoom which encounter to spawn. spawnBoss places Baran and Kaisel, and spawnBreakWave
 * spawns demons around the gate in the overworld. Mobs are created through spawn, which makes them
 * persistent, and the non-null ones are handed to the DungeonRun. Each entry point catches and
 * logs any failure instead of throwing.
 */
package com.eldeza.dungeon.theme.demon;

import com.eldeza.EldeZaMod;
import com.eldeza.boss.SystemBoss;
import com.eldeza.dungeon.DungeonLayout;
import com.eldeza.dungeon.DungeonRun;
import com.eldeza.dungeon.DungeonTheme;
import com.eldeza.dungeon.GateRank;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

import org.jetbrains.annotations.Nullable;

/**
 * Demon Castle: a hand-built tower of ten floors, each a square castle hall joined
 * to the next by a floor portal. Demons patrol each hall; Baran and Kaisel wait
 * at the throne.
 */
public final class DemonCastleTheme implements DungeonTheme {

    public static final String ID = "eldeza:demon_castle";

    @Override
    public String id() {
        return ID;
    }

    @Override
    public Component displayName() {
        return Component.translatable("demon.eldeza.theme");
    }

    @Override
    public GateRank minRank() {
        return GateRank.A;
    }

    @Override
    public GateRank maxRank() {
        return GateRank.S;
    }

    @Override
    public boolean randomGates() {
        return false;
    }

    /**
     * Sends changes to clients without notifying neighbouring blocks.
     */
    private static final int UPDATE = Block.UPDATE_CLIENTS;

    /**
     * CORNER is 7, so this is 7/2+1 = 4: the height of the wall lamp ring and the lift given to
     * Kaisel after spawning.
     */
    static final int KAISEL_START_HEIGHT = DemonCastlePlan.CORNER / 2 + 1;

    public static BlockPos center(BlockPos origin) {
        return origin.offset(128, 0, 128);
    }

    @Override
    public DungeonLayout build(ServerLevel level, BlockPos origin, GateRank rank,
                               RandomSource random) {
        BlockPos c = center(origin);
        List<DungeonLayout.Room> rooms = new ArrayList<>();
        // A build failure is only logged; the rooms below come from plan math alone, so all ten
        // are still returned even if the world blocks are incomplete.
        try {
            for (int f = 0; f < DemonCastlePlan.FLOORS; f++) {
                buildFloor(level, c, f, random);
            }
        } catch (Throwable t) {
            EldeZaMod.LOGGER.error("Demon Castle build failed", t);
        }
        for (int f = 0; f < DemonCastlePlan.FLOORS; f++) rooms.add(room(c, f));
        BlockPos top = c.above(DemonCastlePlan.floorY(DemonCastlePlan.TOP_FLOOR) + 1);
        // top is centre+109 (floorY(9) = 108, plus one). The first position is the floor-0 arrival
        // spot at (-7, 1, -7) from the centre, and the last two lie 6 blocks toward and away from
        // the throne wall.
        return new DungeonLayout(
                c.offset(DemonCastlePlan.arrivalOffset(0), 1, DemonCastlePlan.arrivalOffset(0)),
                rooms,
                top.offset(0, 0, -6),
                top.offset(0, 0, 6));
    }

    /** The room descriptor for one floor. */
    static DungeonLayout.Room room(BlockPos c, int f) {
        BlockPos center = c.above(DemonCastlePlan.floorY(f) + 1);
        List<BlockPos> points = new ArrayList<>();
        int arrival = DemonCastlePlan.arrivalOffset(f);
        int portal = DemonCastlePlan.portalOffset(f);
        // Candidates form a 7 by 7 grid at -9, -6, -3, 0, 3, 6, 9 on both axes, one block above
        // the slab, thinned by the filters below.
        for (int x = -(DemonCastlePlan.ROOM_RADIUS - 2); x <= DemonCastlePlan.ROOM_RADIUS - 2; x += 3) {
            for (int z = -(DemonCastlePlan.ROOM_RADIUS - 2); z <= DemonCastlePlan.ROOM_RADIUS - 2; z += 3) {
                // Clears the arrival area, a Manhattan distance under 6 from (arrival, arrival);
                // on floor 0 (arrival -7) the point (-9, -6) has distance 2+1 = 3 and is dropped.
                if (Math.abs(x - arrival) + Math.abs(z - arrival) < 6) continue;
                // A zero offset means the throne floor has no portal, so nothing is dropped there.
                if (portal != 0 && Math.abs(x - portal) + Math.abs(z - portal) < 3) continue;
                // Skip the pillar spots in the middle of each wall.
                if ((Math.abs(x) == DemonCastlePlan.ROOM_RADIUS - 2
                        || Math.abs(z) == DemonCastlePlan.ROOM_RADIUS - 2) && (x == 0 || z == 0)) continue;
                // Keep the throne dais clear.
                if (f == DemonCastlePlan.TOP_FLOOR && z <= -(DemonCastlePlan.ROOM_RADIUS - 2)
                        && Math.abs(x) <= 3) continue;
                points.add(center.offset(x, 0, z));
            }
        }
        return new DungeonLayout.Room(center, DemonCastlePlan.ROOM_RADIUS, points,
                DemonCastlePlan.kind(f));
    }

    /**
     * Skips writes when the block already matches, so rebuilding over an existing castle touches
     * only changed blocks.
     */
    private static void set(ServerLevel level, BlockPos pos, BlockState state) {
        if (level.getBlockState(pos) != state) {
            level.setBlock(pos, state, UPDATE);
        }
    }

    /**
     * Lays a 27 by 27 slab (offsets -13..13) at y0 = centre + 12*f, then sets the 11 layers above
     * to wall, pillar or air. The next floor's slab at y0+12 becomes this hall's ceiling. On the
     * top floor the walls are only 2 high and have no pillars.
     */
    private static void buildFloor(ServerLevel level, BlockPos c, int f, RandomSource random) {
        final int wall = DemonCastlePlan.WALL;
        int y0 = c.getY() + DemonCastlePlan.floorY(f);
        boolean top = f == DemonCastlePlan.TOP_FLOOR;
        boolean vulcan = f == DemonCastlePlan.VULCAN_FLOOR;

        BlockState stone = DemonRegistries.CASTLE_STONE.get().defaultBlockState();
        BlockState brick = DemonRegistries.DEMON_BRICK.get().defaultBlockState();
        BlockState accent = vulcan ? Blocks.NETHER_BRICKS.defaultBlockState() : brick;
        BlockState light = vulcan ? Blocks.SHROOMLIGHT.defaultBlockState()
                : Blocks.CRYING_OBSIDIAN.defaultBlockState();
        BlockState air = Blocks.AIR.defaultBlockState();

        BlockPos.MutableBlockPos mpos = new BlockPos.MutableBlockPos();
        int wallTop = top ? 2 : DemonCastlePlan.FLOOR_HEIGHT - 1;
        for (int dx = -wall; dx <= wall; dx++) {
            for (int dz = -wall; dz <= wall; dz++) {
                boolean wallCol = Math.abs(dx) == wall || Math.abs(dz) == wall;
                // Rings at Chebyshev distance 0, 4, 8 and 12 use the accent block; for example (5,
                // 8) has distance 8. The accent is nether brick on the Vulcan floor and demon
                // brick elsewhere.
                boolean crack = Math.max(Math.abs(dx), Math.abs(dz)) % 4 == 0;
                set(level, mpos.set(c.getX() + dx, y0, c.getZ() + dz),
                        wallCol ? brick : crack ? accent : stone); // floor
                for (int dy = 1; dy <= DemonCastlePlan.FLOOR_HEIGHT - 1; dy++) {
                    mpos.set(c.getX() + dx, y0 + dy, c.getZ() + dz);
                    if (wallCol && dy <= wallTop) {
                        // Uses != 0 because Java's remainder keeps the sign (odd negative sums
                        // give -1), so crenels alternate along the whole wall top.
                        boolean crenel = top && dy == wallTop && (dx + dz) % 2 != 0;
                        // Lamps sit in the wall at height 4 wherever dx+dz is a multiple of 6,
                        // negative multiples included.
                        boolean lamp = !top && dy == KAISEL_START_HEIGHT && (dx + dz) % 6 == 0;
                        set(level, mpos, crenel ? air : lamp ? light : brick);
                    } else if (!top && isPillar(dx, dz)) {
                        set(level, mpos, stone);
                    } else {
                        set(level, mpos, air);
                    }
                }
            }
        }

        // The portal replaces the slab block at (offset, y0, offset). The next floor's arrival
        // uses the same offset, so positions alternate +7, -7 going up.
        if (DemonCastlePlan.portalOffset(f) != 0) {
            int portal = DemonCastlePlan.portalOffset(f);
            set(level, mpos.set(c.getX() + portal, y0, c.getZ() + portal),
                    DemonRegistries.FLOOR_PORTAL.get().defaultBlockState());
        }
        if (top) buildThrone(level, c, y0, brick, stone);
    }

    /** Four pillars in the middle of each wall, set in from it. */
    private static boolean isPillar(int dx, int dz) {
        // Two-block pillars at distances 9 and 10 leave a gap at 11 and 12 before the wall at 13;
        // room drops the matching spawn points at distance 9.
        return (dz == 0 && Math.abs(dx) >= 9 && Math.abs(dx) <= 10)
                || (dx == 0 && Math.abs(dz) >= 9 && Math.abs(dz) <= 10);
    }

    private static void buildThrone(ServerLevel level, BlockPos c, int y0,
                                    BlockState brick, BlockState stone) {
        // The wall is at -13, so the dais spans z -12..-9 over x -3..3, one block above the slab.
        // A 3-wide stone back rises at z -12 from height 2 to 5, with a stair step in front at z
        // -11 and crying obsidian on top at height 6.
        int z = -(DemonCastlePlan.ROOM_RADIUS + 1); // against the back wall
        // The throne itself: a low dais at the room's far wall.
        for (int x = -3; x <= 3; x++) {
            for (int ddz = 0; ddz <= 3; ddz++) {
                set(level, c.offset(x, y0 - c.getY() + 1, z + ddz), brick);
            }
        }
        for (int dy = 2; dy <= 5; dy++) {
            for (int x = -1; x <= 1; x++) {
                set(level, c.offset(x, y0 - c.getY() + dy, z), stone);
            }
        }
        set(level, c.offset(0, y0 - c.getY() + 2, z + 1), Blocks.POLISHED_BLACKSTONE_STAIRS.defaultBlockState());
        set(level, c.offset(0, y0 - c.getY() + 6, z), Blocks.CRYING_OBSIDIAN.defaultBlockState());
    }

    @Nullable
    static <T extends Mob> T spawn(ServerLevel level, EntityType<T> type, BlockPos pos, RandomSource random) {
        // If create returns null nothing spawns and callers skip tracking. Mobs are centred in the
        // block with a random yaw and marked persistent so they don't despawn; a SystemBoss is
        // anchored to its spawn block.
        T mob = type.create(level);
        if (mob == null) return null;
        mob.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, random.nextFloat() * 360F, 0F);
        mob.setPersistenceRequired();
        if (mob instanceof SystemBoss boss) boss.setAnchor(pos);
        level.addFreshEntity(mob);
        return mob;
    }

    private static void spawnTracked(ServerLevel level, EntityType<? extends Mob> type, BlockPos pos,
                                     DungeonRun run, RandomSource random) {
        Mob mob = spawn(level, type, pos, random);
        if (mob != null) run.track(mob);
    }

    private static EntityType<? extends Mob> regular(int floor, RandomSource random) {
        // The knight chance grows with floor; floor 3 gives 0.15 + 0.18 = 0.33.
        return random.nextDouble() < DemonCastlePlan.knightShare(floor)
                ? DemonRegistries.DEMON_KNIGHT.get() : DemonRegistries.LESSER_DEMON.get();
    }

    @Override
    public void populateRoom(ServerLevel level, DungeonLayout.Room room, DungeonRun run, RandomSource random) {
        try {
            int floor = DemonCastlePlan.floorOfKind(room.kind());
            List<BlockPos> points = new ArrayList<>(room.spawnPoints());
            // Shuffles a copy so the room's own list is untouched, seeding java.util.Random from
            // the run's source.
            Collections.shuffle(points, new Random(random.nextLong()));
            // Capped by the available points; at rank B the rank term is zero, so floor 4 gives 3
            // + 2 = 5.
            int count = Math.min(points.size(), DemonCastlePlan.demonCount(floor, run.rank()));
            switch (room.kind()) {
                // Ignores count: a Cerberus 3 blocks off centre on x and z, plus at most two
                // lesser demons.
                case "gate_hall" -> {
                    spawnTracked(level, DemonRegistries.CERBERUS.get(), room.center().offset(3, 0, 3),
                            run, random);
                    for (int i = 0; i < Math.min(2, points.size()); i++) {
                        spawnTracked(level, DemonRegistries.LESSER_DEMON.get(), points.get(i), run, random);
                    }
                }
                case "vulcan_floor" -> {
                    spawnTracked(level, DemonRegistries.VULCAN.get(), room.center(), run, random);
                    // Vulcan at the centre plus half the count in knights; floor 5 at rank B gives
                    // 5/2 = 2.
                    for (int i = 0; i < count / 2; i++) {
                        spawnTracked(level, DemonRegistries.DEMON_KNIGHT.get(), points.get(i), run, random);
                    }
                }
                case "throne" -> {
                    // Only a small guard of knights; the bosses come from spawnBoss.
                    for (int i = 0; i < Math.min(2, points.size()); i++) {
                        spawnTracked(level, DemonRegistries.DEMON_KNIGHT.get(), points.get(i), run, random);
                    }
                }
                default -> {
                    for (int i = 0; i < count; i++) {
                        spawnTracked(level, regular(floor, random), points.get(i), run, random);
                    }
                }
            }
        } catch (Throwable t) {
            EldeZaMod.LOGGER.error("Demon Castle populateRoom failed for {}", room.kind(), t);
        }
    }

    @Override
    public void spawnBoss(ServerLevel level, BlockPos pos, DungeonRun run, RandomSource random) {
        try {
            // Only Baran is tracked as the boss; Kaisel still spawns if Baran is null.
            Mob baran = spawn(level, DemonRegistries.BARAN.get(), pos, random);
            if (baran != null) run.trackBoss(baran);
            Mob kaisel = spawn(level, DemonRegistries.KAISEL.get(),
                    pos.offset(0, 0, DemonCastlePlan.CORNER + 1), random);
            if (kaisel != null) {
                kaisel.moveTo(kaisel.getX(), kaisel.getY() + KAISEL_START_HEIGHT, kaisel.getZ());
                run.track(kaisel);
            }
        } catch (Throwable t) {
            EldeZaMod.LOGGER.error("Demon Castle spawnBoss failed", t);
        }
    }

    @Override
    public void spawnBreakWave(ServerLevel overworld, BlockPos gatePos, DungeonRun run, int count,
                               RandomSource random) {
        try {
            for (int i = 0; i < count; i++) {
                // nextInt(17) gives 0..16, so offsets span -8..8 around the gate; Y is the top
                // surface ignoring leaves.
                int x = gatePos.getX() + random.nextInt(17) - 8;
                int z = gatePos.getZ() + random.nextInt(17) - 8;
                BlockPos pos = new BlockPos(x, overworld.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
                // Each mob is a knight with a 30% chance, otherwise a lesser demon; a count of
                // zero or less spawns nothing.
                spawnTracked(overworld,
                        random.nextFloat() < 0.3F ? DemonRegistries.DEMON_KNIGHT.get() : DemonRegistries.LESSER_DEMON.get(), pos, run, random);
            }
        } catch (Throwable t) {
            EldeZaMod.LOGGER.error("Demon Castle break wave failed", t);
        }
    }
}
