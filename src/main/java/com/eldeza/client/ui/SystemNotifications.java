package com.eldeza.client.ui;

import com.eldeza.config.UiConfig;
import com.eldeza.network.NoticeKind;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * The System's voice, rendered as a transient HUD banner: a panel that slides into view at
 * the top-centre of the screen, holds for a configured number of seconds, and fades out.
 * The banner stack is capped and queued notices are admitted as room frees up, so a
 * backlog drains over time instead of flooding the screen.
 *
 * <p>Notices arrive through {@link #push}.</p>
 */
@EventBusSubscriber(modid = "eldeza", value = Dist.CLIENT)
public final class SystemNotifications {

    private SystemNotifications() {}

    /**
     * Fields are never null once push builds a Pending, because a missing title or body becomes an
     * empty component and a missing kind becomes INFO.
     */
    private record Pending(Component title, Component body, NoticeKind kind) {}

    /** One on-screen banner. Plain non-record: the slide {@link #y} mutates each frame. */
    private static final class Active {
        final Pending p;
        final long start;
        final long duration;
        float y = Float.NaN; // animated y; seeded on first layout

        Active(Pending p, long start, long duration) {
            this.p = p;
            this.start = start;
            this.duration = duration;
        }
    }

    /** Hard cap on the pending backlog; older un-shown notices are dropped past this. */
    private static final int MAX_QUEUE = 32;

    /**
     * Fade-in timing also drives the slide-down offset; fade-out is measured back from the end of
     * the banner's duration, not from its start.
     */
    private static final long FADE_IN_MS = 300;
    private static final long FADE_OUT_MS = 450;

    /** Guarded by its own lock: {@link #push} may be called off the render thread. */
    private static final Deque<Pending> QUEUE = new ArrayDeque<>();
    /**
     * Unlike QUEUE, this list is not locked, so it is only touched by update, render and clear.
     */
    private static final List<Active> ACTIVE = new ArrayList<>();

    /** Queue a notice. {@code kind}/{@code title}/{@code body} each default sensibly. */
    public static void push(Component title, Component body, NoticeKind kind) {
        // A notice with neither title nor body is dropped; one missing half is shown empty.
        if (title == null && body == null) return;
        Pending p = new Pending(
                title == null ? Component.empty() : title,
                body == null ? Component.empty() : body,
                kind == null ? NoticeKind.INFO : kind);
        synchronized (QUEUE) {
            while (QUEUE.size() >= MAX_QUEUE) QUEUE.pollFirst(); // drop the oldest backlog
            QUEUE.addLast(p);
        }
    }

    /** Drop everything on screen and pending — called on logout. */
    public static void clear() {
        synchronized (QUEUE) { QUEUE.clear(); }
        ACTIVE.clear();
    }

    /** The accent colour a kind draws in. */
    public static int accent(NoticeKind kind) {
        // No default branch, so adding a NoticeKind constant fails to compile here until it is
        // given a colour.
        return switch (kind) {
            case QUEST -> -10645;
            case LEVEL_UP -> -9633868;
            case ALERT -> -5210881;
            case WARNING -> -24765;
            case SUCCESS -> -10748020;
            case FAILURE -> -41107;
            case INFO -> -11544321;
        };
    }

    // ---- sound --------------------------------------------------------------------

    private static void playSound(NoticeKind kind) {
        // All notice sounds are skipped when notification sounds are turned off.
        if (!UiData.config(UiConfig.NOTIFICATION_SOUNDS::get, true)) return;
        switch (kind) {
            case QUEST, SUCCESS -> UiData.play(SoundEvents.AMETHYST_BLOCK_CHIME, 1.4f, 1.0f);
            case LEVEL_UP -> UiData.play(SoundEvents.PLAYER_LEVELUP, 1.2f, 0.6f);
            case WARNING, FAILURE, ALERT -> UiData.play(SoundEvents.NOTE_BLOCK_BASS, 0.7f);
            default -> UiData.play(SoundEvents.NOTE_BLOCK_CHIME, 1.6f);
        }
    }

    // ---- layout state machine -----------------------------------------------------

    /** Drop finished banners and admit queued ones, honouring the stack cap. */
    private static void update(long now) {
        // Expire first so slots freed this frame can be refilled by the loop below in the same
        // frame.
        ACTIVE.removeIf(a -> now - a.start >= a.duration);
        int max = UiData.config(UiConfig.NOTIFICATION_MAX_STACK::get, 3);
        // Configured seconds to milliseconds, e.g. 5.0 becomes 5000.
        long duration = (long) (UiData.config(UiConfig.NOTIFICATION_SECONDS::get, 5.0) * 1000);
        while (ACTIVE.size() < max) {
            Pending p;
            synchronized (QUEUE) { p = QUEUE.pollFirst(); }
            if (p == null) break;
            // The floor of 950 ms covers the 300 ms fade-in plus the 450 ms fade-out with 200 ms
            // at full opacity left between. The sound plays once, when the banner is admitted, not
            // when it is queued.
            ACTIVE.add(new Active(p, now, Math.max(950, duration)));
            playSound(p.kind());
        }
    }

    private static Component bracketed(Component title) {
        String s = title.getString().strip();
        // Titles already opening with "[" are kept as-is so they are not bracketed twice.
        if (s.startsWith("[")) return title;
        // The System speaks in bracketed headers — [] hugging the title.
        return Component.translatable("gui.eldeza.brackets", title);
    }

    // ---- rendering ----------------------------------------------------------------

    /** Render the stacked banners for this frame. Called from the render event. */
    public static void render(GuiGraphics g) {
        Minecraft mc = Minecraft.getInstance();
        long now = Util.getMillis();
        // Runs before the empty check so queued notices get admitted even when nothing is on
        // screen yet.
        update(now);

        if (ACTIVE.isEmpty()) return;

        Font font = mc.font;
        int sw = g.guiWidth();
        float targetY = 6;

        g.pose().pushPose();
        g.pose().translate(0, 0, 400); // above the rest of the HUD

        Iterator<Active> it = ACTIVE.iterator();
        while (it.hasNext()) {
            Active a = it.next();
            long age = now - a.start;
            float in = (float) UiMath.easeOutCubic(age / (float) FADE_IN_MS);
            // Counts down from the end of the duration, e.g. duration 5000 and age 4775 give 225 /
            // 450 = 0.5.
            float out = UiMath.clamp01((a.duration - age) / (float) FADE_OUT_MS);
            float alpha = Math.min(in, out);
            int accent = accent(a.p.kind());

            Component title = bracketed(a.p.title());
            int maxW = Math.min(sw - 20, 280);
            // The body wraps at most 16 px inside the banner width, e.g. a 280 px limit wraps at
            // 264. It also wraps no narrower than the title plus 20 when the body is that long.
            int bodyW = Math.min(maxW - 16, Math.max(font.width(a.p.body()), font.width(title) + 20));
            // An empty body yields no lines, which also suppresses the divider and the body
            // spacing below. The wrap width is never under 40 px.
            List<FormattedCharSequence> lines = a.p.body().getString().isEmpty()
                    ? List.of()
                    : font.split(a.p.body(), Math.max(40, bodyW));

            int contentW = font.width(title);
            for (FormattedCharSequence l : lines) contentW = Math.max(contentW, font.width(l));
            // Banner width is at least 150 px but never over maxW, so on a screen narrower than
            // 170 px maxW wins.
            int w = Math.min(maxW, Math.max(150, contentW + 24));
            // A 20 px title block, then 4 px plus 10 per body line, then 6 px padding: two lines
            // give 50, no body gives 26.
            int h = 20 + (lines.isEmpty() ? 0 : 4 + lines.size() * 10) + 6;

            // Ease the banner toward its stacked position so it slides in from above.
            if (Float.isNaN(a.y)) a.y = targetY - 14;
            // Each frame closes a quarter of the remaining gap; the snap below stops it creeping
            // toward targetY forever.
            a.y += (targetY - a.y) * 0.25f;
            if (Math.abs(targetY - a.y) < 0.3f) a.y = targetY;

            int x = (sw - w) / 2;
            // Extra drift while fading: up to 10 px higher during fade-in and 8 px higher during
            // fade-out.
            int y = Math.round(a.y - (1f - in) * 10 - (1f - out) * 8);

            UiDraw.panel(g, x, y, w, h, accent, alpha);

            // Kind caption above the title.
            Component caption = Component.translatable("gui.eldeza.notice.kind." + a.p.kind().id());
            g.pose().pushPose();
            // Translate before scaling so the caption sits at the panel corner and only its glyphs
            // shrink to 60%.
            g.pose().translate(x + 5, y + 3, 0);
            g.pose().scale(0.6f, 0.6f, 1f);
            g.drawString(font, caption.getString().toUpperCase(Locale.ROOT), 0, 0,
                    UiDraw.fade(UiDraw.withAlpha(accent, 0xC0), alpha), false);
            g.pose().popPose();

            int ty = y + 9;
            // Title and body text keep at least 10% opacity even when alpha reaches zero.
            UiDraw.textCentered(g, font, title, x + w / 2, ty, UiDraw.fade(accent, Math.max(0.1f, alpha)), w - 10);
            ty += 11;

            if (!lines.isEmpty()) {
                UiDraw.gradientH(g, x + 8, ty, x + w / 2f, ty + 1,
                        UiDraw.fade(UiDraw.withAlpha(accent, 0), alpha),
                        UiDraw.fade(UiDraw.withAlpha(accent, 0xA0), alpha));
                UiDraw.gradientH(g, x + w / 2f, ty, x + w - 8, ty + 1,
                        UiDraw.fade(UiDraw.withAlpha(accent, 0xA0), alpha),
                        UiDraw.fade(UiDraw.withAlpha(accent, 0), alpha));
                ty += 4;
                for (FormattedCharSequence l : lines) {
                    g.drawString(font, l, x + (w - font.width(l)) / 2, ty,
                            UiDraw.fade(-1509633, Math.max(0.1f, alpha)), true);
                    ty += 10;
                }
            }

            // The accent hairline, draining over the banner's lifetime.
            float life = 1f - UiMath.clamp01(age / (float) a.duration);
            g.fill(x + 1, y + h - 2, x + 1 + Math.round((w - 2) * life), y + h - 1,
                    UiDraw.fade(UiDraw.withAlpha(accent, 0x90), alpha));

            // Next banner stacks below this one with a 4 px gap; expired banners leave the list
            // first, so the rest slide up.
            targetY += h + 4;
        }

        g.pose().popPose();
    }

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        // Drawn after a screen renders, so banners appear over open screens.
        render(event.getGuiGraphics());
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clears both the backlog and the visible banners so nothing carries over into the next
        // session.
        clear();
    }
}
