/*
 * Generates a straight cave dungeon and fills it with vanilla mobs. build carves rooms at
 * increasing x along one fixed z line, joins neighbouring rooms with corridors, and returns a
 * DungeonLayout listing every room except the boss chamber. Each room has spawn points on a grid,
 * and the boss and exit positions sit in the last chamber. The rank sets the room count, the
 * monster pool, the number of mobs per room and the boss type. Room, boss and break-wave spawning
 * all go through spawn(), which creates and finalizes a mob but leaves tracking and adding it to
 * the world to the caller.
 */
package com.eldeza.dungeon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.event.EventHooks;

import org.jetbrains.annotations.Nullable;

/**
 * Procedural fallback: carves a linear cave system from deepslate, with rooms strung
 * along a corridor and the boss chamber at the far end. Spawn points tile the rooms so
 * the standard room-by-room populator works unchanged.
 */
public final class GenericDungeonTheme implements DungeonTheme {
    public static final String ID = "eldeza:generic";
    public static final GenericDungeonTheme INSTANCE = new GenericDungeonTheme();

    private static final int FLAGS = 2; // block update flag: notify clients only

    /** Room spacing along the corridor. */
    private static final int SPACING = 26;

    private GenericDungeonTheme() {}

    @Override public String id() { return ID; }
    @Override public Component displayName() {
        return Component.translatable("dungeon.eldeza.theme.generic");
    }
    @Override public GateRank minRank() { return GateRank.E; }
    @Override public GateRank maxRank() { return GateRank.C; }
    @Override public boolean randomGates() { return true; }

    @Override
    public DungeonLayout build(ServerLevel level, BlockPos origin, GateRank rank, RandomSource random) {
        int floorY = origin.getY() + 1;
        int z = origin.getZ() + 128;
        // For example, a rank with ordinal 1 gets 3 normal rooms. Ordinals of 4 and above are
        // capped at 6 normal rooms, plus the entrance and the boss chamber.
        int normalRooms = 2 + Math.min(rank.ordinal(), 4); // grows with rank

        List<int[]> rooms = new ArrayList<>(); // cx, radius, height — indexed rooms + boss
        int x = origin.getX() + 16;
        rooms.add(new int[]{x, 5, 6}); // entrance room
        for (int i = 0; i < normalRooms; i++) {
            x += SPACING;
            rooms.add(new int[]{x, 7, 7});
        }
        // The extra 6 blocks leave corridor length for the larger radius. A room at cx with radius
        // 7 has its wall at cx + 8, and the boss at cx + 32 with radius 11 has its wall at cx +
        // 20, so the corridor is 13 blocks long.
        x += SPACING + 6;
        rooms.add(new int[]{x, 11, 11}); // boss chamber

        // The boss flag uses a reference comparison, so only the last array in the list is carved
        // as the boss chamber.
        for (int[] r : rooms) room(level, r[0], floorY, z, r[1], r[2], random, r == rooms.get(rooms.size() - 1));
        for (int i = 0; i + 1 < rooms.size(); i++) {
            int[] a = rooms.get(i), b = rooms.get(i + 1);
            // The corridor ends land exactly on the room walls. With the entrance at cx 16 and
            // radius 5, its wall is at 22. The next room at cx 42 with radius 7 has its wall at
            // 34, so the corridor spans 22 to 34 and its end slices cut the doorways.
            corridor(level, a[0] + a[1] + 1, b[0] - b[1] - 1, floorY, z, random);
        }

        List<DungeonLayout.Room> sections = new ArrayList<>();
        for (int i = 0; i < rooms.size() - 1; i++) {
            int[] r = rooms.get(i);
            List<BlockPos> spawns = new ArrayList<>();
            // The i > 0 guard leaves the entrance with no spawn points. For radius 7 the step is
            // 4, so dx and dz each take -4, 0 and 4, giving a 3 by 3 grid minus the centre: 8
            // points.
            for (int dx = -(r[1] - 3); i > 0 && dx <= r[1] - 3; dx += (r[1] - 3)) {
                for (int dz = -(r[1] - 3); dz <= r[1] - 3; dz += (r[1] - 3)) {
                    if (dx != 0 || dz != 0) spawns.add(new BlockPos(r[0] + dx, floorY, z + dz));
                }
            }
            // The section radius is the carved radius plus 3, which is 10 for a normal room. Only
            // the boss chamber is left out of the list.
            sections.add(new DungeonLayout.Room(new BlockPos(r[0], floorY, z), r[1] + 3, spawns,
                    i == 0 ? "entrance" : "cave"));
        }
        // The exit lies radius - 3 blocks east of the boss centre, which is 8 blocks for radius
        // 11. The start point below is 2 blocks west of the entrance centre.
        int[] boss = rooms.get(rooms.size() - 1);
        BlockPos start = new BlockPos(rooms.get(0)[0] - 2, floorY, z);
        return new DungeonLayout(start, sections, new BlockPos(boss[0], floorY, z),
                new BlockPos(boss[0] + boss[1] - 3, floorY, z));
    }

    private static void room(ServerLevel level, int cx, int floorY, int cz, int radius, int height,
                             RandomSource random, boolean boss) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // The loop spans radius + 1 on each side, so a radius-7 room covers a 17 by 17 footprint
        // including its wall ring.
        for (int dx = -radius - 1; dx <= radius + 1; dx++) {
            for (int dz = -radius - 1; dz <= radius + 1; dz++) {
                // Outer ring columns become wall, dy = -1 becomes floor and dy = height becomes
                // ceiling. Everything between is set to air, so the volume is cleared whatever was
                // there before.
                boolean wall = Math.abs(dx) == radius + 1 || Math.abs(dz) == radius + 1;
                for (int dy = -1; dy <= height; dy++) {
                    p.set(cx + dx, floorY + dy, cz + dz);
                    BlockState state;
                    if (dy == -1) state = boss ? bossFloor(dx, dz) : floor(random);
                    else if (wall || dy == height) state = wall(random);
                    else state = Blocks.AIR.defaultBlockState();
                    level.setBlock(p, state, FLAGS);
                }
            }
        }
        // ceiling lights
        int lo = Math.max(2, radius - 2);
        // Lights replace ceiling blocks at the centre and at four diagonal corners lo blocks out:
        // 3 for radius 5, 5 for radius 7 and 9 for the boss's radius 11.
        for (int[] o : new int[][]{{0, 0}, {lo, lo}, {-lo, lo}, {lo, -lo}, {-lo, -lo}}) {
            p.set(cx + o[0], floorY + height, cz + o[1]);
            level.setBlock(p, boss ? Blocks.SHROOMLIGHT.defaultBlockState() : Blocks.GLOWSTONE.defaultBlockState(), FLAGS);
        }
        // Pillars run from floor to ceiling one block inside the walls at the corners, so only the
        // radius-7 rooms and the boss chamber get them, not the radius-5 entrance.
        if (radius >= 7) {
            int off = radius - 1;
            for (int[] o : new int[][]{{off, off}, {-off, off}, {off, -off}, {-off, -off}}) {
                for (int dy = 0; dy < height; dy++) {
                    p.set(cx + o[0], floorY + dy, cz + o[1]);
                    level.setBlock(p, boss ? Blocks.CRYING_OBSIDIAN.defaultBlockState()
                            : Blocks.COBBLED_DEEPSLATE.defaultBlockState(), FLAGS);
                }
            }
        }
        if (!boss) { // a few cobwebs under the ceiling
            for (int i = 0; i < 3; i++) {
                // Picks offsets in -(radius-1) to radius-1; for radius 7, nextInt(13) - 6 gives -6
                // to 6.
                int dx = random.nextInt(2 * radius - 1) - radius + 1;
                int dz = random.nextInt(2 * radius - 1) - radius + 1;
                // Rolls with abs(dz) at most 1 are dropped, so between zero and three cobwebs are
                // placed, never in the band along the room's centre line.
                if (Math.abs(dz) > 1) {
                    p.set(cx + dx, floorY + height - 1, cz + dz);
                    level.setBlock(p, Blocks.COBWEB.defaultBlockState(), FLAGS);
                }
            }
        }
    }

    private static void corridor(ServerLevel level, int x0, int x1, int floorY, int cz, RandomSource random) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // Each x slice is 5 wide and 6 tall: floor at dy -1, ceiling at dy 4 and side walls at dz
        // ±2, with a 3 wide by 4 tall air passage inside.
        for (int x = x0; x <= x1; x++) {
            boolean portal = x == x0 || x == x1;
            for (int dz = -2; dz <= 2; dz++) {
                for (int dy = -1; dy <= 4; dy++) {
                    p.set(x, floorY + dy, cz + dz);
                    boolean wall = Math.abs(dz) == 2 || dy == 4;
                    if (!wall && dy >= 0 && dy <= 3 && Math.abs(dz) <= 1) {
                        level.setBlock(p, Blocks.AIR.defaultBlockState(), FLAGS);
                    } else if (!portal) {
                        level.setBlock(p, dy == -1 ? floor(random) : wall(random), FLAGS);
                    }
                    // the end slices only carve air; the room walls there stay as built
                }
            }
            // Lights fall at x0 + 3, x0 + 9 and so on; a 22 to 34 corridor gets lights at 25 and
            // 31.
            if (!portal && (x - x0) % 6 == 3) {
                p.set(x, floorY + 4, cz);
                level.setBlock(p, Blocks.GLOWSTONE.defaultBlockState(), FLAGS);
            }
        }
    }

    private static BlockState wall(RandomSource r) {
        // Weights out of 10: deepslate 5, cobbled deepslate 3, tuff 1, deepslate coal ore 1.
        int v = r.nextInt(10);
        return v < 5 ? Blocks.DEEPSLATE.defaultBlockState()
                : v < 8 ? Blocks.COBBLED_DEEPSLATE.defaultBlockState()
                : v < 9 ? Blocks.TUFF.defaultBlockState()
                : Blocks.DEEPSLATE_COAL_ORE.defaultBlockState();
    }

    private static BlockState floor(RandomSource r) {
        // Weights out of 10: deepslate 5, tuff 2, moss 2, cobbled deepslate 1.
        int v = r.nextInt(10);
        return v < 5 ? Blocks.DEEPSLATE.defaultBlockState()
                : v < 7 ? Blocks.TUFF.defaultBlockState()
                : v < 9 ? Blocks.MOSS_BLOCK.defaultBlockState()
                : Blocks.COBBLED_DEEPSLATE.defaultBlockState();
    }

    private static BlockState bossFloor(int dx, int dz) {
        if (dx == 0 || dz == 0) return Blocks.CRYING_OBSIDIAN.defaultBlockState(); // cross through the centre
        // This gives a checkerboard. For negative odd sums Java's remainder is -1, which is still
        // nonzero, so those cells stay tiles.
        return (dx + dz) % 2 == 0 ? Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState()
                : Blocks.DEEPSLATE_TILES.defaultBlockState();
    }

    // ---- population ----

    private static List<EntityType<? extends Mob>> monsters(GateRank rank) {
        // The pool has 3 types below rank D, 6 from D, and 9 from C upward.
        List<EntityType<? extends Mob>> out = new ArrayList<>(List.of(
                EntityType.ZOMBIE, EntityType.SKELETON, EntityType.SPIDER));
        if (rank.ordinal() >= GateRank.D.ordinal()) out.addAll(List.of(EntityType.HUSK, EntityType.STRAY, EntityType.CAVE_SPIDER));
        if (rank.ordinal() >= GateRank.C.ordinal()) out.addAll(List.of(EntityType.VINDICATOR, EntityType.PILLAGER, EntityType.WITHER_SKELETON));
        return out;
    }

    @Override
    public void populateRoom(ServerLevel level, DungeonLayout.Room room, DungeonRun run, RandomSource random) {
        // Returns at once for the entrance, whose spawn list is always empty, which also keeps the
        // modulo below from dividing by zero.
        if (room.spawnPoints().isEmpty()) return;
        List<EntityType<? extends Mob>> pool = monsters(run.rank());
        // For example, ordinal 1 gives 3 or 4 mobs. The index wraps around the spawn points, so
        // several mobs can share a point when the count exceeds them.
        int count = 2 + run.rank().ordinal() + random.nextInt(2);
        for (int i = 0; i < count; i++) {
            BlockPos pos = room.spawnPoints().get(i % room.spawnPoints().size());
            Mob mob = spawn(level, pool.get(random.nextInt(pool.size())), pos, random);
            if (mob != null) {
                // The mob is tracked before it is added to the level, so the run already owns it
                // when it enters the world.
                run.track(mob);
                level.addFreshEntity(mob);
            }
        }
    }

    @Override
    public void spawnBoss(ServerLevel level, BlockPos pos, DungeonRun run, RandomSource random) {
        // Boss type scales with rank.
        EntityType<? extends Mob> type = switch (run.rank()) {
            case E -> EntityType.VINDICATOR;
            case D -> EntityType.EVOKER;
            default -> EntityType.RAVAGER;
        };
        Mob boss = spawn(level, type, pos, random);
        // If the entity type cannot create a mob, no boss is spawned and nothing is tracked.
        if (boss == null) return;
        boss.setCustomName(Component.translatable("dungeon.eldeza.generic.boss"));
        run.trackBoss(boss);
        level.addFreshEntity(boss);
    }

    @Override
    public void spawnBreakWave(ServerLevel overworld, BlockPos gatePos, DungeonRun run, int count, RandomSource random) {
        List<EntityType<? extends Mob>> pool = monsters(run.rank());
        for (int i = 0; i < count; i++) {
            // Each mob is placed up to 6 blocks from the gate on both x and z.
            int x = gatePos.getX() + random.nextInt(13) - 6;
            int z = gatePos.getZ() + random.nextInt(13) - 6;
            // Loading is checked at the gate's Y. Skipped positions are not retried, so a wave can
            // contain fewer mobs than count.
            if (!overworld.isLoaded(new BlockPos(x, gatePos.getY(), z))) continue;
            // The mob is placed at the first free Y above the highest motion-blocking block in
            // that column, ignoring leaves.
            int y = overworld.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            Mob mob = spawn(overworld, pool.get(random.nextInt(pool.size())), new BlockPos(x, y, z), random);
            if (mob != null) {
                run.track(mob);
                overworld.addFreshEntity(mob);
            }
        }
    }

    @Nullable
    static Mob spawn(ServerLevel level, EntityType<? extends Mob> type, BlockPos pos, RandomSource random) {
        // Returns the mob unadded; each caller tracks it and then calls addFreshEntity itself.
        Mob mob = type.create(level);
        if (mob == null) return null;
        mob.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, random.nextFloat() * 360f, 0f);
        // Centres the mob on the block with a random yaw, then finalizes it as a STRUCTURE spawn
        // using the local difficulty and no spawn group data.
        EventHooks.finalizeMobSpawn(mob, level, level.getCurrentDifficultyAt(pos),
                MobSpawnType.STRUCTURE, null);
        return mob;
    }
}
