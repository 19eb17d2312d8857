/*
 * Builds a frozen-forest dungeon inside a 256×256 block square of offsets from an origin, with the
 * ground plane eight blocks above the origin. build() runs the steps in a fixed order: clear and
 * floor the frame, wall it, carve the rooms along the sine-shaped trail, then plant the forest.
 * Each room records its circle in clearings, and forest() reads that list to keep trees out, so
 * rooms must be built first. Every write goes through set(), which drops and counts any block
 * outside the square or the vertical band.
 */
package com.eldeza.dungeon.theme.redgate;

import com.eldeza.dungeon.DungeonLayout;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Procedural builder for the Red Gate frozen forest: clears the area above the surface,
 * lays a frozen ground with a winding ice trail, raises an ice perimeter wall, builds the
 * clearings along the trail and the fortress at its end, then fills the rest with a sparse
 * spruce forest and returns the layout.
 */
public final class RedGateBuilder {

    /* Frozen-forest frame (offsets from the origin). */
    static final int X0 = 8, X1 = 247, Z0 = 88, Z1 = 167, ZC = 128;
    /** x where the trail ends at the fortress. */
    static final int FORTRESS_X = 198;
    /**
     * ground() clears from dy 0 up to and including this height above the plane.
     */
    private static final int CLEAR_HEIGHT = 30;
    /**
     * The setBlock flags argument; in vanilla, 2 sends the change to clients without the
     * neighbour-update flag 1.
     */
    private static final int FLAGS = 2;

    private final ServerLevel level;
    /**
     * base is origin y + 8 and marks dy 0. set() accepts only y from origin y to origin y + 120.
     */
    private final int ox, oz, base, minY, maxY;
    private final RandomSource rnd;
    /**
     * Each entry is {x, z, radius} in frame offsets; room() adds to it and inClearing() reads it.
     */
    private final List<int[]> clearings = new ArrayList<>();
    /**
     * Counts the writes set() rejected as out of bounds.
     */
    private int outside;

    public RedGateBuilder(ServerLevel level, BlockPos origin, RandomSource random) {
        this.level = level;
        this.ox = origin.getX();
        this.oz = origin.getZ();
        this.minY = origin.getY();
        this.maxY = origin.getY() + 120;
        this.base = origin.getY() + 8;
        this.rnd = random;
    }

    /**
     * Read this after build(); it is 0 when every block fell inside the bounds.
     */
    public int outsideCount() { return outside; }

    /** The meandering ice trail: sine wander fading away into the fortress gate. */
    static int pathZ(int x) {
        // fade is 1 up to x = 174, then falls linearly to 0 at FORTRESS_X and is clamped to 0
        // beyond. Example: x = 186 gives fade 0.5, so the wander is at most ±6.
        double fade = Mth.clamp((FORTRESS_X - x) / 24.0, 0, 1);
        // Example: x = 60 gives 12 × sin(2.727) ≈ 4.83, which rounds to 5, so z = 133. From x =
        // 198 onward z is always ZC.
        return ZC + (int) Math.round(12 * Math.sin(x / 22.0) * fade);
    }

    /**
     * Call once per builder: a second call would append duplicate clearings.
     */
    public DungeonLayout build() {
        ground();
        perimeter();

        List<DungeonLayout.Room> rooms = new ArrayList<>();
        // The four clearings sit on the trail at x = 60, 100, 140 and 176, and the fortress
        // follows. forest() runs last so it can see all of their circles.
        rooms.add(forestClearing(60));
        rooms.add(elfCamp(100));
        rooms.add(bearDen(140));
        rooms.add(kimChulClearing(176));
        rooms.add(fortress());
        forest();

        // The first position is on the trail at x = 16, inside the tree-free entry strip. The last
        // two are fixed points inside the fortress walls.
        return new DungeonLayout(pos(16, 0, pathZ(16)), rooms,
                pos(226, 0, ZC), pos(229, 0, ZC + 12));
    }

    private BlockPos pos(int x, int dy, int z) {
        return new BlockPos(ox + x, base + dy, oz + z);
    }

    /**
     * The bounds are checked on offsets for x and z but on absolute y for height. A rejected write
     * only increments outside.
     */
    void set(int x, int dy, int z, BlockState s) {
        int y = base + dy;
        if (x < 0 || x > 255 || z < 0 || z > 255 || y < minY || y > maxY) { outside++; return; }
        level.setBlock(new BlockPos(ox + x, y, oz + z), s, FLAGS);
    }

    /**
     * Bounds are inclusive on all three axes; a range with a start greater than its end writes
     * nothing.
     */
    private void fill(int x0, int dy0, int z0, int x1, int dy1, int z1, BlockState s) {
        for (int x = x0; x <= x1; x++)
            for (int z = z0; z <= z1; z++)
                for (int dy = dy0; dy <= dy1; dy++)
                    set(x, dy, z, s);
    }

    private static BlockState st(Block b) { return b.defaultBlockState(); }

    /** Clear everything the base terrain left above the ground plane, then freeze it. */
    private void ground() {
        BlockState air = st(Blocks.AIR), snow = st(Blocks.SNOW_BLOCK),
                ice = st(Blocks.PACKED_ICE), layer = st(Blocks.SNOW);
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int x = X0; x <= X1; x++) {
            int pz = pathZ(x);
            for (int z = Z0; z <= Z1; z++) {
                for (int dy = 0; dy <= CLEAR_HEIGHT; dy++) {
                    // The read uses absolute coordinates directly, and only non-air blocks are
                    // rewritten, which saves a setBlock on empty cells.
                    m.set(ox + x, base + dy, oz + z);
                    if (!level.getBlockState(m).isAir()) set(x, dy, z, air);
                }
                set(x, -4, z, ice);
                set(x, -3, z, snow);
                set(x, -2, z, snow);
                // The trail is 5 blocks wide (pathZ ± 2) and stops at the fortress. One trail
                // block in nine becomes blue ice.
                boolean path = Math.abs(z - pz) <= 2 && x < FORTRESS_X;
                set(x, -1, z, path ? (rnd.nextInt(9) == 0 ? st(Blocks.BLUE_ICE) : ice) : snow);
                // Roughly one in five off-trail columns gets a thin snow layer on the surface.
                if (!path && rnd.nextInt(5) == 0) set(x, 0, z, layer);
            }
        }
    }

    /** Ice wall around the whole frame, capped with snow. */
    private void perimeter() {
        BlockState ice = st(Blocks.PACKED_ICE), blue = st(Blocks.BLUE_ICE);
        for (int x = X0; x <= X1; x++)
            for (int z = Z0; z <= Z1; z++) {
                // Skips all but the four edge rows, so each border column is visited once.
                if (x != X0 && x != X1 && z != Z0 && z != Z1) continue;
                // Each column is 10 to 14 blocks tall, one in seven blocks is blue ice, and the
                // column is capped with a snow block at dy h.
                int h = 10 + rnd.nextInt(5);
                for (int dy = 0; dy < h; dy++) set(x, dy, z, rnd.nextInt(7) == 0 ? blue : ice);
                set(x, h, z, st(Blocks.SNOW_BLOCK));
            }
    }

    private boolean inClearing(int x, int z, int margin) {
        for (int[] c : clearings) {
            int dx = x - c[0], dz = z - c[1];
            // The distance test is strict. Example: radius 11 with margin 3 excludes points where
            // dx² + dz² < 196.
            if (dx * dx + dz * dz < (c[2] + margin) * (c[2] + margin)) return true;
        }
        return false;
    }

    /** Sparse spruce and ice-spike forest on a jittered grid. */
    private void forest() {
        // The grid starts at 11 and 91 and steps by 6. x stops at 192, so no trees grow near the
        // fortress.
        for (int gx = X0 + 3; gx <= 192; gx += 6)
            for (int gz = Z0 + 3; gz <= Z1 - 3; gz += 6) {
                // nextInt(5) − 2 moves each cell by −2 to +2 on each axis.
                int x = gx + rnd.nextInt(5) - 2, z = gz + rnd.nextInt(5) - 2;
                // Keeps trunks at least two blocks inside the perimeter wall.
                if (x <= X0 + 1 || x >= X1 - 1 || z <= Z0 + 1 || z >= Z1 - 1) continue;
                // Keeps trees more than 4 blocks from the trail centre and 3 blocks beyond any
                // clearing radius.
                if (Math.abs(z - pathZ(x)) <= 4 || inClearing(x, z, 3)) continue;
                if (x < 22) continue; // the entry area stays clear
                // Rolls 0 to 6 (70%) place a spruce 7 to 11 tall, roll 7 places an ice spike 4 to
                // 8 tall, and rolls 8 and 9 leave the spot empty.
                int roll = rnd.nextInt(10);
                if (roll < 7) spruce(x, z, 7 + rnd.nextInt(5));
                else if (roll == 7) iceSpike(x, z, 4 + rnd.nextInt(5));
            }
    }

    private void spruce(int x, int z, int h) {
        BlockState log = st(Blocks.SPRUCE_LOG);
        BlockState leaves = st(Blocks.SPRUCE_LEAVES).setValue(LeavesBlock.PERSISTENT, true);
        for (int dy = 0; dy < h; dy++) set(x, dy, z, log);
        for (int dy = 2; dy <= h; dy++) {
            // The top layer is a single leaf. Below it the radius is (h − dy)/3, plus 1 on even
            // layers, and never less than 1. Example: h = 9 gives radius 3 at dy 2, 2 at dy 3 and
            // 1 at dy 8.
            int r = dy == h ? 0 : Math.max(1, (h - dy) / 3 + (dy % 2 == 0 ? 1 : 0));
            for (int ix = -r; ix <= r; ix++)
                for (int iz = -r; iz <= r; iz++) {
                    // Leaves skip the trunk cell except at the top layer, which sits just above
                    // the last log.
                    if (ix == 0 && iz == 0 && dy < h) continue; // trunk
                    // The Manhattan limit of r + 1 rounds the layer. The second test also drops
                    // the four exact corners when r > 1, while r = 1 keeps the full 3×3.
                    if (Math.abs(ix) + Math.abs(iz) <= r + 1 && !(Math.abs(ix) == r && Math.abs(iz) == r && r > 1))
                        set(x + ix, dy, z + iz, leaves);
                }
        }
        set(x, h + 1, z, st(Blocks.SNOW));
    }

    private void iceSpike(int x, int z, int h) {
        BlockState ice = st(Blocks.PACKED_ICE);
        for (int dy = 0; dy < h; dy++) set(x, dy, z, ice);
        // Two buttresses of height h/2 (integer division) on the +x and +z sides.
        for (int dy = 0; dy < h / 2; dy++) { set(x + 1, dy, z, ice); set(x, dy, z + 1, ice); }
    }

    /**
     * Places the registry crystal block on the surface at dy 0.
     */
    private void crystal(int x, int z) {
        set(x, 0, z, RedGateRegistry.ICE_CRYSTAL.get().defaultBlockState());
    }

    private DungeonLayout.Room room(int x, int z, int r, int ringR, String kind) {
        // Only r is recorded for forest exclusion; ringR sets the point ring.
        clearings.add(new int[]{x, z, r});
        List<BlockPos> pts = new ArrayList<>();
        // Eight points at 45° steps, rounded. Example: ringR 5 at 45° gives 3.54, which rounds to
        // 4, so the point is (x+4, z+4).
        for (int i = 0; i < 8; i++) {
            double a = i * Math.PI / 4;
            pts.add(pos(x + (int) Math.round(Math.cos(a) * ringR), 0,
                    z + (int) Math.round(Math.sin(a) * ringR)));
        }
        // The Room gets r + 4 rather than r.
        return new DungeonLayout.Room(pos(x, 0, z), r + 4, pts, kind);
    }

    /** Forest clearing on the trail: ice boulders, a fallen log and crystals. */
    private DungeonLayout.Room forestClearing(int x) {
        int z = pathZ(x);
        DungeonLayout.Room room = room(x, z, 11, 5, "forest");
        for (int i = 0; i < 5; i++) { // ice boulders
            double a = rnd.nextDouble() * Math.PI * 2;
            // The int cast truncates toward zero, so a boulder sits at most 9 blocks from the
            // centre.
            int bx = x + (int) (Math.cos(a) * 9), bz = z + (int) (Math.sin(a) * 9);
            // Each boulder is a 2×2 footprint, one or two blocks high.
            fill(bx, 0, bz, bx + 1, rnd.nextInt(2), bz + 1,
                    st(rnd.nextBoolean() ? Blocks.PACKED_ICE : Blocks.BLUE_ICE));
        }
        for (int i = 0; i < 6; i++) // fallen log
            set(x - 3 + i, 0, z + 8, st(Blocks.SPRUCE_LOG).setValue(
                    RotatedPillarBlock.AXIS,
                    Direction.Axis.X));
        for (int i = 0; i < 4; i++) {
            // Crystals land in x−8 to x+8 and in the narrow band z−8 to z−6.
            crystal(x - 8 + rnd.nextInt(17), z - 8 + rnd.nextInt(3));
        }
        return room;
    }

    /** Elf camp: campfire, four huts, a lantern fence line and crystals. */
    private DungeonLayout.Room elfCamp(int x) {
        int z = pathZ(x);
        DungeonLayout.Room room = room(x, z, 13, 4, "elf_camp");
        set(x, 0, z, st(Blocks.CAMPFIRE));
        // Hut centres sit 8 to 10 blocks from the campfire, inside the 13-block clearing.
        for (int[] o : new int[][]{{-9, -5}, {-1, -10}, {8, -6}, {7, 7}})
            hut(x + o[0], z + o[1]);
        // Posts stand at x−6, −2, +2 and +6 on row z+11, each with a lantern on top.
        for (int i = 0; i < 4; i++) { // fence posts with lanterns
            set(x - 6 + i * 4, 0, z + 11, st(Blocks.SPRUCE_FENCE));
            set(x - 6 + i * 4, 1, z + 11, st(Blocks.LANTERN));
        }
        for (int i = 0; i < 5; i++) crystal(x - 11 + rnd.nextInt(23), z + 2 + rnd.nextInt(8));
        return room;
    }

    private void hut(int cx, int cz) {
        // Order matters: the shell is filled solid before the interior and door are carved out.
        BlockState plank = st(Blocks.SPRUCE_PLANKS), air = st(Blocks.AIR), wool = st(Blocks.WHITE_WOOL);
        fill(cx - 2, 0, cz - 2, cx + 2, 2, cz + 2, plank); // walls
        // Leaves a 3×3×3 room inside 1-block plank walls.
        fill(cx - 1, 0, cz - 1, cx + 1, 2, cz + 1, air);
        // The door is a 1-wide, 2-high gap in the +z wall.
        fill(cx, 0, cz + 2, cx, 1, cz + 2, air); // door
        fill(cx - 2, 3, cz - 2, cx + 2, 3, cz + 2, wool); // roof
        fill(cx - 1, 4, cz - 1, cx + 1, 4, cz + 1, st(Blocks.SNOW_BLOCK));
        set(cx, 5, cz, st(Blocks.SNOW));
        set(cx - 1, 0, cz - 1, st(Blocks.BARREL)); // the stores
    }

    /** Bear den: a ring of ice walls with openings east and west. */
    private DungeonLayout.Room bearDen(int x) {
        int z = pathZ(x);
        DungeonLayout.Room room = room(x, z, 12, 5, "bear_den");
        BlockState ice = st(Blocks.PACKED_ICE), blue = st(Blocks.BLUE_ICE);
        for (int deg = 0; deg < 360; deg += 4) {
            // Samples from 336° to 24° and from 156° to 204° are skipped, which opens gaps on the
            // +x and −x sides. The remaining 78 of the 90 samples become wall columns.
            if (!(deg >= 25 && deg <= 335 && (deg <= 155 || deg >= 205))) continue; // the two openings
            double a = Math.toRadians(deg);
            int wx = x + (int) Math.round(Math.cos(a) * 12);
            int wz = z + (int) Math.round(Math.sin(a) * 12);
            // Walls are 5 to 7 high, and one block in four is blue ice.
            int h = 5 + rnd.nextInt(3);
            for (int dy = 0; dy < h; dy++) set(wx, dy, wz, rnd.nextInt(4) == 0 ? blue : ice);
            // inner overhang near the top of the wall
            int ix = x + (int) Math.round(Math.cos(a) * 11);
            int iz = z + (int) Math.round(Math.sin(a) * 11);
            // From dy 4 through dy h, one block inward at radius 11.
            for (int dy = 4; dy < h + 1; dy++) set(ix, dy, iz, ice);
        }
        // Four blue-ice pillars, 6 high, stand on the diagonals at (±6, ±6).
        for (int[] o : new int[][]{{-6, -6}, {6, 6}, {-6, 6}, {6, -6}}) // blue ice pillars
            for (int dy = 0; dy < 6; dy++) set(x + o[0], dy, z + o[1], blue);
        for (int i = 0; i < 6; i++)
            set(x - 8 + rnd.nextInt(17), 0, z - 8 + rnd.nextInt(17), st(Blocks.BONE_BLOCK));
        return room;
    }

    /** Unlit campfire between two log benches, ringed by crystals. */
    private DungeonLayout.Room kimChulClearing(int x) {
        int z = pathZ(x);
        DungeonLayout.Room room = room(x, z, 10, 3, "kim_chul");
        set(x, 0, z, st(Blocks.CAMPFIRE).setValue(CampfireBlock.LIT, false));
        for (int i = -1; i <= 1; i++) { // log benches
            set(x + i, 0, z - 3, st(Blocks.SPRUCE_LOG).setValue(
                    RotatedPillarBlock.AXIS, Direction.Axis.X));
            set(x + i, 0, z + 3, st(Blocks.SPRUCE_LOG).setValue(
                    RotatedPillarBlock.AXIS, Direction.Axis.X));
        }
        // Twelve crystals at 30° steps on radius 9, just inside the 10-block clearing.
        for (int deg = 0; deg < 360; deg += 30) // crystal ring
            crystal(x + (int) Math.round(Math.cos(Math.toRadians(deg)) * 9),
                    z + (int) Math.round(Math.sin(Math.toRadians(deg)) * 9));
        return room;
    }

    /** Fortress: frozen-brick walls with corner towers, guard pillars and the throne dais. */
    private DungeonLayout.Room fortress() {
        // Gives x0 = 200, x1 = 242, z0 = 110, z1 = 146.
        int x0 = FORTRESS_X + 2, x1 = X1 - 5, z0 = ZC - 18, z1 = ZC + 18;
        BlockState brick = RedGateRegistry.FROZEN_BRICKS.get().defaultBlockState();
        BlockState air = st(Blocks.AIR), blue = st(Blocks.BLUE_ICE);
        for (int x = x0; x <= x1; x++)
            for (int z = z0; z <= z1; z++) {
                boolean wall = x == x0 || x == x1 || z == z0 || z == z1;
                set(x, -1, z, (x + z) % 4 == 0 ? brick : st(Blocks.PACKED_ICE));
                if (wall) {
                    for (int dy = 0; dy < 9; dy++) set(x, dy, z, brick);
                    // Alternating (x + z) parity adds a checkered row on top of the 9-high wall.
                    if ((x + z) % 2 == 0) set(x, 9, z, brick); // crenellations
                }
            }
        // The gate is 5 wide at ZC, matching the trail, which pathZ holds at ZC for every x from
        // 198 onward.
        fill(x0, 0, ZC - 2, x0, 4, ZC + 2, air); // west gate where the trail arrives
        // Corner towers.
        for (int[] c : new int[][]{{x0, z0}, {x0, z1}, {x1, z0}, {x1, z1}}) {
            // Solid 5×5 towers, 13 high, centred on each corner, so they reach 2 blocks past the
            // walls.
            fill(c[0] - 2, 0, c[1] - 2, c[0] + 2, 12, c[1] + 2, brick);
            // Three merlons at dy 13 on each of the tower's two z-facing edges.
            for (int i = -2; i <= 2; i += 2) {
                set(c[0] + i, 13, c[1] - 2, brick);
                set(c[0] + i, 13, c[1] + 2, brick);
            }
        }
        // Blue ice pillars topped by sea lanterns, flanked by crystals.
        for (int x = x0 + 6; x <= x1 - 8; x += 6)
            for (int z : new int[]{ZC - 8, ZC + 8}) {
                // Pillars stand at x = 206, 212, 218, 224 and 230 on rows z = 120 and 136. Each is
                // 7 blocks of blue ice under a sea lantern at dy 7.
                for (int dy = 0; dy < 7; dy++) set(x, dy, z, blue);
                set(x, 7, z, st(Blocks.SEA_LANTERN));
                crystal(x + 1, z);
                crystal(x - 1, z);
            }
        // The throne: a raised brick dais and an ice seat.
        fill(232, 0, ZC - 3, 238, 0, ZC + 3, brick);
        // The upper step covers x 234 to 238, the back of the lower 7×7 step, so the seat at x =
        // 236 sits two blocks up.
        fill(234, 1, ZC - 2, 238, 1, ZC + 2, brick);
        set(236, 2, ZC, blue); // dais seat
        fill(237, 2, ZC - 1, 237, 4, ZC + 1, blue); // backrest
        // Added after the fortress blocks are placed, but before forest() runs, so its circle at x
        // = 208 still joins clearings.
        DungeonLayout.Room room = room(x0 + 8, ZC, 7, 4, "fortress");
        return room;
    }
}
