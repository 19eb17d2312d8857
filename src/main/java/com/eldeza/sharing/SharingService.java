package com.eldeza.sharing;

import com.eldeza.EldeZaMod;
import com.eldeza.army.ArmyService;
import com.eldeza.network.NoticeKind;
import com.eldeza.network.Notices;
import com.eldeza.player.Hunters;
import com.eldeza.shadow.ShadowRecord;
import com.eldeza.shadow.ShadowState;
import com.eldeza.shadow.ShadowStorage;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * The one place shadow-ownership state changes after a share goes through — validation, the
 * in-memory offer book, the actual force-store + owner/holder flip, and loan returns/repairs.
 *
 * <p>The only thing that changes on the {@link ShadowRecord} is the {@code owner}/{@code holder}
 * UUID pair, the {@code loanExpiresAt} deadline and, on transfer, the favorite flag. Before
 * swapping ownership the shadow is force-stored through {@link ArmyService#forceStore}, and the
 * swap is aborted if it is still {@code SUMMONED} afterwards, so the same shadow is never alive
 * for two players at once.
 *
 * <p>All chat IO is translatable ({@code sharing.*}) and goes through {@link Notices}; an
 * unexpected failure turns into an error log plus a failure message instead of propagating.
 */
public final class SharingService {

    /** Translation key of the toast/notification header shared by every sharing notice. */
    public static final String TITLE = "sharing.eldeza.title";

    /**
     * Prefix on every log line from this class so sharing output can be filtered.
     */
    private static final String LOG = "[EldeZa/Sharing] ";

    /** Pending offers (in-memory only, gone on restart). */
    private static final OfferBook OFFERS = new OfferBook();

    private SharingService() {
    }

    /** Public outcome of an offer/answer/revoke: reason code plus a translatable message. */
    public record Outcome(ShareResult result, Component message) {
        /**
         * Success depends only on the result code; the message is never inspected.
         */
        public boolean ok() {
            return result.ok();
        }
    }

    // ==== Public entry points =================================================================

    /** Sends a permanent transfer offer for {@code shadowId} from {@code owner} to {@code target}. */
    public static void offerTransfer(ServerPlayer owner, UUID shadowId, ServerPlayer target) {
        // A transfer has no duration, so minutes is 0; failures are always shown to the owner.
        makeOffer(owner, shadowId, target, ShareType.TRANSFER, 0, true);
    }

    /** Sends a time-limited loan offer. */
    public static void offerLoan(ServerPlayer owner, UUID shadowId, ServerPlayer target, int minutes) {
        makeOffer(owner, shadowId, target, ShareType.LOAN, minutes, true);
    }

    /** Answers the pending offer of {@code target} with accept or decline. */
    public static void respond(ServerPlayer target, boolean accept) {
        Outcome out = answer(target, accept, true);
        if (!accept && out.ok()) {
            notice(target, out.message(), NoticeKind.INFO);
        }
    }

    /** Revokes an active loan of {@code shadowId} held by its owner {@code owner}. */
    public static void revokeLoan(ServerPlayer owner, UUID shadowId) {
        revoke(owner, shadowId, true);
    }

    // ==== Internal entry points (the same calls, plus the failure-notice switch) ==============

    /**
     * Full offer creation. Failures notify {@code owner} if {@code notifyFailure} is
     * {@code true}; otherwise the caller is expected to show the returned reason itself.
     * The offering message, including its clickable accept/decline buttons, stays owned by
     * this service.
     */
    public static Outcome makeOffer(ServerPlayer owner, UUID shadowId, @Nullable ServerPlayer target,
                                    ShareType type, int minutes, boolean notifyFailure) {
        Outcome out;
        try {
            // Any runtime exception becomes INTERNAL_ERROR with the shadow id as label, so the
            // caller never sees it thrown.
            out = makeOfferInternal(owner, shadowId, target, type, minutes);
        } catch (RuntimeException e) {
            EldeZaMod.LOGGER.error(LOG + "Offer {} of shadow {} by {} failed",
                    type, shadowId, owner.getGameProfile().getName(), e);
            out = failure(ShareResult.INTERNAL_ERROR, Component.literal(shadowId.toString()), "", 0);
        }
        // Only failures are noticed here; on success the internal flow has already sent its own
        // notices.
        if (!out.ok() && notifyFailure) {
            notice(owner, out.message(), NoticeKind.FAILURE);
        }
        return out;
    }

    /** Full answer flow (see above); feedback is the returned message. */
    public static Outcome answer(ServerPlayer target, boolean accept, boolean notifyFailure) {
        Outcome out;
        try {
            out = answerInternal(target, accept);
        } catch (RuntimeException e) {
            EldeZaMod.LOGGER.error(LOG + "Answer of {} failed",
                    target.getGameProfile().getName(), e);
            // No offer is known at this point, so the failure message has an empty label.
            out = failure(ShareResult.INTERNAL_ERROR, Component.empty(), "", 0);
        }
        // A decline's confirmation is only returned, never sent, so the caller must show it
        // itself.
        if (!out.ok() && notifyFailure) {
            notice(target, out.message(), NoticeKind.FAILURE);
        }
        return out;
    }

    /** Full revoke flow (see above); feedback is the returned message. */
    public static Outcome revoke(ServerPlayer owner, UUID shadowId, boolean notifyFailure) {
        Outcome out;
        try {
            out = revokeInternal(owner, shadowId);
        } catch (RuntimeException e) {
            EldeZaMod.LOGGER.error(LOG + "Revoke of shadow {} by {} failed",
                    shadowId, owner.getGameProfile().getName(), e);
            out = failure(ShareResult.INTERNAL_ERROR, Component.literal(shadowId.toString()), "", 0);
        }
        if (!out.ok() && notifyFailure) {
            notice(owner, out.message(), NoticeKind.FAILURE);
        }
        return out;
    }

    // ==== Offer book access ====================================================================

    /** The pending, non-expired offer addressed to {@code target}, if any. */
    @Nullable
    public static ShareOffer pendingOfferFor(MinecraftServer server, UUID target) {
        // Expired offers read as absent but stay in the book until the next tick removes them.
        ShareOffer o = OFFERS.peek(target);
        return o == null || o.isExpired(gameTime(server)) ? null : o;
    }

    /** Number of pending offers (diagnostics). */
    public static int pendingOfferCount() {
        return OFFERS.size();
    }

    /** Drops all offers touching {@code shadowId} (e.g. the shadow gets deleted) and notifies both parties. */
    public static void cancelOffersForShadow(MinecraftServer server, UUID shadowId) {
        // Each removed offer notifies its own pair, so a shadow with several offers yields several
        // notices.
        for (ShareOffer o : OFFERS.removeForShadow(shadowId)) {
            notifyParties(server, o, "sharing.eldeza.offer.cancelled", null);
        }
    }

    // ==== Loan return ==========================================================================

    /**
     * Returns the loan of {@code shadowId} to its owner and notifies both parties — the single
     * code path for expiry, manual revocation and (when enabled) disconnect return.
     *
     * <p>The shadow is force-stored first so the returning mob is not alive in the world when
     * ownership flips. If the owner is already the holder, only a stale deadline is cleared —
     * the shadow is not on loan.
     *
     * @param departing the player currently leaving (disconnect path), for whom notifications
     *                  are suppressed, or {@code null}
     * @return {@code true} if a loan was actually returned
     */
    public static boolean returnLoan(MinecraftServer server, UUID shadowId, ReturnReason reason,
                                     @Nullable UUID departing) {
        ShadowStorage storage = ShadowStorage.get(server);
        ShadowRecord record = storage.get(shadowId);
        if (record == null) {
            return false;
        }
        UUID owner = record.getOwner();
        UUID borrower = record.getHolder();
        // Owner equal to holder means not on loan. A null holder falls through and is handed back
        // to the owner, with "?" as borrower name.
        if (borrower != null && borrower.equals(owner)) {
            // -1 is the no-deadline marker; any value of 0 or more is a live deadline.
            if (record.getLoanExpiresAt() >= 0L) {
                record.setLoanExpiresAt(-1L);
                storage.markChanged();
            }
            return false;
        }

        // Pull the shadow out of the borrower's world before handing it back.
        try {
            // Unlike execute, a failed force-store does not abort here: returning ownership takes
            // priority.
            ArmyService.forceStore(server, shadowId);
        } catch (RuntimeException e) {
            EldeZaMod.LOGGER.error(LOG + "forceStore failed while returning shadow {}; "
                    + "returning ownership anyway", shadowId, e);
        }
        // Read the record once more: it may have changed or been removed during forceStore.
        record = storage.get(shadowId);
        // The shadow vanished during force-store; there is nothing to return and nobody is
        // notified.
        if (record == null) {
            return false;
        }

        // The holder is reset from the re-read record, and the deadline is cleared with it.
        record.setHolder(record.getOwner());
        record.setLoanExpiresAt(-1L);
        storage.markChanged();
        EldeZaMod.LOGGER.info(LOG + "Loan of shadow {} returned to {} (reason: {}, borrower: {})",
                shadowId, owner, reason.id(), borrower);

        Component label = ShadowText.label(record);
        // One message per side: a departing player is never told anything.
        ServerPlayer ownerPlayer = server.getPlayerList().getPlayer(owner);
        // An offline owner gets nothing; the departing player is skipped even if still listed.
        if (ownerPlayer != null && !owner.equals(departing)) {
            safeSync(ownerPlayer);
            String borrowerName = borrower == null ? "?" : ShadowText.playerName(server, borrower);
            Notices.send(ownerPlayer, TITLE, reason.ownerKey(), NoticeKind.INFO, label, borrowerName);
        }
        if (borrower != null && !borrower.equals(departing)) {
            ServerPlayer borrowerPlayer = server.getPlayerList().getPlayer(borrower);
            if (borrowerPlayer != null) {
                safeSync(borrowerPlayer);
                Notices.send(borrowerPlayer, TITLE, reason.borrowerKey(), NoticeKind.WARNING,
                        label, ShadowText.playerName(server, owner));
            }
        }
        // True means storage changed, whether or not anyone could be notified.
        return true;
    }

    // ==== Server / player lifecycle ===============================================================

    /** Called from the server tick phase: expires offers and returns all due loans. */
    static void tick(MinecraftServer server) {
        // Expired offers are removed before loans are scanned; both use the same tick value.
        long now = gameTime(server);
        for (ShareOffer o : OFFERS.removeExpired(now)) {
            notifyParties(server, o, "sharing.eldeza.offer.expired", null);
        }
        // Per-record logging is off here because this runs every tick.
        scanLoans(server, now, ShareRules.fromConfig().returnLoanOnDisconnect(), false);
    }

    /** Called when the server has started: fresh offer book plus consistency check. */
    static void onServerStarted(MinecraftServer server) {
        // Cleared on start as well as on stop, so offers never survive into another world or
        // server run.
        OFFERS.clear();
        // Startup logs every repair, unlike the per-tick scan.
        int changed = scanLoans(server, gameTime(server), ShareRules.fromConfig().returnLoanOnDisconnect(), true);
        EldeZaMod.LOGGER.info(LOG + "Startup consistency check done: {} shadow record(s) repaired/returned, {} total",
                changed, ShadowStorage.get(server).all().size());
    }

    /** Called when the server stops: offers are in-memory data and must not leak into the next world. */
    static void onServerStopped() {
        // Offers are keyed by player UUIDs and game time, which mean nothing in the next world.
        OFFERS.clear();
    }

    /**
     * Called on logout: cancels pending offers involving the player and — if configured — returns
     * all of their borrowed shadows immediately.
     */
    static void onLogout(ServerPlayer player) {
        MinecraftServer server = player.server;
        UUID id = player.getUUID();

        // Offers both sent and received by the player are dropped; the player's own id suppresses
        // their notice.
        for (ShareOffer o : OFFERS.removeInvolving(id)) {
            notifyParties(server, o, "sharing.eldeza.offer.cancelled_logout", id);
        }

        // Offers are cancelled regardless of this setting; only the loan return depends on it.
        if (!ShareRules.fromConfig().returnLoanOnDisconnect()) {
            return;
        }
        ShadowStorage storage = ShadowStorage.get(server);
        // Only shadows held by the player and owned by someone else; their own shadows stay
        // untouched.
        List<ShadowRecord> borrowed = storage.filter(s -> id.equals(s.getHolder()) && !id.equals(s.getOwner()));
        for (ShadowRecord r : borrowed) {
            // Passing the player's id keeps returnLoan from messaging the one who is leaving.
            returnLoan(server, r.getId(), ReturnReason.DISCONNECTED, id);
        }
    }

    // ==== Consistency scan ========================================================================

    /**
     * Scans all shadows that {@link LoanRepair} flags and either returns the loan or applies the
     * repair action. Returns the number of affected records.
     */
    private static int scanLoans(MinecraftServer server, long now, boolean returnOffline, boolean logEach) {
        ShadowStorage storage = ShadowStorage.get(server);
        int changed = 0;
        for (ShadowRecord r : storage.filter(LoanRepair::needsAttention)) {
            LoanRepair.Action action = LoanRepair.evaluate(r, now, returnOffline,
                    uuid -> isOnline(server, uuid));
            // NONE is neither applied nor counted.
            if (action == LoanRepair.Action.NONE) {
                continue;
            }
            changed++;
            // Returning actions go through returnLoan for force-store and notices; other actions
            // only edit the record, with no force-store or message.
            if (action.returnsLoan()) {
                // Counted as changed even if returnLoan finds nothing to return.
                returnLoan(server, r.getId(), ReturnReason.of(action), null);
            } else {
                LoanRepair.apply(r, action);
                storage.markChanged();
                if (logEach) {
                    EldeZaMod.LOGGER.warn(LOG + "Repaired shadow {}: {}", r.getId(), action);
                }
            }
        }
        return changed;
    }

    // ==== Offer creation / answering / revoking ====================================================

    private static Outcome makeOfferInternal(ServerPlayer owner, UUID shadowId, @Nullable ServerPlayer target,
                                             ShareType type, int minutes) {
        MinecraftServer server = owner.server;
        ShareRules rules = ShareRules.fromConfig();
        ShadowStorage storage = ShadowStorage.get(server);
        long now = gameTime(server);
        ShadowRecord record = storage.get(shadowId);
        // The record may be missing; the short id still gives the failure message a label.
        Component label = record != null ? ShadowText.label(record) : Component.literal(ShadowResolver.shortId(shadowId));

        if (target == null) {
            // A missing target fails before validation, with "?" as the target name.
            return failure(ShareResult.TARGET_OFFLINE, label, "?", 0);
        }
        String targetName = target.getGameProfile().getName();

        ShareValidator.Check check = buildCheck(server, storage, type, record, shadowId,
                owner.getUUID(), target.getUUID(), minutes, now);
        ShareResult result = ShareValidator.validate(check, rules);
        if (!result.ok()) {
            return failure(result, label, targetName, numberFor(result, rules, check));
        }

        ShareOffer offer = ShareOffer.create(type, shadowId, owner.getUUID(), target.getUUID(),
                minutes, now, rules.offerTimeoutSeconds());
        // The book holds one pending offer per target; a newer offer replaces the older, and both
        // affected players are told.
        ShareOffer replaced = OFFERS.put(offer);
        if (replaced != null) {
            ServerPlayer oldSender = server.getPlayerList().getPlayer(replaced.from());
            if (oldSender != null) {
                Notices.send(oldSender, TITLE, "sharing.eldeza.offer.replaced_sender",
                        NoticeKind.WARNING, targetName);
            }
            Notices.send(target, TITLE, "sharing.eldeza.offer.replaced_target",
                    NoticeKind.INFO, ShadowText.playerName(server, replaced.from()));
        }

        String ownerName = owner.getGameProfile().getName();
        int seconds = rules.offerTimeoutSeconds();

        // Both keys receive minutes and seconds; a transfer passes 0 minutes.
        String sentKey = type == ShareType.TRANSFER ? "sharing.eldeza.offer.sent.transfer"
                : "sharing.eldeza.offer.sent.loan";
        Component sent = Component.translatable(sentKey, label, targetName, minutes, seconds);
        notice(owner, sent, NoticeKind.SUCCESS);

        String receivedKey = type == ShareType.TRANSFER ? "sharing.eldeza.offer.received.transfer"
                : "sharing.eldeza.offer.received.loan";
        Component received = Component.translatable(receivedKey, ownerName, label, minutes, seconds);
        notice(target, received, NoticeKind.ALERT);
        // Besides the notice, a chat line with buttons that run the accept and decline commands on
        // click.
        target.sendSystemMessage(Component.empty()
                .append(received)
                .append(" ")
                .append(button("sharing.eldeza.button.accept", "/shadow accept", ChatFormatting.GREEN))
                .append(" ")
                .append(button("sharing.eldeza.button.decline", "/shadow decline", ChatFormatting.RED)));

        EldeZaMod.LOGGER.info(LOG + "{} offered {} of shadow {} to {} ({} min)",
                ownerName, type.id(), shadowId, targetName, minutes);
        // The returned message repeats what the owner was already sent.
        return new Outcome(ShareResult.OK, sent);
    }

    private static Outcome answerInternal(ServerPlayer target, boolean accept) {
        MinecraftServer server = target.server;
        long now = gameTime(server);

        // The offer is removed before any check, so an expired or failing answer consumes it and
        // cannot be retried.
        ShareOffer offer = OFFERS.take(target.getUUID());
        if (offer == null) {
            return failure(ShareResult.NO_PENDING_OFFER, Component.empty(), "", 0);
        }
        if (offer.isExpired(now)) {
            // The target is skipped here because it gets the OFFER_EXPIRED failure instead.
            notifyParties(server, offer, "sharing.eldeza.offer.expired", target.getUUID());
            return failure(ShareResult.OFFER_EXPIRED, Component.empty(), ShadowText.playerName(server, offer.from()), 0);
        }

        ShadowRecord record = ShadowStorage.get(server).get(offer.shadowId());
        Component label = record != null ? ShadowText.label(record)
                : Component.literal(ShadowResolver.shortId(offer.shadowId()));
        String ownerName = ShadowText.playerName(server, offer.from());
        String targetName = target.getGameProfile().getName();
        ServerPlayer owner = server.getPlayerList().getPlayer(offer.from());

        // Declining changes no storage; only the owner is told, if online.
        if (!accept) {
            if (owner != null) {
                Notices.send(owner, TITLE, "sharing.eldeza.offer.declined_owner",
                        NoticeKind.INFO, label, targetName);
            }
            EldeZaMod.LOGGER.info(LOG + "{} declined {} of shadow {} from {}",
                    targetName, offer.type().id(), offer.shadowId(), ownerName);
            return new Outcome(ShareResult.OK, Component.translatable(
                    "sharing.eldeza.offer.declined_target", label, ownerName));
        }

        return execute(server, offer, target, owner, now);
    }

    private static Outcome execute(MinecraftServer server, ShareOffer offer, ServerPlayer target,
                                   @Nullable ServerPlayer owner, long now) {
        ShareRules rules = ShareRules.fromConfig();
        ShadowStorage storage = ShadowStorage.get(server);
        ShadowRecord record = storage.get(offer.shadowId());
        Component label = record != null ? ShadowText.label(record)
                : Component.literal(ShadowResolver.shortId(offer.shadowId()));
        String ownerName = ShadowText.playerName(server, offer.from());
        String targetName = target.getGameProfile().getName();

        // The conditions may have changed between offer and confirmation (another loan, the
        // shadow got deleted, ...) — everything is re-checked under the same rules.
        ShareValidator.Check check = buildCheck(server, storage, offer.type(), record, offer.shadowId(),
                offer.from(), offer.to(), offer.minutes(), now);
        ShareResult result = ShareValidator.validate(check, rules);
        if (!result.ok()) {
            return failAccepted(owner, offer, failure(result, label, targetName,
                    numberFor(result, rules, check)), label, targetName);
        }

        // Remove the mob from the world first.
        try {
            // Unlike returnLoan, a force-store failure aborts the swap and leaves ownership
            // unchanged.
            ArmyService.forceStore(server, offer.shadowId());
        } catch (RuntimeException e) {
            EldeZaMod.LOGGER.error(LOG + "forceStore failed for shadow {}; offer aborted", offer.shadowId(), e);
            return failAccepted(owner, offer, failure(ShareResult.INTERNAL_ERROR, label, targetName, 0), label, targetName);
        }

        // Re-read: force-store may have replaced or removed the record.
        record = storage.get(offer.shadowId());
        if (record == null) {
            return failAccepted(owner, offer, failure(ShareResult.SHADOW_NOT_FOUND, label, targetName, 0), label, targetName);
        }
        // Anti-duplicate safety net: if the shadow is still summoned, better no swap.
        if (record.getState() == ShadowState.SUMMONED) {
            EldeZaMod.LOGGER.warn(LOG + "Shadow {} is still SUMMONED after forceStore; offer aborted", record.getId());
            return failAccepted(owner, offer, failure(ShareResult.SHADOW_BUSY, label, targetName, 0), label, targetName);
        }

        Component ownerMsg;
        Component targetMsg;
        if (offer.type() == ShareType.TRANSFER) {
            // Transfer rewrites only the owner; a loan rewrites only the holder and deadline, so
            // ownership stays with the sender.
            record.setOwner(offer.to());
            // Old owner's favorite does not carry over to the new owner.
            record.setFavorite(false);
            ownerMsg = Component.translatable("sharing.eldeza.transfer.done_owner", label, targetName);
            targetMsg = Component.translatable("sharing.eldeza.transfer.done_target", label, ownerName);
        } else {
            record.setHolder(offer.to());
            // The deadline is game time, based on the same tick value the validation used.
            record.setLoanExpiresAt(LoanMath.loanEnd(now, offer.minutes()));
            ownerMsg = Component.translatable("sharing.eldeza.loan.done_owner", label, targetName, offer.minutes());
            targetMsg = Component.translatable("sharing.eldeza.loan.done_target", label, ownerName, offer.minutes());
        }
        storage.markChanged();

        // Stale offers for this shadow from third parties are no longer worth anything.
        OFFERS.removeForShadow(offer.shadowId());

        if (owner != null) {
            safeSync(owner);
            notice(owner, ownerMsg, NoticeKind.SUCCESS);
        }
        // The target is always synced and told; the owner only if online.
        safeSync(target);
        notice(target, targetMsg, NoticeKind.SUCCESS);
        EldeZaMod.LOGGER.info(LOG + "{} of shadow {} from {} to {} completed ({} min)",
                offer.type().id(), offer.shadowId(), ownerName, targetName, offer.minutes());
        return new Outcome(ShareResult.OK, targetMsg);
    }

    /** An accepted offer could not be executed: create owner-side feedback and pass the outcome on. */
    private static Outcome failAccepted(@Nullable ServerPlayer owner, ShareOffer offer, Outcome failure,
                                        Component label, String targetName) {
        // Only the owner is told here; the target learns of the failure from the returned outcome.
        if (owner != null) {
            notice(owner, Component.translatable("sharing.eldeza.offer.failed_owner",
                    label, targetName, failure.message()), NoticeKind.FAILURE);
        }
        EldeZaMod.LOGGER.info(LOG + "Accepting {} of shadow {} by {} failed: {}",
                offer.type().id(), offer.shadowId(), targetName, failure.result().id());
        return failure;
    }

    private static Outcome revokeInternal(ServerPlayer owner, UUID shadowId) {
        MinecraftServer server = owner.server;
        ShadowRecord record = ShadowStorage.get(server).get(shadowId);
        if (record == null) {
            return failure(ShareResult.SHADOW_NOT_FOUND, Component.literal(ShadowResolver.shortId(shadowId)), "", 0);
        }
        Component label = ShadowText.label(record);
        // Only the current owner may revoke; a borrower cannot hand the shadow back this way.
        if (!record.getOwner().equals(owner.getUUID())) {
            return failure(ShareResult.NOT_OWNER, label, "", 0);
        }
        UUID borrower = record.getHolder();
        // A null holder counts as not lent here, although returnLoan would repair it.
        if (borrower == null || borrower.equals(record.getOwner())) {
            return failure(ShareResult.NOT_LENT, label, "", 0);
        }
        String borrowerName = ShadowText.playerName(server, borrower);
        // False here means the record vanished or was already owner-held in between.
        if (!returnLoan(server, shadowId, ReturnReason.REVOKED, null)) {
            return failure(ShareResult.NOT_LENT, label, borrowerName, 0);
        }
        // Same key returnLoan sends to an online owner, so the owner may see it twice.
        return new Outcome(ShareResult.OK, Component.translatable(
                ReturnReason.REVOKED.ownerKey(), label, borrowerName));
    }

    // ==== Helpers ===================================================================

    /**
     * Assembles a validation request from the world (online status, monarch flag, storage limit
     * of a transfer target, active and pending loans of the owner, pending-offer lock) — the
     * validator only gets its data here, it fetches nothing itself.
     */
    private static ShareValidator.Check buildCheck(MinecraftServer server, ShadowStorage storage, ShareType type,
                                                   @Nullable ShadowRecord record, UUID shadowId,
                                                   UUID from, UUID to, int minutes, long now) {
        ServerPlayer targetPlayer = server.getPlayerList().getPlayer(to);
        // A player still listed but already disconnecting counts as offline.
        boolean online = targetPlayer != null && !targetPlayer.hasDisconnected();
        boolean monarch = online && Hunters.get(targetPlayer).isMonarch();
        // Stays 0 for loans, offline targets or a failed lookup.
        int limit = 0;
        if (online && type == ShareType.TRANSFER) {
            try {
                limit = ArmyService.getStorageLimit(targetPlayer);
            } catch (RuntimeException e) {
                EldeZaMod.LOGGER.error(LOG + "ArmyService.getStorageLimit failed", e);
            }
        }
        int lent = 0;
        // Active loans of the owner: a non-null holder other than the owner.
        for (ShadowRecord r : storage.all()) {
            if (r.getOwner().equals(from) && r.getHolder() != null && !r.getHolder().equals(from)) {
                lent++;
            }
        }
        // Pending loan offers from the same owner also count toward the loan limit.
        lent += OFFERS.countPendingLoansFrom(from, now, to);
        return new ShareValidator.Check(type, record, from, to, minutes, online, monarch, limit,
                storage.countOwned(to), lent, OFFERS.isShadowPending(shadowId, now, to));
    }

    /** The number that goes with a reason code into its translatable message (limit of that reason). */
    private static int numberFor(ShareResult result, ShareRules rules, ShareValidator.Check check) {
        return switch (result) {
            // Each number is the limit that reason exceeded; other reasons pass 0.
            case INVALID_DURATION -> rules.maxLoanMinutes();
            case TOO_MANY_LOANS -> rules.maxActiveLoansPerOwner();
            case TARGET_STORAGE_FULL -> check.targetStorageLimit();
            default -> 0;
        };
    }

    private static Outcome failure(ShareResult result, Component label, String otherName, int number) {
        // Every failure key gets the same three arguments: label, other player's name, number.
        return new Outcome(result, Component.translatable(result.translationKey(), label, otherName, number));
    }

    /** Addresses both offer parties with a single notice ({@code skip} suppresses one side, e.g. the disconnected). */
    private static void notifyParties(MinecraftServer server, ShareOffer o, String keyBase, @Nullable UUID skip) {
        ShadowRecord record = ShadowStorage.get(server).get(o.shadowId());
        Component label = record != null ? ShadowText.label(record) : Component.literal(ShadowResolver.shortId(o.shadowId()));
        ServerPlayer from = server.getPlayerList().getPlayer(o.from());
        // A null skip matches no one, since equals(null) is false.
        if (from != null && !o.from().equals(skip)) {
            Notices.send(from, TITLE, keyBase, NoticeKind.INFO, label, ShadowText.playerName(server, o.to()));
        }
        ServerPlayer to = server.getPlayerList().getPlayer(o.to());
        if (to != null && !o.to().equals(skip)) {
            Notices.send(to, TITLE, keyBase, NoticeKind.INFO, label, ShadowText.playerName(server, o.from()));
        }
    }

    private static MutableComponent button(String key, String command, ChatFormatting color) {
        // Hovering shows the raw command the button will run.
        return Component.literal("[").append(Component.translatable(key)).append("]")
                .withStyle(style -> style.withColor(color).withBold(true)
                        .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command))
                        .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.literal(command))));
    }

    /** Sends a notice under the shared sharing title. */
    private static void notice(ServerPlayer player, Component body, NoticeKind kind) {
        Notices.send(player, Component.translatable(TITLE), body, kind);
    }

    /** Pushes the army state to a player, logging instead of propagating failures. */
    private static void safeSync(ServerPlayer player) {
        try {
            ArmyService.syncArmy(player);
        } catch (RuntimeException e) {
            EldeZaMod.LOGGER.error(LOG + "ArmyService.syncArmy failed for {}", player.getGameProfile().getName(), e);
        }
    }

    private static boolean isOnline(MinecraftServer server, UUID id) {
        ServerPlayer p = server.getPlayerList().getPlayer(id);
        // Same online rule as buildCheck: listed and not disconnecting.
        return p != null && !p.hasDisconnected();
    }

    /** The canonical game clock used for all sharing deadlines. */
    public static long gameTime(MinecraftServer server) {
        // Overworld game ticks for every deadline, whatever dimension the players are in.
        return server.overworld().getGameTime();
    }
}
