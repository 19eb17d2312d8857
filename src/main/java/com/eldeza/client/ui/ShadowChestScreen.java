/*
 * Shows a scrolling window onto a 120-row stash, with six rows visible above the player inventory.
 * The wheel, Shift-wheel and dragging the side scrollbar all go through `scrollTo`. It clamps the
 * top row to 0..114, updates the local menu and sends the row number to the server as a container
 * button id. The menu's `row()` is the shared state: the thumb position and the "rows x–y" label
 * are both drawn from it.
 */
package com.eldeza.client.ui;

import com.eldeza.chest.ShadowChestMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/**
 * The shadow stash — 120 rows, six visible at a time, scrolled by the mouse
 * wheel or the side scrollbar. The screen tells the server which row is on
 * top through a container button.
 */
public final class ShadowChestScreen extends AbstractContainerScreen<ShadowChestMenu> {

    /** Highest top row the view can scroll to. */
    private static final int MAX_ROW = 114;

    /**
     * Width of the scrollbar rail and thumb in pixels.
     */
    private static final int BAR_W = 6;

    /**
     * True from a left press on the bar until any mouse release. While set, drag events move the
     * view.
     */
    private boolean dragging;

    public ShadowChestScreen(ShadowChestMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        this.imageWidth = 316;
        this.imageHeight = 222;
        // Centres the 162-px player inventory block: (316−162)/2 = 77.
        this.inventoryLabelX = (imageWidth - 162) / 2;
        this.inventoryLabelY = 129;
    }

    private int barX() {
        // Rail starts 3 px right of a 288-px span that begins 8 px inside the panel.
        return leftPos + 8 + 288 + 3;
    }

    private int barY() {
        return topPos + 18;
    }

    private int barH() {
        return 108;
    }

    private void scrollTo(int row) {
        int clamped = Math.max(0, Math.min(MAX_ROW, row));
        // Unchanged rows return early, so repeated wheel ticks at an end or a zero scroll send no
        // packet. Nothing happens without a game mode to send through.
        if (clamped == menu.row() || minecraft == null || minecraft.gameMode == null) {
            return;
        }
        menu.setRow(clamped);   // local update, then tell the server
        // The chosen top row itself is the button id the server receives.
        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, clamped);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        UiDraw.panel(g, leftPos, topPos, imageWidth, imageHeight, 0xFFB07CFF, 1f);

        for (Slot slot : menu.slots) {
            g.fill(leftPos + slot.x - 1, topPos + slot.y - 1,
                leftPos + slot.x + 17, topPos + slot.y + 17, 0xFF0B1424);
            g.renderOutline(leftPos + slot.x - 1, topPos + slot.y - 1, 18, 18, 0xFF2A3A5C);
        }

        // Scrollbar rail + thumb.
        int x = barX();
        int y = barY();
        int h = barH();
        g.fill(x, y, x + BAR_W, y + h, 0x60FFFFFF);
        // Thumb height is proportional to 6 of 120 rows. 108·6/120 = 5, so the 10 px minimum
        // applies.
        int thumbH = Math.max(10, h * 6 / 120);
        // Maps row 0..114 onto the rail. For example, row 57 gives y + 98·57/114 = y + 49.
        int thumbY = y + (h - thumbH) * menu.row() / MAX_ROW;
        g.fill(x, thumbY, x + BAR_W, thumbY + thumbH, 0xFFB07CFF);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, title, titleLabelX, titleLabelY, 0xFF79E6FF, false);
        Component rows = Component.translatable("gui.eldeza.shadow_chest.rows",
            menu.row() + 1, menu.row() + 6, 120);
        // Row range is right-aligned 8 px from the panel edge, on the title line.
        g.drawString(font, rows, imageWidth - 8 - font.width(rows), titleLabelY, 0xFF8DB0C8, false);
        g.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF8DB0C8, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        renderTooltip(g, mouseX, mouseY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling up moves towards row 0. Shift moves six rows, one full page.
        scrollTo(menu.row() - (int) Math.signum(scrollY) * (hasShiftDown() ? 6 : 1));
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Hit area is widened 2 px on each side of the thin rail to make grabbing easier.
        if (button == 0 && mouseX >= barX() - 2 && mouseX <= barX() + BAR_W + 2
            && mouseY >= barY() && mouseY <= barY() + barH()) {
            dragging = true;
            dragTo(mouseY);
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (dragging) {
            dragTo(mouseY);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        dragging = false;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    private void dragTo(double mouseY) {
        // Cursor offset over rail height, scaled to 0..114. A cursor 54 px down gives 0.5·114 =
        // 57. Positions off the rail are clamped by `scrollTo`.
        scrollTo((int) Math.round((mouseY - barY()) / barH() * MAX_ROW));
    }
}
