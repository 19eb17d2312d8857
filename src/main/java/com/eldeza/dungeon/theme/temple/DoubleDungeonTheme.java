/*
 * Builds the D-rank Double Dungeon in layout coordinates through Cell: a rock mass with carved
 * caves from x 10 to 71, then a brick hall from x 72 to 136 holding pillars, guardian pedestals,
 * the altar, rule tablets, door and a two-tier dais. build returns the layout with the boss at
 * BOSS; spawnBoss then places StatueOfGod there and gives it statue spots derived from
 * statueOffsets, which are relative to BOSS. BOSS, STATUE_X and the build geometry must stay
 * consistent for the spots to sit on the pedestals. The cave rooms cycle vanilla mobs, and break
 * waves spawn guardian statues in the overworld.
 */
package com.eldeza.dungeon.theme.temple;

import com.eldeza.dungeon.DungeonLayout;
import com.eldeza.dungeon.DungeonRun;
import com.eldeza.dungeon.DungeonTheme;
import com.eldeza.dungeon.GateRank;
import com.eldeza.dungeon.theme.orc.Cell;
import com.eldeza.dungeon.theme.temple.entity.GuardianStatue;
import com.eldeza.dungeon.theme.temple.entity.StatueOfGod;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Double Dungeon (D): caves leading to a hall of guardian statues, then the altar
 *  chamber with the rule tablets and the statue of god. */
public class DoubleDungeonTheme implements DungeonTheme {
    public static final String ID = "eldeza:double_dungeon";

    // Floor height and centre line (z) of the layout.
    static final int FY = 20, CZ = 128;
    /**
     * The dais tiers fill y FY and FY+1 over x 126..134, so y FY+2 at x 130 is standing room on
     * the top tier.
     */
    static final BlockPos BOSS = new BlockPos(130, FY + 2, CZ);
    /**
     * Sits on the hall floor, west of the dais that starts at x 124.
     */
    static final BlockPos ALTAR = new BlockPos(118, FY, CZ);
    /**
     * A second tablet is placed six blocks lower in z, at CZ-3, mirroring this one across the
     * centre line.
     */
    static final BlockPos TABLET = new BlockPos(77, FY, CZ + 3);
    /**
     * x 72 to 73 is the hall's west wall, and the door fill replaces exactly that thickness across
     * z CZ±1 and y FY..FY+3.
     */
    static final BlockPos DOOR = new BlockPos(72, FY, CZ);
    // Guardian statue columns.
    static final int[] STATUE_X = {80, 90, 100, 110, 120};

    @Override public String id() { return ID; }
    @Override public Component displayName() { return Component.translatable("temple.eldeza.theme.double_dungeon"); }
    @Override public GateRank minRank() { return GateRank.D; }
    @Override public GateRank maxRank() { return GateRank.D; }
    @Override public boolean randomGates() { return true; }

    /**
     * Gives the ten pedestal tops relative to BOSS, by column then north and south side; for x 80
     * on the north side that is (80-130, FY+1-(FY+2), -22) = (-50, -1, -22), one block above the
     * pedestal at FY.
     */
    static List<BlockPos> statueOffsets() {
        List<BlockPos> out = new ArrayList<>();
        for (int x : STATUE_X) for (int z : new int[]{CZ - 22, CZ + 22})
            out.add(new BlockPos(x - BOSS.getX(), FY + 1 - BOSS.getY(), z - BOSS.getZ()));
        return out;
    }

    @Override
    public DungeonLayout build(ServerLevel level, BlockPos origin, GateRank rank, RandomSource random) {
        Cell c = new Cell(level, origin, random);
        BlockState air = Blocks.AIR.defaultBlockState();
        BlockState glow = Blocks.GLOWSTONE.defaultBlockState();
        // Rock mass with a mixed stone palette, then the caves carved into it.
        BlockState[] rock = {Blocks.STONE.defaultBlockState(), Blocks.COBBLESTONE.defaultBlockState(),
                Blocks.MOSSY_COBBLESTONE.defaultBlockState(), Blocks.ANDESITE.defaultBlockState(),
                Blocks.TUFF.defaultBlockState()};
        // The rock runs to x 73, into the hall wall, so the hall shell must be filled after it to
        // overwrite that overlap; the caves are carved afterwards for the same reason.
        c.fill(6, FY - 2, CZ - 22, 73, FY + 12, CZ + 22, (Supplier<BlockState>)
                () -> rock[random.nextInt(rock.length)]);
        c.fill(10, FY, CZ - 6, 24, FY + 6, CZ + 6, air);   // entry grotto
        c.fill(24, FY, CZ - 2, 40, FY + 4, CZ + 2, air);   // connector
        c.fill(40, FY, CZ - 10, 60, FY + 8, CZ + 10, air); // cave
        c.fill(60, FY, CZ - 2, 71, FY + 4, CZ + 2, air);   // approach to the hall
        // Entry grotto lights.
        c.set(13, FY + 7, CZ, glow);
        c.set(20, FY + 7, CZ, glow);
        // Lights along the connectors (the cave gets its own grid below).
        for (int x = 28; x <= 70; x += 6) {
            // Gives lights at x 28, 34, 64 and 70, set at FY+5 in the rock just above the carved
            // connector ceiling at FY+4.
            if (x >= 40 && x <= 60) continue;
            c.set(x, FY + 5, CZ, glow);
        }
        // Nine lights at FY+9, in the ceiling just above the cave's open space, which ends at
        // FY+8.
        for (int x = 44; x <= 56; x += 6) for (int z = -6; z <= 6; z += 6) c.set(x, FY + 9, CZ + z, glow);
        BlockState bricks = TempleRegistries.TEMPLE_BRICKS.get().defaultBlockState();
        BlockState stone = TempleRegistries.TEMPLE_STONE.get().defaultBlockState();
        // Hall shell
        c.fill(72, FY - 2, CZ - 26, 136, FY + 26, CZ + 26, bricks);
        // The floor layer replaces the bricks at FY-1, and the cavity stops at FY+24, so the roof
        // lights at FY+25 sit in the brick ceiling.
        c.fill(74, FY - 1, CZ - 24, 134, FY - 1, CZ + 24, stone);  // floor
        c.fill(74, FY, CZ - 24, 134, FY + 24, CZ + 24, air);       // cavity
        // Lighting
        for (int x = 78; x <= 130; x += 8) for (int z = -20; z <= 20; z += 8) c.set(x, FY + 25, CZ + z, glow);
        // Pillars
        for (int px : new int[]{84, 96, 108}) for (int pz : new int[]{-16, 16})
            c.fill(px - 1, FY, CZ + pz - 1, px + 1, FY + 24, CZ + pz + 1, bricks);
        // Guardian pedestals on both sides of the hall
        for (int x : STATUE_X) for (int z : new int[]{CZ - 22, CZ + 22})
            c.set(x, FY, z, TempleRegistries.STATUE_PEDESTAL.get().defaultBlockState());
        // Altar dais (x124..134)
        c.fill(124, FY, CZ - 10, 134, FY, CZ + 10, stone);
        // The second, narrower tier over the lower one gives the dais its step.
        c.fill(126, FY + 1, CZ - 7, 134, FY + 1, CZ + 7, stone);
        c.set(ALTAR.getX(), ALTAR.getY(), ALTAR.getZ(), TempleRegistries.ALTAR.get().defaultBlockState());
        c.set(TABLET.getX(), TABLET.getY(), TABLET.getZ(), TempleRegistries.RULE_TABLET.get().defaultBlockState());
        c.set(TABLET.getX(), TABLET.getY(), TABLET.getZ() - 6, TempleRegistries.RULE_TABLET.get().defaultBlockState());
        c.fill(DOOR.getX(), FY, CZ - 1, DOOR.getX() + 1, FY + 3, CZ + 1,
                TempleRegistries.TEMPLE_DOOR.get().defaultBlockState());

        // Only the entrance and cave are populated rooms; the hall's foes come from the boss and
        // its statues.
        List<DungeonLayout.Room> rooms = List.of(
                new DungeonLayout.Room(c.abs(17, FY, CZ), 7,
                        List.of(c.abs(20, FY, CZ - 4), c.abs(20, FY, CZ + 4)), "entrance"),
                new DungeonLayout.Room(c.abs(50, FY, CZ), 11,
                        List.of(c.abs(44, FY, CZ - 6), c.abs(44, FY, CZ + 6), c.abs(50, FY, CZ),
                                c.abs(56, FY, CZ - 6), c.abs(56, FY, CZ + 6)), "cave"));
        // Like every other position handed out, the boss spot goes through c.abs.
        return new DungeonLayout(c.abs(13, FY, CZ), rooms, c.abs(BOSS.getX(), BOSS.getY(), BOSS.getZ()), c.abs(78, FY, CZ));
    }

    @Override
    public void populateRoom(ServerLevel level, DungeonLayout.Room room, DungeonRun run, RandomSource random) {
        // Types cycle by index, so the cave's five points get zombie, skeleton, spider, zombie,
        // skeleton, and the entrance's two get zombie and skeleton.
        for (int i = 0; i < room.spawnPoints().size(); i++) {
            EntityType<? extends Mob> type = switch (i % 3) {
                case 0 -> EntityType.ZOMBIE; case 1 -> EntityType.SKELETON; default -> EntityType.SPIDER;
            };
            Cell.spawn(level, type, room.spawnPoints().get(i), random.nextFloat() * 360, run, false);
        }
    }

    @Override
    public void spawnBoss(ServerLevel level, BlockPos pos, DungeonRun run, RandomSource random) {
        spawnGod(level, pos, run);
    }

    /** The god with its anchor, run and statue spots set. */
    public static StatueOfGod spawnGod(ServerLevel level, BlockPos pos, DungeonRun run) {
        // If creation fails, nothing is placed or tracked and null is returned.
        StatueOfGod god = TempleRegistries.STATUE_OF_GOD.get().create(level);
        if (god == null) return null;
        // Faces west (-X), down the hall.
        god.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 90f, 0f);
        // Head and body are set to the same yaw so the whole model faces down the hall.
        god.setYHeadRot(90f); god.yBodyRot = 90f;
        god.setAnchor(pos);
        god.setRun(run);
        // Offsets are added to pos, so with pos at the absolute BOSS spot each statue spot lands
        // one block above a pedestal.
        god.setStatueSpots(statueOffsets().stream().map(pos::offset).toList());
        level.addFreshEntity(god);
        // A null run still spawns the god, but without tracking.
        if (run != null) run.trackBoss(god);
        return god;
    }

    @Override
    public void spawnBreakWave(ServerLevel overworld, BlockPos gatePos, DungeonRun run, int count, RandomSource random) {
        for (int i = 0; i < count; i++) {
            // Each statue goes to a surface point near the gate from Cell.surfaceAround with
            // distance 6, at a random yaw.
            GuardianStatue g = Cell.spawn(overworld, TempleRegistries.GUARDIAN_STATUE.get(),
                    Cell.surfaceAround(overworld, gatePos, 6, random), random.nextFloat() * 360, run, false);
            // Failed spawns are skipped, so fewer than count statues may appear; each spawned one
            // gets variant 0, 1 or 2.
            if (g != null) g.setVariant(random.nextInt(3));
        }
    }
}
