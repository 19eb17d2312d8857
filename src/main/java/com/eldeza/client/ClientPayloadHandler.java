package com.eldeza.client;

import com.eldeza.client.fx.ClientFx;
import com.eldeza.client.ui.SystemNotifications;
import com.eldeza.network.ArmyGroupsSyncPayload;
import com.eldeza.network.ArmySyncPayload;
import com.eldeza.network.FxEventPayload;
import com.eldeza.network.HunterSyncPayload;
import com.eldeza.network.QuestSyncPayload;
import com.eldeza.network.SystemNoticePayload;

/**
 * Client-side handlers for the mod's server-to-client payloads.
 *
 * <p>Each handler stays tiny: it only replaces a client cache or hands the payload on to the
 * notification or FX code.
 */
public final class ClientPayloadHandler {

    private ClientPayloadHandler() {
    }

    public static void onHunterSync(HunterSyncPayload p) {
        // Each sync replaces the whole snapshot. Nothing is merged with earlier state.
        ClientHunterCache.update(p.data());
    }

    public static void onArmySync(ArmySyncPayload p) {
        // The whole payload is passed on, because the cache also takes the limits and the summoned
        // count.
        ClientArmyCache.update(p);
    }

    public static void onQuestSync(QuestSyncPayload p) {
        ClientQuestCache.update(p.quests());
    }

    public static void onSystemNotice(SystemNoticePayload p) {
        SystemNotifications.push(p.title(), p.body(), p.kind());
    }

    public static void onGroupsSync(ArmyGroupsSyncPayload p) {
        // The selected index is stored as sent, with -1 meaning no selection.
        ClientGroupsCache.update(p.groups(), p.selected());
    }

    public static void onFxEvent(FxEventPayload p) {
        // FX events do not touch any cache.
        ClientFx.handle(p);
    }
}
