/*
 * Game tests for the demon castle dungeon theme, all run on the shared gametest_arena template.
 * Most tests start with theme(), which looks up the registered theme and asserts its gate settings
 * before returning it. The tests then cover separate parts: building the ten-floor castle far from
 * the test structure, filling rooms and the boss floor with exact entity ids, spawning a break
 * wave, Kaisel's flight and extraction data, its corpse, demon AI running for 200 ticks, and the
 * floor portal seal. RecordingRun implements DungeonRun and collects every spawned mob so that a
 * test can check the mobs and remove them afterwards.
 */
package com.eldeza.gametest;

import com.eldeza.compatibility.EntityPowerEvaluator;
import com.eldeza.compatibility.ExtractionEligibility;
import com.eldeza.compatibility.adapter.CompatibilityRegistry;
import com.eldeza.compatibility.adapter.MountProfile;
import com.eldeza.dungeon.DungeonLayout;
import com.eldeza.dungeon.DungeonRegistry;
import com.eldeza.dungeon.DungeonRun;
import com.eldeza.dungeon.DungeonTheme;
import com.eldeza.dungeon.GateRank;
import com.eldeza.dungeon.theme.demon.DemonCastlePlan;
import com.eldeza.dungeon.theme.demon.DemonCastleTheme;
import com.eldeza.dungeon.theme.demon.DemonRegistries;
import com.eldeza.dungeon.theme.demon.FloorPortalBlock;
import com.eldeza.dungeon.theme.demon.entity.KaiselBoss;
import com.eldeza.necromancy.CorpseEntity;
import com.eldeza.necromancy.CorpseTracker;
import com.eldeza.necromancy.ExtractionMath;
import com.eldeza.shadow.GeneralType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * With the class prefix turned off, each template name is used as written, so every test here
 * loads the same gametest_arena structure.
 */
@GameTestHolder("eldeza")
@PrefixGameTestTemplate(false)
public final class DemonCastleGameTests {
    /**
     * Holds only static test methods and is never instantiated.
     */
    private DemonCastleGameTests() {
    }

    /** Records every mob a theme hands to the run so tests can inspect what was spawned. */
    static final class RecordingRun implements DungeonRun {
        /**
         * Holds every mob the theme hands over, including the boss, because trackBoss adds the
         * boss here too.
         */
        final List<Mob> tracked = new ArrayList<>();
        /**
         * Stays null until trackBoss is called. A second call replaces this field, but both mobs
         * remain in tracked.
         */
        Mob boss;

        @Override
        public UUID id() {
            // A name-based UUID built from a constant string, so every RecordingRun instance
            // reports the same id.
            return UUID.nameUUIDFromBytes("demon-test".getBytes());
        }

        @Override
        public String themeId() {
            return "eldeza:demon_castle";
        }

        @Override
        public GateRank rank() {
            // The run properties are fixed: rank A and not red.
            return GateRank.A;
        }

        @Override
        public boolean red() {
            return false;
        }

        @Override
        public void track(Mob mob) {
            tracked.add(mob);
        }

        @Override
        public void trackBoss(Mob boss) {
            this.boss = boss;
            tracked.add(boss);
        }

        List<String> ids() {
            // Maps each tracked mob, in tracking order, to its entity type registry key, for
            // example "eldeza:cerberus".
            return tracked.stream().map(m -> BuiltInRegistries.ENTITY_TYPE.getKey(m.getType()).toString()).toList();
        }

        /** Removes every recorded mob. */
        void discard() {
            tracked.forEach(Entity::discard);
        }
    }

    /**
     * assertTrue throws when it fails, so t is known to be non-null when randomGates() is called.
     * This also checks that the theme allows ranks A through S and has no random gates.
     */
    private static DungeonTheme theme(GameTestHelper helper) {
        DungeonTheme t = DungeonRegistry.get("eldeza:demon_castle");
        helper.assertTrue(t != null, "theme registered");
        helper.assertFalse(t.randomGates(), "instance dungeon: no random gates");
        helper.assertValueEqual(t.minRank(), GateRank.A, "min rank");
        helper.assertValueEqual(t.maxRank(), GateRank.S, "max rank");
        return t;
    }

    @GameTest(template = "gametest_arena", timeoutTicks = 400)
    public static void castleBuildsFloorsInCell(GameTestHelper helper) {
        DungeonTheme t = theme(helper);
        ServerLevel level = helper.getLevel();
        // Build 4096 blocks off to the side of the test structure, in its own cell.
        BlockPos origin = new BlockPos(helper.absolutePos(BlockPos.ZERO).getX() + 4096,
                helper.absolutePos(BlockPos.ZERO).getY(), 0);
        // A fixed seed of 7 makes the layout the same on every run, so the index-based room checks
        // below stay stable.
        DungeonLayout layout = t.build(level, origin, GateRank.A, RandomSource.create(7));
        BlockPos c = DemonCastleTheme.center(origin);

        // Rooms are indexed by floor, with 0 at the bottom and 9 at the top, so get(5) and get(9)
        // are checked by floor number.
        helper.assertValueEqual(layout.rooms().size(), 10, "one room per floor");
        helper.assertValueEqual(layout.rooms().get(0).kind(), "gate_hall", "gate hall first");
        helper.assertValueEqual(layout.rooms().get(5).kind(), "vulcan_floor", "Vulcan mid castle");
        helper.assertValueEqual(layout.rooms().get(9).kind(), "throne", "throne on top");

        int portals = 0;
        for (int f = 0; f < 10; f++) {
            int y = c.getY() + DemonCastlePlan.floorY(f);
            int arrival = DemonCastlePlan.arrivalOffset(f);
            // The arrival spot is on the diagonal (center + a, center + a). It needs a solid block
            // at floor level and two air blocks above it for a player to stand.
            helper.assertFalse(level.getBlockState(new BlockPos(c.getX() + arrival, y, c.getZ() + arrival)).isAir(), "solid floor under arrival, floor " + f);
            helper.assertTrue(level.getBlockState(new BlockPos(c.getX() + arrival, y + 1, c.getZ() + arrival)).isAir(), "arrival free, floor " + f);
            helper.assertTrue(level.getBlockState(new BlockPos(c.getX() + arrival, y + 2, c.getZ() + arrival)).isAir(), "arrival headroom, floor " + f);
            // The wall ring is demon brick.
            helper.assertTrue(level.getBlockState(new BlockPos(c.getX() + 13, y + 1, c.getZ())).is(DemonRegistries.DEMON_BRICK.get()), "wall, floor " + f);
            // Floors with a portal offset carry a floor portal there.
            int p = DemonCastlePlan.portalOffset(f);
            // An offset of 0 means the floor has no portal. Only floors with a nonzero offset are
            // counted.
            if (p != 0) {
                helper.assertTrue(level.getBlockState(new BlockPos(c.getX() + p, y, c.getZ() + p)).is(DemonRegistries.FLOOR_PORTAL.get()), "portal, floor " + f);
                portals++;
            }
            // Spawn points are clear space on the floor.
            DungeonLayout.Room room = layout.rooms().get(f);
            // The room center sits one block above the floor surface, the same standing level as
            // the arrival spot.
            helper.assertValueEqual(room.center().getY(), y + 1, "room standing level, floor " + f);
            for (BlockPos sp : room.spawnPoints()) {
                helper.assertTrue(level.getBlockState(sp).isAir(), "spawn point free " + sp);
            }
        }
        // Nine of the ten floors carry a portal, so exactly one floor has none.
        helper.assertValueEqual(portals, 9, "portals");
        // The start position is the floor-0 arrival spot, raised one block to the standing level.
        helper.assertTrue(layout.start().equals(c.offset(DemonCastlePlan.arrivalOffset(0), 1, DemonCastlePlan.arrivalOffset(0))), "start at the gate hall arrival");
        // The boss stands one block above the top floor, index 9.
        helper.assertTrue(layout.bossPos().getY() == c.getY() + DemonCastlePlan.floorY(9) + 1, "boss on the sky platform");
        helper.assertTrue(level.getBlockState(layout.bossPos()).isAir(), "boss spot free");
        // Everything stays inside the instance cell.
        for (BlockPos p : List.of(layout.start(), layout.bossPos(), layout.exitPos())) {
            // The cell spans origin to origin+255 on x and z and origin to origin+120 on y,
            // inclusive. With origin x 4108, every x must fall between 4108 and 4363.
            helper.assertTrue(p.getX() >= origin.getX() && p.getX() <= origin.getX() + 255
                    && p.getZ() >= origin.getZ() && p.getZ() <= origin.getZ() + 255
                    && p.getY() >= origin.getY() && p.getY() <= origin.getY() + 120, "inside the cell " + p);
        }
        helper.succeed();
    }

    @GameTest(template = "gametest_arena", timeoutTicks = 100)
    public static void roomsAndBossesSpawnWithExactIds(GameTestHelper helper) {
        DungeonTheme t = theme(helper);
        ServerLevel level = helper.getLevel();
        // mid and the four corner points are given relative to the structure and turned into world
        // positions, so they stay inside the arena.
        BlockPos mid = helper.absolutePos(new BlockPos(8, 1, 8));
        List<BlockPos> points = List.of(
                helper.absolutePos(new BlockPos(3, 1, 3)),
                helper.absolutePos(new BlockPos(12, 1, 3)),
                helper.absolutePos(new BlockPos(3, 1, 12)),
                helper.absolutePos(new BlockPos(12, 1, 12)));

        // Each call gets its own run, so each room's mobs can be checked on their own.
        RecordingRun gate = new RecordingRun();
        RecordingRun vulcan = new RecordingRun();
        RecordingRun floor = new RecordingRun();
        RecordingRun top = new RecordingRun();
        // Each call uses a different seed, 1 to 4, so the spawn choices are repeatable.
        t.populateRoom(level, new DungeonLayout.Room(mid, 11, points, "gate_hall"), gate, RandomSource.create(1));
        t.populateRoom(level, new DungeonLayout.Room(mid, 11, points, "vulcan_floor"), vulcan, RandomSource.create(2));
        t.populateRoom(level, new DungeonLayout.Room(mid, 11, points, "floor_8"), floor, RandomSource.create(3));
        // spawnBoss reports to the same run twice: through trackBoss for the boss and through
        // track for the extra mob, which the assertions below tell apart.
        t.spawnBoss(level, mid, top, RandomSource.create(4));
        // Torn down in finally so a failed assertion doesn't leak the spawned mobs.
        try {
            // Exact content: Cerberus guards the gate hall, Vulcan owns floor index 5, a demon
            // floor fills its spawn points, Baran and Kaisel wait up top.
            helper.assertTrue(gate.ids().contains("eldeza:cerberus"), "Cerberus guards the gate hall: " + gate.ids());
            helper.assertTrue(vulcan.ids().contains("eldeza:vulcan"), "Vulcan on his floor: " + vulcan.ids());
            // Exactly four mobs means one per spawn point passed in points.
            helper.assertValueEqual(floor.tracked.size(), 4, "demon floor fills its spawn points");
            helper.assertTrue(floor.ids().stream().allMatch(id -> id.equals("eldeza:lesser_demon") || id.equals("eldeza:demon_knight")),
                    "regular demons: " + floor.ids());
            helper.assertTrue(top.boss != null
                            && BuiltInRegistries.ENTITY_TYPE.getKey(top.boss.getType()).toString().equals("eldeza:baran"),
                    "Baran is the dungeon boss");
            helper.assertTrue(top.ids().contains("eldeza:kaisel"), "Kaisel spawned beside Baran: " + top.ids());
            // Only the gate-hall mobs are checked for being alive.
            helper.assertTrue(gate.tracked.stream().allMatch(LivingEntity::isAlive), "spawned alive");
        } finally {
            // Runs on pass or failure and removes the mobs of all four runs.
            for (RecordingRun r : List.of(gate, vulcan, floor, top)) {
                r.discard();
            }
        }
        helper.succeed();
    }

    @GameTest(template = "gametest_arena", timeoutTicks = 100)
    public static void breakWaveSpawnsDemons(GameTestHelper helper) {
        RecordingRun run = new RecordingRun();
        // The count argument is 5, so the run must record exactly five mobs.
        theme(helper).spawnBreakWave(helper.getLevel(), helper.absolutePos(new BlockPos(8, 1, 8)), run, 5, RandomSource.create(9));
        helper.assertValueEqual(run.tracked.size(), 5, "five demons pour out");
        run.discard();
        helper.succeed();
    }

    // === KAISEL: flies, and its shadow is a flying mount ===

    @GameTest(template = "gametest_arena", timeoutTicks = 200)
    public static void kaiselFliesAndIsAFlyingMount(GameTestHelper helper) {
        // Spawned at relative y 2. y0 records the starting height that the climb is measured
        // against.
        KaiselBoss k = helper.spawn(DemonRegistries.KAISEL.get(), 8, 2, 8);
        double y0 = k.getY();
        // These three lookups only read type data, so they run right after the spawn, before any
        // AI tick.
        helper.assertValueEqual(CompatibilityRegistry.mountProfile(DemonRegistries.KAISEL.get()).kind(), MountProfile.Kind.FLYING, "shadow Kaisel = flying mount");
        helper.assertValueEqual(EntityPowerEvaluator.eligibility(DemonRegistries.KAISEL.get(), true), ExtractionEligibility.ALLOWED, "extractable");
        helper.assertValueEqual(ExtractionMath.generalFor("eldeza:kaisel"), GeneralType.KAISEL, "named shadow");
        // After 80 ticks, Kaisel must have no gravity, be off the ground and be more than 2 blocks
        // above y0. The 200-tick timeout leaves room for the delay.
        helper.runAfterDelay(80, () -> {
            helper.assertTrue(k.isAlive(), "alive");
            helper.assertTrue(k.isNoGravity() && !k.onGround(), "airborne");
            helper.assertTrue(k.getY() > y0 + 2.0, "climbed to cruise altitude (dy=" + (k.getY() - y0) + ")");
            k.discard();
            helper.succeed();
        });
    }

    /** Slain Kaisel yields exactly one KAISEL-general corpse to the slayer. */
    @GameTest(template = "gametest_arena", timeoutTicks = 200)
    public static void kaiselDiesIntoGeneralCorpse(GameTestHelper helper) {
        // The player is invulnerable and Kaisel is spawned at (8, 2, 8). The 20-tick delay gives
        // it time to enter the world before it is killed.
        ServerPlayer p = GameTestSupport.monarch(helper, 3, 3);
        p.setGameMode(GameType.SURVIVAL);
        p.setInvulnerable(true);
        KaiselBoss k = helper.spawn(DemonRegistries.KAISEL.get(), 8, 2, 8);
        helper.runAfterDelay(20, () -> {
            NecromancyGameTests.killBy(p, k);
            helper.assertTrue(k.isDeadOrDying(), "Kaisel died");
            // Only corpses credited to this player and not yet removed are counted, so corpses
            // from other tests running alongside do not affect the count.
            List<CorpseEntity> corpses = CorpseTracker.all().stream()
                    .filter(c -> p.getUUID().equals(c.getKiller()) && !c.isRemoved()).toList();
            helper.assertValueEqual(corpses.size(), 1, "one corpse");
            helper.assertValueEqual(corpses.get(0).getGeneral(), GeneralType.KAISEL, "general corpse");
            // Corpses are removed before pass so they do not carry into later CorpseTracker
            // queries.
            corpses.forEach(Entity::discard);
            GameTestSupport.pass(helper, p);
        });
    }

    /** Every demon-castle mob runs 200 ticks of AI next to a player and is still alive afterwards. */
    @GameTest(template = "gametest_arena", timeoutTicks = 260)
    public static void demonBossesFightWithoutErrors(GameTestHelper helper) {
        // The player stands at the arena center, within reach of all five mobs spawned around the
        // edges.
        ServerPlayer p = GameTestSupport.monarch(helper, 8, 8);
        p.setGameMode(GameType.SURVIVAL);
        p.setInvulnerable(true); // keep the player alive whatever they throw
        List<Mob> mobs = List.of(
                helper.spawn(DemonRegistries.CERBERUS.get(), 3, 1, 3),
                helper.spawn(DemonRegistries.VULCAN.get(), 13, 1, 3),
                helper.spawn(DemonRegistries.BARAN.get(), 3, 1, 13),
                helper.spawn(DemonRegistries.DEMON_KNIGHT.get(), 13, 1, 13),
                helper.spawn(DemonRegistries.LESSER_DEMON.get(), 8, 1, 3));
        // The check runs after 200 ticks. The 260-tick timeout leaves a 60-tick margin.
        helper.runAfterDelay(200, () -> {
            for (Mob m : mobs) {
                helper.assertTrue(m.isAlive(), m.getType() + " alive after 200 ticks of AI");
            }
            mobs.forEach(Entity::discard);
            GameTestSupport.pass(helper, p);
        });
    }

    /** The floor portal stays sealed while a demon lives and opens once the floor is clear. */
    @GameTest(template = "gametest_arena", timeoutTicks = 100)
    public static void floorPortalOpensWhenFloorIsCleared(GameTestHelper helper) {
        // The portal sits at relative y 0, the floor level. The demon stands one block higher at
        // (3, 1, 3).
        BlockPos portal = new BlockPos(8, 0, 8);
        helper.setBlock(portal, DemonRegistries.FLOOR_PORTAL.get());
        BlockPos abs = helper.absolutePos(portal);
        Mob demon = helper.spawn(DemonRegistries.LESSER_DEMON.get(), 3, 1, 3);
        helper.assertFalse(FloorPortalBlock.floorCleared(helper.getLevel(), abs), "sealed while a demon lives");
        demon.discard();
        // Checked in the same tick right after discard, so floorCleared must see the removal at
        // once.
        helper.assertTrue(FloorPortalBlock.floorCleared(helper.getLevel(), abs), "open once the floor is clear");
        // Puts stone back where the portal was.
        helper.setBlock(portal, Blocks.STONE);
        helper.succeed();
    }
}
