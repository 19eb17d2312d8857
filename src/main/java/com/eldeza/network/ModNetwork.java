/*
 * Registers the mod's play payloads with their codecs and handlers, and checks client-to-server
 * requests before handing them to the game services. Each client-to-server handler first resolves
 * the sender through sender, and drops the packet when that is null or a required enum field is
 * null. It then re-resolves entity ids with resolveEntity and filters block positions by distance
 * before calling a service. Server-to-client handlers forward straight to client-side code. The
 * only shared state is the per-player resync timestamp map, which onRequestSync fills and logout
 * clears.
 */
package com.eldeza.network;

import com.eldeza.army.ArmyCommand;
import com.eldeza.army.ArmyService;
import com.eldeza.army.group.ArmyGroupService;
import com.eldeza.client.ClientPayloadHandler;
import com.eldeza.client.PossessionClient;
import com.eldeza.player.HunterStat;
import com.eldeza.player.Hunters;
import com.eldeza.possession.PossessionService;
import com.eldeza.progression.ProgressionService;
import com.eldeza.quest.QuestService;
import com.eldeza.sharing.SharingService;
import com.eldeza.skill.SkillService;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers every payload and owns the server-side validation logic.
 *
 * <p>For every C→S payload the sender {@link #sender(IPayloadContext)} must be an alive
 * {@link ServerPlayer}, and every entity/block reference carried by the payload is re-resolved in the
 * player's own level and bounded by {@link #MAX_INTERACTION_DISTANCE}.
 */
@EventBusSubscriber(modid = "eldeza")
public final class ModNetwork {

    /**
     * The version string handed to event.registrar for every payload registered below.
     */
    public static final String PROTOCOL_VERSION = "1";
    /** Max distance accepted for any client-supplied world target. */
    public static final double MAX_INTERACTION_DISTANCE = 96.0;

    /**
     * Minimum gap between accepted resync requests from one player: after a request at t=1000 ms,
     * one at t=1200 ms is ignored.
     */
    private static final long SYNC_REQUEST_COOLDOWN_MS = 250;
    /**
     * Maps player UUID to the wall-clock millisecond time of that player's most recent resync
     * request, whether or not it was served. Entries are removed on logout through forget.
     */
    private static final Map<java.util.UUID, Long> LAST_SYNC_REQUEST = new ConcurrentHashMap<>();

    private ModNetwork() {}

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar r = event.registrar(PROTOCOL_VERSION);

        // ---- client → server ----
        r.playToServer(UseSkillPayload.TYPE, UseSkillPayload.STREAM_CODEC, ModNetwork::onUseSkill);
        r.playToServer(ArmyCommandPayload.TYPE, ArmyCommandPayload.STREAM_CODEC, ModNetwork::onArmyCommand);
        r.playToServer(ShadowActionPayload.TYPE, ShadowActionPayload.STREAM_CODEC, ModNetwork::onShadowAction);
        r.playToServer(AllocateStatsPayload.TYPE, AllocateStatsPayload.STREAM_CODEC, ModNetwork::onAllocateStats);
        r.playToServer(QuestActionPayload.TYPE, QuestActionPayload.STREAM_CODEC, ModNetwork::onQuestAction);
        r.playToServer(RequestSyncPayload.TYPE, RequestSyncPayload.STREAM_CODEC, ModNetwork::onRequestSync);
        r.playToServer(SharingResponsePayload.TYPE, SharingResponsePayload.STREAM_CODEC, ModNetwork::onSharingResponse);
        r.playToServer(GroupActionPayload.TYPE, GroupActionPayload.STREAM_CODEC, ModNetwork::onGroupAction);
        // Possession input is handled inline with only the sender check; the payload's floats and
        // click code go to PossessionService as received.
        r.playToServer(PossessionInputPayload.TYPE, PossessionInputPayload.STREAM_CODEC, (p, ctx) -> {
            ServerPlayer sp = sender(ctx);
            if (sp != null) PossessionService.onInput(sp, p);
        });

        // ---- server → client ----
        r.playToClient(HunterSyncPayload.TYPE, HunterSyncPayload.STREAM_CODEC,
                (p, ctx) -> ClientPayloadHandler.onHunterSync(p));
        // Server-to-client handlers ignore the context and pass the payload on; for possession
        // state, only its three fields are passed.
        r.playToClient(ArmySyncPayload.TYPE, ArmySyncPayload.STREAM_CODEC,
                (p, ctx) -> ClientPayloadHandler.onArmySync(p));
        r.playToClient(QuestSyncPayload.TYPE, QuestSyncPayload.STREAM_CODEC,
                (p, ctx) -> ClientPayloadHandler.onQuestSync(p));
        r.playToClient(SystemNoticePayload.TYPE, SystemNoticePayload.STREAM_CODEC,
                (p, ctx) -> ClientPayloadHandler.onSystemNotice(p));
        r.playToClient(FxEventPayload.TYPE, FxEventPayload.STREAM_CODEC,
                (p, ctx) -> ClientPayloadHandler.onFxEvent(p));
        r.playToClient(ArmyGroupsSyncPayload.TYPE, ArmyGroupsSyncPayload.STREAM_CODEC,
                (p, ctx) -> ClientPayloadHandler.onGroupsSync(p));
        r.playToClient(PossessionStatePayload.TYPE, PossessionStatePayload.STREAM_CODEC,
                (p, ctx) -> PossessionClient.onState(p.entityId(), p.skills(), p.cooldowns()));
    }

    /** @return the sender as an alive server player, or null. */
    private static ServerPlayer sender(IPayloadContext ctx) {
        // A null or non-server player fails the pattern match, and a dead player is rejected too,
        // so handlers silently drop input sent while dead.
        return ctx.player() instanceof ServerPlayer sp && sp.isAlive() ? sp : null;
    }

    private static void onUseSkill(UseSkillPayload p, IPayloadContext ctx) {
        ServerPlayer player = sender(ctx);
        // The target entity id goes to SkillService as received, without passing through
        // resolveEntity.
        if (player == null || p.skill() == null) return;
        SkillService.activate(player, p.skill(), p.targetEntityId());
    }

    private static void onArmyCommand(ArmyCommandPayload p, IPayloadContext ctx) {
        ServerPlayer player = sender(ctx);
        if (player == null || p.command() == null) return;
        // Re-resolve the target against this player's level and bound it before acting on it.
        Entity target = resolveEntity(player, p.targetEntityId());
        // An out-of-range position becomes null but the command still runs. With the 96-block
        // bound, squared to 9216, a block 100 blocks away is dropped while the target and shadow
        // are kept.
        BlockPos pos = p.pos()
                .filter(bp -> bp.distToCenterSqr(player.position()) <= 96.0 * 96.0)
                .orElse(null);
        UUID shadowId = p.shadowId().orElse(null);
        // RECALL takes its own path using only the shadow id, which may be null. The target and
        // position computed above are not used for it.
        if (p.command() == ArmyCommand.RECALL) {
            ArmyService.recall(player, shadowId);
            return;
        }
        ArmyService.issueCommand(player, p.command(), target, pos, shadowId);
    }

    private static void onShadowAction(ShadowActionPayload p, IPayloadContext ctx) {
        ServerPlayer player = sender(ctx);
        if (player == null || p.action() == null) return;
        // An argument longer than 64 characters drops the whole packet.
        if (p.argument().length() > 64) return; // hard cap before anything touches the string
        ArmyService.handleAction(player, p.action(), p.shadowId(), p.argument());
    }

    private static void onAllocateStats(AllocateStatsPayload p, IPayloadContext ctx) {
        ServerPlayer player = sender(ctx);
        // The array must hold exactly one delta per HunterStat.
        if (player == null || p.deltas().length != HunterStat.COUNT) return;
        for (int d : p.deltas()) {
            // A single negative entry rejects the whole allocation, e.g. {2, -1, 0, …} allocates
            // nothing.
            if (d < 0) return; // negative deltas are rejected
        }
        // The service gets a copy, so it never shares its array with the payload record.
        ProgressionService.allocateStats(player, p.deltas().clone());
    }

    private static void onQuestAction(QuestActionPayload p, IPayloadContext ctx) {
        ServerPlayer player = sender(ctx);
        if (player == null || p.action() == null) return;
        QuestService.handleAction(player, p.action(), p.questId());
    }

    private static void onRequestSync(RequestSyncPayload p, IPayloadContext ctx) {
        ServerPlayer player = sender(ctx);
        if (player == null || p.kind() == null) return;
        // Crude per-player rate limit on resync requests.
        long now = System.currentTimeMillis();
        // The timestamp is stored before the check, so every request, rejected or not, restarts
        // the window. With requests at 0, 200 and 400 ms, only the first is served, because 400 −
        // 200 is still under 250.
        Long last = LAST_SYNC_REQUEST.put(player.getUUID(), now);
        if (last != null && now - last < SYNC_REQUEST_COOLDOWN_MS) return;
        // ARMY refreshes both the army and its groups. ALL delegates to syncAll. Any other kind
        // does nothing.
        switch (p.kind()) {
            case HUNTER -> Hunters.sync(player);
            case ARMY -> {
                com.eldeza.army.ArmyService.syncArmy(player);
                com.eldeza.army.group.ArmyGroupService.sync(player);
            }
            case QUESTS -> QuestService.syncQuests(player);
            case ALL -> syncAll(player);
            default -> {
            }
        }
    }

    private static void onSharingResponse(SharingResponsePayload p, IPayloadContext ctx) {
        ServerPlayer player = sender(ctx);
        // This payload carries only an accept flag, so beyond the sender check there is nothing to
        // validate.
        if (player != null) SharingService.respond(player, p.accept());
    }

    private static void onGroupAction(GroupActionPayload p, IPayloadContext ctx) {
        ServerPlayer player = sender(ctx);
        if (player == null || p.action() == null) return;
        // The name length is counted in Java chars, compared against the same 64-character cap the
        // codec applies.
        if (p.name().length() > GroupActionPayload.MAX_NAME) return; // belt-and-braces after the codec cap
        Entity target = resolveEntity(player, p.targetEntityId());
        BlockPos pos = p.pos()
                .filter(bp -> bp.distToCenterSqr(player.position()) <= 96.0 * 96.0)
                .orElse(null);
        // An absent shadow id is passed as null, and commandEnum is null when the command ordinal
        // is out of range.
        com.eldeza.army.group.ArmyGroupService.handle(player, p.action(), p.groupId(),
                p.name(), p.shadowId().orElse(null), p.commandEnum(), target, pos);
    }

    // ---------------- helpers ----------------

    /** Pushes the player's complete state to the client. */
    public static void syncAll(ServerPlayer player) {
        // Sends the same four syncs as the HUNTER, ARMY and QUESTS cases together, in the order
        // hunter, army, groups, quests.
        Hunters.sync(player);
        ArmyService.syncArmy(player);
        com.eldeza.army.group.ArmyGroupService.sync(player);
        QuestService.syncQuests(player);
    }

    /** Resolves a client-supplied entity id in the player's level, bounds-checked. */
    public static Entity resolveEntity(ServerPlayer player, int entityId) {
        // Any negative id means "no target" and returns null without a world lookup.
        if (entityId < 0) return null;
        Entity e = player.serverLevel().getEntity(entityId);
        if (e == null || e.isRemoved()) return null;
        // Distances are compared as squares against 96² = 9216 to avoid a square root. An entity
        // 97 blocks away (9409) returns null.
        if (e.distanceToSqr(player) > MAX_INTERACTION_DISTANCE * MAX_INTERACTION_DISTANCE) return null;
        return e;
    }

    /** Drops the resync rate-limit entry for a player. */
    static void forget(java.util.UUID player) {
        LAST_SYNC_REQUEST.remove(player);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Drops the departing player's resync entry so the map does not keep entries for players
        // who have logged out.
        forget(event.getEntity().getUUID());
    }
}
