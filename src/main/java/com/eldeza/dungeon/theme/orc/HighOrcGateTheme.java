/*
 * Builds and stocks an orc dungeon inside a Cell. buildIn lays a rank-dependent chain of rooms
 * along X on one floor level at the Z centre line, joins them with corridors, furnishes each room,
 * and returns a DungeonLayout holding a start point, the fighting rooms, a boss position and a
 * clear position. populateRoom picks a mob wave from a room's kind and the run's rank and spreads
 * it over that room's spawn points. spawnBoss creates the boss at a given position, and
 * spawnBreakWave scatters random orcs on the surface around a gate. Each room is furnished before
 * its spawn points are taken, because spawn points are found by reading the placed blocks.
 */
package com.eldeza.dungeon.theme.orc;

import com.eldeza.dungeon.DungeonLayout;
import com.eldeza.dungeon.DungeonRun;
import com.eldeza.dungeon.DungeonTheme;
import com.eldeza.dungeon.GateRank;
import com.eldeza.dungeon.theme.orc.entity.HighOrcEntity;
import com.eldeza.dungeon.theme.orc.entity.KargalganBoss;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The High Orc gate, built inside a {@link Cell}.
 *
 * <p>Rooms run along X: entrance → war camp → totem hall → (barracks from rank A) → throne
 * room, joined by corridors. The throne room holds the boss.
 */
public final class HighOrcGateTheme implements DungeonTheme {

    public static final String ID = "eldeza:high_orc_gate";
    /** Floor height of every room and corridor. */
    static final int Y0 = 20;
    /** Centre line of the layout along Z. */
    static final int CZ = 128;

    /**
     * Cell.pick draws uniformly, so each of the four wall states shows up about a quarter of the
     * time; this one palette serves every room and every corridor.
     */
    private static final Cell.Palette STONE = new Cell.Palette(
            new BlockState[] {Blocks.DEEPSLATE_BRICKS.defaultBlockState(),
                    Blocks.CRACKED_DEEPSLATE_BRICKS.defaultBlockState(),
                    Blocks.COBBLED_DEEPSLATE.defaultBlockState(),
                    Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState()},
            new BlockState[] {Blocks.COARSE_DIRT.defaultBlockState(),
                    Blocks.PACKED_MUD.defaultBlockState(),
                    Blocks.DEEPSLATE_TILES.defaultBlockState(),
                    Blocks.ROOTED_DIRT.defaultBlockState()},
            new BlockState[] {Blocks.DEEPSLATE.defaultBlockState(),
                    Blocks.COBBLED_DEEPSLATE.defaultBlockState()});

    @Override
    public String id() {
        return ID;
    }

    @Override
    public Component displayName() {
        return Component.translatable("orc.eldeza.theme.high_orc_gate");
    }

    @Override
    public GateRank minRank() {
        // With maxRank this limits the theme to ranks B through S; buildIn and populateRoom also
        // scale with the rank's ordinal.
        return GateRank.B;
    }

    @Override
    public GateRank maxRank() {
        return GateRank.S;
    }

    @Override
    public boolean randomGates() {
        return true;
    }

    @Override
    public int randomWeight() {
        return 5;
    }

    @Override
    public DungeonLayout build(ServerLevel level, BlockPos origin, GateRank rank,
                               RandomSource random) {
        Cell c = new Cell(level, origin, random);
        // buildIn takes the cell directly, so a caller can pass its own Cell; the cell's placed
        // and outside counters keep counting across the whole build.
        return buildIn(c, rank);
    }

    /** Lays the dungeon out in the given cell. */
    public DungeonLayout buildIn(Cell c, GateRank rank) {
        List<String> plan = new ArrayList<>(List.of("entrance", "war_camp", "totem_hall"));
        // Rank A and above get an extra barracks room.
        if (rank.ordinal() >= GateRank.A.ordinal()) plan.add("barracks");
        plan.add("throne");

        List<int[]> spans = new ArrayList<>();
        // Worked below rank A: entrance {14,6}, war camp {40,12}, totem hall {70,10}, throne
        // {102,14}; from rank A, barracks {98,10} and throne {130,14}. The throne's far wall at x
        // 144 stays inside the 256-wide cell.
        int x = 14;
        for (String kind : plan) {
            int half = switch (kind) {
                case "throne" -> 14;
                case "entrance" -> 6;
                case "war_camp" -> 12;
                default -> 10;
            };
            if (!spans.isEmpty()) x += half; // centre the room past the gap left for the corridor
            spans.add(new int[] {x, half});
            // Leaves an 8-block gap between one room's rim and the next room's rim, e.g. 20 to 28
            // between the entrance and the war camp.
            x += half + 8;
        }
        // Build every room first, then connect them.
        for (int i = 0; i < plan.size(); i++) {
            int[] s = spans.get(i);
            boolean tall = plan.get(i).equals("throne");
            c.room(s[0], CZ, s[1], s[1], Y0, tall ? 14 : 10, STONE);
        }
        for (int i = 0; i + 1 < plan.size(); i++) {
            // Each corridor starts and ends on the two rooms' rim columns. Its air therefore cuts
            // a 5-wide, 5-high doorway through both walls, and rooms built after it would seal
            // those doorways again.
            c.corridor(spans.get(i)[0] + spans.get(i)[1],
                    spans.get(i + 1)[0] - spans.get(i + 1)[1], CZ, Y0, STONE);
        }
        // Hanging lanterns halfway along each corridor.
        for (int i = 0; i + 1 < plan.size(); i++) {
            // This is the middle of the gap between the two rims, e.g. (20 + 28) / 2 = 24 for the
            // first corridor.
            int midX = (spans.get(i)[0] + spans.get(i)[1] + spans.get(i + 1)[0]
                    - spans.get(i + 1)[1]) / 2;
            c.set(midX, Y0 + 4, CZ - 2, Blocks.LANTERN.defaultBlockState()
                    .setValue(LanternBlock.HANGING, true));
            c.set(midX, Y0 + 4, CZ + 2, Blocks.LANTERN.defaultBlockState()
                    .setValue(LanternBlock.HANGING, true));
        }

        List<DungeonLayout.Room> rooms = new ArrayList<>();
        BlockPos start = null;
        BlockPos boss = null;
        BlockPos clear = null;
        for (int i = 0; i < plan.size(); i++) {
            int cx = spans.get(i)[0];
            int half = spans.get(i)[1];
            switch (plan.get(i)) {
                case "entrance" -> {
                    brazier(c, cx - 4, CZ - 4, false);
                    brazier(c, cx - 4, CZ + 4, false);
                    // The player start stands on the entrance floor, two blocks west of its centre
                    // and clear of the braziers at cx - 4.
                    start = c.abs(cx - 2, Y0 + 1, CZ);
                }
                case "war_camp" -> warCamp(c, cx, half);
                case "totem_hall" -> totemHall(c, cx, half);
                case "barracks" -> barracks(c, cx, half);
                case "throne" -> {
                    throne(c, cx, half);
                    // For half 14 the dais covers cx + 7 to cx + 12 at Y0 + 1, so the boss at cx +
                    // 8, Y0 + 2 stands on top of it.
                    boss = c.abs(cx + half - 6, Y0 + 2, CZ);
                    // This sits just inside the throne room's entrance-side wall, 3 blocks from
                    // the rim.
                    clear = c.abs(cx - half + 3, Y0 + 1, CZ);
                }
                default -> { }
            }
            // The entrance never becomes a Room, so populateRoom never fills it. roomOf runs after
            // this room's decoration and tests for air and sturdy floor, so spawn points avoid
            // tents, totems and braziers.
            if (!plan.get(i).equals("entrance")) {
                rooms.add(c.roomOf(cx, CZ, half, half, Y0, plan.get(i), 16));
            }
        }
        return new DungeonLayout(start, rooms, boss, clear);
    }

    /** A brazier: a lit campfire (or soul campfire) on a polished blackstone stand. */
    static void brazier(Cell c, int x, int z, boolean soul) {
        c.set(x, Y0 + 1, z, Blocks.POLISHED_BLACKSTONE.defaultBlockState());
        c.set(x, Y0 + 2, z, (soul ? Blocks.SOUL_CAMPFIRE : Blocks.CAMPFIRE).defaultBlockState()
                .setValue(CampfireBlock.LIT, true));
    }

    /** A dark oak post with a bone block below its top and a skeleton skull on it. */
    static void totem(Cell c, int x, int z, int height) {
        BlockState wood = Blocks.STRIPPED_DARK_OAK_LOG.defaultBlockState()
                .setValue(RotatedPillarBlock.AXIS, Direction.Axis.Y);
        for (int h = 1; h <= height; h++) {
            // With height 5 this gives logs at Y0 + 1 to Y0 + 3, bone at Y0 + 4, a log at Y0 + 5
            // and the skull at Y0 + 6.
            c.set(x, Y0 + h, z, h == height - 1 ? Blocks.BONE_BLOCK.defaultBlockState() : wood);
        }
        c.set(x, Y0 + height + 1, z, Blocks.SKELETON_SKULL.defaultBlockState()
                .setValue(SkullBlock.ROTATION, 0));
    }

    private void warCamp(Cell c, int cx, int half) {
        // Palisade from spruce logs and fences.
        BlockState post = Blocks.STRIPPED_SPRUCE_LOG.defaultBlockState()
                .setValue(RotatedPillarBlock.AXIS, Direction.Axis.Y);
        // The palisade ring sits 2 blocks inside the room's walls, 10 from the centre when half is
        // 12.
        for (int x = cx - (half - 2); x <= cx + (half - 2); x++) {
            for (int z = CZ - (half - 2); z <= CZ + (half - 2); z++) {
                boolean rim = x == cx - (half - 2) || x == cx + (half - 2)
                        || z == CZ - (half - 2) || z == CZ + (half - 2);
                // The gaps are 5 wide on the X faces, matching the corridor's air from CZ - 2 to
                // CZ + 2, and 3 wide on the Z faces.
                if (!rim || Math.abs(z - CZ) <= 2 || Math.abs(x - cx) <= 1) {
                    continue; // gaps in the middle of each face
                }
                c.set(x, Y0 + 1, z, post);
                c.set(x, Y0 + 2, z, post);
                c.set(x, Y0 + 3, z, Blocks.SPRUCE_FENCE.defaultBlockState());
            }
        }
        brazier(c, cx, CZ, false);
        // Tents, hay and a barrel.
        tent(c, cx - 5, CZ - 5);
        tent(c, cx + 5, CZ + 5);
        tent(c, cx + 5, CZ - 6);
        c.set(cx - 6, Y0 + 1, CZ + 5, Blocks.HAY_BLOCK.defaultBlockState());
        c.set(cx - 6, Y0 + 1, CZ + 6, Blocks.BARREL.defaultBlockState());
        c.set(cx - 5, Y0 + 1, CZ + 6, Blocks.HAY_BLOCK.defaultBlockState());
        // A brazier in each corner.
        for (int[] o : new int[][] {{-1, -1}, {1, 1}, {-1, 1}, {1, -1}}) {
            // With half 12 the corner braziers land at offset 11, between the palisade at 10 and
            // the room wall at 12.
            brazier(c, cx + o[0] * (half - 1), CZ + o[1] * (half - 1), false);
        }
    }

    /** A 3-long hide tent: two wool walls, a wool ridge and a fence post on top. */
    private void tent(Cell c, int x, int z) {
        BlockState hide = Blocks.BROWN_WOOL.defaultBlockState();
        for (int dz = -1; dz <= 1; dz++) {
            c.set(x - 1, Y0 + 1, z + dz, hide);
            c.set(x + 1, Y0 + 1, z + dz, hide);
            c.set(x, Y0 + 2, z + dz, hide);
        }
        c.set(x, Y0 + 3, z, Blocks.SPRUCE_FENCE.defaultBlockState());
    }

    private void totemHall(Cell c, int cx, int half) {
        // A totem and a soul brazier towards each corner.
        for (int[] o : new int[][] {{-1, -1}, {1, 1}, {-1, 1}, {1, -1}}) {
            // With half 10 the totems stand at offsets ±7 and the soul braziers at ±4 on both
            // axes. The tall end totems sit at CZ ± 8.
            totem(c, cx + o[0] * (half - 3), CZ + o[1] * (half - 3), 5);
            brazier(c, cx + o[0] * (half - 6), CZ + o[1] * (half - 6), true);
        }
        // A taller totem at each end along Z.
        totem(c, cx, CZ + half - 2, 6);
        totem(c, cx, CZ - half + 2, 6);
        // Bone blocks scattered with the cell's random.
        for (int i = 0; i < 10; i++) {
            // For half 10 both coordinates run from centre − 8 to centre + 8. A draw can repeat a
            // spot or overwrite a totem's or brazier's bottom block at Y0 + 1.
            int bx = cx - (half - 2) + c.random.nextInt(2 * (half - 2) + 1);
            int bz = CZ - (half - 2) + c.random.nextInt(2 * (half - 2) + 1);
            c.set(bx, Y0 + 1, bz, Blocks.BONE_BLOCK.defaultBlockState());
        }
    }

    private void barracks(Cell c, int cx, int half) {
        // Barrels along the -Z wall, hay along the +Z wall.
        for (int x = cx - (half - 2); x <= cx + (half - 2); x += 3) {
            c.set(x, Y0 + 1, CZ - (half - 1), Blocks.BARREL.defaultBlockState());
            c.set(x, Y0 + 1, CZ + (half - 1), Blocks.HAY_BLOCK.defaultBlockState());
        }
        brazier(c, cx - 4, CZ, false);
        brazier(c, cx + 4, CZ, false);
        totem(c, cx, CZ - 5, 4);
        totem(c, cx, CZ + 5, 4);
    }

    private void throne(Cell c, int cx, int half) {
        // The seat sits 3 blocks in from the east wall, and the bone backrest with its three
        // skulls is one block further east.
        int tx = cx + half - 3;
        // Dais and throne at the deep end.
        c.fill(tx - 4, Y0 + 1, CZ - 4, tx + 1, Y0 + 1, CZ + 4,
                Blocks.POLISHED_BLACKSTONE.defaultBlockState());
        // The stairs face east, so the seat's open side faces west, back towards the entrance.
        c.set(tx, Y0 + 2, CZ, Blocks.POLISHED_BLACKSTONE_STAIRS.defaultBlockState()
                .setValue(StairBlock.FACING, Direction.EAST));
        c.fill(tx + 1, Y0 + 2, CZ - 1, tx + 1, Y0 + 5, CZ + 1,
                Blocks.BONE_BLOCK.defaultBlockState());
        c.set(tx + 1, Y0 + 6, CZ - 1, Blocks.SKELETON_SKULL.defaultBlockState());
        c.set(tx + 1, Y0 + 6, CZ + 1, Blocks.SKELETON_SKULL.defaultBlockState());
        c.set(tx + 1, Y0 + 6, CZ, Blocks.WITHER_SKELETON_SKULL.defaultBlockState());
        // A ring of braziers, alternating soul and normal fire.
        for (int i = 0; i < 8; i++) {
            // Eight points 45° apart at radius half-3 (11 for half 14), so i=1 gives offsets (8,
            // 8). Only i=0, at (cx+11, CZ), and i=4, at (cx-11, CZ), fail the test.
            double a = i * Math.PI / 4.0;
            int bx = cx + (int) Math.round(Math.cos(a) * (half - 3));
            int bz = CZ + (int) Math.round(Math.sin(a) * (half - 3));
            // Skip the two on the centre line: the entrance side and the throne seat.
            if (Math.abs(bz - CZ) > 3) brazier(c, bx, bz, i % 2 == 0);
        }
        // Bone pillars towards each corner.
        for (int[] o : new int[][] {{-1, -1}, {1, 1}, {-1, 1}, {1, -1}}) {
            int px = cx + o[0] * (half - 6), pz = CZ + o[1] * (half - 6);
            // The pillars fill Y0 + 1 to Y0 + 14, the full inner height of the 14-high throne
            // room, and so reach its ceiling.
            c.fill(px, Y0 + 1, pz, px, Y0 + 14, pz, Blocks.BONE_BLOCK.defaultBlockState()
                    .setValue(RotatedPillarBlock.AXIS, Direction.Axis.Y));
        }
        // Magma blocks set into the floor and a red drape behind the throne.
        for (int i = 0; i < 6; i++) {
            // bx runs from cx − 11 to cx + 2 for half 14, keeping the magma in the western part of
            // the room, away from the dais. These blocks replace floor blocks at Y0.
            int bx = cx - (half - 3) + c.random.nextInt(half);
            int bz = CZ - (half - 2) + c.random.nextInt(2 * (half - 2) + 1);
            c.set(bx, Y0, bz, Blocks.MAGMA_BLOCK.defaultBlockState());
        }
        // The drape hangs on the inner face of the east wall, behind the backrest, from Y0 + 3 to
        // Y0 + 8.
        c.fill(cx + half - 1, Y0 + 3, CZ - 3, cx + half - 1, Y0 + 8, CZ + 3,
                Blocks.RED_WOOL.defaultBlockState());
    }

    @Override
    public void populateRoom(ServerLevel level, DungeonLayout.Room room, DungeonRun run,
                             RandomSource random) {
        int rank = run.rank().ordinal();
        // For example, ordinal 3 in a run that is not red gives 3 + 2 = 5. The lowest ordinal
        // gives 3, so base is never below 3.
        int base = 3 + (rank + 1) / 2 + (run.red() ? 1 : 0);
        List<EntityType<HighOrcEntity>> wave = new ArrayList<>();
        switch (room.kind()) {
            case "war_camp" -> {
                // With base 5 this yields six mobs, W W A W W A, since every third slot is an
                // archer.
                for (int i = 0; i < base + 1; i++) {
                    wave.add(i % 3 == 2 ? OrcRegistry.HIGH_ORC_ARCHER.get()
                            : OrcRegistry.HIGH_ORC_WARRIOR.get());
                }
            }
            case "totem_hall" -> {
                wave.add(OrcRegistry.HIGH_ORC_SHAMAN.get());
                // Fill-up slots alternate by list size, so with base 5 the wave is S S A W A, and
                // with base 3 it is S W A.
                if (base > 4) wave.add(OrcRegistry.HIGH_ORC_SHAMAN.get());
                while (wave.size() < base) {
                    wave.add(wave.size() % 2 == 0 ? OrcRegistry.HIGH_ORC_ARCHER.get()
                            : OrcRegistry.HIGH_ORC_WARRIOR.get());
                }
            }
            case "throne" -> {
                // The boss's escort.
                wave.add(OrcRegistry.HIGH_ORC_WARRIOR.get());
                wave.add(OrcRegistry.HIGH_ORC_WARRIOR.get());
                wave.add(OrcRegistry.HIGH_ORC_SHAMAN.get());
            }
            default -> {
                // The cycle is W A W S, so with base 5 the wave is W A W S W.
                for (int i = 0; i < base; i++) {
                    wave.add(i % 4 == 3 ? OrcRegistry.HIGH_ORC_SHAMAN.get()
                            : i % 2 == 0 ? OrcRegistry.HIGH_ORC_WARRIOR.get()
                            : OrcRegistry.HIGH_ORC_ARCHER.get());
                }
            }
        }
        // Math.max guards an empty list, where Cell.point falls back to the room centre. When
        // there are more mobs than points, the modulo in Cell.point wraps and reuses points.
        int at = random.nextInt(Math.max(1, room.spawnPoints().size()));
        for (int i = 0; i < wave.size(); i++) {
            // Consecutive spawn points from a random offset.
            Cell.spawn(level, wave.get(i), Cell.point(room, at + i), run, random);
        }
    }

    @Override
    public void spawnBoss(ServerLevel level, BlockPos at, DungeonRun run, RandomSource random) {
        // The boss skips Cell.spawn, so no spawn finalisation runs and no persistence flag is set
        // here. Yaw 90 faces west, towards the entrance side of the layout.
        KargalganBoss boss = OrcRegistry.KARGALGAN.get().create(level);
        if (boss == null) return;
        boss.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 90.0F, 0.0F);
        boss.setAnchor(at);
        if (level.addFreshEntity(boss)) {
            run.trackBoss(boss);
        }
    }

    @Override
    public void spawnBreakWave(ServerLevel overworld, BlockPos gatePos, DungeonRun run, int count,
                               RandomSource random) {
        for (int i = 0; i < count; i++) {
            EntityType<HighOrcEntity> type;
            // Each orc is drawn independently: 0–4 gives a warrior (50%), 5–7 an archer (30%) and
            // 8–9 a shaman (20%).
            int roll = random.nextInt(10);
            if (roll < 5) type = OrcRegistry.HIGH_ORC_WARRIOR.get();
            else if (roll < 8) type = OrcRegistry.HIGH_ORC_ARCHER.get();
            else type = OrcRegistry.HIGH_ORC_SHAMAN.get();
            // Each orc gets its own column within 6 blocks of the gate on both axes, placed at the
            // heightmap top. Orcs that the level rejects are not tracked.
            Cell.spawn(overworld, type, Cell.surfaceAround(overworld, gatePos, 6, random),
                    run, random);
        }
    }
}
