/*
 * End-to-end gate tests in a running server. Admin commands or DungeonService open a GateRun with
 * a GateEntity portal in the overworld, and players enter by touching or clicking it, which moves
 * them into DungeonManager.DIMENSION. A run can be cleared by a boss kill, break when its lifetime
 * runs out, or be closed, and closing removes the portal and the run's mobs. spawn looks the run
 * up by the number the command returns, touch teleports and ticks once so the portal handles the
 * contact, and shown drains chat together with SystemNoticePayload notices. The Dev player is
 * shared, and the tests close the gates they open.
 */
package com.eldeza.dungeon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldeza.config.DungeonConfig;
import com.eldeza.network.SystemNoticePayload;
import com.eldeza.player.Hunters;
import com.eldeza.testutil.TestGame;

import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.event.EventHooks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** D1-D6: gate commands, random gates and breaks, entering, clearing, death/login and containment. */
class GateTest {

    static ServerPlayer dev;

    @BeforeAll
    static void boot() {
        dev = TestGame.player();
    }

    /** A gate typed by the owner in front of them; the run it opened. */
    static GateRun spawn(ServerPlayer p, String args) {
        // The command returns the new gate's number, which is positive on success, and the failure
        // text becomes the assertion message.
        int n = TestGame.run(p, "/smadmin gate spawn " + args);
        assertTrue(n > 0, () -> TestGame.told(p));
        return DungeonManager.byNumber(TestGame.server(), n);
    }

    /** The player walks into the portal and the game ticks once. */
    static void touch(ServerPlayer p, Entity portal) {
        // One tick after the teleport lets the portal process the player's contact.
        p.teleportTo(portal.getX(), portal.getY(), portal.getZ());
        TestGame.tick(1);
    }

    static Entity gateOf(GateRun run) {
        return TestGame.overworld().getEntity(run.gateEntity);
    }

    /** Walks a player into a gate that needs no confirmation; the player is then in the instance. */
    static void enter(ServerPlayer p, GateRun run) {
        touch(p, gateOf(run));
        // Usable only for gates that need no confirmation; a prompting gate leaves the player in
        // the overworld and fails here.
        assertEquals(DungeonManager.DIMENSION, p.level().dimension());
    }

    /** Everything shown since the last call: chat, action bar and system notices. */
    static String shown(ServerPlayer p) {
        // Notices are joined as "title: body", one per line, after the chat text.
        return TestGame.told(p) + TestGame.sent(SystemNoticePayload.class).stream()
                .map(n -> n.title().getString() + ": " + n.body().getString()).collect(Collectors.joining("\n"));
    }

    @Test
    void d1GateCommands() {
        GateRun generic = spawn(dev, "eldeza:generic e");
        assertEquals(GateRank.E, generic.rank());
        assertTrue(gateOf(generic) instanceof GateEntity g && g.blockPosition().equals(generic.gatePos()));
        // A random theme with rank c and red set; the theme picked must allow rank C.
        GateRun red = spawn(dev, "random c true");
        assertTrue(red.red() && red.rank() == GateRank.C);
        assertTrue(DungeonMath.allows(DungeonRegistry.get(red.themeId()), GateRank.C));
        assertTrue(shown(dev).contains("Gate #" + red.number() + " (" + red.themeId() + ", rank c) spawned"));

        // The command returns the number of runs it lists, which is these two.
        assertEquals(2, TestGame.run(dev, "/smadmin gate list"));
        String list = TestGame.told(dev);
        assertTrue(list.contains("#" + generic.number() + " eldeza:generic E OPEN"), list);
        assertTrue(list.contains("C RED OPEN"), list);

        // Breaking a gate returns 1, sets breaking and announces the rank and position; closing
        // removes both the run and its portal.
        assertEquals(1, TestGame.run(dev, "/smadmin gate break " + generic.number()));
        assertTrue(generic.breaking());
        assertTrue(shown(dev).contains("The E-Rank gate at " + generic.gatePos().getX()));
        assertEquals(1, TestGame.run(dev, "/smadmin gate close " + red.number()));
        assertNull(DungeonManager.byNumber(TestGame.server(), red.number()));
        assertNull(gateOf(red));

        // Each failure returns 0 with a reason: an unknown rank, an unknown theme, or a theme
        // whose allowed range excludes e. Closing a number already closed also returns 0.
        assertEquals(0, TestGame.run(dev, "/smadmin gate spawn eldeza:generic x"));
        assertTrue(TestGame.told(dev).contains("Unknown rank: x"));
        assertEquals(0, TestGame.run(dev, "/smadmin gate spawn eldeza:nope e"));
        assertTrue(TestGame.told(dev).contains("Unknown theme: eldeza:nope"));
        assertEquals(0, TestGame.run(dev, "/smadmin gate spawn eldeza:kasaka_den e"));
        assertTrue(TestGame.told(dev).contains("allows ranks c to c"));
        assertEquals(0, TestGame.run(dev, "/smadmin gate close " + red.number()));
        TestGame.run(dev, "/smadmin gate close " + generic.number());
        assertNull(gateOf(generic));
    }

    @Test
    void d2RandomGateLivesToItsBreak() {
        // Shortens the random-gate timers and makes every check spawn a gate.
        DungeonConfig.RANDOM_INTERVAL_SECONDS.set(10);
        DungeonConfig.RANDOM_CHANCE.set(1.0);
        DungeonConfig.GATE_LIFETIME_TICKS.set(200);
        DungeonConfig.BREAK_WARNING_TICKS.set(100);
        ServerPlayer scout = TestGame.join("Scout");
        // The scout stands far from the other players on a 141 × 141 stone floor, so a random gate
        // has solid ground within reach; the distance check allows 19 to 65 blocks.
        scout.teleportTo(2000.5, 64, 0.5);
        ServerLevel level = TestGame.overworld();
        for (int x = 1930; x <= 2070; x++) {
            for (int z = -70; z <= 70; z++) {
                level.setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
            }
        }
        // 260 ticks covers the 10-second interval, which is 200 ticks at 20 ticks per second, with
        // margin.
        TestGame.tick(260);
        GateRun run = DungeonManager.runs(TestGame.server()).stream()
                .filter(r -> scout.getUUID().equals(r.spawnedFor)).findFirst().orElseThrow();
        double d = Math.sqrt(scout.blockPosition().distSqr(run.gatePos()));
        assertTrue(d >= 19 && d <= 65, "gate " + d + " blocks away");
        assertTrue(gateOf(run) instanceof GateEntity);
        assertTrue(shown(scout).contains("gate appeared at " + run.gatePos().getX()));

        // Stopping 80 ticks before expiry is late enough for the warning but too early for the
        // break; 120 more ticks passes expiry.
        TestGame.tick((int) (run.expiresAt() - level.getGameTime()) - 80);
        assertTrue(run.warned && !run.breaking());
        assertTrue(shown(scout).contains("is unstable"));
        TestGame.tick(120);
        assertTrue(run.breaking());
        assertTrue(shown(scout).contains("broke!"));
        assertFalse(run.breakMobs.isEmpty());
        // Each break mob carries MOB_TAG and stands within 16 blocks of the portal.
        for (var id : run.breakMobs) {
            Entity mob = level.getEntity(id);
            assertTrue(mob.getTags().contains(DungeonManager.MOB_TAG) && mob.distanceTo(gateOf(run)) < 16);
        }
        assertEquals(GateEntity.STATUS_BREAK, ((GateEntity) gateOf(run)).status(), "the portal shows the break");

        // Turns random gates off and restores the lifetime before closing, and closing also
        // removes the break mobs.
        DungeonConfig.RANDOM_CHANCE.set(0.0);
        DungeonConfig.GATE_LIFETIME_TICKS.set(DungeonConfig.GATE_LIFETIME_TICKS.getDefault());
        DungeonManager.close(TestGame.server(), run, "admin");
        assertTrue(run.breakMobs.stream().allMatch(id -> level.getEntity(id) == null));
    }

    @Test
    void d3RiskyGateIsConfirmedThenEntered() {
        // Level 1 against a recommended 25 makes the C gate ask first: touching only prompts, the
        // first click asks, and the second click enters.
        TestGame.run(dev, "/smadmin level set Dev 1");
        GateRun run = spawn(dev, "eldeza:generic c");
        Entity gate = gateOf(run);
        BlockPos home = gate.blockPosition();
        shown(dev);
        touch(dev, gate);
        assertEquals(Level.OVERWORLD, dev.level().dimension());
        assertTrue(shown(dev).contains("Click again to enter (recommended level 25)"));
        dev.interactOn(gate, InteractionHand.MAIN_HAND);
        assertTrue(shown(dev).contains("Enter this C-Rank gate? Recommended level 25, yours is 1"));
        assertEquals(Level.OVERWORLD, dev.level().dimension());
        dev.interactOn(gate, InteractionHand.MAIN_HAND);

        // The player arrives at the layout's start on a built floor, the run is ACTIVE, and the
        // player is listed in it.
        assertEquals(DungeonManager.DIMENSION, dev.level().dimension());
        BlockPos start = run.layout().start();
        assertEquals(start, dev.blockPosition());
        assertFalse(dev.level().getBlockState(start.below()).isAir(), "the instance was built");
        assertEquals(GateRun.State.ACTIVE, run.state());
        assertTrue(run.players().contains(dev.getUUID()));
        assertTrue(shown(dev).contains("Entered a C-Rank gate: Dungeon"));

        // Touching the return portal at the start right after arriving keeps the player inside.
        // Moving 6 blocks away and waiting 20 ticks lets the next touch send them to the gate's
        // block.
        GateEntity back = dev.level().getEntitiesOfClass(GateEntity.class, new AABB(start).inflate(1)).get(0);
        assertEquals(GateEntity.Kind.RETURN, back.kind());
        touch(dev, back);
        assertEquals(DungeonManager.DIMENSION, dev.level().dimension(), "the arrival does not bounce back");
        dev.teleportTo(start.getX() + 6, start.getY(), start.getZ());
        TestGame.tick(20);
        touch(dev, back);
        assertEquals(Level.OVERWORLD, dev.level().dimension());
        assertEquals(home, dev.blockPosition());
        TestGame.run(dev, "/smadmin gate close " + run.number());
    }

    @Test
    void d3PrivateRunLeftByAllClosesOnceItLocks() {
        // Opened directly, with the final true giving the private run the test name refers to, and
        // the player ends up inside it (runOf).
        assertTrue(DungeonService.openGate(dev, "eldeza:generic", GateRank.E, false, dev.blockPosition(),
                TestGame.overworld(), true));
        GateRun run = (GateRun) DungeonManager.runOf(dev);
        BlockPos start = run.layout().start();
        GateEntity back = dev.level().getEntitiesOfClass(GateEntity.class, new AABB(start).inflate(1)).get(0);
        dev.teleportTo(start.getX() + 6, start.getY(), start.getZ());
        TestGame.tick(20);
        touch(dev, back);
        assertEquals(Level.OVERWORLD, dev.level().dimension());
        // Ticking two past privateUntil with nobody inside closes the run.
        TestGame.tick((int) (run.privateUntil - TestGame.overworld().getGameTime()) + 2);
        assertNull(DungeonManager.byNumber(TestGame.server(), run.number()), "nobody can enter it again");
    }

    @Test
    void d4BossKillClearsTheGate() {
        // Level 1 is enough for an E gate to enter without a prompt.
        TestGame.run(dev, "/smadmin level set Dev 1");
        GateRun run = spawn(dev, "eldeza:generic e");
        enter(dev, run);
        // Invulnerability keeps Dev alive during the 10 ticks spent waiting for the boss to appear
        // at bossPos.
        dev.getAbilities().invulnerable = true;
        BlockPos boss = run.layout().bossPos();
        dev.teleportTo(boss.getX(), boss.getY(), boss.getZ());
        TestGame.tick(10);
        Mob mob = (Mob) dev.serverLevel().getEntity(DungeonTestAccess.boss(run));
        shown(dev);
        // A player attack of Float.MAX_VALUE kills the boss, which clears the run and grants
        // enough XP to raise Dev's level.
        mob.hurt(dev.damageSources().playerAttack(dev), Float.MAX_VALUE);
        dev.getAbilities().invulnerable = false;

        assertEquals(GateRun.State.CLEARED, run.state());
        assertTrue(Hunters.get(dev).getLevel() > 1, "clear XP");
        assertTrue(shown(dev).contains("E-Rank gate Dungeon cleared: +150 XP"));
        BlockPos exit = run.layout().exitPos();
        GateEntity out = dev.level().getEntitiesOfClass(GateEntity.class, new AABB(exit).inflate(1)).get(0);
        assertEquals(GateEntity.Kind.EXIT, out.kind());
        ChestBlockEntity chest = null;
        // The clear chest is looked for anywhere within 4 blocks of the exit on that layer, and it
        // must carry the rank-E loot table.
        for (BlockPos p : BlockPos.betweenClosed(exit.offset(-4, 0, -4), exit.offset(4, 0, 4))) {
            if (dev.level().getBlockEntity(p) instanceof ChestBlockEntity c) {
                chest = c;
            }
        }
        assertNotNull(chest);
        assertEquals(DungeonManager.lootTable(GateRank.E), chest.getLootTable());
        assertEquals("eldeza:dungeon/clear_e", chest.getLootTable().location().toString());

        // As with the return portal, the player first moves away and waits so the exit accepts the
        // touch; the emptied cleared run then closes within 60 ticks.
        dev.teleportTo(exit.getX() + 8, exit.getY(), exit.getZ());
        TestGame.tick(20);
        touch(dev, out);
        assertEquals(Level.OVERWORLD, dev.level().dimension());
        TestGame.tick(60);
        assertNull(DungeonManager.byNumber(TestGame.server(), run.number()), "an emptied cleared gate closes");
    }

    @Test
    void d5DeathAndLoginInARun() {
        ServerPlayer runner = TestGame.join("Runner");
        GateRun run = spawn(dev, "eldeza:generic e");
        BlockPos home = gateOf(run).blockPosition();
        enter(runner, run);
        // Dying inside removes the runner from the run, and respawning puts them in the overworld
        // at the gate's block.
        runner.hurt(runner.damageSources().genericKill(), Float.MAX_VALUE);
        assertFalse(run.players().contains(runner.getUUID()));
        ServerPlayer back = TestGame.server().getPlayerList().respawn(runner, false, Entity.RemovalReason.KILLED);
        assertEquals(Level.OVERWORLD, back.level().dimension());
        assertEquals(home, back.blockPosition());

        // Moving away and waiting lets the runner re-enter. The runner then logs out, the run is
        // closed, and logging back in sends them home.
        back.teleportTo(home.getX() + 6, home.getY(), home.getZ());
        TestGame.tick(20);
        enter(back, run);
        TestGame.server().getPlayerList().remove(back);
        TestGame.run(dev, "/smadmin gate close " + run.number());
        TestGame.server().getPlayerList().placeNewPlayer(back);
        assertEquals(Level.OVERWORLD, back.level().dimension(), "logged in to a closed run: sent home");
        assertEquals(home, back.blockPosition());
    }

    @Test
    void d6DungeonMobsAreContained() {
        GateRun run = spawn(dev, "eldeza:generic e");
        enter(dev, run);
        dev.getAbilities().invulnerable = true;
        // Room 1 holds mobs; after 10 ticks there, the first tracked mob has spawned.
        DungeonLayout.Room room = run.layout().rooms().get(1);
        dev.teleportTo(room.center().getX(), room.center().getY(), room.center().getZ());
        TestGame.tick(10);
        ServerLevel inst = dev.serverLevel();
        Mob mob = (Mob) inst.getEntity(run.tracked.iterator().next());
        assertTrue(mob.getTags().contains(DungeonManager.MOB_TAG));
        assertFalse(EventHooks.canEntityGrief(inst, mob));

        // The dirt placed beside the mob must survive its MOB-type blast.
        BlockPos wall = mob.blockPosition().east();
        inst.setBlockAndUpdate(wall, Blocks.DIRT.defaultBlockState());
        inst.explode(mob, mob.getX(), mob.getY(), mob.getZ(), 3f, Level.ExplosionInteraction.MOB);
        assertFalse(inst.getBlockState(wall).isAir(), "a dungeon mob's blast breaks no blocks");

        // 40 blocks west of the origin is outside the cell, and within 10 ticks the mob is back
        // inside with zero margin.
        mob.teleportTo(run.origin().getX() - 40, mob.getY(), mob.getZ());
        TestGame.tick(10);
        assertTrue(DungeonMath.inCell(mob.getX(), mob.getZ(), run.origin().getX(), run.origin().getZ(), 0),
                "an escaped mob is pulled back into its cell");

        dev.getAbilities().invulnerable = false;
        // Closing the run removes its tracked mobs.
        TestGame.run(dev, "/smadmin gate close " + run.number());
        assertTrue(mob.isRemoved());
    }
}
