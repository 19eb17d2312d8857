/*
 * Lets the player move and resize the stat HUD by editing the config values the HUD reads. The
 * bounds the HUD last drew (HudOverlay.lastX/lastY/lastW/lastH) drive the outline, the hit test
 * and the drag clamp. A press inside those bounds records a grab offset, each drag writes anchor
 * and offsets, and release clears the flag and calls save. Scrolling anywhere changes scale, and R
 * restores every value to its default.
 */
package com.eldeza.client.ui;

import com.eldeza.config.UiConfig;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Drag-to-position editor for the stat HUD. Renders over the real world with the HUD's live
 * bounds outlined; drag to move (snaps to the nearest anchor quadrant), scroll to resize,
 * R to reset, close to return. All numbers persist into {@link UiConfig}.
 */
public final class HudEditScreen extends Screen {
	@Nullable private final Screen parent;
	private boolean dragging;
	private double grabX, grabY;

	public HudEditScreen(@Nullable Screen parent) {
		super(Component.translatable("gui.eldeza.hudedit.title"));
		this.parent = parent;
	}

	@Override
	public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partial) {
		g.fill(0, 0, width, height, 0x30000000);
	}

	@Override
	public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
		super.render(g, mouseX, mouseY, partial);
		int x = Math.round(HudOverlay.lastX), y = Math.round(HudOverlay.lastY);
		int w = Math.round(HudOverlay.lastW), h = Math.round(HudOverlay.lastH);
		boolean hover = dragging || inside(mouseX, mouseY);
		g.renderOutline(x - 2, y - 2, w + 4, h + 4, hover ? 0xFFFFD66B : 0xFF4FD8FF);
		UiDraw.textCentered(g, font, Component.translatable("gui.eldeza.hudedit.help"),
				width / 2, height / 2 - 4, 0xFFE8F6FF, width - 20);
		UiDraw.textCentered(g, font, Component.translatable("gui.eldeza.hudedit.scale",
						Math.round(UiData.config(UiConfig.HUD_SCALE::get, 1.0) * 100.0)),
				width / 2, height / 2 + 8, 0xFF8DB0C8, width - 20);
	}

	private boolean inside(double mx, double my) {
		return mx >= HudOverlay.lastX && mx < HudOverlay.lastX + HudOverlay.lastW
				&& my >= HudOverlay.lastY && my < HudOverlay.lastY + HudOverlay.lastH;
	}

	@Override
	public boolean mouseClicked(double mx, double my, int button) {
		if (button == 0 && inside(mx, my)) {
			dragging = true;
			// Storing the cursor's offset inside the box keeps the grabbed point under the pointer
			// instead of jumping the box's corner to it.
			grabX = mx - HudOverlay.lastX;
			grabY = my - HudOverlay.lastY;
			return true;
		}
		return super.mouseClicked(mx, my, button);
	}

	@Override
	public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
		if (!dragging) return super.mouseDragged(mx, my, button, dx, dy);
		float w = HudOverlay.lastW, h = HudOverlay.lastH;
		// Clamping keeps the whole box on screen; with width 400 and w 100, x stays within 0..300.
		double x = Math.max(0, Math.min(width - w, mx - grabX));
		double y = Math.max(0, Math.min(height - h, my - grabY));
		// Snap to the nearest anchor quadrant; offsets measured from that edge.
		boolean right = x + w / 2 > width / 2.0, bottom = y + h / 2 > height / 2.0;
		// The quadrant follows the box centre: with width 400, w 100 and x 250, the centre 300 is
		// past 200, so it is right-anchored and the X offset becomes 400 - 100 - 250 = 50.
		UiConfig.HudAnchor anchor = bottom ? (right ? UiConfig.HudAnchor.BOTTOM_RIGHT : UiConfig.HudAnchor.BOTTOM_LEFT)
				: (right ? UiConfig.HudAnchor.TOP_RIGHT : UiConfig.HudAnchor.TOP_LEFT);
		UiConfig.HUD_ANCHOR.set(anchor);
		UiConfig.HUD_OFFSET_X.set((int) Math.round(right ? width - w - x : x));
		UiConfig.HUD_OFFSET_Y.set((int) Math.round(bottom ? height - h - y : y));
		return true;
	}

	@Override
	public boolean mouseReleased(double mx, double my, int button) {
		if (dragging) {
			dragging = false;
			UiConfig.HUD_ANCHOR.save();
			return true;
		}
		return super.mouseReleased(mx, my, button);
	}

	@Override
	public boolean mouseScrolled(double mx, double my, double sx, double sy) {
		double scale = UiData.config(UiConfig.HUD_SCALE::get, 1.0);
		// Each notch moves scale by 0.1 in the wheel's direction, held within 0.5..3.0.
		scale = Math.max(0.5, Math.min(3.0, scale + Math.signum(sy) * 0.1));
		// Rounding to one decimal removes float drift, so 1.2000000000000002 is stored as 1.2.
		UiConfig.HUD_SCALE.set(Math.round(scale * 10) / 10.0);
		UiConfig.HUD_SCALE.save();
		return true;
	}

	@Override
	public boolean keyPressed(int key, int scan, int mods) {
		if (key == 82) { // R → reset to defaults
			UiConfig.HUD_ANCHOR.set(UiConfig.HUD_ANCHOR.getDefault());
			UiConfig.HUD_OFFSET_X.set(UiConfig.HUD_OFFSET_X.getDefault());
			UiConfig.HUD_OFFSET_Y.set(UiConfig.HUD_OFFSET_Y.getDefault());
			UiConfig.HUD_SCALE.set(UiConfig.HUD_SCALE.getDefault());
			UiConfig.HUD_ANCHOR.save();
			return true;
		}
		return super.keyPressed(key, scan, mods);
	}

	@Override
	public void onClose() { minecraft.setScreen(parent); }

	/**
	 * Returning false keeps the game running in single player, so the HUD behind the outline keeps
	 * updating.
	 */
	@Override
	public boolean isPauseScreen() { return false; }
}
