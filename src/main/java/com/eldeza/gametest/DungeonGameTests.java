package com.eldeza.gametest;

import com.eldeza.dungeon.DungeonData;
import com.eldeza.dungeon.DungeonLayout;
import com.eldeza.dungeon.DungeonManager;
import com.eldeza.dungeon.DungeonRun;
import com.eldeza.dungeon.DungeonService;
import com.eldeza.dungeon.DungeonTestAccess;
import com.eldeza.dungeon.GateEntity;
import com.eldeza.dungeon.GateQueries;
import com.eldeza.dungeon.GateRank;
import com.eldeza.dungeon.GateRun;
import com.eldeza.player.Hunters;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Behaviour of the generic gate-dungeon engine:
 *   * gate breaking with monster waves
 *   * key-gated entry, instance build: floor, rooms, boss room, exit
 *   * monster population with health scaling, the boss
 *   * boss kill -> completion, loot chest, exit portal, return, instance wipe
 * <p>
 * All of it runs on the provisioned dungeon level (see {@link DungeonTestAccess})
 * and is driven by ticking the runs through {@code DungeonTestAccess.tick} directly.
 */
@GameTestHolder(value = "eldeza")
@PrefixGameTestTemplate(false)
public final class DungeonGameTests {
    private DungeonGameTests() {
    }

    /**
     * Provision the dungeon level far from this worker's arena, so a generated
     * instance does not overlap the template.
     */
    private static void setup(GameTestHelper helper) {
        // The instance origin sits 20000 blocks east of this arena at Y 100 and the same Z. An
        // arena at X 128 builds at X 20128, so a generated instance cannot overlap the template.
        BlockPos abs = helper.absolutePos(BlockPos.ZERO);
        DungeonTestAccess.useTestLevel(helper.getLevel(),
                new BlockPos(abs.getX() + 20000, 100, abs.getZ()));
    }

    private static void moveTo(ServerPlayer p, BlockPos pos) {
        // Adding 0.5 centres the player on the block in X and Z. Y is kept as given, so the player
        // stands on top of the block below.
        p.teleportTo(p.serverLevel(), pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0f, 0f);
    }

    /**
     * The full happy path: enter -> rooms -> boss -> clear -> loot -> leave ->
     * wipe. Every stage asserts a named invariant so a regression points at the
     * stage that broke.
     */
    @GameTest(template = GameTestSupport.TEMPLATE, timeoutTicks = 400)
    public static void genericGateEnterClearAndExit(GameTestHelper helper) {
        setup(helper);
        MinecraftServer server = helper.getLevel().getServer();
        ServerLevel level = helper.getLevel();

        ServerPlayer p = GameTestSupport.player(helper, 8, 8);
        Hunters.get(p).setLevel(60);
        // The exit is later required to land the player within 2 blocks of this position.
        Vec3 home = p.position();

        GateRun run = DungeonManager.createGate(level,
                helper.absolutePos(new BlockPos(4, 1, 4)), 0f,
                "eldeza:generic", GateRank.D, false);
        helper.assertTrue(run != null, "gate created");
        // Inflating the gate block by 3 gives a 7-wide search box, which should hold exactly one
        // GATE entity.
        List<GateEntity> gates = level.getEntitiesOfClass(GateEntity.class,
                new AABB(run.gatePos()).inflate(3));
        helper.assertTrue(gates.size() == 1 && gates.get(0).kind() == GateEntity.Kind.GATE,
                "one gate entity");

        DungeonTestAccess.use(p, gates.get(0), true);
        helper.assertTrue(run.state() == GateRun.State.ACTIVE && run.layout() != null, "instance built");
        helper.assertTrue(DungeonService.runOf(p) == run && DungeonService.inDungeon(p),
                "player inside the run");

        DungeonLayout layout = run.layout();
        // Within 2 blocks of the layout start counts as arriving there.
        helper.assertTrue(p.blockPosition().closerThan(layout.start(), 2), "teleported to start");
        helper.assertFalse(level.getBlockState(layout.start().below()).isAir(), "floor built under the start");

        // Stand in the second room; the tick must populate it.
        DungeonLayout.Room room = layout.rooms().get(1);
        // Index 1 requires the layout to have at least two rooms.
        moveTo(p, room.center());
        // Ticking the run directly makes population happen now rather than on a later server tick.
        DungeonTestAccess.tick(server, run);
        helper.assertTrue(!DungeonTestAccess.tracked(run).isEmpty(), "room populated lazily");
        // This monster is kept so the final stage can check it is removed with the run.
        Entity first = level.getEntity(DungeonTestAccess.tracked(run).iterator().next());
        // Scaled max health must exceed 1.5 times the base attribute. A base of 20 must end above
        // 30.
        helper.assertTrue(first instanceof Mob m
                        && m.getMaxHealth() > m.getAttribute(Attributes.MAX_HEALTH).getBaseValue() * 1.5,
                "D-rank monster health scaled");
        helper.assertTrue(first.getTags().contains("eldeza.dungeon") && DungeonService.runOf(first) == run,
                "monster tagged");

        // Standing in the boss room spawns the boss.
        moveTo(p, layout.bossPos());
        DungeonTestAccess.tick(server, run);
        UUID bossId = DungeonTestAccess.boss(run);
        helper.assertTrue(bossId != null && level.getEntity(bossId) instanceof Mob,
                "boss spawned when the boss room is reached");

        // Kill the boss; everything that comes after hangs off this event.
        long xpBefore = Hunters.get(p).getXp() + Hunters.get(p).getLevel() * 1_000_000L;
        ((Mob) level.getEntity(bossId)).kill();
        helper.assertTrue(run.state() == GateRun.State.CLEARED, "cleared on boss death");
        // Folding level into the total (level × 1,000,000 + XP) still registers a gain when a
        // level-up resets XP. This holds as long as XP stays below 1,000,000 per level.
        helper.assertTrue(Hunters.get(p).getXp() + Hunters.get(p).getLevel() * 1_000_000L > xpBefore,
                "clear XP granted");

        // A chest was dropped by the exit.
        boolean chest = BlockPos.betweenClosedStream(layout.exitPos().offset(-4, -1, -4),
                        layout.exitPos().offset(4, 1, 4))
                .anyMatch(b -> level.getBlockState(b).is(Blocks.CHEST));
        // The chest search covers a 9×3×9 box around the exit, one block below to one block above.
        helper.assertTrue(chest, "loot chest at the exit");

        // The exit portal may appear later, so every later stage runs in this callback. Waiting up
        // to 100 ticks stays inside the 400-tick timeout.
        GameTestSupport.await(helper, 100,
                () -> !level.getEntitiesOfClass(GateEntity.class, new AABB(layout.exitPos()).inflate(2),
                        g -> g.kind() == GateEntity.Kind.EXIT).isEmpty(),
                () -> {
                    // get(0) cannot fail because the await condition held during this same check.
                    GateEntity exit = level.getEntitiesOfClass(GateEntity.class,
                            new AABB(layout.exitPos()).inflate(2),
                            g -> g.kind() == GateEntity.Kind.EXIT).get(0);
                    DungeonTestAccess.use(p, exit, true);
                    helper.assertTrue(p.position().distanceTo(home) < 2.0 && DungeonService.runOf(p) == null,
                            "returned home through the exit");

                    // The run is closed only after the player has left through the exit.
                    DungeonManager.close(server, run, "cleared");
                    helper.assertFalse(DungeonTestAccess.known(server, run), "run removed");
                    helper.assertTrue(DungeonTestAccess.wipeQueued(server, run), "cell queued for wiping");
                    helper.assertTrue(first.isRemoved(), "remaining monsters removed with the run");
                    // pass also disconnects the player and clears their shadows and army groups.
                    GameTestSupport.pass(helper, p);
                },
                "exit portal at the exit");
    }

    /**
     * A breaking gate must spawn monsters on the wave interval, and live ones
     * must vanish with the gate.
     */
    @GameTest(template = GameTestSupport.TEMPLATE, timeoutTicks = 200)
    public static void dungeonBreakReleasesTrackedMonsters(GameTestHelper helper) {
        setup(helper);
        MinecraftServer server = helper.getLevel().getServer();
        ServerLevel level = helper.getLevel();

        BlockPos gatePos = helper.absolutePos(new BlockPos(8, 1, 8));
        GateRun run = DungeonManager.createGate(level, gatePos, 0f,
                "eldeza:generic", GateRank.E, false);
        helper.assertTrue(run != null, "gate created");
        // The gate is also visible through GateQueries.
        helper.assertTrue(GateQueries.activeGates(level).stream()
                        .anyMatch(g -> g.pos().equals(gatePos) && g.rank() == GateRank.E && !g.breaking()),
                "gate listed by GateQueries");

        // The current game time is given as the start of the break.
        DungeonManager.startBreak(server, DungeonData.get(server), run, level.getGameTime());
        helper.assertTrue(run.breaking(), "breaking");

        DungeonTestAccess.tick(server, run); // first wave fires immediately
        // The snapshot keeps later ticks from changing the ids checked below.
        List<UUID> released = List.copyOf(DungeonTestAccess.breakMobs(run));
        helper.assertTrue(released.size() >= 1, "break wave released monsters (" + released.size() + ")");
        for (UUID id : released) {
            Entity e = level.getEntity(id);
            // A squared distance under 400 means within 20 blocks of the gate centre.
            helper.assertTrue(e instanceof Mob && e.getTags().contains("eldeza.dungeon")
                            && e.distanceToSqr(Vec3.atCenterOf(gatePos)) < 400.0,
                    "break monster tagged and near the gate");
        }

        // The next wave waits for the configured interval.
        int before = released.size();
        // This tick runs in the same game tick as the first, so no interval has elapsed yet.
        DungeonTestAccess.tick(server, run);
        helper.assertTrue(DungeonTestAccess.breakMobs(run).size() == before, "next wave waits for the interval");

        DungeonManager.close(server, run, "admin");
        for (UUID id : released) {
            helper.assertTrue(level.getEntity(id) == null, "break monsters removed when the gate closes");
        }
        // No player joined this test, so plain succeed is enough.
        helper.succeed();
    }

    /**
     * Key-gate opening: an unknown theme or a rank outside the theme's range is
     * refused; a valid one takes the opener straight inside.
     */
    @GameTest(template = GameTestSupport.TEMPLATE, timeoutTicks = 200)
    public static void privateKeyGateTakesOpenerInside(GameTestHelper helper) {
        setup(helper);
        MinecraftServer server = helper.getLevel().getServer();
        ServerPlayer p = GameTestSupport.player(helper, 8, 8);
        Hunters.get(p).setLevel(60);

        // Both refusals come before the valid call, so neither can be hidden by a run the player
        // is already in.
        helper.assertFalse(DungeonService.openGate(p, "eldeza:does_not_exist", GateRank.E,
                false, p.blockPosition(), p.serverLevel(), true), "unknown theme refused");
        helper.assertFalse(DungeonService.openGate(p, "eldeza:generic", GateRank.S,
                false, p.blockPosition(), p.serverLevel(), true), "rank outside the theme range refused");
        helper.assertTrue(DungeonService.openGate(p, "eldeza:generic", GateRank.E,
                false, p.blockPosition(), p.serverLevel(), true), "key gate opened");

        DungeonRun run = DungeonService.runOf(p);
        helper.assertTrue(run instanceof GateRun g && g.state() == GateRun.State.ACTIVE,
                "opener taken inside immediately");
        // The cast holds because the assertion above checked the type.
        DungeonManager.close(server, (GateRun) run, "admin");
        helper.assertTrue(DungeonService.runOf(p) == null, "closing returns the player");
        GameTestSupport.pass(helper, p);
    }

    /**
     * Orphan sweep: a tagged monster the tracker does not know about
     * self-removes instead of roaming forever.
     */
    @GameTest(template = GameTestSupport.TEMPLATE, timeoutTicks = 200)
    public static void staleDungeonMonsterRemovesItself(GameTestHelper helper) {
        // A mob without free will stays at this arena position instead of wandering.
        Pig z = helper.spawnWithNoFreeWill(EntityType.PIG, new BlockPos(8, 1, 8));
        // It is tracked as an orphan only, with no run owning it.
        DungeonTestAccess.orphan().track(z);
        // Nothing else removes it; it has to discard itself.
        helper.succeedWhen(() -> helper.assertTrue(z.isRemoved(), "stale dungeon monster discarded"));
    }
}
