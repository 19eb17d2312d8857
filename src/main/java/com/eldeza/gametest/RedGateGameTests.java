/*
 * Game tests for the Red Gate theme that build a dungeon cell far from the arena and populate its
 * rooms and boss, then check where everything landed and how many monsters appeared. Other tests
 * spawn one mob of each Red Gate type and cast all of its skills, check the registry ids of Kim
 * Chul and the alpha ice bear and the general each id maps to, and check the corpse a monarch's
 * kill leaves. The tests share no fields. The first two discard the mobs they spawn, and the
 * corpse tests let the killed mob die.
 */
package com.eldeza.gametest;

import com.eldeza.dungeon.DungeonLayout;
import com.eldeza.dungeon.DungeonRegistry;
import com.eldeza.dungeon.DungeonRun;
import com.eldeza.dungeon.DungeonTheme;
import com.eldeza.dungeon.GateRank;
import com.eldeza.dungeon.theme.redgate.RedGateBuilder;
import com.eldeza.dungeon.theme.redgate.RedGateRegistry;
import com.eldeza.dungeon.theme.redgate.RedGateTheme;
import com.eldeza.dungeon.theme.redgate.entity.Baruka;
import com.eldeza.dungeon.theme.redgate.entity.KimChul;
import com.eldeza.dungeon.theme.redgate.entity.RgAnimated;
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
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Game tests for the Red Gate theme: building and populating the cell, every monster skill,
 * and the ids and corpses of the named monsters.
 */
@GameTestHolder("eldeza")
@PrefixGameTestTemplate(false)
public final class RedGateGameTests {

    private RedGateGameTests() {}

    /** Smallest possible {@link DungeonRun} for tests: real identity, in-memory monster list. */
    private static final class FakeRun implements DungeonRun {
        /**
         * A fresh random id per instance gives each fake run its own identity.
         */
        final UUID id = UUID.randomUUID();
        /**
         * Collects every mob handed to track or trackBoss in call order. The populate test
         * compares its size before and after each call to count spawns, and discards it all in its
         * finally block.
         */
        final List<Mob> tracked = new ArrayList<>();
        /**
         * Stays null until trackBoss runs; a later call replaces the earlier boss.
         */
        Mob boss;

        @Override
        public UUID id() {
            return id;
        }

        @Override
        public String themeId() {
            // These fixed answers describe an A-rank red gate of this theme to whatever code asks
            // the run.
            return "eldeza:red_gate";
        }

        @Override
        public GateRank rank() {
            return GateRank.A;
        }

        @Override
        public boolean red() {
            return true;
        }

        @Override
        public void track(Mob mob) {
            tracked.add(mob);
        }

        @Override
        public void trackBoss(Mob b) {
            // The boss also goes into tracked, so the alive, in-cell and RgAnimated checks and the
            // final discard cover it too.
            boss = b;
            tracked.add(b);
        }
    }

    /**
     * Half-open 256-block square on x and z only; with origin x 4096, x 4351.5 is inside and 4352
     * is outside. Height is checked separately by the caller.
     */
    private static boolean inCell(BlockPos origin, double x, double z) {
        return x >= origin.getX() && x < origin.getX() + 256
                && z >= origin.getZ() && z < origin.getZ() + 256;
    }

    @GameTest(template = "gametest_arena", timeoutTicks = 200)
    public static void redGateBuildsAndPopulatesInsideCell(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        BlockPos here = helper.absolutePos(BlockPos.ZERO);
        // Shifting right then left by 4 rounds the arena position down to a chunk boundary (x 37
        // gives 32, x -5 gives -16), and adding 4096 places the cell well away from the arena on
        // both axes.
        BlockPos origin = new BlockPos(
                (here.getX() >> 4 << 4) + 4096,
                here.getY(),
                (here.getZ() >> 4 << 4) + 4096);

        DungeonTheme theme = DungeonRegistry.get("eldeza:red_gate");
        helper.assertTrue(theme instanceof RedGateTheme, "theme registered under eldeza:red_gate");
        helper.assertTrue(theme.randomGates() && theme.minRank() == GateRank.C && theme.maxRank() == GateRank.A,
                "rank range C..A, random gates");

        // A fixed seed makes the layout repeatable; the populate, boss and wave calls below use
        // their own fixed seeds 7 to 10.
        RedGateBuilder builder = new RedGateBuilder(level, origin, RandomSource.create(42L));
        DungeonLayout layout = builder.build();
        helper.assertValueEqual(builder.outsideCount(), 0, "blocks placed outside the cell");
        helper.assertValueEqual(layout.rooms().size(), 5, "rooms");
        // Start, boss and exit points must each lie in the cell, no more than 120 blocks above the
        // origin, with no collision shape at the point and a solid block beneath it.
        for (BlockPos p : List.of(layout.start(), layout.bossPos(), layout.exitPos())) {
            helper.assertTrue(inCell(origin, p.getX(), p.getZ())
                    && p.getY() >= origin.getY() && p.getY() <= origin.getY() + 120, "inside cell: " + p);
            helper.assertTrue(level.getBlockState(p).getCollisionShape(level, p).isEmpty(),
                    "standing space free at " + p);
            helper.assertTrue(level.getBlockState(p.below()).isSolid(), "solid floor under " + p);
        }

        FakeRun run = new FakeRun();
        List<Mob> all = run.tracked;
        try {
            for (DungeonLayout.Room room : layout.rooms()) {
                // The size is taken per room, so each room on its own must add at least one mob.
                int before = all.size();
                theme.populateRoom(level, room, run, RandomSource.create(7L));
                helper.assertTrue(all.size() > before, "room " + room.kind() + " spawned monsters");
            }
            // Populating the Kim Chul room a second time must not add a second Kim Chul or alpha bear.
            DungeonLayout.Room kimRoom = layout.rooms().stream()
                    .filter(r -> r.kind().equals("kim_chul")).findFirst().orElseThrow();
            // Populating the Kim Chul room a second time, with a different seed, must still leave
            // exactly one Kim Chul and one alpha bear among all tracked mobs.
            theme.populateRoom(level, kimRoom, run, RandomSource.create(8L));
            helper.assertValueEqual(all.stream().filter(m -> m instanceof KimChul).count(), 1L, "Kim Chul count");
            helper.assertValueEqual(all.stream().filter(m -> m.getType() == RedGateRegistry.ICE_BEAR_ALPHA.get()).count(),
                    1L, "alpha bear count");

            theme.spawnBoss(level, layout.bossPos(), run, RandomSource.create(9L));
            helper.assertTrue(run.boss instanceof Baruka, "boss is Baruka");

            // This covers room mobs and the boss only; the break wave is spawned afterwards at the
            // arena, outside the cell, so it skips these checks.
            for (Mob m : all) {
                helper.assertTrue(m.isAlive() && !m.isRemoved() && m.level() == level, "tracked mob alive in level: " + m);
                helper.assertTrue(inCell(origin, m.getX(), m.getZ()), "tracked mob inside cell: " + m);
                helper.assertTrue(m instanceof RgAnimated, "red gate monster: " + m);
            }

            // A break wave spawns exactly the requested number of monsters.
            int before = all.size();
            // The wave is placed relative to the arena position, not the cell, and only its count
            // is checked: exactly the 4 requested.
            theme.spawnBreakWave(level, here.offset(8, 1, 8), run, 4, RandomSource.create(10L));
            helper.assertValueEqual(all.size() - before, 4, "break wave size");
        } finally {
            // Runs even when an assertion throws, so no tracked mob stays in the level after the
            // test.
            all.forEach(Entity::discard);
        }
        helper.succeed();
    }

    @GameTest(template = "gametest_arena", timeoutTicks = 200)
    public static void redGateSkillsDoNotCrash(GameTestHelper helper) {
        // A survival, invulnerable player at the arena centre gives skills a real target that
        // cannot die during the test.
        ServerPlayer p = GameTestSupport.player(helper, 8.0, 8.0);
        p.setGameMode(GameType.SURVIVAL);
        p.setInvulnerable(true);

        List<Mob> mobs = new ArrayList<>();
        // Spots and types are paired by index, so both lists must keep the same length (six).
        int[][] spots = {{3, 3}, {12, 3}, {3, 12}, {12, 12}, {8, 3}, {3, 8}};
        List<EntityType<? extends Mob>> types = List.of(
                RedGateRegistry.ICE_ELF_WARRIOR.get(),
                RedGateRegistry.ICE_ELF_ARCHER.get(),
                RedGateRegistry.ICE_BEAR.get(),
                RedGateRegistry.ICE_BEAR_ALPHA.get(),
                RedGateRegistry.KIM_CHUL.get(),
                RedGateRegistry.BARUKA.get());
        for (int i = 0; i < types.size(); i++) {
            mobs.add(helper.spawn(types.get(i), spots[i][0], 1, spots[i][1]));
        }
        // Waits 5 ticks after spawning before aiming and casting.
        helper.runAfterDelay(5, () -> {
            int casts = 0;
            for (Mob m : mobs) {
                m.setTarget(p);
                RgAnimated a = (RgAnimated) m;
                helper.assertTrue(a.skillCount() >= 1, m.getType() + " has skills");
                for (int s = 0; s < a.skillCount(); s++) {
                    // Only casts that return true are counted; across the six types exactly 12
                    // must succeed, a figure that need not equal the sum of skillCount.
                    if (a.castSkill(s, p)) casts++;
                }
                // An index past the declared skills is refused.
                helper.assertTrue(!a.castSkill(a.skillCount(), p), "unknown skill index refused");
            }
            helper.assertValueEqual(casts, 12, "skills performed");

            // Dropping Baruka to 30% health must put him into phase two.
            Mob baruka = mobs.get(5);
            // Sets health to 30% of maximum, e.g. 90 of 300, then leaves 60 more ticks for the AI
            // to act.
            baruka.setHealth(baruka.getMaxHealth() * 0.3f);
            // After the extra ticks every mob must still be alive and Baruka must report phase
            // two.
            helper.runAfterDelay(60, () -> {
                for (Mob m : mobs) {
                    helper.assertTrue(m.isAlive(), m.getType() + " alive after skills + AI");
                }
                helper.assertTrue(((Baruka) baruka).isPhaseTwo(), "Baruka entered phase two");
                mobs.forEach(Entity::discard);
                GameTestSupport.pass(helper, p);
            });
        });
    }

    // region content contracts

    @GameTest(template = "gametest_arena")
    public static void redGateContractIds(GameTestHelper helper) {
        // The registry key strings are checked against fixed ids and then passed to generalFor,
        // which must map Kim Chul to IRON and the alpha bear to TANK.
        String kim = BuiltInRegistries.ENTITY_TYPE.getKey(RedGateRegistry.KIM_CHUL.get()).toString();
        String alpha = BuiltInRegistries.ENTITY_TYPE.getKey(RedGateRegistry.ICE_BEAR_ALPHA.get()).toString();
        helper.assertValueEqual(kim, "eldeza:kim_chul", "Kim Chul id");
        helper.assertValueEqual(alpha, "eldeza:ice_bear_alpha", "alpha ice bear id");
        helper.assertValueEqual(ExtractionMath.generalFor(kim), GeneralType.IRON, "Kim Chul -> IRON");
        helper.assertValueEqual(ExtractionMath.generalFor(alpha), GeneralType.TANK, "alpha ice bear -> TANK");
        helper.succeed();
    }

    /** Has a monarch kill a mob of the given type and checks that it leaves exactly one corpse of the expected general. */
    private static void namedCorpse(GameTestHelper helper, EntityType<? extends Mob> type, GeneralType expected) {
        // The monarch stands at 3,3 and the mob spawns at 10,10. After 40 ticks the monarch kills
        // it, and exactly one corpse must name this player as killer.
        ServerPlayer p = GameTestSupport.monarch(helper, 3.0, 3.0);
        p.setGameMode(GameType.SURVIVAL);
        p.setInvulnerable(true);
        Mob boss = helper.spawn(type, 10, 1, 10);
        helper.runAfterDelay(40, () -> {
            NecromancyGameTests.killBy(p, boss);
            helper.assertTrue(boss.isDeadOrDying(), "died");
            // Only corpses whose killer is this player and that are not removed count, so corpses
            // left by other tests or players are ignored.
            List<CorpseEntity> corpses = CorpseTracker.all().stream()
                    .filter(c -> p.getUUID().equals(c.getKiller()) && !c.isRemoved()).toList();
            helper.assertValueEqual(corpses.size(), 1, "one corpse");
            helper.assertValueEqual(corpses.get(0).getGeneral(), expected, "general corpse");
            GameTestSupport.pass(helper, p);
        });
    }

    @GameTest(template = "gametest_arena", timeoutTicks = 200)
    public static void kimChulLeavesIronCorpse(GameTestHelper helper) {
        // Kim Chul must leave an IRON corpse.
        namedCorpse(helper, RedGateRegistry.KIM_CHUL.get(), GeneralType.IRON);
    }

    @GameTest(template = "gametest_arena", timeoutTicks = 200)
    public static void alphaIceBearLeavesTankCorpse(GameTestHelper helper) {
        // The alpha ice bear must leave a TANK corpse.
        namedCorpse(helper, RedGateRegistry.ICE_BEAR_ALPHA.get(), GeneralType.TANK);
    }

    // endregion
}
