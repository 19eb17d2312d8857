package com.eldeza.sharing;

import com.eldeza.army.ArmyService;
import com.eldeza.shadow.ShadowRecord;

import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;

/**
 * Text pieces that sharing messages and shadow reports put around a shadow: its label, its
 * type's name and a player's name.
 */
public final class ShadowText {

    private ShadowText() {
    }

    /** The shadow's visible name: its custom name, its general's title or its type's name. */
    public static Component label(ShadowRecord r) {
        return ArmyService.displayName(r);
    }

    /** The name of the shadow's entity type, or its id when the type is not registered. */
    public static Component typeName(ShadowRecord r) {
        return BuiltInRegistries.ENTITY_TYPE.getOptional(r.getEntityType())
                .map(EntityType::getDescription)
                .orElse(Component.literal(r.getEntityType().toString()));
    }

    /** An online player's name; an offline player is shown by the short form of the id. */
    public static String playerName(MinecraftServer server, UUID id) {
        ServerPlayer player = server.getPlayerList().getPlayer(id);
        return player != null ? player.getGameProfile().getName() : ShadowResolver.shortId(id);
    }
}
