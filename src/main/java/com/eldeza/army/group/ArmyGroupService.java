/*
 * Runs squad actions for one player on the server, persists them in ArmyGroupsData and pushes the
 * resulting listing to that player's client. handle prunes stale members first, dispatches on
 * GroupAction, and saves and refreshes live bodies' priorities only when a squad was mutated, then
 * always syncs. The other entry points prune and sync on demand, drop a shadow from every player's
 * squads, or resolve the priority a given shadow should use. Feedback is an action-bar message
 * under the PREFIX translation keys, and a rejection also plays the "denied" Fx.
 */
package com.eldeza.army.group;

import com.eldeza.army.ArmyCommand;
import com.eldeza.army.ArmyService;
import com.eldeza.army.BodyControl;
import com.eldeza.army.NativeBodies;
import com.eldeza.fx.Fx;
import com.eldeza.network.ArmyGroupsSyncPayload;
import com.eldeza.shadow.ShadowRecord;
import com.eldeza.shadow.ShadowState;
import com.eldeza.shadow.ShadowStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Server-authoritative squad operations: every mutation persists, syncs the
 * owner, and refreshes live bodies' priorities.
 */
public final class ArmyGroupService {

    /**
     * The group cap is checked on CREATE and applied again by ArmyGroupsData when loading; the
     * name length goes to sanitizeName and to load.
     */
    public static final int MAX_GROUPS = 16;
    public static final int MAX_NAME_LENGTH = 24;
    /**
     * Feedback keys are this prefix plus a suffix, for example "army.eldeza.group.not_found".
     */
    static final String PREFIX = "army.eldeza.group.";

    private ArmyGroupService() {
    }

    /**
     * Dispatch one squad action. Fields that an action does not use may be
     * null. Unknown group ids are denied; success sends the action feedback.
     */
    public static void handle(ServerPlayer player, GroupAction action, int groupId,
                              String name, @Nullable UUID shadowId,
                              @Nullable ArmyCommand command,
                              @Nullable Entity target, @Nullable BlockPos pos) {
        // With a null player or action nothing happens, not even a sync.
        if (player == null || action == null) {
            return;
        }
        MinecraftServer server = player.server;
        ArmyGroupsData data = ArmyGroupsData.get(server);
        PlayerSquads squads = data.of(player.getUUID());
        // Pruning before dispatch lets membership checks and summons see only shadows the player
        // still owns or holds; the save flag is set even if the action is then denied.
        if (prune(server, player.getUUID(), squads)) {
            data.markChanged();
        }
        ShadowStorage storage = ShadowStorage.get(server);
        // A null name becomes "", so CREATE and RENAME deny it as bad_name and SET_PRIORITY
        // normalizes the empty string.
        String n = name == null ? "" : name;
        boolean changed = false;

        switch (action) {
            case CREATE -> {
                String clean = ArmyService.sanitizeName(n, MAX_NAME_LENGTH);
                if (clean.isEmpty()) {
                    deny(player, "bad_name");
                } else if (squads.squads().size() >= MAX_GROUPS) {
                    deny(player, "limit", MAX_GROUPS);
                } else {
                    int id = squads.create(clean, MAX_GROUPS);
                    if (id > 0) {
                        changed = true;
                        bar(player, "created", clean);
                    }
                }
            }
            case RENAME -> {
                String clean = ArmyService.sanitizeName(n, MAX_NAME_LENGTH);
                // rename checks the group before the name, so an unknown id with a blank name
                // reports not_found.
                PlayerSquads.Result res = squads.rename(groupId, clean);
                if (res == PlayerSquads.Result.OK) {
                    changed = true;
                    bar(player, "renamed", clean);
                } else {
                    deny(player, res == PlayerSquads.Result.BAD_NAME ? "bad_name" : "not_found");
                }
            }
            case DELETE -> {
                if (squads.delete(groupId) == PlayerSquads.Result.OK) {
                    changed = true;
                    bar(player, "deleted");
                } else {
                    deny(player, "not_found");
                }
            }
            case ADD_MEMBER -> {
                // Adding requires the player to be the holder, while prune keeps a member if the
                // player is owner or holder, so a shadow owned but held by someone else can stay
                // in a squad but cannot be added again.
                ShadowRecord r = shadowId == null ? null : storage.get(shadowId);
                if (squads.get(groupId) == null) {
                    deny(player, "not_found");
                } else if (r == null || !r.getHolder().equals(player.getUUID())) {
                    deny(player, "not_yours");
                } else {
                    PlayerSquads.Result res = squads.addMember(groupId, shadowId);
                    if (res == PlayerSquads.Result.OK) {
                        changed = true;
                        bar(player, "member_added", ArmyService.displayName(r),
                                squads.get(groupId).name());
                    } else {
                        // The group is known to exist here, so the only remaining failure besides
                        // ALREADY_MEMBER is FULL.
                        deny(player, res == PlayerSquads.Result.ALREADY_MEMBER
                                ? "already_member" : "full");
                    }
                }
            }
            case REMOVE_MEMBER -> {
                // A null shadow id, an unknown group and a non-member all report not_member.
                if (shadowId != null
                        && squads.removeMember(groupId, shadowId) == PlayerSquads.Result.OK) {
                    changed = true;
                    bar(player, "member_removed");
                } else {
                    deny(player, "not_member");
                }
            }
            // Selection shows no message; the sync at the end carries the new selected id to the
            // client.
            case SELECT -> {
                if (squads.select(groupId) == PlayerSquads.Result.OK) {
                    changed = true;
                } else {
                    deny(player, "not_found");
                }
            }
            case SUMMON -> {
                PlayerSquads.Squad s = squads.get(groupId);
                if (s == null) {
                    deny(player, "not_found");
                } else if (s.members().isEmpty()) {
                    deny(player, "empty");
                } else {
                    // The predicate reads a copied snapshot of the members. Summon, recall and
                    // command do not set changed, so they cause no save or priority refresh, only
                    // the final sync.
                    Set<UUID> members = Set.copyOf(s.members());
                    ArmyService.summonWhere(player,
                            shadow -> members.contains(shadow.getId()));
                }
            }
            case RECALL -> {
                PlayerSquads.Squad s = squads.get(groupId);
                if (s == null) {
                    deny(player, "not_found");
                } else {
                    // An empty squad is not denied here; the predicate simply matches no shadow.
                    Set<UUID> members = Set.copyOf(s.members());
                    ArmyService.recallWhere(player,
                            shadow -> members.contains(shadow.getId()));
                }
            }
            case COMMAND -> {
                PlayerSquads.Squad s = squads.get(groupId);
                if (s == null) {
                    deny(player, "not_found");
                } else if (command == null) {
                    deny(player, "bad_command");
                } else {
                    Set<UUID> members = Set.copyOf(s.members());
                    ArmyService.issueCommandWhere(player, command, target, pos,
                            shadow -> members.contains(shadow.getId()));
                }
            }
            case SET_PRIORITY -> {
                // normalize may return null; null and unknown names are denied, and an empty name
                // that exists accepts clears the squad's priority.
                String norm = SquadPriority.normalize(n);
                if (squads.get(groupId) == null) {
                    deny(player, "not_found");
                } else if (norm == null || !SquadPriority.exists(norm)) {
                    deny(player, "bad_priority");
                } else {
                    squads.setPriority(groupId, norm);
                    changed = true;
                    bar(player, norm.isEmpty() ? "priority_cleared" : "priority_set", norm);
                }
            }
        }

        // The sync runs after every action, denied ones included, so the client listing is
        // reconciled with the server each time.
        if (changed) {
            data.markChanged();
            refreshPriorities(player);
        }
        sync(player);
    }

    /** Push the full squad listing to one client. */
    public static void sync(ServerPlayer player) {
        // Players without a network connection get nothing.
        if (player == null || player.connection == null) {
            return;
        }
        ArmyGroupsData data = ArmyGroupsData.get(player.server);
        PlayerSquads squads = data.of(player.getUUID());
        // Removals found here are saved but, unlike pruneAndSyncIfChanged, live bodies' priorities
        // are not refreshed.
        if (prune(player.server, player.getUUID(), squads)) {
            data.markChanged();
        }
        send(player, squads);
    }

    /**
     * The payload holds each squad's tag form in list order plus the selected id.
     */
    private static void send(ServerPlayer player, PlayerSquads squads) {
        List<CompoundTag> list = new ArrayList<>();
        for (PlayerSquads.Squad s : squads.squads()) {
            list.add(s.toSyncTag());
        }
        PacketDistributor.sendToPlayer(player,
                new ArmyGroupsSyncPayload(list, squads.selected()));
    }

    /**
     * Prune the player's squads and, only when a member was removed, save,
     * refresh priorities and push the listing.
     */
    public static void pruneAndSyncIfChanged(ServerPlayer player) {
        // Reads through all() rather than of(), so a player with no entry is not given an empty
        // one and nothing is sent.
        ArmyGroupsData data = ArmyGroupsData.get(player.server);
        Map<UUID, PlayerSquads> all = data.all();
        PlayerSquads squads = all.get(player.getUUID());
        if (squads != null && prune(player.server, player.getUUID(), squads)) {
            data.markChanged();
            refreshPriorities(player);
            send(player, squads);
        }
    }

    /** Drop a shadow from every player's squads. */
    public static void forgetShadow(MinecraftServer server, UUID shadowId) {
        ArmyGroupsData data = ArmyGroupsData.get(server);
        boolean changed = false;
        // Every player's squads are scanned; the data is marked dirty once if any squad lost the
        // shadow, and no client is synced or body refreshed.
        for (PlayerSquads p : data.all().values()) {
            changed |= p.removeEverywhere(shadowId);
        }
        if (changed) {
            data.markChanged();
        }
    }

    /** Effective priority for one shadow ("" = default). */
    public static String priorityFor(MinecraftServer server, UUID player, UUID shadowId) {
        // Read-only lookup, again avoiding of(); a player without squads gets "", otherwise the
        // first squad in list order that has a priority and contains the shadow decides.
        PlayerSquads squads = ArmyGroupsData.get(server).all().get(player);
        return squads == null ? "" : squads.priorityFor(shadowId);
    }

    /** Push current priorities onto the player's summoned bodies already in
     *  the world. */
    static void refreshPriorities(ServerPlayer player) {
        MinecraftServer server = player.server;
        // Only this player's held, summoned records are visited; each active entity id is looked
        // up level by level.
        for (ShadowRecord r : ShadowStorage.get(server).filter(
                x -> x.getHolder().equals(player.getUUID())
                        && x.getState() == ShadowState.SUMMONED)) {
            UUID active = r.getActiveEntity();
            if (active == null) {
                continue;
            }
            // The search stops at the first level holding the entity, even when that entity has no
            // BodyControl and so gets no priority.
            for (ServerLevel level : server.getAllLevels()) {
                Entity e = level.getEntity(active);
                if (e == null) {
                    continue;
                }
                BodyControl ctl = NativeBodies.control(e);
                if (ctl != null) {
                    ctl.setPriority(priorityFor(server, player.getUUID(), r.getId()));
                }
                break;
            }
        }
    }

    /** @return true if any member was removed (record gone or no longer the
     *  player's). */
    static boolean prune(MinecraftServer server, UUID player, PlayerSquads squads) {
        ShadowStorage storage = ShadowStorage.get(server);
        // A member is kept only if its record still exists and the player is its owner or holder;
        // deleted or transferred shadows are dropped.
        return squads.prune(id -> {
            ShadowRecord r = storage.get(id);
            return r != null && (r.getOwner().equals(player) || r.getHolder().equals(player));
        });
    }

    /**
     * Passing true shows the message on the action bar instead of in chat.
     */
    private static void bar(ServerPlayer p, String k, Object... args) {
        p.displayClientMessage(Component.translatable(PREFIX + k, args), true);
    }

    /**
     * Same message as bar, plus the "denied" Fx for the player.
     */
    private static void deny(ServerPlayer p, String k, Object... args) {
        bar(p, k, args);
        Fx.toPlayer(p, "denied", 0.0F);
    }
}
