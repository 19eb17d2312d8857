/*
 * Builds the rogue hunters' gate as a row of five rooms along +x on floor level Y0 and centre line
 * CZ, then spawns its mobs when the run asks. build wraps the level in a Cell, and buildIn carves
 * the rooms and corridors and decorates each room by its kind. It returns the start point, the
 * four rooms after the entrance, and the hideout's boss and exit points. populateRoom switches on
 * those same kind strings, so the two must stay in step.
 */
package com.eldeza.dungeon.theme.orc;

import com.eldeza.dungeon.DungeonLayout;
import com.eldeza.dungeon.DungeonRun;
import com.eldeza.dungeon.DungeonTheme;
import com.eldeza.dungeon.GateRank;
import com.eldeza.dungeon.theme.orc.entity.RogueHunterEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Rogue hunters' gate: a row of stone caves leading to a stone-brick ambush hall and a ruined
 * hideout with barrels. Boss: Hwang Dongsuk, spawned at the hideout.
 */
public final class RogueHuntersTheme implements DungeonTheme {

    public static final String ID = "eldeza:rogue_hunters";

    /**
     * Floor level shared by rooms and corridors; decorations sit at Y0 + 1 and up.
     */
    static final int Y0 = 20;
    static final int CZ = 128;

    private static final Cell.Palette CAVE = new Cell.Palette(
            new BlockState[]{Blocks.STONE.defaultBlockState(), Blocks.STONE.defaultBlockState(),
                    Blocks.ANDESITE.defaultBlockState(), Blocks.TUFF.defaultBlockState(),
                    Blocks.COBBLESTONE.defaultBlockState(), Blocks.MOSSY_COBBLESTONE.defaultBlockState()},
            new BlockState[]{Blocks.STONE.defaultBlockState(), Blocks.GRAVEL.defaultBlockState(),
                    Blocks.COBBLESTONE.defaultBlockState(), Blocks.ANDESITE.defaultBlockState()},
            new BlockState[]{Blocks.STONE.defaultBlockState(), Blocks.TUFF.defaultBlockState()});

    private static final Cell.Palette RUIN = new Cell.Palette(
            new BlockState[]{Blocks.STONE_BRICKS.defaultBlockState(), Blocks.CRACKED_STONE_BRICKS.defaultBlockState(),
                    Blocks.MOSSY_STONE_BRICKS.defaultBlockState()},
            new BlockState[]{Blocks.STONE_BRICKS.defaultBlockState(), Blocks.CRACKED_STONE_BRICKS.defaultBlockState(),
                    Blocks.GRAVEL.defaultBlockState()},
            new BlockState[]{Blocks.STONE.defaultBlockState(), Blocks.STONE_BRICKS.defaultBlockState()});

    @Override
    public String id() {
        return ID;
    }

    @Override
    public Component displayName() {
        return Component.translatable("orc.eldeza.theme.rogue_hunters");
    }

    @Override
    public GateRank minRank() {
        return GateRank.C;
    }

    @Override
    public GateRank maxRank() {
        return GateRank.B;
    }

    @Override
    public boolean randomGates() {
        return true;
    }

    @Override
    public int randomWeight() {
        return 1;
    }

    @Override
    public DungeonLayout build(ServerLevel level, BlockPos origin, GateRank rank, RandomSource random) {
        return buildIn(new Cell(level, origin, random), rank);
    }

    public DungeonLayout buildIn(Cell c, GateRank rank) {
        // Rooms in order along +x: entrance, two caves, ambush hall, hideout.
        String[] kinds = {"entrance", "cave", "cave", "ambush", "hideout"};
        // Half widths along x; the z half width matches for the two ruin rooms and is one less for
        // caves.
        int[] halves = {5, 9, 9, 11, 10};

        int[] cxs = new int[kinds.length];
        // Each centre sits a half width past the last room's end, and each end leaves a 7-block
        // gap: from 12 this gives centres 12, 33, 58, 85 and 113, with the entrance ending at 17
        // and the first cave starting at 24.
        int x = 12;
        for (int i = 0; i < kinds.length; i++) {
            if (i > 0) {
                x += halves[i];
            }
            cxs[i] = x;
            x += halves[i] + 7;
        }

        for (int i = 0; i < kinds.length; i++) {
            boolean ruin = kinds[i].equals("ambush") || kinds[i].equals("hideout");
            // Ruin rooms are square and use 9 where caves use 7, matching the cobweb heights Y0 +
            // 9 and Y0 + 7 used by the decorators.
            c.room(cxs[i], CZ, halves[i], halves[i] - (ruin ? 0 : 1), Y0, ruin ? 9 : 7, ruin ? RUIN : CAVE);
        }
        for (int i = 0; i + 1 < kinds.length; i++) {
            // Corridors fill each 7-block gap between rooms, for example x 17 to 24.
            c.corridor(cxs[i] + halves[i], cxs[i + 1] - halves[i + 1], CZ, Y0, CAVE);
        }

        List<DungeonLayout.Room> rooms = new ArrayList<>();
        BlockPos start = c.abs(cxs[0] - 2, Y0 + 1, CZ);
        BlockPos boss = null;
        BlockPos exit = null;

        for (int i = 0; i < kinds.length; i++) {
            int cx = cxs[i];
            int h = halves[i];
            // Must equal the z half width given to c.room above, or decorations and room bounds
            // drift from the carved walls.
            int hz = (kinds[i].equals("ambush") || kinds[i].equals("hideout")) ? h : h - 1;
            switch (kinds[i]) {
                case "entrance" -> lantern(c, cx, CZ + 3);
                case "cave" -> cave(c, cx, h, hz);
                case "ambush" -> ruinHall(c, cx, h);
                case "hideout" -> {
                    ruinHall(c, cx, h);
                    // With centre 113 and half width 10, this puts planks at x 119 to 120 and z
                    // 126 to 130, barrels at x 121 with z 125 and 131, the boss at x 116 and the
                    // exit at x 105, both on the centre line.
                    c.fill(cx + h - 4, Y0 + 1, CZ - 2, cx + h - 3, Y0 + 1, CZ + 2,
                            Blocks.SPRUCE_PLANKS.defaultBlockState());
                    c.set(cx + h - 2, Y0 + 1, CZ - 3, Blocks.BARREL.defaultBlockState());
                    c.set(cx + h - 2, Y0 + 1, CZ + 3, Blocks.BARREL.defaultBlockState());
                    boss = c.abs(cx + 3, Y0 + 1, CZ);
                    exit = c.abs(cx - h + 2, Y0 + 1, CZ);
                }
                default -> {
                }
            }
            // The entrance is not listed, so populateRoom never receives it and only the four
            // later rooms get mobs.
            if (i > 0) {
                rooms.add(c.roomOf(cx, CZ, h, hz, Y0, kinds[i], 16));
            }
        }

        return new DungeonLayout(start, rooms, boss, exit);
    }

    private static void lantern(Cell c, int x, int z) {
        c.set(x, Y0 + 1, z, Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, false));
    }

    private void cave(Cell c, int cx, int h, int hz) {
        for (int i = 0; i < 6; i++) {
            // With h 9 and hz 8 the bounds 15 and 13 place boulders at x cx - 7 to cx + 7 and z CZ
            // - 6 to CZ + 6.
            int x = cx - h + 2 + c.random.nextInt(2 * h - 3);
            int z = CZ - hz + 2 + c.random.nextInt(2 * hz - 3);
            // Tries within one block of CZ are dropped to keep the corridor lane clear, so a cave
            // can get fewer than six boulders.
            if (Math.abs(z - CZ) > 1) {
                c.set(x, Y0 + 1, z, Blocks.COBBLESTONE.defaultBlockState());
                if (i % 2 == 0) {
                    c.set(x, Y0 + 2, z, Blocks.COBBLESTONE_WALL.defaultBlockState());
                }
            }
        }
        for (int[] q : new int[][]{{-1, -1}, {1, 1}, {-1, 1}, {1, -1}}) {
            c.set(cx + q[0] * (h - 1), Y0 + 7, CZ + q[1] * (hz - 1), Blocks.COBWEB.defaultBlockState());
        }
        lantern(c, cx, CZ - hz + 1);
        lantern(c, cx, CZ + hz - 1);
    }

    private void ruinHall(Cell c, int cx, int h) {
        for (int[] q : new int[][]{{-1, -1}, {1, 1}, {-1, 1}, {1, -1}}) {
            // Pillars stand h - 4 from the centre on both axes, which is 7 in the ambush hall and
            // 6 in the hideout, and each is 3 to 8 blocks tall.
            int px = cx + q[0] * (h - 4);
            int pz = CZ + q[1] * (h - 4);
            int top = 3 + c.random.nextInt(6);
            for (int y = 1; y <= top; y++) {
                c.set(px, Y0 + y, pz, c.pick(Blocks.STONE_BRICKS.defaultBlockState(),
                        Blocks.CRACKED_STONE_BRICKS.defaultBlockState(), Blocks.MOSSY_STONE_BRICKS.defaultBlockState()));
            }
            c.set(px + q[0], Y0 + 1, pz, Blocks.COBBLESTONE_WALL.defaultBlockState());
            lantern(c, px, pz + q[1]);
        }
        c.set(cx - h + 1, Y0 + 9, CZ - h + 1, Blocks.COBWEB.defaultBlockState());
        c.set(cx + h - 1, Y0 + 9, CZ + h - 1, Blocks.COBWEB.defaultBlockState());
    }

    @Override
    public void populateRoom(ServerLevel level, DungeonLayout.Room room, DungeonRun run, RandomSource random) {
        // max(1, …) keeps nextInt from getting a bound of 0 when a room has no spawn points.
        int off = random.nextInt(Math.max(1, room.spawnPoints().size()));
        // One more mob for every two rank ordinals and one more in a red gate: ordinal 3 in a red
        // gate gives 3 + 1 + 1 = 5.
        int n = 3 + run.rank().ordinal() / 2 + (run.red() ? 1 : 0);
        switch (room.kind()) {
            case "ambush" -> {
                // Rogue hunters that go straight for the nearest player.
                level.playSound(null, room.center(), SoundEvents.ILLUSIONER_PREPARE_MIRROR,
                        SoundSource.HOSTILE, 1.5F, 0.7F);
                for (int i = 0; i < n; i++) {
                    // Every third spawn, i = 2, 5, …, is a mage.
                    EntityType<RogueHunterEntity> type = i % 3 == 2 ? OrcRegistry.ROGUE_HUNTER_MAGE.get()
                            : OrcRegistry.ROGUE_HUNTER_SWORDSMAN.get();
                    var m = Cell.spawn(level, type, Cell.point(room, off + i * 5), run, random);
                    // A failed spawn is skipped, and a nearby player in creative or spectator mode
                    // is not targeted.
                    var p = m == null ? null : level.getNearestPlayer(m, 32);
                    if (p != null && !p.isCreative() && !p.isSpectator()) {
                        m.setTarget(p);
                    }
                }
            }
            case "hideout" -> {
                // One mage and one swordsman guard the hideout.
                Cell.spawn(level, OrcRegistry.ROGUE_HUNTER_MAGE.get(), Cell.point(room, off), run, random);
                Cell.spawn(level, OrcRegistry.ROGUE_HUNTER_SWORDSMAN.get(), Cell.point(room, off + 3), run, random);
            }
            default -> {
                // n = 4 gives zombie, skeleton, spider, zombie.
                for (int i = 0; i < n; i++) {
                    Cell.spawn(level, ordinary(i), Cell.point(room, off + i), run, random);
                }
            }
        }
    }

    private static EntityType<? extends Mob> ordinary(int i) {
        return switch (i % 3) {
            case 0 -> EntityType.ZOMBIE;
            case 1 -> EntityType.SKELETON;
            default -> EntityType.SPIDER;
        };
    }

    @Override
    public void spawnBoss(ServerLevel level, BlockPos pos, DungeonRun run, RandomSource random) {
        var boss = OrcRegistry.HWANG_DONGSUK.get().create(level);
        // If create fails, no boss appears and nothing is tracked.
        if (boss == null) {
            return;
        }
        boss.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 90.0F, 0.0F);
        boss.setAnchor(pos);
        // Only an entity the level accepted is tracked by the run.
        if (level.addFreshEntity(boss)) {
            run.trackBoss(boss);
        }
    }

    @Override
    public void spawnBreakWave(ServerLevel overworld, BlockPos gatePos, DungeonRun run, int count, RandomSource random) {
        for (int i = 0; i < count; i++) {
            // Uses the same zombie, skeleton, spider cycle as ordinary rooms.
            Cell.spawn(overworld, ordinary(i), Cell.surfaceAround(overworld, gatePos, 6, random), run, random);
        }
    }
}
