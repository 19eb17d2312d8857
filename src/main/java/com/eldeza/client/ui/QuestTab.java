/*
 * Renders the quest journal inside the status screen from the client quest cache. Quests are
 * grouped by category in enum order, with a section header before the first quest of each
 * non-empty category. Each quest becomes a card showing a title and status, description, objective
 * bars, rewards, an optional penalty warning and timer, and buttons that send quest actions
 * through UiActions. Each card's height is computed before drawing so the background fits, and
 * render returns the total height for the screen's layout. Secret quests stay masked until they
 * are completed or claimed.
 */
package com.eldeza.client.ui;

import com.eldeza.client.ClientQuestCache;
import com.eldeza.quest.QuestAction;
import com.eldeza.quest.QuestCategory;
import com.eldeza.quest.QuestStatus;
import com.eldeza.quest.QuestView;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** The quest journal tab. */
final class QuestTab {

    /**
     * The owning screen, which supplies the font, section headers and the Flow button rows.
     */
    private final StatusScreen s;

    QuestTab(StatusScreen s) {
        this.s = s;
    }

    private Font font() {
        return s.getMinecraft().font;
    }

    static boolean hidden(QuestView q) {
        // A secret quest is masked while it is locked, available, active or failed.
        return q.secret() && q.status() != QuestStatus.COMPLETED && q.status() != QuestStatus.CLAIMED;
    }

    static boolean isJobChange(QuestView q) {
        // Job-change quests are recognised only by their id, compared case-insensitively.
        return q.id().toLowerCase(Locale.ROOT).contains("job_change");
    }

    static int statusColor(QuestStatus st) {
        return switch (st) {
            case LOCKED -> 0xFF5D7A92;
            case AVAILABLE -> 0xFF79E6FF;
            case ACTIVE -> 0xFFFFD66B;
            case COMPLETED -> 0xFF6CFFB4;
            case CLAIMED -> 0xFF8DB0C8;
            case FAILED -> 0xFFFF5F6D;
        };
    }

    /** Renders the journal; returns the consumed height. */
    int render(GuiGraphics g, int x, int y, int w) {
        List<QuestView> quests = ClientQuestCache.quests();
        int yy = y;
        // An empty cache draws one 24-high placeholder card and reports that height.
        if (quests.isEmpty()) {
            Component msg = Component.translatable("gui.eldeza.quests.empty");
            UiDraw.card(g, x, yy, w, 24, 0x9010243F, 0x6030709F);
            UiDraw.textCentered(g, font(), msg, x + w / 2, yy + 8, 0xFF8DB0C8, w - 8);
            return 24;
        }
        // Categories are visited in declaration order and quests in cache order. A quest whose
        // category matches none of the constants is never drawn.
        for (QuestCategory cat : QuestCategory.values()) {
            boolean any = false;
            for (QuestView q : quests) {
                if (q.category() != cat) continue;
                if (!any) {
                    any = true;
                    yy += s.section(
                            g,
                            Component.translatable(
                                    "gui.eldeza.brackets",
                                    Component.translatable(cat.translationKey())),
                            x,
                            yy,
                            w);
                }
                // Each card is followed by a 5-unit gap, and each non-empty category adds 4 more
                // after its last card.
                yy += renderQuest(g, q, x, yy, w) + 5;
            }
            if (any) yy += 4;
        }
        return yy - y;
    }

    private int renderQuest(GuiGraphics g, QuestView q, int x, int y, int w) {
        var font = font();
        boolean hide = hidden(q);
        int ix = x + 6, iw = w - 12;
        Component title = hide ? Component.translatable("gui.eldeza.quests.hidden") : q.title();
        Component desc = hide ? Component.translatable("gui.eldeza.quests.secret_hidden") : q.description();
        Component rewards = Component.translatable(
                "gui.eldeza.quests.rewards", hide ? Component.translatable("gui.eldeza.quests.hidden") : q.rewards());
        // The penalty line appears only for unmasked quests whose warning text is not empty.
        boolean penalty = !hide && !q.penaltyWarning().getString().isEmpty();
        // A negative expiresAt means the quest never expires. remaining is then -1 and unused,
        // because timed is false.
        long remaining = q.expiresAt() >= 0 ? q.expiresAt() - UiData.gameTime() : -1;
        boolean timed = q.expiresAt() >= 0 && (q.status() == QuestStatus.AVAILABLE || q.status() == QuestStatus.ACTIVE);

        // These height steps must match the drawing steps below one for one: 4 padding plus 12 for
        // the title, objectives at 17 each, 2 before rewards, 11 for the timer, 18 for buttons and
        // 4 at the bottom. For example, an active timed quest with one objective gives 68 plus its
        // description and rewards heights.
        int h = 16; // title line
        h += UiDraw.wrappedHeight(font, desc, iw);
        if (!hide) h += q.objectives().size() * 17;
        h += 2 + UiDraw.wrappedHeight(font, rewards, iw);
        if (penalty) h += UiDraw.wrappedHeight(font, q.penaltyWarning(), iw - 10);
        if (timed) h += 11;
        boolean hasButtons = q.status() == QuestStatus.AVAILABLE || q.status() == QuestStatus.ACTIVE || q.status() == QuestStatus.COMPLETED;
        if (hasButtons) h += 18;
        h += 4;

        int accent = statusColor(q.status());
        // Tracked quests get a brighter fill. The border uses the status colour at alpha 160.
        UiDraw.card(g, x, y, w, h, q.tracked() ? 0xA0123A5C : 0x9010243F, UiDraw.withAlpha(accent, 160));
        g.fill(x, y, x + 2, y + h, accent);
        int yy = y + 4;
        Component statusLabel = Component.translatable(q.status().translationKey());
        // The status label may take at most half the inner width, and the title is limited to what
        // remains minus a 6-unit gap.
        int sw = Math.min(iw / 2, font.width(statusLabel));
        UiDraw.text(
                g,
                font,
                q.tracked() ? Component.translatable("gui.eldeza.quests.tracked_title", title) : title,
                ix,
                yy,
                hide ? 0xFFB07CFF : 0xFFE8F6FF,
                iw - sw - 6);
        UiDraw.textRight(g, font, statusLabel, ix + iw, yy, accent, iw / 2);
        yy += 12;
        yy += UiDraw.wrapped(g, font, desc, ix, yy, iw, 0xFF8DB0C8);

        if (!hide) {
            for (QuestView.Objective objective : q.objectives()) {
                Component prog = Component.translatable(
                        "gui.eldeza.value_of",
                        Math.min(objective.progress(), objective.target()),
                        objective.target());
                int pw = font.width(prog);
                UiDraw.text(
                        g,
                        font,
                        objective.label(),
                        ix + 2,
                        yy + 1,
                        objective.done() ? 0xFF6CFFB4 : 0xFFE8F6FF,
                        iw - pw - 8);
                UiDraw.textRight(g, font, prog, ix + iw, yy + 1, objective.done() ? 0xFF6CFFB4 : 0xFF8DB0C8, pw + 2);
                UiDraw.bar(
                        g,
                        ix + 2,
                        yy + 11,
                        iw - 2,
                        4,
                        UiMath.fraction(objective.progress(), objective.target()),
                        objective.done() ? 0xFF2FBF7A : 0xFF22C7F0,
                        objective.done() ? 0xFF6CFFB4 : 0xFFA8F7FF,
                        1f);
                yy += 17;
            }
        }
        yy += 2;
        yy += UiDraw.wrapped(g, font, rewards, ix, yy, iw, 0xFFFFD66B);
        if (penalty) {
            // The warning text is indented 10 units to leave room for the red marker.
            g.drawString(font, "!", ix + 1, yy, 0xFFFF5F6D, true);
            yy += UiDraw.wrapped(g, font, q.penaltyWarning(), ix + 10, yy, iw - 10, 0xFFFF5F6D);
        }
        if (timed) {
            Component timeLeft = Component.translatable(
                    "gui.eldeza.quests.time_left", UiMath.formatTicks(Math.max(0, remaining)));
            g.drawString(font, timeLeft, ix, yy + 1, remaining < 1200 ? 0xFFFF5F6D : 0xFF79E6FF, true);
            yy += 11;
        }
        if (hasButtons) {
            // Flow is an inner class of the screen, so it is created through the screen instance.
            // Its row starts 2 units below the text at a height of 14.
            var flow = s.new Flow(g, ix, yy + 2, iw, 14);
            // The id is captured so each button callback sends the action for this quest.
            String id = q.id();
            switch (q.status()) {
                case AVAILABLE -> {
                    flow.add(
                            Component.translatable("gui.eldeza.quests.action.accept"),
                            true,
                            0xFF6CFFB4,
                            () -> UiActions.quest(QuestAction.ACCEPT, id));
                    if (isJobChange(q)) {
                        flow.add(
                                Component.translatable("gui.eldeza.quests.action.start_job_change"),
                                true,
                                0xFFB07CFF,
                                () -> UiActions.quest(QuestAction.START_JOB_CHANGE, id));
                    }
                }
                case ACTIVE -> {
                    // One TRACK action serves both labels; only the label depends on whether the
                    // quest is currently tracked.
                    flow.add(
                            Component.translatable(
                                    q.tracked()
                                            ? "gui.eldeza.quests.action.untrack"
                                            : "gui.eldeza.quests.action.track"),
                            true,
                            0xFF4FD8FF,
                            () -> UiActions.quest(QuestAction.TRACK, id));
                    if (isJobChange(q)) {
                        flow.add(
                                Component.translatable("gui.eldeza.quests.action.start_job_change"),
                                true,
                                0xFFB07CFF,
                                () -> UiActions.quest(QuestAction.START_JOB_CHANGE, id));
                    }
                    flow.add(
                            Component.translatable("gui.eldeza.quests.action.abandon"),
                            true,
                            0xFFFF5F6D,
                            () -> UiActions.quest(QuestAction.ABANDON, id));
                }
                case COMPLETED ->
                    flow.add(
                            Component.translatable("gui.eldeza.quests.action.claim"),
                            true,
                            0xFFFFD66B,
                            () -> UiActions.quest(QuestAction.CLAIM, id));
                // This branch draws nothing, because hasButtons is false for every status not
                // handled above.
                default -> {}
            }
        }
        // Returning the precomputed h rather than the cursor keeps the reported height equal to
        // the card that was filled.
        return h;
    }
}
