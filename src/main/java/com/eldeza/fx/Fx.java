package com.eldeza.fx;

import com.eldeza.network.FxEventPayload;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Sends visual effect events to clients as {@link FxEventPayload}s: {@link #at}/{@link #on} reach
 * the players near the event, {@link #toPlayer} a single player.
 */
public final class Fx {
    /**
     * Players within 64 blocks of the event position receive it.
     */
    public static final double BROADCAST_RADIUS = 64.0;

    private Fx() {}

    /** Effect at a world position (broadcast to players within {@value #BROADCAST_RADIUS}). */
    public static void at(ServerLevel level, String fxId, Vec3 pos, float param) {
        // With no entity, the payload carries entity id -1.
        send(level, fxId, null, pos, param);
    }

    /** Effect on an entity: sent with the entity's id and its current position. */
    public static void on(Entity entity, String fxId, float param) {
        // On a client-side level the effect is silently skipped.
        if (entity.level() instanceof ServerLevel level) {
            send(level, fxId, entity, entity.position(), param);
        }
    }

    /** Builds the payload and sends it to the players near {@code pos}. */
    public static void send(ServerLevel level, String fxId, @Nullable Entity entity, Vec3 pos, float param) {
        FxEventPayload payload = new FxEventPayload(fxId, entity == null ? -1 : entity.getId(), pos.x, pos.y,
                pos.z, param);
        // Passing null as the excluded player means no nearby player is left out.
        PacketDistributor.sendToPlayersNear(level, null, pos.x, pos.y, pos.z, BROADCAST_RADIUS, payload);
    }

    /** Directly to one player, at the player's position. */
    public static void toPlayer(ServerPlayer player, String fxId, float param) {
        // A player without a connection is skipped instead of being sent to.
        if (player.connection == null) {
            return; // no network connection to send on
        }
        PacketDistributor.sendToPlayer(player,
                new FxEventPayload(fxId, player.getId(), player.getX(), player.getY(), player.getZ(), param));
    }
}
