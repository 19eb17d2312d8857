package com.eldeza.network;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/** Server-side helper for sending system notices to the client. */
public final class Notices {
    private Notices() {}

    /**
     * Sends a notice; does nothing when the player has no connection.
     *
     * @param kind the semantic category of the notice
     */
    public static void send(ServerPlayer player, Component title, Component body, NoticeKind kind) {
        // Players without a network connection are skipped silently instead of being sent a
        // packet.
        if (player.connection == null) return;
        PacketDistributor.sendToPlayer(player, new SystemNoticePayload(title, body, kind), new CustomPacketPayload[0]);
    }

    public static void send(ServerPlayer player, String titleKey, String bodyKey, NoticeKind kind, Object... bodyArgs) {
        // bodyArgs go only into the body's translation; the title takes no arguments.
        send(player, Component.translatable(titleKey), Component.translatable(bodyKey, bodyArgs), kind);
    }
}
