/*
 * Draws the army tab of the status screen: a two-row toolbar, a scrollable card list of shadows
 * from ClientArmyCache, and a detail panel for the selected shadow with inline rename, transfer
 * and lend prompts. render lays everything out again each frame and registers click handlers
 * through screen.button and screen.hit; those handlers change the selection, the input mode and
 * the release arm. render also records the list and detail rectangles, which mouseScrolled later
 * reads to route the wheel. The selection is kept as a UUID and looked up in the cache with find
 * each time it is used, and tick clears it when the shadow disappears. The edit boxes exist only
 * after init, so the methods that touch them check for null first.
 */
package com.eldeza.client.ui;

import com.eldeza.army.ArmyCommand;
import com.eldeza.army.ShadowAction;
import com.eldeza.army.group.GroupAction;
import com.eldeza.client.ClientArmyCache;
import com.eldeza.shadow.ShadowAbility;
import com.eldeza.shadow.ShadowRank;
import com.eldeza.shadow.ShadowRecord;
import com.eldeza.shadow.ShadowState;
import com.eldeza.skill.SkillId;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

/** "Army" tab: toolbar + card list (left) and detail panel (right).
 *  Wide panels split here; narrow ones page list <-> detail (back button). Edit boxes are screen
 *  widgets (added in init), positioned and rendered here. */
final class ArmyTab {

    /**
     * Prompt mode. It decides which edit boxes updateBoxVisibility shows and which ShadowAction
     * confirmInput sends.
     */
    private enum Input { NONE, RENAME, TRANSFER, LEND }

    // Player preferences, session-scoped.
    private static ArmyListModel.Sort sort = ArmyListModel.Sort.RANK;
    /**
     * Cycled with next() by the toolbar buttons. Each change resets the list scroll so the
     * re-sorted list starts at the top.
     */
    private static ArmyListModel.Filter filter = ArmyListModel.Filter.ALL;

    private final StatusScreen screen;
    /**
     * The scroll offsets are subtracted from the start y in renderList and renderDetail, and are
     * given the new content height each frame through update.
     */
    private final HoloScreen.Scroll listScroll = new HoloScreen.Scroll();
    private final HoloScreen.Scroll detailScroll = new HoloScreen.Scroll();

    /**
     * Stored as an id rather than an entry so it still resolves after the cache is refreshed. Null
     * means nothing is selected; the wide layout then picks the first visible row.
     */
    @Nullable private UUID selected;
    /**
     * Used only by the narrow layout, where true shows the detail page instead of the list. A row
     * click sets it; the back button, or a selection that no longer resolves, clears it.
     */
    private boolean narrowDetail;
    private Input input = Input.NONE;
    /**
     * Deadline in Util.getMillis time. Zero means disarmed, and it is zeroed whenever the
     * selection changes so an armed release never carries over to another shadow.
     */
    private long releaseArmedUntil; // two-step release confirmation
    private static final long RELEASE_CONFIRM_MS = 5_000L;

    /**
     * The strings mirror the box contents through responders, so a box built again in init starts
     * with the last typed value. Lending time defaults to "30" minutes.
     */
    private EditBox nameBox, playerBox, minutesBox;
    private String nameText = "", playerText = "", minutesText = "30";

    /**
     * Static like sort and filter, so the search survives a new ArmyTab; init seeds the new search
     * box from it.
     */
    private static String searchText = "";
    private EditBox searchBox;

    /**
     * Last rectangles drawn by renderList and renderDetail, read by mouseScrolled. Setting a width
     * to 0 marks that region as not drawn this frame.
     */
    private int listX, listY, listW, listH;
    private int detailX, detailY, detailW, detailH;

    ArmyTab(StatusScreen screen) { this.screen = screen; }

    private Font font() { return screen.getMinecraft().font; }

    /**
     * Builds the four edit boxes. Each box is seeded from its stored string and writes changes
     * back through a responder.
     */
    void init() {
        Font f = font();
        nameBox = screen.widget(new EditBox(f, 0, 0, 120, 14, Component.translatable("gui.eldeza.army.name_hint")));
        nameBox.setMaxLength(32);
        nameBox.setHint(Component.translatable("gui.eldeza.army.name_hint"));
        nameBox.setValue(nameText);
        nameBox.setResponder(v -> nameText = v);

        playerBox = screen.widget(new EditBox(f, 0, 0, 100, 14, Component.translatable("gui.eldeza.army.player_hint")));
        playerBox.setMaxLength(16);
        // The filter rejects any edit that would add a character other than a letter, digit or
        // underscore; together with the 16 limit this limits the box to player-name characters.
        playerBox.setFilter(v -> v.matches("[A-Za-z0-9_]*"));
        playerBox.setHint(Component.translatable("gui.eldeza.army.player_hint"));
        playerBox.setValue(playerText);
        playerBox.setResponder(v -> playerText = v);

        minutesBox = screen.widget(new EditBox(f, 0, 0, 40, 14, Component.translatable("gui.eldeza.army.minutes_hint")));
        minutesBox.setMaxLength(5);
        // Digits only with at most 5 characters caps the value at 99999, so parseInt in
        // confirmInput can fail only on an empty string.
        minutesBox.setFilter(v -> v.matches("[0-9]*"));
        minutesBox.setHint(Component.translatable("gui.eldeza.army.minutes_hint"));
        minutesBox.setValue(minutesText);
        minutesBox.setResponder(v -> minutesText = v);

        searchBox = screen.widget(new EditBox(f, 0, 0, 100, 14, Component.translatable("gui.eldeza.army.search_hint")));
        searchBox.setMaxLength(32);
        searchBox.setHint(Component.translatable("gui.eldeza.army.search_hint"));
        searchBox.setValue(searchText);
        // Resetting the scroll on every keystroke keeps a shorter filtered list from being
        // scrolled past its end.
        searchBox.setResponder(v -> { searchText = v; listScroll.reset(); });

        // Applies the current mode at once, so a prompt mode set before the boxes existed takes
        // effect.
        updateBoxVisibility();
    }

    void tick() {
        // The cache can drop the selected shadow, for example after a release or transfer.
        // Clearing the selection and the prompt stops confirmInput from acting on an id that is
        // gone.
        if (selected != null && find(selected) == null) {
            selected = null;
            cancelInput();
        }
    }

    /**
     * Reports text entry only while the army tab is shown, so a prompt left open on another tab
     * does not count.
     */
    boolean isTyping() {
        return (input != Input.NONE || (searchBox != null && searchBox.isFocused()))
                && screen.tab() == StatusScreen.Tab.ARMY;
    }

    void cancelInput() {
        input = Input.NONE;
        if (searchBox != null) searchBox.setFocused(false);
        updateBoxVisibility();
    }

    /**
     * RENAME focuses the name box; TRANSFER and LEND both begin at the player box. Both the screen
     * focus and the box focus are set.
     */
    private void startInput(Input mode) {
        input = mode;
        updateBoxVisibility();
        EditBox focus = mode == Input.RENAME ? nameBox : playerBox;
        if (focus != null) {
            screen.setFocused(focus);
            focus.setFocused(true);
        }
    }

    private void updateBoxVisibility() {
        if (nameBox == null) return; // before init
        nameBox.visible = input == Input.RENAME;
        playerBox.visible = input == Input.TRANSFER || input == Input.LEND;
        minutesBox.visible = input == Input.LEND;
        // With no prompt open, all three boxes lose focus so a hidden box is not left focused.
        if (input == Input.NONE) {
            nameBox.setFocused(false);
            playerBox.setFocused(false);
            minutesBox.setFocused(false);
        }
    }

    /** Submits the active input prompt. Invalid input plays the deny feedback instead. */
    void confirmInput() {
        if (input == Input.NONE) { cancelInput(); return; }
        // The selection is resolved again here because the shadow may have left the cache since
        // the prompt opened.
        ClientArmyCache.Entry e = selected == null ? null : find(selected);
        if (e == null) { cancelInput(); return; }
        UUID id = e.record().getId();
        switch (input) {
            // Rename sends the stripped text with no blank check, so an empty name sends the same
            // empty argument as the "default name" button.
            case RENAME -> UiActions.shadow(ShadowAction.RENAME, id, nameText.strip());
            case TRANSFER -> {
                if (playerText.isBlank()) { UiData.deny(); return; }
                UiActions.shadow(ShadowAction.TRANSFER, id, playerText.strip());
            }
            case LEND -> {
                int minutes;
                // Examples: "" throws, becomes -1 and is denied; "0" is denied; "30" with player
                // "abc" sends "abc|30".
                try { minutes = Integer.parseInt(minutesText.strip()); }
                catch (NumberFormatException ignored) { minutes = -1; }
                if (playerText.isBlank() || minutes <= 0) { UiData.deny(); return; }
                UiActions.shadow(ShadowAction.LEND, id, playerText.strip() + "|" + minutes);
            }
            default -> {}
        }
        // Reached only after a send; the deny paths return early and leave the prompt open for
        // correction.
        UiData.click();
        cancelInput();
    }

    @Nullable
    private static ClientArmyCache.Entry find(UUID id) {
        // Linear scan over the cached entries; null when no id matches.
        for (ClientArmyCache.Entry e : ClientArmyCache.entries()) if (e.record().getId().equals(id)) return e;
        return null;
    }

    // ---- helpers ----

    static double eff(ClientArmyCache.Entry e, String key, double fallback) {
        // Prefers the value the entry carries in its effective tag and falls back to the record's
        // own number when the key is absent. Example: a missing "power" key yields getPower().
        CompoundTag tag = e.effective();
        return tag.contains(key) ? tag.getDouble(key) : fallback;
    }

    /**
     * Opaque ARGB colour per rank. The switch expression covers every ShadowRank constant, so
     * adding a rank will not compile until it gets a colour here.
     */
    static int rankColor(ShadowRank r) {
        return switch (r) {
            case SOLDIER -> 0xFF8DB0C8;
            case ELITE -> 0xFF6CFFB4;
            case KNIGHT -> 0xFF4FD8FF;
            case ELITE_KNIGHT -> 0xFF3D8BFF;
            case COMMANDER -> 0xFFB07CFF;
            case GENERAL -> 0xFFFF7CE0;
            case MARSHAL -> 0xFFFFD66B;
            case GRAND_MARSHAL -> 0xFFFF9F43;
            case SPECIAL -> 0xFFFF5F6D;
        };
    }

    static int stateColor(ShadowState s) {
        return switch (s) {
            case SUMMONED -> 0xFF6CFFB4;
            case STORED -> 0xFF4FD8FF;
            case RECOVERING -> 0xFFFF5F6D;
        };
    }

    /**
     * ArmyListModel.apply sorts and filters using plain names and effective power, then the search
     * applies a case-insensitive substring match. Example: the search " Knight " becomes "knight"
     * and keeps a shadow whose plain name contains "Knight".
     */
    private List<ClientArmyCache.Entry> visible() {
        List<ClientArmyCache.Entry> base = ArmyListModel.apply(ClientArmyCache.entries(), sort, filter,
                e -> UiData.shadowNamePlain(e.record()), e -> eff(e, "power", e.record().getPower()));
        String q = searchText.strip().toLowerCase(Locale.ROOT);
        if (q.isEmpty()) return base;
        // toList returns an unmodifiable list, which callers only read.
        return base.stream().filter(e -> UiData.shadowNamePlain(e.record()).toLowerCase(Locale.ROOT).contains(q)).toList();
    }

    // ---- render ----

    void render(GuiGraphics g, int x, int y, int w, int h, float pt) {
        Font font = font();

        // Toolbar row 1: counters + command pills (right aligned, computed widths).
        int stored = ClientArmyCache.entries().size();
        // Shows stored shadows against the storage limit and summoned ones against the active
        // limit.
        Component counters = Component.translatable("gui.eldeza.army.counters",
                stored, ClientArmyCache.storageLimit(), ClientArmyCache.summonedCount(), ClientArmyCache.activeLimit());
        Component summonAll = Component.translatable("gui.eldeza.army.summon_all");
        Component recallAll = Component.translatable("gui.eldeza.army.recall_all");
        Component promoteAll = Component.translatable("gui.eldeza.army.promote_all");
        boolean berserk = UiActions.berserk();
        Component berserkL = Component.translatable(berserk ? "gui.eldeza.army.berserk_on" : "gui.eldeza.army.berserk_off");
        // Button widths are measured first so the counter text gets the rest: the width minus all
        // four buttons and 16 pixels for the 3-pixel gaps and a margin.
        int bwR = screen.buttonWidth(recallAll), bwS = screen.buttonWidth(summonAll);
        int bwP = screen.buttonWidth(promoteAll), bwB = screen.buttonWidth(berserkL);
        UiDraw.text(g, font, counters, x, y + 3, 0xFFE8F6FF, w - bwR - bwS - bwP - bwB - 16);

        // Buttons are laid out right to left from bx with 3-pixel gaps: recall at the far right,
        // then summon, promote-all and berserk. Offsets 3, 6 and 9 are one, two and three gaps.
        int bx = x + w;
        screen.button(g, bx - bwR - bwS - bwP - bwB - 9, y, bwB, 14, berserkL, true, berserk ? 0xFFFF5F6D : 0xFF8DB0C8,
                UiActions::toggleBerserk);
        // Promote-all is enabled only when at least one shadow is cached.
        screen.button(g, bx - bwR - bwS - bwP - 6, y, bwP, 14, promoteAll, !ClientArmyCache.entries().isEmpty(), 0xFFB07CFF,
                () -> UiActions.shadow(ShadowAction.PROMOTE_ALL, new UUID(0, 0), ""));
        screen.button(g, bx - bwR, y, bwR, 14, recallAll, true, 0xFFFF5F6D,
                () -> UiActions.command(ArmyCommand.RECALL));
        // Summon-all uses the SUMMON skill rather than a per-shadow action, and is enabled only
        // once that skill is unlocked.
        screen.button(g, bx - bwR - bwS - 3, y, bwS, 14, summonAll, UiActions.isUnlocked(SkillId.SUMMON), 0xFF6CFFB4,
                () -> UiActions.useSkill(SkillId.SUMMON));

        // Toolbar row 2: sort / filter + search + sharing offer buttons (when there is room).
        int y2 = y + 17;
        Component sortL = Component.translatable("gui.eldeza.army.sort",
                Component.translatable(sort.translationKey()));
        Component filterL = Component.translatable("gui.eldeza.army.filter",
                Component.translatable(filter.translationKey()));
        int sw = screen.buttonWidth(sortL), fw = screen.buttonWidth(filterL);
        screen.button(g, x, y2, sw, 14, sortL, true, 0xFF4FD8FF, () -> {
            sort = sort.next();
            listScroll.reset();
        });
        screen.button(g, x + sw + 3, y2, fw, 14, filterL, true, 0xFF4FD8FF, () -> {
            filter = filter.next();
            listScroll.reset();
        });

        // Sharing offer strip, drawn only when it fits beside the search box.
        Component accept = Component.translatable("gui.eldeza.army.accept_offer");
        Component decline = Component.translatable("gui.eldeza.army.decline_offer");
        int aw = screen.buttonWidth(accept), dw = screen.buttonWidth(decline);
        int searchX = x + sw + fw + 6;
        // Search width is what is left after sort, filter, both offer buttons and 10 pixels,
        // clamped to 60..160. Example: w=400 with sw=fw=aw=dw=50 gives searchX offset 106 and
        // 400-106-100-10=184, clamped to 160.
        int searchW = Math.max(60, Math.min(160, w - (searchX - x) - aw - dw - 10));
        if (searchBox != null) {
            // Made visible again each frame because renderEditBoxes hides it when another tab is
            // shown.
            searchBox.visible = true;
            place(searchBox, searchX, y2, searchW);
            searchBox.render(g, screen.mouseX, screen.mouseY, pt);
        }
        int offerX = x + w - aw - dw - 3;
        // Accept and decline are drawn only when they start more than 4 pixels past the search
        // box. The "offer" label needs room for its own width as well, so it can be skipped while
        // the buttons still show.
        if (offerX > searchX + searchW + 4) {
            Component offer = Component.translatable("gui.eldeza.army.offer");
            int ow = font.width(offer);
            if (offerX - ow - 4 > searchX + searchW + 4) {
                g.drawString(font, offer, offerX - ow - 4, y2 + 3, 0xFF8DB0C8, true);
            }
            screen.button(g, offerX, y2, aw, 14, accept, true, 0xFF6CFFB4, () -> UiActions.sharingResponse(true));
            screen.button(g, offerX + aw + 3, y2, dw, 14, decline, true, 0xFFFF5F6D, () -> UiActions.sharingResponse(false));
        }

        // Split regions.
        int by = y + 36; // below toolbar and offer row
        int bh = h - 36;
        // Wide layout gives the list 42% of the width but at least 130 pixels. Example: w=400
        // gives lw=168 and the detail 400-168-6=226.
        boolean wide = w >= 330;
        List<ClientArmyCache.Entry> list = visible();

        if (wide) {
            // The wide layout always shows some detail, so it selects the first visible row and
            // disarms release when nothing is selected.
            if (selected == null && !list.isEmpty()) {
                selected = list.get(0).record().getId();
                releaseArmedUntil = 0;
            }
            int lw = Math.max(130, (int) (w * 0.42));
            renderList(g, list, x, by, lw, bh);
            renderDetail(g, x + lw + 6, by, w - lw - 6, bh, pt, false);
        } else {
            // The detail page is shown only while the flag is set and the selection still
            // resolves; otherwise the flag is cleared, so a vanished shadow drops back to the
            // list.
            if (narrowDetail && selected != null && find(selected) != null) {
                renderDetail(g, x, by, w, bh, pt, true);
                listW = 0; // detail wheel consumption only
            } else {
                narrowDetail = false;
                renderList(g, list, x, by, w, bh);
                // Zeroing the detail width stops mouseScrolled from using the detail rectangle
                // left from an earlier frame.
                detailW = 0;
            }
        }
    }

    /**
     * Rows are 30 high with 2-pixel gaps. Content height is count*32+4, for example 5 entries give
     * 164, which drives the scrollbar range.
     */
    private void renderList(GuiGraphics g, List<ClientArmyCache.Entry> list, int x, int y, int w, int h) {
        Font font = font();
        listX = x; listY = y; listW = w; listH = h;
        UiDraw.card(g, x, y, w, h, 0x500A1424, 0x8030709F);

        final int rowH = 30;
        int contentH = list.size() * (rowH + 2) + 4;
        listScroll.update(contentH, h);

        screen.pushClip(g, x + 1, y + 1, x + w - 1, y + h - 1);
        if (list.isEmpty()) {
            // Tells an empty army apart from an army emptied by the filter or search.
            Component msg = Component.translatable(ClientArmyCache.entries().isEmpty()
                    ? "gui.eldeza.army.empty" : "gui.eldeza.army.empty_filter");
            UiDraw.wrapped(g, font, msg, x + 6, y + 6, w - 12, 0xFF8DB0C8);
        }

        int yy = y + 2 - listScroll.offset();
        UUID self = UiData.selfId();
        for (ClientArmyCache.Entry e : list) {
            // Rows outside the visible band get no drawing and no hit region, so rows scrolled out
            // of view cannot be clicked.
            if (yy + rowH >= y && yy <= y + h) {
                ShadowRecord r = e.record();
                boolean sel = r.getId().equals(selected);
                boolean hover = screen.hovered(x + 2, yy, w - 6, rowH);
                g.fill(x + 2, yy, x + w - 4, yy + rowH, sel ? 0xA02A72B0 : (hover ? 0x90205A8C : 0x6012284A));
                if (sel) g.renderOutline(x + 2, yy, w - 6, rowH, 0xFF4FD8FF);
                g.fill(x + 2, yy, x + 4, yy + rowH, rankColor(r.getRank())); // rank accent rail

                int tx = x + 7;
                int right = x + w - 8;
                // Right column: status badge + hp text.
                ShadowHp hp = ShadowHp.of(e);
                Component status = Component.translatable(hp.status().translationKey());
                // The status text is capped at half the inner width so the name column keeps room.
                int stW = Math.min(font.width(status), (w - 16) / 2);
                g.fill(right - stW - 9, yy + 4, right - stW - 5, yy + 8, hp.status().color());
                UiDraw.textRight(g, font, status, right, yy + 2, hp.status().color(), stW);
                // Favourite and lent marks are placed leftwards from the status badge, 9 pixels
                // each, and the name width shrinks to end before them.
                int markX = right - stW - 10;
                if (r.isFavorite()) { g.drawString(font, "★", markX - 6, yy + 2, 0xFFFFD66B, true); markX -= 9; }
                if (r.isLent()) { g.drawString(font, "⇄", markX - 6, yy + 2, 0xFFB07CFF, true); markX -= 9; }

                UiDraw.text(g, font, UiData.shadowName(r), tx, yy + 2, r.getGeneral().isGeneral() ? 0xFFFFD66B : 0xFFE8F6FF, markX - tx - 2);
                Component sub = Component.translatable("gui.eldeza.army.row_sub",
                        r.getLevel(), Component.translatable(r.getRank().translationKey()), UiFormat.big(eff(e, "power", r.getPower())));
                Component hpLine = Component.translatable("gui.eldeza.army.hp_line", hp.text(), hp.percent());
                int hpW = Math.min(font.width(hpLine), (w - 16) / 2);
                UiDraw.textRight(g, font, hpLine, right, yy + 12, hp.color(), hpW);
                // The sub-line turns purple when the shadow is borrowed from another player.
                UiDraw.text(g, font, sub, tx, yy + 12,
                        ArmyListModel.isBorrowed(r, self) ? 0xFFB07CFF : 0xFF8DB0C8, right - hpW - tx - 4);
                hpBar(g, tx, yy + 22, right - tx, 4, hp);

                UUID id = r.getId();
                // Only a click on a different row resets the detail scroll, the prompt and the
                // release arm. Every click sets narrowDetail, which has an effect only in the
                // narrow layout.
                screen.hit(x + 2, yy, w - 6, rowH, () -> {
                    if (!id.equals(selected)) {
                        selected = id;
                        detailScroll.reset();
                        cancelInput();
                        releaseArmedUntil = 0;
                    }
                    narrowDetail = true;
                });
            }
            // yy advances for skipped rows too, so every row keeps its position in the scrolled
            // content.
            yy += rowH + 2;
        }
        screen.popClip(g);
        // The scrollbar is drawn after popClip, at the card's right edge.
        listScroll.drawBar(g, x + w, y + 1, h - 2, contentH, 1f);
    }

    /**
     * Sections stack downward through yy. top already includes the scroll offset, so yy - top at
     * the end measures the full content height at any scroll position.
     */
    private void renderDetail(GuiGraphics g, int x, int y, int w, int h, float pt, boolean withBack) {
        Font font = font();
        detailX = x; detailY = y; detailW = w; detailH = h;
        UiDraw.card(g, x, y, w, h, 0x500A1424, 0x8030709F);

        ClientArmyCache.Entry e = selected == null ? null : find(selected);
        if (e == null) {
            UiDraw.textCentered(g, font, Component.translatable("gui.eldeza.army.select"),
                    x + w / 2, y + h / 2 - 4, 0xFF8DB0C8, w - 8);
            return;
        }
        ShadowRecord r = e.record();
        UUID self = UiData.selfId();
        boolean borrowed = ArmyListModel.isBorrowed(r, self);

        screen.pushClip(g, x + 1, y + 1, x + w - 1, y + h - 1);
        int ix = x + 6;
        int iw = w - 12;
        int top = y + 4 - detailScroll.offset();
        int yy = top;

        // Only the narrow layout shows back; it returns to the list and closes any prompt.
        if (withBack) {
            screen.button(g, ix, yy, screen.buttonWidth(Component.translatable("gui.eldeza.army.back")), 14,
                    Component.translatable("gui.eldeza.army.back"), true, 0xFF4FD8FF, () -> {
                narrowDetail = false;
                cancelInput();
            });
            yy += 18;
        }

        // Preview + identity, side by side.
        int pvW = Math.max(50, Math.min(84, iw / 3));
        int pvH = 96;
        renderPreview(g, r, ix, yy, pvW, pvH, false);

        int infoX = ix + pvW + 6;
        int infoW = iw - pvW - 6;
        int iy = yy;
        UiDraw.text(g, font, UiData.shadowName(r), infoX, iy, r.getGeneral().isGeneral() ? 0xFFFFD66B : 0xFF79E6FF, infoW);
        iy += 11;
        UiDraw.text(g, font, Component.translatable("gui.eldeza.army.type", UiData.entityTypeName(r.getEntityType())),
                infoX, iy, 0xFF8DB0C8, infoW);
        iy += 11;
        screen.labelValue(g, Component.translatable("gui.eldeza.army.rank"),
                Component.translatable(r.getRank().translationKey()), infoX, iy, infoW, rankColor(r.getRank()));
        iy += 11;
        screen.labelValue(g, Component.translatable("gui.eldeza.army.level"),
                Component.literal(String.valueOf(r.getLevel())), infoX, iy, infoW, 0xFFFFD66B);
        iy += 10;
        // A missing nextXp becomes 0; the label then shows "?" in place of the target.
        long nextXp = e.effective().contains("nextXp") ? e.effective().getLong("nextXp") : 0;
        UiDraw.bar(g, infoX, iy, infoW, 5, UiMath.fraction(r.getXp(), nextXp), 0xFF22C7F0, 0xFFA8F7FF, 1f);
        iy += 6;
        UiDraw.textRight(g, font, Component.translatable("gui.eldeza.army.xp", UiFormat.big(r.getXp()),
                nextXp > 0 ? UiFormat.big(nextXp) : "?"), infoX + infoW, iy, 0xFF5D7A92, infoW);
        iy += 10;
        screen.labelValue(g, Component.translatable("gui.eldeza.army.threat"),
                Component.translatable(r.getThreatRank().translationKey()), infoX, iy, infoW, 0xFFFF5F6D);
        iy += 11;
        // State line, with the remaining time while recovering.
        ShadowHp hp = ShadowHp.of(e);
        MutableComponent state = Component.translatable(hp.status().translationKey());
        // The countdown appears only while the ready time is still in the future; after that the
        // plain status text is shown.
        if (hp.status() == ShadowStatus.RECOVERING && r.getRecoverReadyAt() > UiData.gameTime()) {
            state = Component.translatable("gui.eldeza.army.recovering",
                    UiMath.formatTicks(r.getRecoverReadyAt() - UiData.gameTime()));
        }
        screen.labelValue(g, Component.translatable("gui.eldeza.army.state"), state, infoX, iy, infoW, hp.status().color());
        iy += 11;
        screen.labelValue(g, Component.translatable("gui.eldeza.army.hp_label"),
                Component.translatable("gui.eldeza.army.hp_line", hp.text(), hp.percent()), infoX, iy, infoW, hp.color());
        iy += 10;
        hpBar(g, infoX, iy, infoW, 7, hp);
        iy += 10;

        // The next section starts below whichever is taller, the 96-pixel preview or the identity
        // column.
        yy = Math.max(yy + pvH, iy) + 4;

        // Stats grid (2x2).
        yy += statsGrid(screen, g, e, ix, yy, iw) + 4;

        // Abilities, wrapped.
        Component abilities = abilities(r);
        // wrapped returns the height it used, which advances yy past the wrapped lines.
        yy += UiDraw.wrapped(g, font, Component.translatable("gui.eldeza.army.abilities", abilities),
                ix, yy, iw, 0xFF8DB0C8) + 2;

        if (r.getDeaths() > 0) {
            g.drawString(font, Component.translatable("gui.eldeza.army.deaths", r.getDeaths()),
                    ix, yy, 0xFF5D7A92, true);
            yy += 11;
        }
        if (r.isLent()) {
            // Borrowed shadows name their owner; lent-out ones name the current holder.
            String left = UiMath.formatTicks(r.getLoanExpiresAt() - UiData.gameTime());
            Component lent = borrowed
                    ? Component.translatable("gui.eldeza.army.borrowed", UiData.playerName(r.getOwner()), left)
                    : Component.translatable("gui.eldeza.army.lent_to", UiData.playerName(r.getHolder()), left);
            yy += UiDraw.wrapped(g, font, lent, ix, yy, iw, 0xFFB07CFF) + 2;
        }
        yy += 2;

        // Actions: horizontal flow of state-correct buttons.
        UUID id = r.getId();
        // Buttons are added in order, and flow.bottom() later gives where the next section starts.
        HoloScreen.Flow flow = screen.new Flow(g, ix, yy, iw, 14);
        boolean summoned = r.getState() == ShadowState.SUMMONED;
        // ownedByMe is false when selfId is null. manageable also excludes lent shadows, so both
        // lent-out and borrowed shadows get no management buttons.
        boolean ownedByMe = self != null && r.getOwner().equals(self);
        boolean manageable = ownedByMe && !r.isLent();

        if (summoned) {
            flow.add(Component.translatable("shadow_action.eldeza.recall"), true, 0xFFFF5F6D,
                    () -> UiActions.shadow(ShadowAction.RECALL, id, ""));
        } else {
            // Summon is enabled only for a STORED shadow that is owned and not lent, or borrowed;
            // recovering shadows stay disabled.
            flow.add(Component.translatable("shadow_action.eldeza.summon"),
                    r.getState() == ShadowState.STORED && (manageable || borrowed), 0xFF6CFFB4,
                    () -> UiActions.shadow(ShadowAction.SUMMON, id, ""));
        }
        if (manageable) {
            flow.add(Component.translatable("shadow_action.eldeza.rename"), true, 0xFF4FD8FF, () -> {
                // The rename prompt opens filled with the current custom name.
                nameText = r.getCustomName();
                if (nameBox != null) nameBox.setValue(nameText);
                startInput(Input.RENAME);
            });
            flow.add(Component.translatable("gui.eldeza.army.default_name"), !r.getCustomName().isEmpty(), 0xFF4FD8FF,
                    () -> UiActions.shadow(ShadowAction.RENAME, id, ""));
            flow.add(Component.translatable(r.isFavorite() ? "gui.eldeza.army.unfavorite"
                            : "shadow_action.eldeza.favorite"), true, 0xFFFFD66B,
                    () -> UiActions.shadow(ShadowAction.FAVORITE, id, String.valueOf(!r.isFavorite())));
            // Disabled when next() returns the same rank, which is how the top rank shows here.
            flow.add(Component.translatable("shadow_action.eldeza.promote"), r.getRank() != r.getRank().next(), 0xFFB07CFF,
                    () -> UiActions.shadow(ShadowAction.PROMOTE, id, ""));
            flow.add(Component.translatable("shadow_action.eldeza.transfer"), true, 0xFF4FD8FF,
                    () -> startInput(Input.TRANSFER));
            flow.add(Component.translatable("shadow_action.eldeza.lend"), true, 0xFF4FD8FF,
                    () -> startInput(Input.LEND));

            // Hard release: never a single misclick.
            long now = Util.getMillis();
            // armed only picks the label at draw time. The click handler checks the clock again,
            // so a click after the window has expired only re-arms. The first click arms for 5
            // seconds and a second click within that time sends RELEASE and disarms.
            boolean armed = now < releaseArmedUntil;
            flow.add(Component.translatable(armed ? "gui.eldeza.army.release_confirm" : "shadow_action.eldeza.release"),
                    true, 0xFFFF5F6D, () -> {
                        if (Util.getMillis() < releaseArmedUntil) {
                            UiActions.shadow(ShadowAction.RELEASE, id, "confirm");
                            releaseArmedUntil = 0;
                        } else {
                            releaseArmedUntil = Util.getMillis() + RELEASE_CONFIRM_MS;
                        }
                    });
        }

        SquadModel.Squad squad = UiActions.selectedSquad();
        // Needs a selected squad and a shadow that is owned or borrowed. Membership and squad id
        // are captured when drawn, so the button toggles according to what was shown.
        if (squad != null && (ownedByMe || borrowed)) {
            boolean member = squad.contains(id);
            int gid = squad.id();
            flow.add(Component.translatable(member ? "gui.eldeza.army.squad_remove" : "gui.eldeza.army.squad_add",
                            squad.name()), true, 0xFFB07CFF,
                    () -> UiActions.group(member ? GroupAction.REMOVE_MEMBER : GroupAction.ADD_MEMBER, gid, "", id));
        }

        yy = flow.bottom() + 6;

        // Inline input row (rename / transfer / lend).
        if (input != Input.NONE && manageable) {
            // The NONE case only completes the switch; the enclosing if has already excluded it.
            Component prompt = switch (input) {
                case RENAME -> Component.translatable("gui.eldeza.army.input.rename");
                case TRANSFER -> Component.translatable("gui.eldeza.army.input.transfer");
                case LEND -> Component.translatable("gui.eldeza.army.input.lend");
                case NONE -> Component.empty();
            };
            g.drawString(font, prompt, ix, yy, 0xFF79E6FF, true);
            yy += 11;
            Component ok = Component.translatable("gui.eldeza.army.confirm");
            Component cancel = Component.translatable("gui.eldeza.army.cancel");
            int okW = screen.buttonWidth(ok), cW = screen.buttonWidth(cancel);
            // The boxes get the width left after OK, Cancel and their gaps, but at least 40
            // pixels.
            int boxesW = Math.max(40, iw - okW - cW - 8);
            switch (input) {
                case RENAME -> place(nameBox, ix, yy, boxesW);
                case TRANSFER -> place(playerBox, ix, yy, boxesW);
                case LEND -> {
                    // Lend splits the row: the minutes box takes 44 pixels or a third. Example:
                    // boxesW=150 gives mw=44 and a 103-pixel player box.
                    int mw = Math.min(44, boxesW / 3);
                    place(playerBox, ix, yy, boxesW - mw - 3);
                    place(minutesBox, ix + boxesW - mw, yy, mw);
                }
                default -> {}
            }
            // Only the boxes updateBoxVisibility left visible are drawn, which is the set the
            // current mode uses.
            for (EditBox b : new EditBox[]{nameBox, playerBox, minutesBox})
                if (b != null && b.visible) b.render(g, screen.mouseX, screen.mouseY, pt);
            screen.button(g, ix + boxesW + 4, yy, okW, 14, ok, true, 0xFF6CFFB4, this::confirmInput);
            screen.button(g, ix + boxesW + 7 + okW, yy, cW, 14, cancel, true, 0xFFFF5F6D, this::cancelInput);
            yy += 18;
        }

        screen.popClip(g);
        // The 4 matches the top padding, so the scroll range covers the whole panel.
        int contentH = yy - top + 4;
        detailScroll.update(contentH, h);
        detailScroll.drawBar(g, x + w, y + 1, h - 2, contentH, 1f);
    }

    /** HP bar primitive shared by list rows and the detail panel. */
    static void hpBar(GuiGraphics g, int x, int y, int w, int h, ShadowHp hp) {
        // Bars at most 2 pixels wide or tall are skipped because the 1-pixel inset leaves no room
        // for a fill.
        if (w <= 2 || h <= 2) return;
        int color = hp.color();
        g.fill(x, y, x + w, y + h, 0xC0050A16);
        // Example: w=100 and fraction 0.5 gives round(98*0.5)=49 filled pixels; an empty bar draws
        // only the background and outline.
        int fw = Math.round((w - 2) * hp.fraction());
        if (fw > 0) {
            UiDraw.gradientH(g, x + 1, y + 1, x + 1 + fw, y + h - 1, UiFormat.darker(color, 0.55f), color);
            // The highlight line is added only on bars at least 5 high, so thin list bars stay a
            // plain gradient.
            if (h >= 5) g.fill(x + 1, y + 1, x + 1 + fw, y + 2, 0x40FFFFFF);
        }
        g.renderOutline(x, y, w, h, UiDraw.withAlpha(0xFF2C8FC4, 0x90));
    }

    /**
     * Does nothing when the box is null, which is the case before init.
     */
    private static void place(EditBox b, int x, int y, int w) {
        if (b == null) return;
        b.setX(x);
        b.setY(y);
        b.setWidth(w);
    }

    /** Comma-separated ability line; callers wrap the result. */
    static Component abilities(ShadowRecord r) {
        // Shadows without abilities get the translated "none" text instead of an empty line.
        if (r.getAbilities().isEmpty()) return Component.translatable("gui.eldeza.army.none");
        MutableComponent c = Component.empty();
        boolean first = true;
        for (ShadowAbility a : r.getAbilities()) {
            if (!first) c.append(Component.literal(", "));
            c.append(Component.translatable(a.translationKey()));
            first = false;
        }
        return c;
    }

    /** 2x2 stats grid. Returns its height. */
    static int statsGrid(StatusScreen screen, GuiGraphics g, ClientArmyCache.Entry e, int x, int y, int w) {
        ShadowRecord r = e.record();
        // Two columns split the width with a 6-pixel gap; rows are 13 apart. Example: i=3 lands in
        // column 1, row 1. The fixed return of 26 is two rows and must change if the grid grows.
        int cw = (w - 6) / 2;
        String[] keys = {"hp", "dmg", "armor", "power"};
        double[] fallback = {r.getBaseHealth(), r.getBaseDamage(), r.getBaseArmor(), r.getPower()};
        int[] colors = {0xFFFF4F6B, 0xFFFFD66B, 0xFF79E6FF, 0xFFB07CFF};
        for (int i = 0; i < 4; i++) {
            int cx = x + (i % 2) * (cw + 6);
            int cy = y + (i / 2) * 13;
            g.fill(cx, cy, cx + cw, cy + 11, 0x60122848);
            // With a null screen only the cell backgrounds are drawn.
            if (screen != null) {
                screen.labelValue(g, Component.translatable("gui.eldeza.army." + keys[i]),
                        Component.literal(UiFormat.big(eff(e, keys[i], fallback[i]))), cx + 3, cy + 2, cw - 6, colors[i]);
            }
        }
        return 26;
    }

    /** 3D preview frame with a slow auto-rotation and a silhouette fallback. */
    static void renderPreview(GuiGraphics g, ShadowRecord r, int x, int y, int w, int h, boolean silhouetteOnly) {
        g.fillGradient(x, y, x + w, y + h, 0xC0060E1E, 0xC0102A4A);
        UiDraw.glowBorder(g, x, y, w, h, 0xFF2C8FC4, 1f);
        boolean ok = false;
        if (EntityPreview.enabled()) {
            LivingEntity le = EntityPreview.get(r.getEntityType(), r.getAppearance());
            if (le != null) {
                // One full turn every 12 seconds of wall-clock time.
                float yaw = (Util.getMillis() % 12000L) / 12000f * 360f;
                ok = silhouetteOnly
                        ? EntityPreview.render(g, x + 1, y + 1, x + w - 1, y + h - 1, le, yaw, 0f, 0f, 0f)
                        : EntityPreview.render(g, x + 1, y + 1, x + w - 1, y + h - 1, le, yaw, 0.45f, 0.55f, 1.00f);
            }
        }
        // The silhouette is the fallback when previews are off, no entity is available, or render
        // returns false.
        if (!ok) EntityPreview.silhouette(g, x, y, x + w, y + h, 0xFF4FD8FF, silhouetteOnly);
    }

    // ---- input routing ----

    boolean mouseScrolled(double mx, double my, double wheel) {
        // Uses the rectangles from the last render, with the list checked first. Each wheel unit
        // scrolls 24 pixels; false leaves the event for the caller.
        if (listW > 0 && mx >= listX && mx < listX + listW && my >= listY && my < listY + listH) {
            listScroll.scrollBy(wheel, 24);
            return true;
        }
        if (detailW > 0 && mx >= detailX && mx < detailX + detailW && my >= detailY && my < detailY + detailH) {
            detailScroll.scrollBy(wheel, 24);
            return true;
        }
        return false;
    }

    /**
     * On another tab this closes any prompt and hides the search box; on the army tab it does
     * nothing, because render already draws the boxes.
     */
    void renderEditBoxes(GuiGraphics g, int mouseX, int mouseY, float pt) {
        // Off the army tab, drop any input focus and hide the search box.
        if (screen.tab() != StatusScreen.Tab.ARMY) {
            if (input != Input.NONE || (searchBox != null && searchBox.isFocused())) cancelInput();
            if (searchBox != null) searchBox.visible = false;
        }
    }
}
