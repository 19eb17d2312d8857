package com.eldeza.gametest;

import com.mojang.authlib.GameProfile;
import com.eldeza.army.ArmyService;
import com.eldeza.army.group.ArmyGroupsData;
import com.eldeza.mana.ManaService;
import com.eldeza.player.HunterData;
import com.eldeza.player.Hunters;
import com.eldeza.progression.ProgressionService;
import com.eldeza.shadow.ShadowAbility;
import com.eldeza.shadow.ShadowBodies;
import com.eldeza.shadow.ShadowRecord;
import com.eldeza.shadow.ShadowStorage;

import io.netty.channel.embedded.EmbeddedChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * Fixtures shared by the gametest classes.
 */
final class GameTestSupport {
    /**
     * The shared arena template.
     */
    static final String TEMPLATE = "gametest_arena";

    /**
     * The counter gives each joined player a distinct name, starting at smtest1.
     */
    private static final AtomicInteger PLAYER_COUNTER = new AtomicInteger();

    private GameTestSupport() {
    }

    /**
     * Joins a player through a mock connection on an embedded channel and
     * places them on the arena tile at (x, 1, z).
     */
    static ServerPlayer player(GameTestHelper helper, double x, double z) {
        ServerLevel level = helper.getLevel();
        String name = "smtest" + PLAYER_COUNTER.incrementAndGet();
        // A random UUID keeps players from different tests from colliding in the player list.
        CommonListenerCookie cookie = CommonListenerCookie.createInitial(
                new GameProfile(UUID.randomUUID(), name), false);
        ServerPlayer player = new ServerPlayer(level.getServer(), level, cookie.gameProfile(),
                cookie.clientInformation());
        Connection connection = new Connection(PacketFlow.SERVERBOUND);
        // Constructing the channel registers the connection as its handler, so the connection has
        // a channel without real networking.
        new EmbeddedChannel(connection);
        NetworkRegistry.configureMockConnection(connection);
        // The player must be placed on the server before the teleport below.
        level.getServer().getPlayerList().placeNewPlayer(connection, player, cookie);

        // Arena-relative (x, 1, z) is turned into world coordinates.
        Vec3 pos = helper.absoluteVec(new Vec3(x, 1, z));
        player.teleportTo(level, pos.x, pos.y, pos.z, 0, 0);
        return player;
    }

    /**
     * {@link #player} with the monarch abilities unlocked and mana filled.
     */
    static ServerPlayer monarch(GameTestHelper helper, double x, double z) {
        ServerPlayer p = player(helper, x, z);
        ProgressionService.unlockMonarch(p);
        fillMana(p);
        return p;
    }

    static void fillMana(ServerPlayer p) {
        HunterData d = Hunters.get(p);
        // Mana is set directly to the current maximum.
        d.setManaRaw(ManaService.getMaxMana(d));
    }

    /**
     * Removes those of the given players that are still connected from the
     * server's player list.
     */
    static void disconnect(ServerPlayer... players) {
        for (ServerPlayer p : players) {
            // Null entries and players no longer in the list are skipped, so calling this twice is
            // harmless.
            if (p != null && p.server.getPlayerList().getPlayer(p.getUUID()) != null) {
                p.server.getPlayerList().remove(p);
            }
        }
    }

    /**
     * Disconnects the given players, removes the shadows they own or hold and
     * their army groups, then marks the test as passed.
     */
    static void pass(GameTestHelper helper, ServerPlayer... players) {
        // Players are disconnected before their shadow records and army groups are deleted.
        disconnect(players);
        ShadowStorage storage = storage(helper);
        for (ServerPlayer p : players) {
            if (p == null) {
                continue;
            }
            for (ShadowRecord r : storage.filter(r -> r.getOwner().equals(p.getUUID())
                    || r.getHolder().equals(p.getUUID()))) {
                storage.remove(r.getId());
            }
            ArmyGroupsData groups = ArmyGroupsData.get(p.server);
            // The saved data is marked changed only when a group entry was actually removed.
            if (groups.all().remove(p.getUUID()) != null) {
                groups.markChanged();
            }
        }
        helper.succeed();
    }

    /**
     * Registers a zombie-based shadow of the given type and abilities straight
     * into the army; asserts the army accepted it.
     */
    static UUID addShadow(GameTestHelper helper, ServerPlayer owner, ResourceLocation type,
                          List<ShadowAbility> abilities) {
        ShadowRecord r = zombieRecord(owner);
        r.setEntityType(type);
        // With null or empty abilities the record keeps whatever abilities it was created with.
        if (abilities != null && !abilities.isEmpty()) {
            r.setAbilities(abilities);
        }
        helper.assertTrue(ArmyService.registerNewShadow(owner, r, null, false), "registerNewShadow accepted");
        return r.getId();
    }

    /**
     * The live body the shadow's record points at, or null.
     */
    static Mob body(GameTestHelper helper, UUID shadowId) {
        ShadowRecord r = storage(helper).get(shadowId);
        // A record with no active body yields null without a level lookup.
        if (r == null || r.getActiveEntity() == null) {
            return null;
        }
        Entity e = helper.getLevel().getEntity(r.getActiveEntity());
        // A mob that is already removed counts as no body.
        return e instanceof Mob m && !m.isRemoved() ? m : null;
    }

    /**
     * Runs {@code then} once {@code condition} holds, checking every tick for up
     * to {@code maxTicks} ticks; fails the test if it never does.
     */
    static void await(GameTestHelper helper, int maxTicks, BooleanSupplier condition, Runnable then, String what) {
        // The condition is checked before any wait, so a condition that already holds runs then in
        // the current tick.
        if (condition.getAsBoolean()) {
            then.run();
        } else if (maxTicks <= 0) {
            // With maxTicks 100 the condition is checked up to 101 times before failing.
            helper.fail("timed out waiting for: " + what);
        } else {
            // Each retry is scheduled one tick later with the budget reduced by one.
            helper.runAfterDelay(1, () -> await(helper, maxTicks - 1, condition, then, what));
        }
    }

    static ShadowStorage storage(GameTestHelper helper) {
        return ShadowStorage.get(helper.getLevel().getServer());
    }

    static ShadowRecord zombieRecord(ServerPlayer owner) {
        // Every test shadow starts from these fixed base stats and power 8.
        ShadowRecord r = new ShadowRecord(UUID.randomUUID(), owner.getUUID(),
                ResourceLocation.withDefaultNamespace("zombie"));
        r.setBaseHealth(20f);
        r.setBaseDamage(3f);
        r.setBaseArmor(2f);
        r.setBaseSpeed(0.23f);
        r.setPower(8);
        return r;
    }

    /**
     * Registers a plain zombie shadow for the owner; asserts the army accepted it.
     */
    static UUID addShadow(GameTestHelper helper, ServerPlayer owner) {
        ShadowRecord r = zombieRecord(owner);
        helper.assertTrue(ArmyService.registerNewShadow(owner, r, null, false), "registerNewShadow accepted");
        return r.getId();
    }

    /**
     * Every live mob in the test level carrying the given shadow id.
     */
    static List<Mob> liveEntities(GameTestHelper helper, UUID shadowId) {
        List<Mob> out = new ArrayList<>();
        for (Entity e : helper.getLevel().getAllEntities()) {
            // equals is called on the given id, so a mob without a shadow id simply fails the
            // match.
            if (e instanceof Mob m && !m.isRemoved() && shadowId.equals(ShadowBodies.shadowId(m))) {
                out.add(m);
            }
        }
        return out;
    }

}
