/*
 * Checks the temple dungeon themes against a live server level: both themes are looked up in the
 * registry, built at a distant chunk-aligned origin, and populated through a FakeRun that only
 * records spawned mobs. The double dungeon test then drives the Statue of God trial from worship
 * to praise, faith and judgement through nested GameTestSupport.await callbacks. Each stage runs
 * only after the previous condition holds, and the boss chunks stay forced from before spawnBoss
 * until the final cleanup. The remaining tests cover Kasaka abilities and loot, the key's opener
 * callback, the venom gland strength cap and temple mob targeting.
 */
package com.eldeza.gametest;

import com.eldeza.EldeZaMod;
import com.eldeza.dungeon.DungeonLayout;
import com.eldeza.dungeon.DungeonRegistry;
import com.eldeza.dungeon.DungeonRun;
import com.eldeza.dungeon.DungeonTheme;
import com.eldeza.dungeon.GateRank;
import com.eldeza.dungeon.theme.temple.TempleRegistries;
import com.eldeza.dungeon.theme.temple.TrialMath;
import com.eldeza.dungeon.theme.temple.block.TempleBlocks;
import com.eldeza.dungeon.theme.temple.entity.GuardianStatue;
import com.eldeza.dungeon.theme.temple.entity.Kasaka;
import com.eldeza.dungeon.theme.temple.entity.Naga;
import com.eldeza.dungeon.theme.temple.entity.StatueOfGod;
import com.eldeza.dungeon.theme.temple.entity.StoneStatue;
import com.eldeza.dungeon.theme.temple.item.VenomGlandItem;
import com.eldeza.player.HunterStat;
import com.eldeza.player.Hunters;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * The temple dungeons end to end: the double dungeon and its trial, the Kasaka's Den,
 * the temple items and entities, and the theme registration.
 * The boss lives in its own area far from everything else; the run gets a FakeRun that
 * only tracks, so the cleaning system never owns the monsters under test.
 */
@GameTestHolder("eldeza")
@PrefixGameTestTemplate(false)
public final class TempleGameTests {

    private TempleGameTests() {}

    /** Tracks every spawn without ever owning or cleaning one. */
    static final class FakeRun implements DungeonRun {
        /**
         * Every mob passed to either track method, in call order; a boss lands here as well, so
         * counts of tracked include it.
         */
        final List<Mob> tracked = new ArrayList<>();
        /**
         * Only mobs passed to trackBoss.
         */
        final List<Mob> bosses = new ArrayList<>();
        private final String theme;
        private final UUID id = UUID.randomUUID();

        FakeRun(String theme) { this.theme = theme; }

        @Override public UUID id() { return id; }
        @Override public String themeId() { return theme; }
        /**
         * Rank and red flag are fixed whatever theme the run was created with.
         */
        @Override public GateRank rank() { return GateRank.D; }
        @Override public boolean red() { return false; }
        @Override public void track(Mob mob) { tracked.add(mob); }
        @Override public void trackBoss(Mob boss) { bosses.add(boss); tracked.add(boss); }
    }

    /** A chunk-aligned origin at y 100, far from the test arena; each slot gets its own area. */
    private static BlockPos farOrigin(GameTestHelper helper, int slot) {
        // The world position of the test structure's corner, used as the base for the far build
        // site.
        BlockPos absolute = helper.absolutePos(BlockPos.ZERO);
        // Masking with ~0xF rounds down to a multiple of 16, also for negatives: x 37 gives 32, x
        // -5 gives -16. Each slot sits 4096 + 512·slot blocks further along z, so slot 0 is at
        // +4096 and slot 1 at +4608.
        return new BlockPos(absolute.getX() & ~0xF, 100, (absolute.getZ() & ~0xF) + 4096 + slot * 512);
    }

    /** Forces or releases the chunks around a point. */
    private static void force(ServerLevel level, BlockPos center, int radiusChunks, boolean on) {
        // The arithmetic shift is a floor division by 16, so -5 maps to chunk -1, not 0.
        int cx = center.getX() >> 4;
        int cz = center.getZ() >> 4;
        // Covers a (2r+1)² square; radius 4 touches 81 chunks. Calling again with on false
        // releases the same square, so callers pair the two calls.
        for (int x = -radiusChunks; x <= radiusChunks; x++) {
            for (int z = -radiusChunks; z <= radiusChunks; z++) level.setChunkForced(cx + x, cz + z, on);
        }
    }

    // --- Registry and layouts -------------------------------------------------------

    @GameTest(template = "gametest_arena", timeoutTicks = 100)
    public static void themesRegistered(GameTestHelper helper) {
        DungeonTheme doubleDungeon = DungeonRegistry.get("eldeza:double_dungeon");
        DungeonTheme kasakaDen = DungeonRegistry.get("eldeza:kasaka_den");
        // assertTrue throws on failure, so the following lines, which dereference both themes,
        // only run when both lookups returned a theme.
        helper.assertTrue(doubleDungeon != null && kasakaDen != null, "both themes registered");
        helper.assertTrue(doubleDungeon.randomGates() && doubleDungeon.minRank() == GateRank.D,
                "double dungeon: random D gate");
        helper.assertTrue(!kasakaDen.randomGates() && kasakaDen.minRank() == GateRank.C,
                "kasaka den: key only, C rank");
        helper.succeed();
    }

    @GameTest(template = "gametest_arena", timeoutTicks = 900)
    public static void doubleDungeonTrial(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        // Slot 0 keeps this build apart from the Kasaka den test, which uses slot 1.
        BlockPos origin = farOrigin(helper, 0);
        DungeonTheme theme = DungeonRegistry.get("eldeza:double_dungeon");

        // Layout: two rooms, the hidden door, the altar and the rule tablet.
        long t0 = System.nanoTime();
        // build places the blocks straight into the level; the elapsed nanoseconds are divided by
        // 1,000,000 to log milliseconds.
        DungeonLayout layout = theme.build(level, origin, GateRank.D, level.getRandom());
        EldeZaMod.LOGGER.info("[temple-test] double dungeon built in {} ms",
                (System.nanoTime() - t0) / 1_000_000);
        helper.assertTrue(layout.rooms().size() == 2, "two rooms in the first dungeon");

        // The door, altar and tablet positions are fixed offsets from the origin, so these checks
        // depend on the theme placing them at exactly these spots.
        BlockPos door = origin.offset(72, 20, 128);
        helper.assertTrue(level.getBlockState(door).is(TempleRegistries.TEMPLE_DOOR.get()), "hidden door placed");
        helper.assertTrue(level.getBlockState(origin.offset(118, 20, 128)).is(TempleRegistries.ALTAR.get()), "altar placed");
        helper.assertTrue(level.getBlockState(origin.offset(77, 20, 131)).is(TempleRegistries.RULE_TABLET.get()), "rule tablet placed");

        // The start is open and the cave leads up to the door.
        helper.assertTrue(level.getBlockState(layout.start()).isAir(), "start is open");
        // The block just west of the door must be open, proving the corridor runs right up to it.
        helper.assertTrue(level.getBlockState(door.west()).isAir(), "cave corridor reaches the door");

        // Open the hidden door directly.
        int opened = TempleBlocks.HiddenDoor.open(level, door);
        // open returns how many door blocks it removed; this layout expects 24.
        helper.assertValueEqual(opened, 24, "hidden door blocks removed");
        helper.assertTrue(level.getBlockState(door).isAir(), "door open");

        // Spawn and boss, tracking only.
        FakeRun run = new FakeRun("eldeza:double_dungeon");
        // Only the second room is populated, and each of its spawn points must yield exactly one
        // tracked mob.
        theme.populateRoom(level, layout.rooms().get(1), run, level.getRandom());
        helper.assertValueEqual(run.tracked.size(), layout.rooms().get(1).spawnPoints().size(), "cave monsters tracked");
        // Discarding and clearing here matters: the later dormant-statue count and the wave check
        // compare against the tracked list, which must then hold only boss-related mobs.
        run.tracked.forEach(net.minecraft.world.entity.Entity::discard);
        run.tracked.clear();

        // Radius-4 chunks around the boss are forced before spawning so the far-away boss area
        // stays loaded while the test waits; cleanup releases them.
        force(level, layout.bossPos(), 4, true);
        theme.spawnBoss(level, layout.bossPos(), run, level.getRandom());
        helper.assertValueEqual(run.bosses.size(), 1, "boss tracked");
        // The cast makes the test fail with a ClassCastException if spawnBoss tracked anything
        // other than a StatueOfGod.
        StatueOfGod god = (StatueOfGod) run.bosses.get(0);
        helper.assertTrue(god.phase() == TrialMath.Phase.WORSHIP, "trial starts with worship");
        ServerPlayer p = GameTestSupport.player(helper, 3.0, 3.0);
        p.setGameMode(net.minecraft.world.level.GameType.SURVIVAL);
        // Invulnerability keeps the player alive through the waves; survival mode keeps them an
        // ordinary participant.
        p.setInvulnerable(true);
        // Teleported to origin + (112.5, 20, 128.5), centred in the block, on the altar row z+128
        // a few blocks short of the altar at x+118.
        p.teleportTo(level, origin.getX() + 112.5, origin.getY() + 20, origin.getZ() + 128.5, 0.0F, 0.0F);

        // Worship: bow (sneak + look at the eyes) until praised.
        Runnable bow = () -> {
            p.setShiftKeyDown(true);
            p.lookAt(net.minecraft.commands.arguments.EntityAnchorArgument.Anchor.EYES, god.getEyePosition());
        };
        // Bowing means sneaking while looking at the god's eye position.
        bow.run();

        // Discards the god and every StoneStatue within 80 blocks of it, then releases the forced
        // chunks; it runs just before the test passes.
        Runnable cleanup = () -> {
            god.discard();
            level.getEntitiesOfClass(StoneStatue.class, god.getBoundingBox().inflate(80.0)).forEach(net.minecraft.world.entity.Entity::discard);
            force(level, layout.bossPos(), 4, false);
        };

        // A holder lets the await callback store the counted statues from inside a lambda.
        java.util.concurrent.atomic.AtomicReference<Integer> statues = new java.util.concurrent.atomic.AtomicReference<>(0);
        // The condition re-applies the bow every time it is evaluated, for up to 400 ticks, and is
        // met once the god reaches PRAISE.
        GameTestSupport.await(helper, 400, () -> { bow.run(); return god.phase() == TrialMath.Phase.PRAISE; },
                () -> {
                    // Ten dormant statues are standing in the hall.
                    long dormant = run.tracked.stream()
                            .filter(m -> m instanceof StoneStatue s && s.isDormant()).count();
                    statues.set((int) dormant);
                    // Exactly ten dormant statues must have been tracked by the time praise is
                    // reached.
                    helper.assertValueEqual((int) dormant, 10, "ten dormant hall statues raised and tracked");

                    Mob statue = run.tracked.stream().filter(m -> m instanceof StoneStatue).findFirst().orElseThrow();
                    float hp = statue.getHealth();
                    // The health snapshot before a 50-point player attack must equal the health
                    // after it while the statue is dormant.
                    statue.hurt(p.damageSources().playerAttack(p), 50.0F);
                    helper.assertTrue(statue.getHealth() == hp, "dormant statue cannot be hurt");
                    // hurt returning false means the god refused the damage.
                    helper.assertTrue(!god.hurt(p.damageSources().playerAttack(p), 50.0F), "god invulnerable during the trial");

                    // Praise: faith begins and the statues are woken.
                    String answer = god.praise(p);
                    helper.assertValueEqual(answer, "temple.eldeza.altar.praised", "altar praise accepted");
                    helper.assertTrue(god.phase() == TrialMath.Phase.FAITH, "trial of faith started");
                    helper.assertTrue(run.tracked.stream().noneMatch(m -> m instanceof StoneStatue s && s.isDormant()),
                            "statues awakened");

                    // First wave spawns within the next interval.
                    int before = run.tracked.size();
                    GameTestSupport.await(helper, 40, () -> run.tracked.size() > before,
                            () -> {
                                helper.assertTrue(run.tracked.stream()
                                        .anyMatch(m -> m instanceof GuardianStatue && !m.isRemoved()), "wave guardians spawned");

                                // Judgement: the statues crumble and the god stands alone.
                                god.setPhase(TrialMath.Phase.JUDGEMENT);
                                helper.assertTrue(run.tracked.stream().filter(m -> m instanceof StoneStatue)
                                        .allMatch(m -> !m.isAlive()), "statues crumble at judgement");
                                // A million damage makes sure the kill does not depend on the
                                // god's health; the message reports the remaining health if it
                                // survives.
                                god.hurt(p.damageSources().playerAttack(p), 1_000_000.0F);
                                helper.assertTrue(god.isDeadOrDying(), "god can be killed in the judgement (health " + god.getHealth() + ")");
                                cleanup.run();
                                GameTestSupport.pass(helper, p);
                            }, "first wave");
                }, "worship completed by bowing");
    }

    @GameTest(template = "gametest_arena", timeoutTicks = 200)
    public static void kasakaDenBuildsAndTracks(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        // Slot 1 puts this build 512 blocks further along z than the double dungeon.
        BlockPos origin = farOrigin(helper, 1);
        DungeonTheme theme = DungeonRegistry.get("eldeza:kasaka_den");
        DungeonLayout layout = theme.build(level, origin, GateRank.C, level.getRandom());
        helper.assertTrue(level.getBlockState(layout.start()).isAir(), "start open");
        // A water block at (55, 19, 128) from the origin marks the pool.
        helper.assertTrue(level.getBlockState(origin.offset(55, 19, 128)).is(Blocks.WATER), "pool");

        // Eight nagas in the rooms, one boss, all tracked.
        FakeRun run = new FakeRun("eldeza:kasaka_den");
        // Every room is populated, giving eight tracked mobs that must all be Naga.
        for (DungeonLayout.Room room : layout.rooms()) theme.populateRoom(level, room, run, level.getRandom());
        helper.assertValueEqual(run.tracked.size(), 8, "nagas tracked");
        helper.assertTrue(run.tracked.stream().allMatch(m -> m instanceof Naga), "all nagas");

        theme.spawnBoss(level, layout.bossPos(), run, level.getRandom());
        helper.assertTrue(run.bosses.size() == 1 && run.bosses.get(0) instanceof Kasaka, "kasaka tracked as boss");
        // The tracked list also holds the boss, so this removes the Kasaka too.
        run.tracked.forEach(net.minecraft.world.entity.Entity::discard);
        helper.succeed();
    }

    // --- Entities -------------------------------------------------------------------

    @GameTest(template = "gametest_arena", timeoutTicks = 200)
    public static void kasakaVenomAbilities(GameTestHelper helper) {
        ServerPlayer p = GameTestSupport.player(helper, 4.0, 8.0);
        p.setGameMode(net.minecraft.world.level.GameType.SURVIVAL);
        // Resistance amplifier 4 is level V, which in vanilla blocks all damage for 400 ticks, so
        // the player survives the AI phase.
        p.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 400, 4));
        // Spawned 7 blocks along x from the player, within reach of its AI.
        Kasaka k = (Kasaka) helper.spawn(TempleRegistries.KASAKA.get(), 11, 1, 8);

        // Let the AI run, then trigger the abilities directly.
        helper.runAfterDelay(70, () -> {
            helper.assertTrue(k.isAlive(), "kasaka alive after AI ticks");
            // Clearing the post-hit invulnerability window makes sure the spit's damage is not
            // ignored after a hit during the AI phase.
            p.invulnerableTime = 0;
            helper.assertTrue(k.spit(helper.getLevel(), p), "venom spit hits");
            helper.assertTrue(p.hasEffect(MobEffects.POISON), "spit poisons");
            // venomMist returns the number of entities it reached; the player must be one of them.
            helper.assertTrue(k.venomMist(helper.getLevel()) >= 1, "mist reaches the player");
            helper.assertTrue(p.hasEffect(MobEffects.MOVEMENT_SLOWDOWN), "paralysed");

            k.hurt(p.damageSources().playerAttack(p), 1_000_000.0F);
            helper.assertTrue(k.isDeadOrDying(), "kasaka dies");
            // Two ticks let the drops appear as item entities before searching within 6 blocks of
            // the Kasaka.
            helper.runAfterDelay(2, () -> {
                boolean gland = !helper.getLevel().getEntitiesOfClass(net.minecraft.world.entity.item.ItemEntity.class,
                        k.getBoundingBox().inflate(6.0), i -> i.getItem().is(TempleRegistries.VENOM_GLAND.get())).isEmpty();
                helper.assertTrue(gland, "venom gland dropped");
                GameTestSupport.pass(helper, p);
            });
        });
    }

    // --- Items ----------------------------------------------------------------------

    @GameTest(template = "gametest_arena", timeoutTicks = 100)
    public static void kasakaKeyUsesTheService(GameTestHelper helper) {
        ServerPlayer p = GameTestSupport.player(helper, 4.0, 4.0);
        p.setGameMode(net.minecraft.world.level.GameType.SURVIVAL);
        net.minecraft.world.item.ItemStack keys = com.eldeza.dungeon.theme.temple.item.KasakaKey.stack();
        // Two keys leave one in the stack after the first successful use, for the second attempt.
        keys.setCount(2);

        java.util.List<Object[]> calls = new java.util.ArrayList<>();
        boolean ok = com.eldeza.dungeon.theme.temple.item.KasakaKey.use(p, keys,
                (pl, theme, rank, red, pos, lvl, instant) -> {
                    calls.add(new Object[]{theme, rank, red, instant});
                    return true;
                });
        helper.assertTrue(ok && calls.size() == 1, "opener called");
        helper.assertValueEqual(calls.get(0)[0], "eldeza:kasaka_den", "theme");
        helper.assertValueEqual(calls.get(0)[1], GateRank.C, "rank");
        helper.assertValueEqual(calls.get(0)[2], false, "not red");
        helper.assertValueEqual(calls.get(0)[3], true, "instant");
        // A successful open removes exactly one key.
        helper.assertValueEqual(keys.getCount(), 1, "consumed on success");

        // A failed open keeps the stack.
        boolean real = com.eldeza.dungeon.theme.temple.item.KasakaKey.use(p, keys,
                com.eldeza.dungeon.DungeonService::openGate);
        // The real gate service may succeed or fail depending on server state, so the check only
        // requires the stack to shrink exactly when it reports success.
        helper.assertValueEqual(keys.getCount(), real ? 0 : 1, "key consumed only if the gate opened");
        GameTestSupport.pass(helper, p);
    }

    @GameTest(template = "gametest_arena", timeoutTicks = 100)
    public static void venomGlandGrantsStrengthUpToCap(GameTestHelper helper) {
        ServerPlayer p = GameTestSupport.player(helper, 4.0, 4.0);
        // Baseline strength, so the check below is relative.
        int str = Hunters.get(p).getStat(HunterStat.STRENGTH);
        int total = 0;
        // Six consumes must add 10 strength in total, with the uses past the cap giving temporary
        // Strength instead of stat points.
        for (int i = 0; i < 6; i++) total += VenomGlandItem.consume(p);
        helper.assertValueEqual(total, 10, "strength gained up to the cap");
        helper.assertValueEqual(Hunters.get(p).getStat(HunterStat.STRENGTH), str + total, "stat applied");
        helper.assertTrue(p.hasEffect(MobEffects.DAMAGE_BOOST), "over the cap: temporary strength");
        GameTestSupport.pass(helper, p);
    }

    // --- AI runs --------------------------------------------------------------------

    @GameTest(template = "gametest_arena", timeoutTicks = 200)
    public static void templeMobsRunAi(GameTestHelper helper) {
        ServerPlayer p = GameTestSupport.player(helper, 2.0, 2.0);
        p.setGameMode(net.minecraft.world.level.GameType.SURVIVAL);
        p.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 400, 4));
        // Three mob kinds spawned at separate corners around the player.
        GuardianStatue g = (GuardianStatue) helper.spawn(TempleRegistries.GUARDIAN_STATUE.get(), 12, 1, 12);
        Mob angel = (Mob) helper.spawn(TempleRegistries.ANGEL_STATUE.get(), 12, 1, 4);
        Mob naga = (Mob) helper.spawn(TempleRegistries.NAGA.get(), 4, 1, 12);
        helper.runAfterDelay(60, () -> {
            helper.assertTrue(g.isAlive() && angel.isAlive() && naga.isAlive(), "mobs alive after AI");
            // At least one of the three must have picked the player as its target within 60 ticks.
            helper.assertTrue(g.getTarget() == p || angel.getTarget() == p || naga.getTarget() == p,
                    "they hunt the player");
            GameTestSupport.pass(helper, p);
        });
    }
}
