/*
 * Shows a centred wheel of clickable slices that fires one skill, army order or squad action when
 * it closes. Slices are addressed by one flat `selection` index: skills first, then orders, then
 * squad actions when the squad ring exists. The mouse (through `updateMouseSelection` on every
 * render and on click), the wheel and number keys all write that index. `render` draws every ring
 * from it. All release paths (key release, mouse release, click, Enter and the `tick` fallback) go
 * through `execute`, which uses the `done` flag so the action runs once per opening. Escape and
 * right-click set `done` and close without running anything.
 */
package com.eldeza.client.ui;

import com.eldeza.army.ArmyCommand;
import com.eldeza.client.ClientHunterCache;
import com.eldeza.config.UiConfig;
import com.eldeza.player.HunterData;
import com.eldeza.skill.SkillId;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The Monarch radial menu — an inner ring of skills, an outer ring of
 * orders, and (when squads exist) a third 6-slice squad ring around them.
 *
 * <p>Open it on key <em>press</em>, run the action on key <em>release</em>.
 * It also works as a plain click menu. Mouse, number keys 1-7, wheel
 * scrolling and Escape all drive the same selection.</p>
 */
public final class RadialMenuScreen extends Screen {

    /**
     * Nine skills fill the inner ring, so flat indices 0..8 are skills.
     */
    private static final SkillId[] SKILLS = {
        SkillId.ARISE, SkillId.SUMMON, SkillId.RECALL, SkillId.SHADOW_EXCHANGE,
        SkillId.MONARCH_DOMAIN, SkillId.TELEKINESIS, SkillId.STEALTH, SkillId.SHADOW_CHEST, SkillId.POSSESSION
    };
    /**
     * Seven orders fill the middle ring at flat indices 9..15. Shift plus number keys 1-7 map
     * one-to-one onto them.
     */
    private static final ArmyCommand[] ORDERS = {
        ArmyCommand.FOLLOW, ArmyCommand.ATTACK, ArmyCommand.DEFEND,
        ArmyCommand.PROTECT, ArmyCommand.PATROL, ArmyCommand.FOCUS, ArmyCommand.RECALL
    };

    /** Third ring: squad actions, applied to the selected squad. */
    private enum SquadSlice {
        /**
         * Slice labels are translation keys. Declaration order sets both the angular order and the
         * flat index, which starts at 16 for CYCLE.
         */
        CYCLE("gui.eldeza.radial.squad.cycle"),
        SUMMON("gui.eldeza.radial.squad.summon"),
        FOLLOW("gui.eldeza.radial.squad.follow"),
        ATTACK("gui.eldeza.radial.squad.attack"),
        DEFEND("gui.eldeza.radial.squad.defend"),
        RECALL("gui.eldeza.radial.squad.recall");

        final String key;
        SquadSlice(String key) { this.key = key; }
    }

    /**
     * Cached copy of `values()`, so draw and hit-test code does not allocate a new array each
     * frame.
     */
    private static final SquadSlice[] SQUAD = SquadSlice.values();

    /**
     * Start time of this opening. It drives the open animation and the 60 ms grace period in
     * `tick`.
     */
    private final long openedAt = Util.getMillis();
    /**
     * Fixed when the screen is constructed. If squads appear or vanish while the menu is open, the
     * ring set does not change until the menu is reopened.
     */
    private final boolean squadRing = !UiActions.squads().isEmpty();
    /**
     * Upper bound used by wheel wrap-around: 16 without the squad ring, 22 with it.
     */
    private final int total = SKILLS.length + ORDERS.length + (squadRing ? SQUAD.length : 0);

    /** Flat slice index: skills, orders, then squad actions; -1 = none. */
    private int selection = -1;

    /**
     * NaN marks that no cursor position has been seen yet. The first frame only records the
     * position.
     */
    private double lastMouseX = Double.NaN;
    private double lastMouseY = Double.NaN;
    /**
     * Set once the menu has acted or been dismissed. It keeps `execute` and the `tick` fallback
     * from running twice.
     */
    private boolean done;
    /**
     * True while the wheel or a number key chose the slice. It stops a still cursor from
     * overwriting that choice until the mouse moves.
     */
    private boolean keyboardOverride;

    public RadialMenuScreen() {
        super(Component.translatable("gui.eldeza.radial.title"));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Open progress from 0 towards 1. The easing input reaches 1 at 160 ms. With animations off it
     * is 1 at once.
     */
    private float openAnim() {
        if (!UiData.animations()) {
            return 1;
        }
        return UiMath.easeOutCubic((Util.getMillis() - openedAt) / 160f);
    }

    /**
     * Base radius of the wheel, taken from the smaller screen side. For a 480×270 screen: 270·0.36
     * = 97.2 without squads, and 270·0.29 ≈ 78.3 with squads. The smaller factor leaves room for
     * the squad ring, which reaches out to 1.30·base.
     */
    private float base() {
        if (squadRing) {
            return Math.max(56, Math.min(118, Math.min(width, height) * 0.29f));
        }
        return Math.max(64, Math.min(140, Math.min(width, height) * 0.36f));
    }

    @Override
    public void tick() {
        // Closes at once if there is no client player, for example after leaving the world.
        if (minecraft == null || minecraft.player == null) {
            onClose();
            return;
        }
        // Fallback activation: if the key is physically released while we're
        // still open (release event lost), run the selection anyway.
        if (!done && !UiKeys.isPhysicallyDown(UiKeys.RADIAL_MENU)
                && Util.getMillis() - openedAt > 60L) {
            // The 60 ms check keeps this fallback from running during the first moments after
            // opening.
            execute();
        }
    }

    /** Runs the current selection (idempotent) and closes the menu. */
    private void execute() {
        // Later calls return here, which makes a second release or a tick after closing harmless.
        if (done) {
            return;
        }
        // `done` is set before `onClose` and `selection` is read first, so nothing triggered
        // during closing can run the action again.
        done = true;
        int sel = selection;
        onClose();
        if (sel < 0) {
            return;
        }
        // Flat index is split by range. For example, 12 is `ORDERS[12-9]` = PROTECT, and 17 is
        // `SQUAD[17-16]` = SUMMON.
        if (sel < SKILLS.length) {
            UiActions.useSkill(SKILLS[sel]);
        } else if (sel < SKILLS.length + ORDERS.length) {
            UiActions.command(ORDERS[sel - SKILLS.length]);
            // Only order slices call `UiData.click()` here.
            UiData.click();
        } else {
            switch (SQUAD[sel - SKILLS.length - ORDERS.length]) {
                case CYCLE -> UiActions.cycleSquad(1);
                case SUMMON -> UiActions.summonSelectedSquad();
                case FOLLOW -> UiActions.commandSelectedSquad(ArmyCommand.FOLLOW);
                case ATTACK -> UiActions.commandSelectedSquad(ArmyCommand.ATTACK);
                case DEFEND -> UiActions.commandSelectedSquad(ArmyCommand.DEFEND);
                case RECALL -> UiActions.commandSelectedSquad(ArmyCommand.RECALL);
            }
        }
    }

    /** Recomputes {@link #selection} from the cursor position. */
    private void updateMouseSelection(int mouseX, int mouseY) {
        // Movement is measured as Manhattan distance. Jitter of 1.5 px or less does not count as a
        // move.
        boolean moved = Double.isNaN(lastMouseX)
            || Math.abs(mouseX - lastMouseX) + Math.abs(mouseY - lastMouseY) > 1.5;
        if (Double.isNaN(lastMouseX)) {
            lastMouseX = mouseX;
            lastMouseY = mouseY;
            return;        // first frame only records the starting position
        }
        // A keyboard or wheel choice stays in place until the cursor really moves.
        if (!moved && keyboardOverride) {
            return;
        }
        if (moved) {
            lastMouseX = mouseX;
            lastMouseY = mouseY;
            keyboardOverride = false;
        }
        double dx = mouseX - width / 2.0;
        double dy = mouseY - height / 2.0;
        double dist = Math.sqrt(dx * dx + dy * dy);
        // Centre dead zone radius, read from config with 18 px as the fallback. Inside it the
        // selection is cleared only on real movement, so a resting cursor keeps an earlier choice.
        int dead = UiData.config(UiConfig.RADIAL_DEADZONE::get, 18);
        // Hit-testing uses the unscaled base radius, not the animated one drawn in `render`.
        float b = base();
        if (dist < dead) {
            if (moved) {
                selection = -1;
            }
            return;
        }
        // Anything beyond 1.02·base lands in the squad ring, with no outer limit. The thresholds
        // sit in the drawn gaps between rings (0.66–0.70 and 1.00–1.04).
        if (squadRing && dist > b * 1.02f) {
            selection = SKILLS.length + ORDERS.length + UiMath.sliceIndex(dx, dy, SQUAD.length);
            return;
        }
        // Example with base 97.2: a distance of 80 exceeds 66.1, so it picks an order slice; a
        // distance of 50 picks a skill slice.
        boolean outer = dist > b * 0.68f;
        int count = outer ? ORDERS.length : SKILLS.length;
        int idx = UiMath.sliceIndex(dx, dy, count);
        selection = outer ? SKILLS.length + idx : idx;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Translucent dark gradient over the world, heavier at the bottom.
        g.fillGradient(0, 0, width, height, 0x30000010, 0x70000010);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        updateMouseSelection(mouseX, mouseY);
        // During opening the wheel grows from 75% to full size.
        float a = openAnim();
        float b = base() * (0.75f + 0.25f * a);
        float cx = width / 2f;
        float cy = height / 2f;
        // Ring radii as fractions of base: hub 0.30, skills 0.30–0.66, orders 0.70–1.00, and
        // squads 1.04–1.30 further down.
        float r0 = b * 0.30f;
        float r1 = b * 0.66f;
        float r1o = b * 0.70f;
        float r2 = b;
        HunterData d = ClientHunterCache.get();
        long time = Util.getMillis();

        // Faint halo just outside the order ring and a brighter line around the hub.
        UiDraw.ring(g, cx, cy, r2 + 3, 4, UiDraw.fade(0x304FD8FF, a));
        UiDraw.ring(g, cx, cy, r0 - 2, 2, UiDraw.fade(0x604FD8FF, a));

        // Inner ring — skills.
        double span = Math.PI * 2 / SKILLS.length;
        for (int i = 0; i < SKILLS.length; i++) {
            SkillId id = SKILLS[i];
            boolean unlocked = UiActions.isUnlocked(id);
            boolean sel = selection == i;
            double c = UiMath.sliceCenterAngle(i, SKILLS.length);
            // Each slice is trimmed by 0.03 rad per side, so adjacent slices show a gap.
            double a0 = c - span / 2 + 0.03;
            double a1 = c + span / 2 - 0.03;
            // Fill colours: selected is brightest, then unlocked; locked slices are dark grey.
            int inner = sel ? 0xE0307CC0 : unlocked ? 0xC0102A4C : 0xB0101318;
            int outerC = sel ? 0xE04FD8FF : unlocked ? 0xC0183E6A : 0xB0181C24;
            UiDraw.sector(g, cx, cy, r0, r1, a0, a1,
                UiDraw.fade(inner, a), UiDraw.fade(outerC, a));
            // Cooldown wedge.
            float cd = UiData.cooldownFraction(d, id);
            if (cd > 0f) {
                // The dark wedge covers fraction `cd` of the slice's arc, starting from its
                // leading edge.
                UiDraw.sector(g, cx, cy, r0, r1, a0, a0 + (a1 - a0) * cd,
                    UiDraw.fade(0xA0000000, a), UiDraw.fade(0xA0000000, a));
            }
            if (sel) {  // bright rim on the selected slice
                UiDraw.sector(g, cx, cy, r1 - 2, r1, a0, a1, UiDraw.fade(0xFFFFFFFF, a), UiDraw.fade(0xFFFFFFFF, a));
            }
            float mid = (r0 + r1) / 2;
            int lx = (int) (cx + Math.cos(c) * mid);
            int ly = (int) (cy + Math.sin(c) * mid);
            // Icon size is half the ring thickness, clamped to 12–18 px.
            int icon = Math.max(12, Math.min(18, (int) ((r1 - r0) * 0.5f)));
            StatusScreen.renderSkillIcon(g, id, lx - icon / 2, ly - icon / 2 - 4, icon, unlocked, cd);
            // Built for every skill, but drawn only under the condition below. Unlocked skills
            // show their remaining cooldown; locked ones show the unlock level.
            Component label = unlocked
                ? Component.literal(UiMath.formatShortSeconds(UiData.remainingCooldown(d, id)))
                : Component.translatable("gui.eldeza.radial.locked", UiData.unlockLevel(id));
            // Label only for locked or cooling-down skills.
            if (!unlocked || cd > 0f) {
                // Text is drawn at the origin after translating to the anchor and scaling to 70%.
                // Each push is paired with a pop so the scale does not leak to the next slice.
                g.pose().pushPose();
                g.pose().translate(lx, ly + icon / 2f - 2, 0);
                g.pose().scale(0.7f, 0.7f, 1f);
                UiDraw.textCentered(g, font, label, 0, 0, unlocked ? 0xFFFFD66B : 0xFFFF5F6D, 80);
                g.pose().popPose();
            }
        }

        // Outer ring — orders.
        double spanO = Math.PI * 2 / ORDERS.length;
        for (int i = 0; i < ORDERS.length; i++) {
            boolean sel = selection == SKILLS.length + i;
            double c = UiMath.sliceCenterAngle(i, ORDERS.length);
            double a0 = c - spanO / 2 + 0.02;
            double a1 = c + spanO / 2 - 0.02;
            int inner = sel ? 0xE05A3FC0 : 0xB0140E2C;
            int outerC = sel ? 0xE0B07CFF : 0xB0281A4C;
            UiDraw.sector(g, cx, cy, r1o, r2, a0, a1,
                UiDraw.fade(inner, a), UiDraw.fade(outerC, a));
            if (sel) {
                UiDraw.sector(g, cx, cy, r2 - 2, r2, a0, a1, UiDraw.fade(0xFFFFFFFF, a), UiDraw.fade(0xFFFFFFFF, a));
            }
            float mid = (r1o + r2) / 2;
            int lx = (int) (cx + Math.cos(c) * mid);
            int ly = (int) (cy + Math.sin(c) * mid);
            // Text width limit is 90% of the arc length at mid-radius. It is divided by the scale
            // factor so the limit stays in screen pixels once scaled down.
            int arc = (int) (mid * spanO * 0.9);
            g.pose().pushPose();
            g.pose().translate(lx, ly - 3, 0);
            g.pose().scale(0.75f, 0.75f, 1f);
            UiDraw.textCentered(g, font, Component.translatable(ORDERS[i].translationKey()), 0, 0,
                sel ? 0xFFFFFFFF : 0xFF8DB0C8, (int) (arc / 0.75f));
            g.pose().popPose();
        }

        // Third ring — squad actions, present only while squads exist.
        float r3o = b * 1.04f;
        // Radii are computed even without squads, but only used inside the `if`.
        float r3 = b * 1.30f;
        if (squadRing) {
            double spanS = Math.PI * 2 / SQUAD.length;
            for (int i = 0; i < SQUAD.length; i++) {
                boolean sel = selection == SKILLS.length + ORDERS.length + i;
                double c = UiMath.sliceCenterAngle(i, SQUAD.length);
                double a0 = c - spanS / 2 + 0.02;
                double a1 = c + spanS / 2 - 0.02;
                int inner = sel ? 0xE0A07A20 : 0xB0201608;
                int outerC = sel ? 0xE0FFD66B : 0xB0403010;
                UiDraw.sector(g, cx, cy, r3o, r3, a0, a1,
                    UiDraw.fade(inner, a), UiDraw.fade(outerC, a));
                if (sel) {
                    UiDraw.sector(g, cx, cy, r3 - 2, r3, a0, a1, UiDraw.fade(0xFFFFFFFF, a), UiDraw.fade(0xFFFFFFFF, a));
                }
                float mid = (r3o + r3) / 2;
                int lx = (int) (cx + Math.cos(c) * mid);
                int ly = (int) (cy + Math.sin(c) * mid);
                // Same arc-length width limit as the order ring, adjusted for the 0.7 scale.
                int arc = (int) (mid * spanS * 0.9);
                g.pose().pushPose();
                g.pose().translate(lx, ly - 3, 0);
                g.pose().scale(0.7f, 0.7f, 1f);
                UiDraw.textCentered(g, font, Component.translatable(SQUAD[i].key), 0, 0,
                    sel ? 0xFFFFFFFF : 0xFFFFD66B, (int) (arc / 0.7f));
                g.pose().popPose();
            }
        }

        // Centre: details of the current selection, fitted to the hub width.
        g.pose().pushPose();
        // Centre text may span 90% of the hub diameter, but never less than 40 px.
        int maxW = (int) (r0 * 1.8f);
        // The squad branch comes first. Its range check excludes -1, so the `selection < 0` test
        // can follow safely.
        if (selection >= SKILLS.length + ORDERS.length) {
            // With no squad chosen, a "none" label stands in for the name.
            var sq = UiActions.selectedSquad();
            UiDraw.textCentered(g, font,
                sq == null ? Component.translatable("gui.eldeza.squads.none")
                    : Component.literal(sq.name()),
                (int) cx, (int) cy - 9, 0xFFFFD66B, Math.max(40, maxW));
            UiDraw.textCentered(g, font, Component.translatable(SQUAD[selection - SKILLS.length - ORDERS.length].key),
                (int) cx, (int) cy + 2, 0xFFE8F6FF, Math.max(40, maxW));
        } else if (selection < 0) {
            UiDraw.textCentered(g, font, Component.translatable("gui.eldeza.radial.title"),
                (int) cx, (int) cy - 4, 0xFF79E6FF, Math.max(40, maxW));
        } else if (selection < SKILLS.length) {
            SkillId id = SKILLS[selection];
            UiDraw.textCentered(g, font, Component.translatable(id.translationKey()),
                (int) cx, (int) cy - 9, 0xFFE8F6FF, Math.max(40, maxW));
            Component info = UiActions.isUnlocked(id)
                ? Component.translatable("gui.eldeza.radial.cost", UiMath.compact(UiData.manaCost(id)))
                : Component.translatable("gui.eldeza.radial.locked", UiData.unlockLevel(id));
            // This translate and scale stay inside the push opened above and are undone by the pop
            // after the branches.
            g.pose().translate(cx, cy + 2, 0);
            g.pose().scale(0.75f, 0.75f, 1f);
            UiDraw.textCentered(g, font, info, 0, 0,
                UiActions.isUnlocked(id) ? 0xFF3DB4FF : 0xFFFF5F6D, (int) (maxW / 0.75f));
        } else {
            UiDraw.textCentered(g, font, Component.translatable("gui.eldeza.radial.orders"),
                (int) cx, (int) cy - 9, 0xFFB07CFF, Math.max(40, maxW));
            UiDraw.textCentered(g, font, Component.translatable(ORDERS[selection - SKILLS.length].translationKey()),
                (int) cx, (int) cy + 2, 0xFFE8F6FF, Math.max(40, maxW));
        }
        g.pose().popPose();

        Component hint = Component.translatable("gui.eldeza.radial.hint",
            UiKeys.RADIAL_MENU.getTranslatedKeyMessage());
        // Title plate, hints and pulse ring are placed around whichever ring is outermost.
        float outerR = squadRing ? r3 : r2;
        // Full name of the selection above the wheel, on a backing plate.
        Component full = selection < 0 ? null
            : selection < SKILLS.length ? Component.translatable(SKILLS[selection].translationKey())
            : selection < SKILLS.length + ORDERS.length
                ? Component.translatable(ORDERS[selection - SKILLS.length].translationKey())
                : Component.translatable(SQUAD[selection - SKILLS.length - ORDERS.length].key);
        if (full != null) {
            int fw = font.width(full);
            // Plate sits 18 px above the outer ring. It extends 5 px past the text on each side, 3
            // px above it and 11 px below it.
            int ty = (int) (cy - outerR - 18);
            g.fill((int) cx - fw / 2 - 5, ty - 3, (int) cx + fw / 2 + 5, ty + 11, UiDraw.fade(0xC0081428, a));
            UiDraw.textCentered(g, font, full, (int) cx, ty, UiDraw.fade(0xFFFFFFFF, a), width - 16);
        }
        // Key hint goes below the wheel; the squad hint follows 11 px lower.
        UiDraw.textCentered(g, font, hint, (int) cx, (int) (cy + outerR + 10), UiDraw.fade(0xFF8DB0C8, a), width - 16);
        if (squadRing) {
            UiDraw.textCentered(g, font, Component.translatable("gui.eldeza.radial.squad_hint"),
                (int) cx, (int) (cy + outerR + 21), UiDraw.fade(0xFFFFD66B, a), width - 16);
        }

        // Outer pulse ring.
        int pulse = (int) (80 + 48 * Math.sin(time / 300.0));
        UiDraw.ring(g, cx, cy, outerR + 7, 1, UiDraw.fade(UiDraw.withAlpha(0xFF4FD8FF, pulse), a));
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // Left click re-hit-tests at the exact click point before running the action, so it
            // works as a plain click menu too.
            updateMouseSelection((int) mouseX, (int) mouseY);
            execute();
            return true;
        }
        if (button == 1) {
            // Right click dismisses without acting. Setting `done` also disarms the `tick`
            // fallback.
            done = true;
            onClose();
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // A purely horizontal scroll is left unhandled.
        if (scrollY == 0) {
            return false;
        }
        // Scrolling up steps backwards. From no selection, the first step down picks 0 and the
        // first step up picks the last slice. `floorMod` wraps around, so with 16 slices, 0
        // stepping up gives 15.
        int dir = scrollY > 0 ? -1 : 1;
        selection = selection < 0 ? (dir > 0 ? 0 : total - 1)
            : Math.floorMod(selection + dir, total);
        keyboardOverride = true;
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Number keys 1-7 pick a slice: plain = skill, Shift = order,
        // Ctrl = squad action.
        if (keyCode == 256) {           // Escape
            done = true;
            onClose();
            return true;
        }
        if (keyCode >= 49 && keyCode <= 55) {   // '1'..'7'
            int idx = keyCode - 49;
            if ((modifiers & 2) != 0) {     // Ctrl
                // Ctrl+7 (idx 6) or Ctrl without a squad ring is consumed without changing the
                // selection.
                if (squadRing && idx < SQUAD.length) {
                    selection = SKILLS.length + ORDERS.length + idx;
                    keyboardOverride = true;
                    return true;
                }
                return true;
            }
            // Plain digits reach only skills 0–6. The last two skills can be picked by mouse or
            // wheel only.
            selection = (modifiers & 1) != 0 ? SKILLS.length + idx : idx;
            keyboardOverride = true;
            return true;
        }
        if (keyCode == 257 || keyCode == 335) {   // Enter / numpad enter
            execute();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /** Holding the key opens the wheel, releasing it runs the selection. */
    @Override
    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        // Releasing the bound radial key runs the current selection, matching the hold-to-open
        // flow.
        if (UiKeys.RADIAL_MENU.matches(keyCode, scanCode)) {
            execute();
            return true;
        }
        return super.keyReleased(keyCode, scanCode, modifiers);
    }

    /** Optional mouse-button binding for the radial. */
    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Lets a mouse-button binding for the radial key behave like the keyboard release.
        if (UiKeys.RADIAL_MENU.matchesMouse(button)) {
            execute();
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }
}
