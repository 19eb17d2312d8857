/*
 * Sets level 7 on the hunter data, kills and respawns the player, and checks that the new player
 * object keeps the level. Once the sent packets are drained, 20 ticks must send a sync that leaves
 * level 7 in the client cache.
 */
package com.eldeza.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.eldeza.client.ClientHunterCache;
import com.eldeza.network.HunterSyncPayload;
import com.eldeza.testutil.TestGame;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.Test;

/** A12: the hunter_data attachment survives death and respawn, and the client is kept in sync. */
class HunterDataTest {

    @Test
    void keptAcrossDeathAndSynced() {
        ServerPlayer player = TestGame.player();
        HunterData data = Hunters.get(player);
        data.setLevel(7);
        data.setManaRaw(0);
        player.kill();
        // respawn returns a new ServerPlayer, so the level is read from that object rather than
        // from the old one.
        ServerPlayer fresh = TestGame.server().getPlayerList().respawn(player, false, Entity.RemovalReason.KILLED);
        assertEquals(7, Hunters.get(fresh).getLevel());
        TestGame.sent(HunterSyncPayload.class);
        TestGame.tick(20);
        assertFalse(TestGame.sent(HunterSyncPayload.class).isEmpty());
        assertEquals(7, ClientHunterCache.get().getLevel());
    }
}
