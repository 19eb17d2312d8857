/*
 * Shows the mod's full-screen hunter menu: each frame it draws a capped panel with a header, a
 * seven-tab strip, a scrollable content area and a footer. The Army, Squads, Quests and Generals
 * tabs are drawn by helper objects, and Army and Squads also handle their own scrolling and
 * clipping. Hunter data is read from ClientHunterCache on every frame, while tick watches the
 * cache revision and clamps the staged stat draft when the server's state changes. Stat points are
 * collected in a local StatAllocation and reach the server only as an AllocateStatsPayload of
 * deltas when Confirm is clicked. The layout fields written by render are read by the input
 * handlers, so scrolling and paging use the rectangles from the last drawn frame.
 */
package com.eldeza.client.ui;

import com.eldeza.client.ClientArmyCache;
import com.eldeza.client.ClientHunterCache;
import com.eldeza.client.ClientQuestCache;
import com.eldeza.config.UiConfig;
import com.eldeza.network.AllocateStatsPayload;
import com.eldeza.network.NoticeKind;
import com.eldeza.network.SyncKind;
import com.eldeza.player.HunterData;
import com.eldeza.player.HunterStat;
import com.eldeza.progression.ProgressionService;
import com.eldeza.skill.SkillId;

import java.util.EnumMap;
import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The full-screen menu. Seven tabs, a tab strip always on screen, a
 * revision-checked {@link HunterData} mirror, and stat writes sent through
 * {@link UiActions}. Opens on whichever tab was visited last.
 *
 * <p>Stat spending is <em>staged</em>: the player picks an amount step and
 * raises any stats, previewing every result, then presses Confirm — only the
 * deltas are sent to the server.
 */
public final class StatusScreen extends HoloScreen {
    /**
     * Declaration order matters: ordinal sets each tab's slot in the strip, Tab cycling wraps over
     * ordinals, and the number keys 1 to 7 map straight to ordinals 0 to 6, so an eighth tab would
     * get no number key.
     */
    public enum Tab {
        STATUS, SKILLS, QUESTS, ARMY, SQUADS, GENERALS, SETTINGS;

        /**
         * The key is built from the lowercased constant name, so SQUADS becomes
         * "gui.eldeza.tab.squads"; Locale.ROOT keeps the lowercasing independent of the player's
         * default locale.
         */
        public Component label() {
            return Component.translatable(
                    "gui.eldeza.tab." + name().toLowerCase(Locale.ROOT));
        }
    }

    /** Remembered across opens within a session. */
    private static Tab lastTab = Tab.STATUS;

    /**
     * Field initializers run during construction, so a new screen starts on whatever lastTab holds
     * at that moment; openOn relies on this by setting lastTab before it constructs.
     */
    private Tab tab = lastTab;
    /**
     * One Scroll per tab lets each tab keep its own offset when the player switches back and
     * forth; entries for ARMY and SQUADS exist but are never drawn through, since those tabs
     * scroll themselves.
     */
    private final EnumMap<Tab, HoloScreen.Scroll> scrolls = new EnumMap<>(Tab.class);
    /**
     * The staged draft is indexed by HunterStat.ordinal(), so its size must match
     * HunterStat.COUNT.
     */
    final UiMath.StatAllocation allocation = new UiMath.StatAllocation(HunterStat.COUNT);
    /**
     * Static, so the chosen step survives closing and reopening the menu, like lastTab.
     */
    private static UiMath.StatAllocation.Step step = UiMath.StatAllocation.Step.ONE;
    /**
     * -1 marks that no cache revision has been recorded yet; init uses it to decide whether to
     * request a full sync, and the first tick replaces it with the cache's actual revision.
     */
    private long hunterRevision = -1L;
    /**
     * The tab helpers receive this screen so they can read the shared layout fields and register
     * widgets through widget(...).
     */
    final ArmyTab armyTab = new ArmyTab(this);
    final QuestTab questTab = new QuestTab(this);
    final GeneralsTab generalsTab = new GeneralsTab(this);
    final SquadsTab squadsTab = new SquadsTab(this);

    /**
     * Panel rectangle (px, py, pw, ph) and content rectangle (cx, cy, cw, ch), recomputed on every
     * render. They stay zero until the first frame, so before that mouseScrolled's content-area
     * check cannot match.
     */
    int px;
    int py;
    int pw;
    int ph;
    int cx;
    int cy;
    int cw;
    int ch;

    public StatusScreen() {
        super(Component.translatable("gui.eldeza.menu.title"));
        // Filling every tab up front means scrolls.get(tab) never returns null in render,
        // mouseScrolled or keyPressed.
        for (Tab t : Tab.values()) scrolls.put(t, new HoloScreen.Scroll());
    }

    /**
     * Sets the static tab before construction, because the new instance copies lastTab in its
     * field initializer.
     */
    public static StatusScreen openOn(Tab tab) {
        lastTab = tab;
        return new StatusScreen();
    }

    @Override
    protected void init() {
        // Screen.init runs when the screen opens and again on every resize. Once a tick has
        // recorded a non-negative revision, later inits skip the sync request.
        armyTab.init();
        squadsTab.init();
        // No hunter data seen yet: ask the server for a full sync.
        if (hunterRevision < 0L) UiActions.requestSync(SyncKind.ALL);
    }

    /**
     * Register a tab-owned widget with the screen so it receives input and
     * focus, and hand it back.
     */
    <T extends GuiEventListener & NarratableEntry> T widget(T w) {
        // addWidget registers the element for input and focus only, not for drawing, which is why
        // render paints the army tab's edit boxes itself.
        return addWidget(w);
    }

    @Override
    public boolean isPauseScreen() {
        // Whether the menu pauses the game comes from the client config, with false passed as the
        // fallback.
        return UiData.config(UiConfig.MENU_PAUSES_GAME::get, false);
    }

    @Override
    public void tick() {
        // The cache revision is polled every tick, and only a change triggers the clamp, so an
        // unchanged cache costs nothing beyond the comparison.
        long rev = ClientHunterCache.revision();
        if (rev != hunterRevision) {
            hunterRevision = rev;
            // Server state changed under us: clamp the staged points to what is
            // still unspent, keeping the rest of the draft.
            allocation.clampTo(ClientHunterCache.get().getUnspentPoints());
        }
        armyTab.tick();
        squadsTab.tick();
        // Once the client has no player, for example after leaving a world, the menu closes
        // instead of staying open against missing player data.
        if (minecraft != null && minecraft.player == null) onClose();
    }

    @Override
    public void removed() {
        // removed runs whenever this screen is replaced or closed, so the current tab is
        // remembered no matter how the menu was left.
        lastTab = tab;
        super.removed();
    }

    void setTab(Tab t) {
        // Clicking the tab that is already selected returns early, so it does not cancel an input
        // in progress.
        if (t == tab) return;
        tab = t;
        lastTab = t;
        // A half-typed input on Army or Squads must not steal keystrokes after
        // the player navigates away.
        armyTab.cancelInput();
        squadsTab.cancelInput();
    }

    Tab tab() {
        return tab;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Dim the world behind the menu, fading with the open animation.
        float a = anim();
        // The dimming goes from alpha 0x90 at the top to 0xC0 at the bottom, each scaled by the
        // animation progress through UiDraw.fade.
        g.fillGradient(0, 0, width, height,
                UiDraw.fade(0x90000612, a), UiDraw.fade(0xC0000308, a));
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Starts the frame with the current mouse position before any drawing or hit testing
        // below.
        beginFrame(mouseX, mouseY);
        renderBackground(g, mouseX, mouseY, partialTick);
        float a = anim();
        long now = Util.getMillis();

        // The panel is capped at 520 by 310 and keeps an 8-pixel margin on each side in small
        // windows; for example, a 400-wide window gives pw 384 and px 8.
        pw = Math.min(width - 16, 520);
        ph = Math.min(height - 16, 310);
        px = (width - pw) / 2;
        py = (height - ph) / 2;

        g.pose().pushPose();
        // While opening, everything is scaled around the screen centre by translating there,
        // scaling and translating back. The scale runs from 0.86 at a = 0 to 1 at a = 1, so a =
        // 0.5 gives 0.93, and alpha is floored at 0.05 so the panel is never fully invisible.
        if (a < 1f) {
            float s = 0.86f + 0.14f * a;
            g.pose().translate(width / 2f, height / 2f, 0);
            g.pose().scale(s, s, 1f);
            g.pose().translate(-width / 2f, -height / 2f, 0);
            // This tint applies to everything drawn after it, so it is reset to opaque white
            // before popPose at the end of render.
            g.setColor(1f, 1f, 1f, Math.max(0.05f, a));
        }

        UiDraw.panel(g, px, py, pw, ph, 0xFF4FD8FF, 1f);
        renderHeader(g);
        renderTabs(g);

        // The content rectangle sits 8 pixels inside the panel and starts 42 below its top, under
        // the header and the tab strip (py+22 to py+37). It leaves 14 pixels at the bottom for the
        // footer drawn at py+ph-11.
        cx = px + 8;
        cy = py + 42;
        cw = pw - 16;
        ch = ph - 42 - 14;
        if (tab == Tab.ARMY) {
            // The army tab owns its scroll and its own clip, so it draws
            // straight into the content rect.
            armyTab.render(g, cx, cy, cw, ch, partialTick);
        } else if (tab == Tab.SQUADS) {
            // Same contract: own scroll, own clip.
            squadsTab.render(g, cx, cy, cw, ch, partialTick);
        } else {
            // Content is drawn shifted up by the scroll offset inside a clip 2 pixels wider on
            // each side, and each render method returns the full height it used.
            HoloScreen.Scroll scroll = scrolls.get(tab);
            pushClip(g, cx - 2, cy, cx + cw + 2, cy + ch);
            int top = cy - scroll.offset();
            // The default case covers ARMY and SQUADS, which never reach this branch.
            int contentH = switch (tab) {
                case STATUS -> renderStatus(g, cx, top, cw - 4);
                case SKILLS -> renderSkills(g, cx, top, cw - 4);
                case QUESTS -> questTab.render(g, cx, top, cw - 4);
                case GENERALS -> generalsTab.render(g, cx, top, cw - 4, partialTick);
                case SETTINGS -> renderSettings(g, cx, top, cw - 4);
                default -> 0;
            };
            popClip(g);
            // The content height is only known after drawing, so the scroll range and bar are
            // updated from it afterwards, with 4 pixels of bottom padding added.
            scroll.update(contentH + 4, ch);
            scroll.drawBar(g, cx + cw + 2, cy, ch, contentH + 4, 1f);
        }

        // Footer hint — shows the live key binding.
        Component footer = Component.translatable("gui.eldeza.menu.footer",
                UiKeys.STATUS_MENU.getTranslatedKeyMessage());
        // The footer text is limited to the panel width minus 16 pixels.
        UiDraw.textCentered(g, font, footer, px + pw / 2, py + ph - 11, 0xFF5D7A92, pw - 16);

        // Scanlines default to on when the config value cannot be read.
        if (UiData.config(UiConfig.MENU_SCANLINES::get, true)) {
            UiDraw.scanlines(g, px + 1, py + 1, pw - 2, ph - 2, now, 1f);
        }
        // The army tab's edit boxes paint last, above the clipped content.
        armyTab.renderEditBoxes(g, mouseX, mouseY, partialTick);
        squadsTab.afterRender();

        // Restores the tint set during the open animation before the pose pushed above is popped.
        if (a < 1f) g.setColor(1f, 1f, 1f, 1f);
        g.pose().popPose();
    }

    private void renderHeader(GuiGraphics g) {
        // The header reads the cache fresh each frame, so the level shown follows the latest sync.
        HunterData d = ClientHunterCache.get();
        Component title = Component.translatable("gui.eldeza.brackets",
                Component.translatable("gui.eldeza.menu.title"));
        g.drawString(font, title, px + 8, py + 7, 0xFF79E6FF, true);

        Player p = minecraft == null ? null : minecraft.player;
        Component right = Component.translatable("gui.eldeza.menu.header_right",
                p == null ? Component.empty() : p.getName(), d.getLevel());
        // The right-hand text (player name and level) is limited to half the panel width.
        UiDraw.textRight(g, font, right, px + pw - 8, py + 7, 0xFF8DB0C8, pw / 2);

        // The two gradients meet at the panel's centre, so the underline is brightest in the
        // middle and fades out toward both ends.
        UiDraw.gradientH(g, px + 6, py + 18, px + pw / 2f, py + 19, 0x004FD8FF, 0xA04FD8FF);
        UiDraw.gradientH(g, px + pw / 2f, py + 18, px + pw - 6, py + 19, 0xA04FD8FF, 0x004FD8FF);
    }

    /**
     * The strip width is split evenly. Every tab except the last leaves a 2-pixel gap, and the
     * last one takes the remainder so the strip ends flush: with pw = 520, total = 508 and tw =
     * 72, so tabs 0 to 5 are 70 wide and the last is 508 - 432 = 76.
     */
    private void renderTabs(GuiGraphics g) {
        Tab[] tabs = Tab.values();
        int x0 = px + 6;
        int total = pw - 12;
        int tw = total / tabs.length;
        int y = py + 22;
        for (int i = 0; i < tabs.length; i++) {
            Tab t = tabs[i];
            int x = x0 + i * tw;
            int w = (i == tabs.length - 1) ? total - i * tw : tw - 2;
            boolean sel = t == tab;
            boolean hover = hovered(x, y, w, 15);

            int bg = sel ? 0xC0225A8C : (hover ? 0x90184068 : 0x700E2038);
            g.fill(x, y, x + w, y + 15, bg);
            if (sel) {
                g.fill(x, y + 13, x + w, y + 15, 0xFF4FD8FF);
                g.fillGradient(x, y, x + w, y + 13, 0x404FD8FF, 0x004FD8FF);
            }
            g.renderOutline(x, y, w, 15, sel ? 0xFF4FD8FF : (hover ? 0xC04FD8FF : 0x8030607F));
            UiDraw.textCentered(g, font, t.label(), x + w / 2, y + 4,
                    sel ? 0xFFFFFFFF : (hover ? 0xFFE8F6FF : 0xFF8DB0C8), w - 4);

            // The click region is registered again on every frame with the current geometry, so
            // resizing needs no extra bookkeeping.
            hit(x, y, w, 15, () -> setTab(t));
        }
    }

    // ---- section helpers --------------------------------------------------

    int section(GuiGraphics g, Component label, int x, int y, int w) {
        g.drawString(font, label, x, y, 0xFF79E6FF, true);
        UiDraw.gradientH(g, x, y + 10, x + w, y + 11, 0xC04FD8FF, 0x004FD8FF);
        return 14;
    }

    /**
     * With w = 200 and a label 40 wide, lw = 46, so the value may use 154 pixels; a long label
     * still leaves the value at least half the row.
     */
    void labelValue(GuiGraphics g, Component label, Component value, int x, int y, int w,
                    int valueColor) {
        g.drawString(font, label, x, y, 0xFF8DB0C8, true);
        // Value is right-aligned and may use the width the label leaves free
        // (the label reserves at most half the row).
        int lw = Math.min(font.width(label) + 6, w / 2);
        UiDraw.textRight(g, font, value, x + w, y, valueColor, w - lw);
    }

    /**
     * XP to the next level, at least 1. Falls back to 1 if the lookup throws,
     * so a render never fails on it.
     */
    private static long safeXpForNext(int level) {
        try {
            return Math.max(1L, ProgressionService.xpForNextLevel(level));
        } catch (RuntimeException e) {
            return 1L;
        }
    }

    // ====================================================================
    // STATUS
    // ====================================================================

    private int renderStatus(GuiGraphics g, int x, int y, int w) {
        // Two columns when wide enough: profile on the left, attributes right.
        boolean twoCol = w >= 300;
        // Two columns are used from w = 300 up, each (w - 6) / 2 wide; w = 500 gives 247 per
        // column with a 6-pixel gutter.
        int colW = twoCol ? (w - 6) / 2 : w;
        int profileH = renderProfile(g, x, y, colW);
        int ax = twoCol ? x + colW + 6 : x;
        int ay = twoCol ? y : y + profileH + 6;
        int attrH = renderAttributes(g, ax, ay, colW);
        // Side by side, the taller card sets the height; stacked, the heights add up with the
        // 6-pixel gap.
        return twoCol ? Math.max(profileH, attrH) : profileH + 6 + attrH;
    }

    private int renderProfile(GuiGraphics g, int x, int y, int w) {
        HunterData d = ClientHunterCache.get();
        Player p = minecraft == null ? null : minecraft.player;

        // The height is fixed: 4 padding, 14 section heading, five label rows of 11, the points
        // row of 13, three bars of 21 (matching statBar's return), and 4 padding. Adding a row
        // means updating this sum.
        int h = 4 + 14 + 5 * 11 + 13 + 3 * 21 + 4;
        UiDraw.card(g, x, y, w, h, 0x9010243F, 0x8030709F);
        int ix = x + 6;
        int iw = w - 12;
        int yy = y + 4;

        yy += section(g, Component.translatable("gui.eldeza.status.profile"), ix, yy, iw);
        labelValue(g, Component.translatable("gui.eldeza.status.name"),
                p == null ? Component.empty() : p.getName(), ix, yy, iw, 0xFFE8F6FF);
        yy += 11;
        labelValue(g, Component.translatable("gui.eldeza.status.class"),
                Component.translatable(d.getHunterClass().translationKey()),
                ix, yy, iw, d.isMonarch() ? 0xFFB07CFF : 0xFFE8F6FF);
        yy += 11;
        labelValue(g, Component.translatable("gui.eldeza.status.title"),
                Component.translatable(d.getTitleKey()), ix, yy, iw, 0xFFFFD66B);
        yy += 11;
        labelValue(g, Component.translatable("gui.eldeza.status.level"),
                Component.literal(String.valueOf(d.getLevel())), ix, yy, iw, 0xFFFFD66B);
        yy += 11;
        // Necro-power: compact notation keeps large values short.
        labelValue(g, Component.translatable("gui.eldeza.status.necro"),
                Component.literal(UiMath.compact(UiData.necroPower(d))), ix, yy, iw, 0xFFB07CFF);
        yy += 11;
        labelValue(g, Component.translatable("gui.eldeza.status.points"),
                Component.literal(String.valueOf(d.getUnspentPoints())), ix, yy, iw,
                d.getUnspentPoints() > 0 ? 0xFF6CFFB4 : 0xFFE8F6FF);
        yy += 13;

        // Without a player, health is 0 out of 1, so the bar reads empty instead of dividing by
        // zero.
        float hp = p == null ? 0f : p.getHealth();
        float maxHp = p == null ? 1f : p.getMaxHealth();
        yy = statBar(g, ix, yy, iw, Component.translatable("gui.eldeza.status.hp"),
                Component.translatable("gui.eldeza.value_of",
                        UiMath.compact(hp), UiMath.compact(maxHp)),
                UiMath.fraction(hp, maxHp), 0xFFA3122C, 0xFFFF4F6B);

        double mana = UiData.mana(d);
        double maxMana = UiData.maxMana(d);
        yy = statBar(g, ix, yy, iw, Component.translatable("gui.eldeza.status.mana"),
                Component.translatable("gui.eldeza.value_of",
                        UiMath.compact(mana), UiMath.compact(maxMana)),
                UiMath.fraction(mana, maxMana), 0xFF5B3BFF, 0xFF3DB4FF);

        long need = safeXpForNext(d.getLevel());
        statBar(g, ix, yy, iw, Component.translatable("gui.eldeza.status.xp"),
                Component.translatable("gui.eldeza.value_of",
                        UiMath.compact(d.getXp()), UiMath.compact(need)),
                UiMath.fraction(d.getXp(), need), 0xFF22C7F0, 0xFFA8F7FF);
        return h;
    }

    /**
     * Draws the label row with a 7-pixel bar 10 pixels below it and returns y + 21, the step the
     * profile height assumes for each bar.
     */
    private int statBar(GuiGraphics g, int x, int y, int w, Component label,
                        Component value, float frac, int from, int to) {
        labelValue(g, label, value, x, y, w, 0xFFE8F6FF);
        UiDraw.bar(g, x, y + 10, w, 7, frac, from, to, 1f);
        return y + 21;
    }

    private int renderAttributes(GuiGraphics g, int x, int y, int w) {
        HunterData d = ClientHunterCache.get();
        int available = d.getUnspentPoints();
        // The draft is clamped again on every frame, not only on a revision change in tick, so the
        // readout and buttons below never work with more staged points than are available.
        allocation.clampTo(available);

        int ix = x + 6;
        int iw = w - 12;
        int rows = HunterStat.COUNT;

        // Measure the hint so the card grows to hold a long locale string
        // instead of it bleeding past the card's bottom edge.
        Component hint = Component.translatable("gui.eldeza.status.hint");
        int hintH = UiDraw.wrappedHeight(font, hint, iw);
        // Effect previews each take an extra line under their staged stat row;
        // count them up front so the card is sized before any widget is placed.
        var factors = AttributePreview.current();
        // Counts staged rows with the same condition as showEffect further down; if the two
        // differ, the card's height and its rows no longer line up.
        int effectLines = 0;
        for (HunterStat stat : HunterStat.values()) {
            if (allocation.staged(stat.ordinal()) > 0 && factors != null) effectLines++;
        }
        // The height sum covers 4 padding, 14 section, 11 readout, 9 budget bar, 18 step row, 16
        // per stat row (15 plus a 1-pixel gap), 9 more per effect line (24 instead of 15), then
        // the gap, the measured hint, the button row and padding.
        int h = 4 + 14 + 11 + 9 + 18 + rows * 16 + effectLines * 9 + 4 + hintH + 18 + 6;
        UiDraw.card(g, x, y, w, h, 0x9010243F, 0x8030709F);
        int yy = y + 4;

        yy += section(g, Component.translatable("gui.eldeza.status.attributes"), ix, yy, iw);

        // Three-way readout: available · staged · left.
        int staged = allocation.total();
        int left = allocation.remaining(available);
        // The readout row is split into three equal parts: left-aligned, centred and
        // right-aligned.
        int third = iw / 3;
        UiDraw.text(g, font, Component.translatable("gui.eldeza.status.points_available",
                available), ix, yy, available > 0 ? 0xFF6CFFB4 : 0xFF8DB0C8, third - 2);
        UiDraw.textCentered(g, font, Component.translatable("gui.eldeza.status.points_staged",
                staged), ix + iw / 2, yy, staged > 0 ? 0xFFFFD66B : 0xFF8DB0C8, third - 2);
        UiDraw.textRight(g, font, Component.translatable("gui.eldeza.status.points_left",
                left), ix + iw, yy, left > 0 ? 0xFFE8F6FF : 0xFF5D7A92, third - 2);
        yy += 11;

        // Budget bar: banked points fill as stats are staged.
        g.fill(ix, yy, ix + iw, yy + 5, 0xC0050A16);
        if (available > 0 && staged > 0) {
            // The fill grows with the share of points staged and is at least 1 pixel wide; with iw
            // = 200 and 3 of 10 staged, it is round(198 × 0.3) = 59 pixels.
            int fw = Math.max(1, Math.round((iw - 2) * UiMath.fraction(staged, available)));
            UiDraw.gradientH(g, ix + 1, yy + 1, ix + 1 + fw, yy + 4, 0xFFB58A2A, 0xFFFFD66B);
        }
        g.renderOutline(ix, yy, iw, 5, UiDraw.withAlpha(0xFF2C8FC4, 0xB0));
        yy += 9;

        // Step buttons.
        Component stepL = Component.translatable("gui.eldeza.status.step");
        g.drawString(font, stepL, ix, yy + 3, 0xFF8DB0C8, true);
        // Step buttons start 4 pixels after the label and share the rest of the row, each clamped
        // to between 18 and 30 pixels wide with 2-pixel gaps.
        int sx = ix + font.width(stepL) + 4;
        UiMath.StatAllocation.Step[] steps = UiMath.StatAllocation.Step.values();
        int sbw = Math.max(18, Math.min(30, (ix + iw - sx - (steps.length - 1) * 2) / steps.length));
        for (UiMath.StatAllocation.Step st : steps) {
            boolean sel = st == step;
            Component lbl = st == UiMath.StatAllocation.Step.MAX
                    ? Component.translatable("gui.eldeza.status.step_max")
                    : Component.literal(st.label());
            // Clicking writes the static step field, so the choice lasts across frames and
            // reopenings; the selected step also gets a gold outline.
            button(g, sx, yy, sbw, 13, lbl, true, sel ? 0xFFFFD66B : 0xFF4FD8FF, () -> step = st);
            if (sel) g.renderOutline(sx - 1, yy - 1, sbw + 2, 15, 0xFFFFD66B);
            sx += sbw + 2;
        }
        yy += 18;

        // The amount is worked out once per frame from the step and the Shift and Control keys
        // held at render time, and the +/- buttons below capture that value.
        int amount = UiMath.StatAllocation.stepAmount(step, hasShiftDown(), hasControlDown());
        for (HunterStat stat : HunterStat.values()) {
            int i = stat.ordinal();
            int st = allocation.staged(i);
            boolean showEffect = st > 0 && factors != null;
            // Staged rows grow a second line for the stat → derived effect.
            int rowH = showEffect ? 24 : 15;
            boolean rowHover = hovered(ix - 2, yy - 2, iw + 4, rowH);

            if (rowHover) g.fill(ix - 2, yy - 2, ix + iw + 2, yy - 2 + rowH, 0x30FFFFFF);
            // A 1-pixel gold bar on the left edge marks rows that have staged points.
            if (st > 0) g.fill(ix - 2, yy - 2, ix - 1, yy - 2 + rowH, 0xFFFFD66B);

            g.drawString(font, Component.translatable(stat.abbreviationKey()),
                    ix, yy + 2, 0xFF79E6FF, true);

            int value = d.getStat(stat);
            // The +/- buttons take the rightmost 26 pixels (12 + 2 + 12). Values are laid out
            // right to left from bx - 6: preview, arrow, then current value, and vx ends up at the
            // left edge of that text.
            int bx = ix + iw - 26;
            String cur = String.valueOf(value);

            int vx;
            if (st > 0) {
                String pv = String.valueOf(allocation.preview(i, value));
                String plus = " (+" + st + ")";
                int pwd = font.width(pv);
                g.drawString(font, pv, bx - 6 - pwd, yy + 2, 0xFF6CFFB4, true);
                String a = " → ";
                int aw = font.width(a);
                g.drawString(font, a, bx - 6 - pwd - aw, yy + 2, 0xFFFFD66B, true);
                int cwd = font.width(cur);
                g.drawString(font, cur, bx - 6 - pwd - aw - cwd, yy + 2, 0xFF8DB0C8, true);
                vx = bx - 6 - pwd - aw - cwd;
                if (showEffect) {
                    // The effect delta is rounded to two decimals, so 0.1234 becomes 0.12, then
                    // drawn at 0.8 scale; its width limit is divided by 0.8 so it covers the same
                    // on-screen width.
                    AttributePreview.Effect eff = AttributePreview.effect(
                            stat, value, allocation.preview(i, value), d.getLevel(), factors);
                    Component line = Component.translatable(eff.key(),
                            UiFormat.signed(Math.round(eff.delta() * 100.0) / 100.0));
                    g.pose().pushPose();
                    g.pose().translate(ix + 26, yy + 13, 0);
                    g.pose().scale(0.8f, 0.8f, 1f);
                    UiDraw.text(g, font, Component.translatable(
                            "gui.eldeza.status.effect_line", line, plus.strip()),
                            0, 0, 0xFFFFD66B, (int) ((iw - 26) / 0.8f));
                    g.pose().popPose();
                }
            } else {
                vx = bx - 6 - font.width(cur);
                g.drawString(font, cur, vx, yy + 2, 0xFFE8F6FF, true);
            }

            // The stat name starts after the 26-pixel abbreviation column and stops 4 pixels short
            // of the value text.
            UiDraw.text(g, font, Component.translatable(stat.translationKey()),
                    ix + 26, yy + 2, 0xFF8DB0C8, vx - ix - 30);
            // Whether decrease is enabled depends on that row's staged count; whether increase is
            // enabled depends on the whole draft against the points read at render time.
            button(g, bx, yy, 12, 12, Component.literal("-"),
                    allocation.canDecrease(i), 0xFFFF5F6D, () -> allocation.decrease(i, amount));
            button(g, bx + 14, yy, 12, 12, Component.literal("+"),
                    allocation.canIncrease(available), 0xFF6CFFB4,
                    () -> allocation.increase(i, amount,
                            ClientHunterCache.get().getUnspentPoints()));
            if (rowHover) setTooltipForNextRenderPass(
                    Component.translatable("gui.eldeza.stat." + stat.id() + ".desc"));
            // Adding 1 gives 16 per plain row and 25 per effect row, the same 16 and 9 counted in
            // the card height.
            yy += rowH + 1;
        }
        yy += 2;
        yy += UiDraw.wrapped(g, font, hint, ix, yy, iw, 0xFF5D7A92);
        int bw = (iw - 4) / 2;
        button(g, ix, yy + 2, bw, 14,
                Component.translatable("gui.eldeza.status.confirm_n", staged),
                !allocation.isEmpty(), 0xFF6CFFB4, () -> {
                    // Only the deltas are sent, and the draft is cleared at once without waiting
                    // for the server; the new totals arrive through the hunter cache revision.
                    UiActions.send(new AllocateStatsPayload(allocation.toDeltas()));
                    allocation.reset();
                });
        button(g, ix + bw + 4, yy + 2, bw, 14,
                Component.translatable("gui.eldeza.status.cancel"),
                !allocation.isEmpty(), 0xFFFF5F6D, allocation::reset);
        return h;
    }

    // ====================================================================
    // SKILLS
    // ====================================================================

    private int renderSkills(GuiGraphics g, int x, int y, int w) {
        HunterData d = ClientHunterCache.get();
        int yy = y;

        // Non-monarchs get a wrapped warning banner above the list, and its measured height pushes
        // the cards down.
        if (!d.isMonarch()) {
            Component msg = Component.translatable("gui.eldeza.skills.banner_not_monarch");
            int mh = UiDraw.wrappedHeight(font, msg, w - 12) + 8;
            UiDraw.card(g, x, yy, w, mh, 0x60401020, 0xC0FF5F6D);
            UiDraw.wrapped(g, font, msg, x + 6, yy + 4, w - 12, 0xFFFF5F6D);
            yy += mh + 4;
        }

        for (SkillId id : SkillId.values()) {
            // Each card's height plus a 4-pixel gap adds up to the total that the caller uses as
            // the scroll content height.
            yy += renderSkillCard(g, d, id, x, yy, w) + 4;
        }
        return yy - y;
    }

    private int renderSkillCard(GuiGraphics g, HunterData d, SkillId id, int x, int y, int w) {
        // A skill counts as unlocked only for a monarch who also holds it, so a non-monarch sees
        // every card locked.
        boolean unlocked = d.isMonarch() && d.hasSkill(id.id());
        int icon = 28;
        int btnW = Math.max(44, buttonWidth(Component.translatable("gui.eldeza.skills.use")));
        int textX = x + 6 + icon + 6;
        // The text column sits between the icon (6 + 28 + 6) and the Use button, which is at least
        // 44 wide and grows to fit its label.
        int textW = w - (textX - x) - btnW - 10;

        Component desc = Component.translatable(id.translationKey() + ".desc");
        int descH = UiDraw.wrappedHeight(font, desc, textW);
        // A card is at least 38 high (icon plus 10); otherwise it fits the 15-pixel title row, the
        // wrapped description, the 11-pixel stats line and 4 padding.
        int h = Math.max(icon + 10, 15 + descH + 11 + 4);
        boolean hover = hovered(x, y, w, h);
        UiDraw.card(g, x, y, w, h, hover ? 0x90183456 : 0x9010243F,
                unlocked ? 0xA04FD8FF : 0x60406080);

        long remaining = UiData.remainingCooldown(d, id);
        float cdFrac = UiData.cooldownFraction(d, id);

        renderSkillIcon(g, id, x + 6, y + (h - icon) / 2, icon, unlocked, cdFrac);

        int yy = y + 4;
        UiDraw.text(g, font, Component.translatable(id.translationKey()), textX, yy,
                unlocked ? 0xFF79E6FF : 0xFF8DB0C8, textW);
        Component status = unlocked
                ? Component.translatable("gui.eldeza.skills.unlocked")
                : Component.translatable("gui.eldeza.skills.locked_level",
                        UiData.unlockLevel(id));
        // The lock or unlock status is right-aligned just left of the button and limited to half
        // the text width.
        UiDraw.textRight(g, font, status, x + w - btnW - 10, yy,
                unlocked ? 0xFF6CFFB4 : 0xFFFF5F6D, textW / 2);
        yy += 11;
        yy += UiDraw.wrapped(g, font, desc, textX, yy, textW, 0xFF8DB0C8);

        Component cdText = remaining > 0
                ? Component.translatable("gui.eldeza.skills.recharging",
                        UiMath.formatShortSeconds(remaining))
                : Component.translatable("gui.eldeza.skills.ready");
        Component stats = Component.translatable("gui.eldeza.skills.stats",
                UiMath.compact(UiData.manaCost(id)), UiMath.formatShortSeconds(UiData.cooldownTicks(id)),
                cdText);
        // The stats line may run into the button column (textW + btnW) since it sits below the
        // title and description rows.
        UiDraw.text(g, font, stats, textX, yy,
                remaining > 0 ? 0xFFFFD66B : 0xFFE8F6FF, textW + btnW);

        // Use is enabled only when the skill is unlocked and no cooldown remains.
        boolean canUse = unlocked && remaining <= 0;
        button(g, x + w - btnW - 6, y + (h - 14) / 2, btnW, 14,
                Component.translatable("gui.eldeza.skills.use"),
                canUse, 0xFF4FD8FF, () -> UiActions.useSkill(id));
        return h;
    }

    /**
     * The skill's icon: a glyph (first letter of its name) on a panel, dimmed
     * and padlocked when locked, with a radial sweep over it while its cooldown
     * recharges. No item-atlas texture is assumed.
     */
    static void renderSkillIcon(GuiGraphics g, SkillId id, int x, int y, int size,
            boolean unlocked, float cooldownFrac) {
        Font font = Minecraft.getInstance().font;
        g.fillGradient(x, y, x + size, y + size,
                unlocked ? 0xE0153A66 : 0xE0141A24,
                unlocked ? 0xE0081A33 : 0xE00A0D12);
        g.renderOutline(x, y, size, size, unlocked ? 0xFF4FD8FF : 0xFF3A4656);

        // The glyph is the first character of the translated name, uppercased; an empty
        // translation shows "?".
        String initial = Component.translatable(id.translationKey()).getString();
        initial = initial.isEmpty() ? "?" : initial.substring(0, 1).toUpperCase(Locale.ROOT);
        g.drawCenteredString(font, initial, x + size / 2, y + (size - 8) / 2,
                unlocked ? 0xFFFFFFFF : 0xFF5D7A92);

        // The sweep is only drawn while a cooldown fraction is positive. It starts at -π/2
        // (straight up) and spans 2π × fraction, so 0.25 covers a quarter of the icon, and the
        // scissor keeps it inside the 1-pixel border.
        if (cooldownFrac > 0f) {
            float cxf = x + size / 2f;
            float cyf = y + size / 2f;
            g.enableScissor(x + 1, y + 1, x + size - 1, y + size - 1);
            UiDraw.sector(g, cxf, cyf, 0f, size,
                    -Math.PI / 2, -Math.PI / 2 + (Math.PI * 2) * cooldownFrac,
                    0xB0000000, 0xB0000000);
            g.disableScissor();
        }
        if (!unlocked) UiDraw.lock(g, x + size - 9, y + size - 10, 0xFFFF6A6A);
    }

    // ====================================================================
    // SETTINGS
    // ====================================================================

    private int renderSettings(GuiGraphics g, int x, int y, int w) {
        int yy = y;

        // Keybind reference (live from the bound KeyMappings).
        int keysH = 4 + 14 + UiKeys.ALL.size() * 12 + 2 + 17 + 14 + 6;
        UiDraw.card(g, x, yy, w, keysH, 0x9010243F, 0x8030709F);
        int ix = x + 6;
        int iw = w - 12;
        int ky = yy + 4;
        ky += section(g, Component.translatable("gui.eldeza.settings.keys"), ix, ky, iw);
        for (KeyMapping k : UiKeys.ALL) {
            Component keyName = k.isUnbound()
                    ? Component.translatable("gui.eldeza.settings.unbound")
                    : k.getTranslatedKeyMessage();
            labelValue(g, Component.translatable(k.getName()), keyName, ix, ky, iw,
                    k.isUnbound() ? 0xFF5D7A92 : 0xFFFFD66B);
            ky += 12;
        }
        int bw = (iw - 4) / 2;
        button(g, ix, ky + 2, bw, 14, Component.translatable("gui.eldeza.settings.controls"),
                true, 0xFF4FD8FF,
                () -> minecraft.setScreen(new KeyBindsScreen(this, minecraft.options)));
        button(g, ix + bw + 4, ky + 2, bw, 14,
                Component.translatable("gui.eldeza.settings.open_config"),
                true, 0xFF4FD8FF,
                () -> minecraft.setScreen(new ConfigBrowserScreen(this)));
        button(g, ix, ky + 19, iw, 14, Component.translatable("gui.eldeza.settings.move_hud"),
                true, 0xFFFFD66B, () -> minecraft.setScreen(new HudEditScreen(this)));
        yy += keysH + 6;

        // Client toggles.
        int togglesH = 4 + 14 + 18 * 6 + 6;
        UiDraw.card(g, x, yy, w, togglesH, 0x9010243F, 0x8030709F);
        int ty = yy + 4;
        ty += section(g, Component.translatable("gui.eldeza.settings.toggles"), ix, ty, iw);
        int tw = (iw - 4) / 2;
        toggle(g, ix, ty, tw, "hud", UiConfig.HUD_ENABLED);
        toggle(g, ix + tw + 4, ty, tw, "animations", UiConfig.MENU_ANIMATIONS);
        ty += 18;
        toggle(g, ix, ty, tw, "previews", UiConfig.ENTITY_PREVIEWS);
        toggle(g, ix + tw + 4, ty, tw, "sounds", UiConfig.NOTIFICATION_SOUNDS);
        ty += 18;
        toggle(g, ix, ty, tw, "scanlines", UiConfig.MENU_SCANLINES);
        button(g, ix + tw + 4, ty, tw, 14,
                Component.translatable("gui.eldeza.settings.test_notification"),
                true, 0xFFB07CFF, () -> SystemNotifications.push(
                        Component.translatable("gui.eldeza.settings.test_title"),
                        Component.translatable("gui.eldeza.settings.test_body"),
                        NoticeKind.values()[(int) (Util.getMillis() / 1000L % NoticeKind.values().length)]));
        ty += 18;
        toggle(g, ix, ty, tw, "hpbars", UiConfig.HP_BARS_ENABLED);
        toggle(g, ix + tw + 4, ty, tw, "hpbars_others", UiConfig.HP_BARS_SHOW_OTHERS);
        ty += 18;
        toggle(g, ix, ty, tw, "hpbars_walls", UiConfig.HP_BARS_THROUGH_WALLS);
        toggle(g, ix + tw + 4, ty, tw, "hpbars_names", UiConfig.HP_BARS_SHOW_NAME);
        ty += 18;
        toggle(g, ix, ty, tw, "mount_hint", UiConfig.MOUNT_HINT);
        toggle(g, ix + tw + 4, ty, tw, "hud_squad", UiConfig.HUD_SHOW_SQUAD);
        yy += togglesH + 6;

        Component info = Component.translatable("gui.eldeza.settings.info");
        int infoH = UiDraw.wrappedHeight(font, info, iw) + 8;
        UiDraw.card(g, x, yy, w, infoH, 0x500A1424, 0x6030709F);
        UiDraw.wrapped(g, font, info, ix, yy + 4, iw, 0xFF8DB0C8);
        yy += infoH;
        // Returns the total height used by the three cards, including the 6-pixel gaps between
        // them.
        return yy - y;
    }

    private void toggle(GuiGraphics g, int x, int y, int w, String name,
                        ModConfigSpec.BooleanValue value) {
        // on is read at render time and captured by the click handler, which writes its inverse
        // and saves the config; any runtime failure there is routed to UiData.deny().
        boolean on = UiData.config(value::get, false);
        Component label = Component.translatable("gui.eldeza.settings.toggle." + name,
                Component.translatable(on ? "gui.eldeza.settings.on" : "gui.eldeza.settings.off"));
        button(g, x, y, w, 14, label, true, on ? 0xFF6CFFB4 : 0xFFFF5F6D, () -> {
            try {
                value.set(!on);
                value.save();
            } catch (RuntimeException ignored) {
                UiData.deny();
            }
        });
    }

    // ---- input --------------------------------------------------------

    @Override
    public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) {
        // Army and Squads handle the wheel themselves; other tabs scroll only while the pointer is
        // inside the last frame's content rectangle, using a step of 24. Anything not handled
        // falls through to the base screen.
        if (tab == Tab.ARMY) {
            if (armyTab.mouseScrolled(mx, my, scrollY)) return true;
        } else if (tab == Tab.SQUADS) {
            if (squadsTab.mouseScrolled(mx, my, scrollY)) return true;
        } else if (mx >= cx && mx < cx + cw && my >= cy && my < cy + ch) {
            scrolls.get(tab).scrollBy(scrollY, 24);
            return true;
        }
        return super.mouseScrolled(mx, my, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // A focused input on a tab takes every key — including the menu key
        // and the tab-cycling keys below.
        if (armyTab.isTyping()) {
            // While an army input is focused, Escape cancels the input instead of closing the
            // menu, Enter or keypad Enter confirms it, and every other key goes to the base screen
            // for the focused widget.
            if (keyCode == com.mojang.blaze3d.platform.InputConstants.KEY_ESCAPE) {
                armyTab.cancelInput();
                return true;
            }
            if (keyCode == com.mojang.blaze3d.platform.InputConstants.KEY_RETURN
                    || keyCode == com.mojang.blaze3d.platform.InputConstants.KEY_NUMPADENTER) {
                armyTab.confirmInput();
                return true;
            }
            return super.keyPressed(keyCode, scanCode, modifiers);
        }
        if (squadsTab.isTyping()) {
            if (keyCode == com.mojang.blaze3d.platform.InputConstants.KEY_ESCAPE) {
                squadsTab.cancelInput();
                return true;
            }
            if (keyCode == com.mojang.blaze3d.platform.InputConstants.KEY_RETURN
                    || keyCode == com.mojang.blaze3d.platform.InputConstants.KEY_NUMPADENTER) {
                squadsTab.confirmInput();
                return true;
            }
            return super.keyPressed(keyCode, scanCode, modifiers);
        }
        // The menu key closes the menu only when no input is focused, since both typing branches
        // above return first.
        if (UiKeys.STATUS_MENU.matches(keyCode, scanCode)) {
            onClose();
            return true;
        }
        Tab[] tabs = Tab.values();
        if (keyCode == 258) { // TAB
            // floorMod wraps in both directions: Shift+Tab on STATUS gives -1, which maps to 6,
            // SETTINGS.
            int idx = tab.ordinal() + (hasShiftDown() ? -1 : 1);
            setTab(tabs[Math.floorMod(idx, tabs.length)]);
            UiData.click();
            return true;
        }
        // GLFW key codes 49 to 55 are the digits 1 to 7, and bit 2 of modifiers is Control;
        // pressing 3 (51) selects tabs[2], QUESTS.
        if (keyCode >= 49 && keyCode <= 55 && (modifiers & 2) == 0) { // 1-7, not ctrl+#
            setTab(tabs[keyCode - 49]);
            UiData.click();
            return true;
        }
        if (keyCode == 267 || keyCode == 266) { // PAGE_DOWN / PAGE_UP
            // Page Up (266) scrolls by +1 and Page Down (267) by -1, by a page of the content
            // height minus 20, but at least 24; ch = 254 pages by 234.
            scrolls.get(tab).scrollBy(keyCode == 266 ? 1 : -1, Math.max(24, ch - 20));
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /** Combined revision of the hunter, army and quest caches. */
    static long dataRevision() {
        // Weighting each cache's revision (31, 17, 1) folds them into one number; hunter 2, army 3
        // and quest 5 give 62 + 51 + 5 = 118, and a single step in one cache alone changes the
        // sum.
        return ClientHunterCache.revision() * 31L
                + ClientArmyCache.revision() * 17L
                + ClientQuestCache.revision();
    }
}
