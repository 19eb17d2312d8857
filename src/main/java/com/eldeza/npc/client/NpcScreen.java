/*
 * Draws one conversation state sent by the server: wrapped text lines, then either plain option
 * buttons or, in store mode, item cards with a buy button. Clicking an option only sends a Choice.
 * The server answers with the next Screen, which update swaps in while the Scroll instance
 * persists. Each frame lays content out top-down from the scroll offset, then feeds the measured
 * content height back into scroll.
 */
package com.eldeza.npc.client;

import com.eldeza.client.ui.HoloScreen;
import com.eldeza.client.ui.UiDraw;
import com.eldeza.npc.NpcPayloads;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/** The branching-dialogue / store conversation panel. Server-driven: picking an option sends a
 *  {@link NpcPayloads.Choice} and the server pushes the next state, which {@link #update} applies. */
public final class NpcScreen extends HoloScreen {
    /**
     * Not final because update replaces it. render reads the title from here, so a new title shows
     * even though super got only the first one.
     */
    private NpcPayloads.Screen data;
    private final Scroll scroll = new Scroll();

    NpcScreen(NpcPayloads.Screen data) {
        super(data.title());
        this.data = data;
    }

    int entityId() {
        return data.entityId();
    }

    void update(NpcPayloads.Screen p) {
        this.data = p;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        float a = anim();
        g.fillGradient(0, 0, width, height, UiDraw.fade(0x90000612, a), UiDraw.fade(0xC0000308, a));
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        beginFrame(mouseX, mouseY);
        renderBackground(g, mouseX, mouseY, partialTick);

        // The panel is at most 340 wide with an 8px margin per side, and 250 tall in store mode or
        // 220 otherwise. On a 300px-wide window, pw = 284 and px = 8.
        int pw = Math.min(width - 16, 340), ph = Math.min(height - 16, data.store() ? 250 : 220);
        int px = (width - pw) / 2, py = (height - ph) / 2;
        int accent = data.store() ? 0xFFFFD66B : 0xFF4FD8FF;
        UiDraw.panel(g, px, py, pw, ph, accent, anim());

        // Title + the player's gold balance.
        Component title = Component.translatable("gui.eldeza.brackets", data.title());
        g.drawString(font, title, px + 8, py + 7, 0xFF79E6FF, true);
        UiDraw.textRight(g, font,
                Component.translatable("npc.eldeza.gold.balance", data.gold()),
                px + pw - 8, py + 7, 0xFFFFD66B, pw / 2);
        UiDraw.gradientH(g, px + 6, py + 18, px + pw / 2f, py + 19, UiDraw.withAlpha(accent, 0), UiDraw.withAlpha(accent, 0xA0));
        UiDraw.gradientH(g, px + pw / 2f, py + 18, px + pw - 6, py + 19, UiDraw.withAlpha(accent, 0xA0), UiDraw.withAlpha(accent, 0));

        int cx = px + 8, cy = py + 24, cw = pw - 16, ch = ph - 30;
        pushClip(g, cx - 2, cy, cx + cw + 2, cy + ch);
        // Rows start above the content area by the scroll offset; the clip pushed just before
        // hides anything outside cy..cy+ch.
        int y = cy - scroll.offset();
        for (Component line : data.lines()) {
            y += UiDraw.wrapped(g, font, line, cx, y, cw - 6, 0xFFE8F6FF) + 2;
        }
        y += 4;
        for (NpcPayloads.Option o : data.options()) {
            // Store mode with a non-empty icon draws a 25px card, otherwise a 19px button row.
            // Each row method returns the height it used, which advances y.
            y += data.store() && !o.icon().isEmpty() ? storeRow(g, o, cx, y, cw - 6) : optionRow(g, o, cx, y, cw - 6);
        }
        popClip(g);

        // Adding the offset back gives the total content height whatever the scroll. With cy 100,
        // offset 30 and y ending at 250, the height is 180.
        int contentH = (y + scroll.offset()) - cy;
        // Runs every frame with the measured and visible heights, so longer or shorter content
        // from an update is picked up on the next draw.
        scroll.update(contentH, ch);
        scroll.drawBar(g, cx + cw + 2, cy, ch, contentH, 1.0f);
        UiDraw.scanlines(g, px + 1, py + 1, pw - 2, ph - 2, Util.getMillis(), 1.0f);
    }

    private int optionRow(GuiGraphics g, NpcPayloads.Option o, int x, int y, int w) {
        button(g, x, y, w, 16, Component.literal("> ").append(o.label()), o.enabled(), 0xFF4FD8FF, () -> choose(o));
        // A 16px button plus a 3px gap.
        return 19;
    }

    private int storeRow(GuiGraphics g, NpcPayloads.Option o, int x, int y, int w) {
        int h = 22;
        UiDraw.card(g, x, y, w, h, 0x6012284A, UiDraw.withAlpha(0xFFFFD66B, 0x80));
        g.renderItem(o.icon(), x + 3, y + 3);
        // Label and detail get w - bw - 30 of width, leaving room for the 16px item at the left
        // and the 44px buy button at the right.
        int bw = 44;
        UiDraw.text(g, font, o.label(), x + 24, y + 3, 0xFFE8F6FF, w - bw - 30);
        // The detail turns red when the option is disabled, beside the greyed buy button.
        UiDraw.text(g, font, o.detail(), x + 24, y + 12, o.enabled() ? 0xFFFFD66B : 0xFFFF5F6D, w - bw - 30);
        button(g, x + w - bw - 3, y + 3, bw, 16, Component.translatable("npc.eldeza.option.buy"),
                o.enabled(), 0xFFFFD66B, () -> choose(o));
        return h + 3;
    }

    private void choose(NpcPayloads.Option o) {
        PacketDistributor.sendToServer(new NpcPayloads.Choice(data.entityId(), o.id()));
        // "close" is sent first so the server still learns of it, then the screen shuts locally.
        // Any other id leaves the screen open, waiting for the server's next Screen.
        if (o.id().equals("close")) {
            onClose();
        }
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) {
        // Returning true marks the wheel event as handled by this screen.
        scroll.scrollBy(scrollY, 20);
        return true;
    }
}
