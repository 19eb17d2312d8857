package com.eldeza.army;

import com.eldeza.possession.PossessedBodyEntity;
import com.eldeza.shadow.ShadowBodies;
import com.eldeza.shadow.ShadowEntity;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * Friendly-fire-safe targeting for shadow bodies. A shadow's commander/owner is never harmed, and
 * allegiance follows the player's <b>vanilla</b> team (a player is treated as a friend iff vanilla
 * {@link Player#isAlliedTo} says so).
 */
public final class ShadowTargeting {
    private ShadowTargeting() {
    }

    /**
     * Pure player allegiance: allies iff they are the same player (same-owner shadows are allied) or
     * vanilla {@link Player#isAlliedTo} says so.
     */
    public static boolean playersAllied(@org.jetbrains.annotations.Nullable java.util.UUID a, @org.jetbrains.annotations.Nullable java.util.UUID b,
                                        @org.jetbrains.annotations.Nullable Player pa, @org.jetbrains.annotations.Nullable Player pb) {
        // Two null ids never count as the same player. Only a non-null match does.
        if (a != null && a.equals(b)) {
            return true;
        }
        return pa != null && pb != null && pa.isAlliedTo(pb);
    }

    /**
     * Any shadow body (boxed or possession) in any state.
     */
    public static boolean isBody(@org.jetbrains.annotations.Nullable Entity e) {
        return e instanceof ShadowEntity || ShadowBodies.isBody(e);
    }

    /**
     * Is {@code other} on the same side as {@code body} (so never to damage)? The owning commander,
     * sibling shadows, ownable pets and any allegiance via {@link Player#isAlliedTo}.
     */
    public static boolean isFriend(Entity body, Entity other) {
        if (other == body) {
            return true;
        }
        UUID commander = BodyControl.holderOf(body);
        UUID owner = BodyControl.ownerOf(body);
        // This is null when the commander is unset or offline. In that case only direct id matches
        // below can make someone a friend.
        Player cmd = commander == null ? null : body.level().getPlayerByUUID(commander);
        // A possessed body stands in for its owning player; if that player is offline, compare the owner id directly.
        if (other instanceof PossessedBodyEntity pb) {
            Player owned = pb.owner().map(id -> body.level().getPlayerByUUID(id)).orElse(null);
            if (owned == null) {
                return pb.owner().map(id -> id.equals(commander) || id.equals(owner)).orElse(false);
            }
            other = owned;
        }
        if (other instanceof Player p) {
            // Matching the owner as well as the holder protects the original owner while another
            // player commands the body.
            if (p.getUUID().equals(commander) || p.getUUID().equals(owner)) {
                return true;
            }
            return cmd != null && cmd.isAlliedTo(p);
        }
        if (isBody(other)) {
            UUID otherCmd = BodyControl.holderOf(other);
            // A body with no holder is treated as a friend, so unassigned bodies are never
            // attacked.
            if (otherCmd == null || otherCmd.equals(commander)) {
                return true;
            }
            Player oc = body.level().getPlayerByUUID(otherCmd);
            // Bodies of different commanders are friends only when both commanders are online and
            // allied.
            return cmd != null && oc != null && cmd.isAlliedTo(oc);
        }
        if (other instanceof OwnableEntity pet && pet.getOwnerUUID() != null) {
            UUID petOwner = pet.getOwnerUUID();
            if (petOwner.equals(commander) || petOwner.equals(owner)) {
                return true;
            }
            Player po = body.level().getPlayerByUUID(petOwner);
            if (cmd != null && po != null && cmd.isAlliedTo(po)) {
                return true;
            }
        }
        // An entity tied to another body is judged like that body; the identity guard stops the recursion.
        Entity otherBody = ShadowAllies.resolveBody(other);
        // This check assumes resolveBody maps a body to itself, so the recursion ends after one
        // step.
        if (otherBody != null && otherBody != other) {
            return isFriend(body, otherBody);
        }
        // Any other mob counts as a friend only if it is a vanilla ally of the commander.
        return cmd != null && other.isAlliedTo(cmd);
    }

    /**
     * Whether {@code body} may harm {@code victim}: never itself, armor stands or friends; players in
     * Creative/Spectator are spared; players and other bodies only when PvP is allowed by the config and
     * the server; protected entity types are spared unless the hostility is ordered.
     */
    public static boolean mayHarm(Entity body, Entity victim) {
        return mayHarm(body, victim, false);
    }

    /**
     * Full predicate; {@code orderedHostility} lets the attack bypass the protected-entity list.
     */
    public static boolean mayHarm(Entity body, Entity victim, boolean orderedHostility) {
        if (victim == body || victim instanceof ArmorStand || isFriend(body, victim)) {
            return false;
        }
        MinecraftServer server = body.getServer();
        if (victim instanceof Player p) {
            if (p.isCreative() || p.isSpectator()) {
                return false;
            }
            // The config switch and the server PvP setting must both allow PvP. Without a server,
            // only the config is checked.
            if (!ArmyBalance.allowPvp() || (server != null && !server.isPvpAllowed())) {
                return false;
            }
        }
        if (isBody(victim)) {
            // Non-ally body: gated by the same PvP switches.
            if (!ArmyBalance.allowPvp() || (server != null && !server.isPvpAllowed())) {
                return false;
            }
        }
        // Protected types are matched by registry key. An ordered attack skips this list, but
        // friends and PvP gates still apply.
        return orderedHostility || !ArmyBalance.protectedEntities().contains(EntityType.getKey(victim.getType()));
    }

    /**
     * As {@link #mayHarm}, plus: the target is alive, in {@code body}'s level and can be seen as an enemy.
     */
    public static boolean canTarget(Entity body, @org.jetbrains.annotations.Nullable LivingEntity target) {
        return canTarget(body, target, false);
    }

    /**
     * As {@link #mayHarm(Entity, Entity, boolean)}, plus alive/in-level. Ordered hostilities bypass the
     * vanilla "seen as enemy" requirement too.
     */
    public static boolean canTarget(Entity body, @org.jetbrains.annotations.Nullable LivingEntity target, boolean orderedHostility) {
        // Comparing level identity rejects targets that are in another dimension.
        if (target == null || !target.isAlive() || target.isRemoved() || target.level() != body.level()) {
            return false;
        }
        // An ordered attack may target entities that would otherwise refuse to be seen as enemies.
        return mayHarm(body, target, orderedHostility) && (target.canBeSeenAsEnemy() || orderedHostility);
    }
}
