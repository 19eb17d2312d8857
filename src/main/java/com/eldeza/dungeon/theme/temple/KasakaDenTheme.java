/*
 * Carves a fixed C-rank dungeon into a level with a Cell helper, then supplies the Naga and Kasaka
 * spawns for it. build works in coordinates relative to the origin o: a random rock shell, a mud
 * tunnel, a wide chamber holding a shallow lily-pad pool, and an arena with a water ring around a
 * mud-brick disc, lit by froglights. It returns a DungeonLayout whose rooms carry the spawn points
 * that populateRoom turns into Naga. The boss and break-wave methods spawn through the same
 * Cell.spawn helper and tie each mob to the DungeonRun.
 */
package com.eldeza.dungeon.theme.temple;

import com.eldeza.dungeon.DungeonLayout;
import com.eldeza.dungeon.DungeonRun;
import com.eldeza.dungeon.DungeonTheme;
import com.eldeza.dungeon.GateRank;
import com.eldeza.dungeon.theme.orc.Cell;
import com.eldeza.dungeon.theme.temple.entity.Kasaka;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * "The Kasaka Den": a fixed C-rank dungeon made of a mud tunnel, a shallow
 * mangrove pool with Naga, and a round arena where the Kasaka waits.
 */
public class KasakaDenTheme implements DungeonTheme {

    /**
     * Registry id of this theme.
     */
    public static final String ID = "eldeza:kasaka_den";

    /**
     * FY and CZ are relative to the build origin, like every coordinate in build. They only become
     * world positions through c.abs.
     */
    static final int FY = 20;          // floor Y
    static final int CZ = 128;         // corridor Z
    /**
     * Relative boss spot, in the middle of the arena that spans x 80 to 118. It is used raw as the
     * centre of the ring maths and only passed through c.abs for the layout.
     */
    static final BlockPos BOSS = new BlockPos(99, FY, CZ);

    @Override public String id() { return ID; }
    @Override public Component displayName() {
        return Component.translatable("temple.eldeza.theme.kasaka_den");
    }
    /**
     * Min and max rank are both C, so this theme is only offered at rank C.
     */
    @Override public GateRank minRank() { return GateRank.C; }
    @Override public GateRank maxRank() { return GateRank.C; }
    @Override public boolean randomGates() { return false; }

    @Override
    public DungeonLayout build(ServerLevel level, BlockPos o, GateRank rank, RandomSource R) {
        // All later fill, set and abs calls go through this one Cell, which is bound to the level,
        // the origin o and R.
        Cell c = new Cell(level, o, R);
        BlockState air = Blocks.AIR.defaultBlockState();
        BlockState water = Blocks.WATER.defaultBlockState();
        BlockState mud = Blocks.MUD.defaultBlockState();

        final BlockState[] rock = {
                Blocks.MUD.defaultBlockState(), Blocks.PACKED_MUD.defaultBlockState(),
                Blocks.CLAY.defaultBlockState(), Blocks.STONE.defaultBlockState(),
                Blocks.MOSS_BLOCK.defaultBlockState(), Blocks.TUFF.defaultBlockState()};

        // Solid rock shell.
        c.fill(6, 17, 96, 122, 38, 160, () -> rock[R.nextInt(rock.length)]);

        // === TUNNELS: entrance -> lake ===
        c.fill(10, FY, CZ - 3, 40, FY + 5, CZ + 3, air);
        // The supplier draws a new float each time it is called, so roughly 15% of the tunnel
        // floor becomes water and the rest mud.
        c.fill(10, FY - 1, CZ - 3, 40, FY - 1, CZ + 3,
                () -> R.nextFloat() < 0.15f ? water : mud);
        // Chamber around the pool, 28 blocks wide in z and ten blocks tall above the floor. The
        // tunnel's east end at x 40 opens into it.
        c.fill(40, FY, CZ - 14, 70, FY + 10, CZ + 14, air);
        c.fill(40, FY - 1, CZ - 14, 70, FY - 1, CZ + 14, mud);

        // === THE LAKE (shallow mangrove pool) ===
        c.fill(48, FY - 2, CZ - 7, 62, FY - 1, CZ + 7, water);
        // Lily pads go at floor height over the pool's x 48 to 62, z -7 to 7 footprint, each with
        // a 20% chance.
        for (int x = 48; x <= 62; x++)
            for (int z = -7; z <= 7; z++)
                if (R.nextFloat() < 0.2f) c.set(x, FY, CZ + z, Blocks.LILY_PAD.defaultBlockState());
        // Mangrove root columns stand at the four chamber corners, x 44 or 66 and z offset ±12,
        // outside the pool's x 48 to 62, z ±7 footprint.
        for (int[] k : new int[][]{{44, -12}, {66, 12}, {44, 12}, {66, -12}})
            c.fill(k[0], FY, CZ + k[1], k[0], FY + 10, CZ + k[1], Blocks.MANGROVE_ROOTS.defaultBlockState());

        // === FINAL AREA (past the pool): water ring around a mud-brick platform ===
        c.fill(70, FY, CZ - 3, 80, FY + 5, CZ + 3, air);
        // This fill runs after the pool's air and water, so it cannot overwrite them. Its x range
        // starts at 80, past the pool chamber.
        c.fill(80, FY, CZ - 22, 118, FY + 14, CZ + 22, air);
        c.fill(80, FY - 1, CZ - 22, 118, FY - 1, CZ + 22, mud);
        // Each arena column is sorted by its flat distance from BOSS. For example, x 108, z 0
        // gives d = 9, which gets water two deep. x 99, z 5 gives d = 5, which gets mud bricks. x
        // 80, z 0 gives d = 19, which keeps the mud floor.
        for (int x = 80; x <= 118; x++)
            for (int z = -22; z <= 22; z++) {
                double d = Math.hypot(x - BOSS.getX(), z);
                if (d >= 9 && d <= 13) c.fill(x, FY - 2, CZ + z, x, FY - 1, CZ + z, water);
                else if (d < 9) c.set(x, FY - 1, CZ + z, Blocks.MUD_BRICKS.defaultBlockState());
            }

        // Froglight lighting: verdant in the tunnels and arena, ochre over the pool.
        for (int x = 14; x <= 38; x += 6) c.set(x, FY + 6, CZ, Blocks.VERDANT_FROGLIGHT.defaultBlockState());
        // x steps 44, 51, 58, 65 and z steps -10, 0, 10 give twelve ochre lights. Each sits one
        // block above the top Y given to the chamber's air fill. The tunnel lights at FY+6 and
        // arena lights at FY+15 sit the same way over their own air fills.
        for (int x = 44; x <= 66; x += 7)
            for (int z = -10; z <= 10; z += 10)
                c.set(x, FY + 11, CZ + z, Blocks.OCHRE_FROGLIGHT.defaultBlockState());
        for (int x = 84; x <= 116; x += 8)
            for (int z = -18; z <= 18; z += 9)
                c.set(x, FY + 15, CZ + z, Blocks.VERDANT_FROGLIGHT.defaultBlockState());

        // Both rooms keep their spawn points off the pool: the pool spans x 48 to 62 and z ±7,
        // while its spawn points sit at x 44 or 66, z ±10, or at z +12. The arena is not a room
        // here, so populateRoom never puts Naga there.
        List<DungeonLayout.Room> rooms = List.of(
                new DungeonLayout.Room(c.abs(28, FY, CZ), 8,
                        List.of(c.abs(26, FY, CZ - 2), c.abs(30, FY, CZ + 2), c.abs(34, FY, CZ)), "tunnel"),
                new DungeonLayout.Room(c.abs(55, FY, CZ), 14,
                        List.of(c.abs(44, FY, CZ - 10), c.abs(66, FY, CZ - 10), c.abs(44, FY, CZ + 10),
                                c.abs(66, FY, CZ + 10), c.abs(55, FY, CZ + 12)), "pool"));

        // Every position goes through c.abs, so it is relative to the build origin. x 13 is just
        // inside the tunnel mouth, and x 84 is just inside the arena's west edge.
        return new DungeonLayout(
                c.abs(13, FY, CZ), rooms,
                c.abs(BOSS.getX(), BOSS.getY(), BOSS.getZ()),
                c.abs(84, FY, CZ));
    }

    /**
     * Spawns one Naga at every spawn point of the room, each facing a random yaw from 0 up to 360
     * degrees.
     */
    @Override
    public void populateRoom(ServerLevel level, DungeonLayout.Room room, DungeonRun run, RandomSource R) {
        for (BlockPos p : room.spawnPoints())
            Cell.spawn(level, TempleRegistries.NAGA.get(), p, R.nextFloat() * 360f, run, false);
    }

    @Override
    public void spawnBoss(ServerLevel level, BlockPos at, DungeonRun run, RandomSource R) {
        // The cast assumes Cell.spawn returns the entity it made. A null result is tolerated, and
        // only a spawned Kasaka gets its anchor set to the spawn position.
        Kasaka k = (Kasaka) Cell.spawn(level, TempleRegistries.KASAKA.get(), at, 90f, run, true);
        if (k != null) k.setAnchor(at);
    }

    @Override
    public void spawnBreakWave(ServerLevel overworld, BlockPos gate, DungeonRun run, int count, RandomSource R) {
        // Naga spawn on the surface around the gate.
        for (int i = 0; i < count; i++) {
            // Each of the count Naga asks Cell.surfaceAround for its own position, passing the
            // gate, 6 and R. With count 0 or less, nothing spawns.
            Cell.spawn(overworld, TempleRegistries.NAGA.get(),
                    Cell.surfaceAround(overworld, gate, 6, R), R.nextFloat() * 360f, run, false);
        }
    }
}
