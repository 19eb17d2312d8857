package com.eldeza.player;

import com.eldeza.network.HunterSyncPayload;
import com.eldeza.registry.ModAttachments;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Entry point for reading and replicating {@link HunterData}.
 *
 * <pre>
 * HunterData hunter = Hunters.get(player);   // server or client
 * hunter.getStat(HunterStat.STRENGTH);
 * Hunters.sync(serverPlayer);                // replicate after mutating on server
 * </pre>
 */
public final class Hunters {

    private Hunters() {
    }

    /** The player's hunter data. */
    public static HunterData get(Player player) {
        return player.getData(ModAttachments.HUNTER_DATA);
    }

    /** Push the player's current {@link HunterData} snapshot to their client. */
    public static void sync(ServerPlayer player) {
        // Before the player has fully joined, nothing is sent, so a change made then reaches the
        // client only on a later sync.
        if (player.connection == null) {
            return; // not yet fully joined
        }
        // Sends the whole save() snapshot each time, not just the changed fields.
        PacketDistributor.sendToPlayer(player, new HunterSyncPayload(get(player).save()));
    }
}
