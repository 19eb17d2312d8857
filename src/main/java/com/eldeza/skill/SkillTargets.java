package com.eldeza.skill;

import com.eldeza.config.SkillConfig;
import com.eldeza.shadow.ShadowBodies;
import com.eldeza.shadow.ShadowEntity;
import com.eldeza.shadow.ShadowLink;
import com.eldeza.shadow.ShadowRecord;
import com.eldeza.shadow.ShadowStorage;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/** Shadow/player targeting primitives shared by all skills. */
public final class SkillTargets {
    private SkillTargets() {}

    /** True if {@code shadow} is commanded by {@code player}. Ownership comes from the {@link ShadowStorage} record when one exists, with the entity's link/owner only as a fallback (record == null). */
    public static boolean isCommandedBy(Entity shadow, ServerPlayer player) {
        UUID me = player.getUUID();
        MinecraftServer server = player.getServer();
        ShadowLink link = ShadowBodies.link(shadow);
        // The lookup keys off the shadow's identity, not the player's.
        UUID shadowId = link != null ? link.shadowId()
                : (shadow instanceof ShadowEntity se ? se.getShadowId() : null);
        if (server != null && shadowId != null) {
            ShadowRecord record = ShadowStorage.get(server).get(shadowId);
            if (record != null) {
                // A stored record is authoritative: its holder decides, even when the entity's
                // link or owner names this player.
                return me.equals(record.getHolder());
            }
        }
        // Fallback: the entity's link/owner alone.
        return link != null
                ? me.equals(link.holder())
                : shadow instanceof ShadowEntity se && me.equals(se.getOwnerUUID());
    }

    /**
     * True if {@code entity} is a shadow owned by or commanded by {@code player}. Accepts the link owner, the shadow entity's owner, and the current holder.
     */
    public static boolean isFriendlyShadow(Entity entity, ServerPlayer player) {
        ShadowLink link = ShadowBodies.link(entity);
        // Entities with neither a shadow link nor the ShadowEntity type are never friendly.
        if (link == null && !(entity instanceof ShadowEntity)) return false;
        // The owner counts as friendly even while another player holds the shadow.
        if (link != null && player.getUUID().equals(link.owner())) return true;
        if (entity instanceof ShadowEntity se && player.getUUID().equals(se.getOwnerUUID())) return true;
        return isCommandedBy(entity, player);
    }

    /**
     * Whether the caster may affect another player. The caster itself and creative/spectator targets are never affected, the configured PvP gate applies, and
     * the caster must be able to harm the target.
     */
    public static boolean canAffectPlayer(ServerPlayer caster, Player target) {
        // The caster itself, and creative or spectator targets, are refused before the PvP setting
        // is read.
        if (target == caster || target.isCreative() || target.isSpectator()) return false;
        if (!SkillSettings.b(SkillConfig.ALLOW_PVP)) return false;
        // Even with PvP allowed, the caster's own canHarmPlayer check can still refuse.
        return caster.canHarmPlayer(target);
    }

    /** The entity with the given id in the player's level, or null for a negative id. */
    @Nullable
    public static Entity byId(ServerPlayer player, int entityId) {
        if (entityId < 0) return null;
        // Only the caster's level is searched.
        return player.serverLevel().getEntity(entityId);
    }
}
