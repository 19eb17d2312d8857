package com.eldeza.client.ui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Holographic glass screen base. Provides the animated open, a click hit-map (registered during render
 * so clicks fire the exact latest frame's actions), scissored scroll clipping with draggable
 * scrollbars, clip-aware hover, and a shared button/flow-row widget so every screen reads as the
 * same system.
 */
public abstract class HoloScreen extends Screen {
	public static final int OPEN_ANIM_MS = 250;
	protected final long openedAt = Util.getMillis();
	protected int mouseX, mouseY;

	/**
	 * Each hit keeps the clip that was active when it was registered, so a row scrolled out of its
	 * panel cannot be clicked even though its rect still covers the pointer.
	 */
	private record Hit(int x, int y, int w, int h, int clipX0, int clipY0, int clipX1, int clipY1, Runnable action, boolean sound) {
		boolean contains(double mx, double my) {
			return mx >= x && mx < x + w && my >= y && my < y + h
					&& mx >= clipX0 && mx < clipX1 && my >= clipY0 && my < clipY1;
		}
	}

	/**
	 * Rebuilt every frame in beginFrame. Later entries were drawn on top, so mouseClicked scans
	 * from the end.
	 */
	private final List<Hit> hits = new ArrayList<>();
	@Nullable private Scroll dragging;
	// Active scissor clip; everything added through the helpers is clip-aware.
	private int clipX0, clipY0,
			clipX1 = Integer.MAX_VALUE, clipY1 = Integer.MAX_VALUE;
	private boolean clipActive;

	protected HoloScreen(Component title) { super(title); }

	/** 0→1 ease-out-cubic open animation progress. */
	public float anim() {
		// With animations off the screen counts as fully open at once, so clicks are never held
		// back.
		if (!UiData.animations()) return 1f;
		return UiMath.easeOutCubic((Util.getMillis() - openedAt) / (float) OPEN_ANIM_MS);
	}

	/** Call at the top of render(): records the pointer, resets hit-map + per-frame scroll layout. */
	protected void beginFrame(int mouseX, int mouseY) {
		this.mouseX = mouseX;
		this.mouseY = mouseY;
		hits.clear();
		// DRAWN is static and shared by every screen; clearing it each frame leaves only bars
		// drawn this frame grabbable.
		Scroll.DRAWN.clear();
		resetClip();
	}

	/** Clips all drawing and hover/hits to a rect until {@link #popClip}. */
	public void pushClip(GuiGraphics g, int x0, int y0, int x1, int y1) {
		// One clip level only: a second push replaces these bounds rather than intersecting them.
		clipX0 = x0; clipY0 = y0; clipX1 = x1; clipY1 = y1;
		clipActive = true;
		g.enableScissor(x0, y0, x1, y1);
	}

	public void popClip(GuiGraphics g) {
		// The scissor is only disabled if pushClip enabled one.
		if (clipActive) g.disableScissor();
		resetClip();
	}

	private void resetClip() {
		clipActive = false;
		// MIN/MAX bounds make the clip part of every hover and hit test always pass.
		clipX0 = Integer.MIN_VALUE; clipY0 = Integer.MIN_VALUE;
		clipX1 = Integer.MAX_VALUE; clipY1 = Integer.MAX_VALUE;
	}

	/** Hover test that respects the active clip (rows scrolled out of a panel never react). */
	public boolean hovered(int x, int y, int w, int h) {
		return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h
				&& mouseX >= clipX0 && mouseX < clipX1 && mouseY >= clipY0 && mouseY < clipY1;
	}

	/** Registers a click hit-rect (clip-aware) without drawing anything — for custom row drawing. */
	public void hit(int x, int y, int w, int h, Runnable action) {
		hits.add(new Hit(x, y, w, h, clipX0, clipY0, clipX1, clipY1, action, true));
	}

	// ---- button: one shared widget ----

	/** Draws a themed button (translucent fill, glowing accent border, glass highlight, centered
	 * label) and registers its hit rect. Disabled buttons stay muted and unregistered. */
	public boolean button(GuiGraphics g, int x, int y, int w, int h, Component label,
	                      boolean enabled, int accent, Runnable action) {
		boolean hover = enabled && hovered(x, y, w, h);
		int fill = !enabled ? 0x70101826 : hover ? UiDraw.withAlpha(accent, 112) : 0x90122640;
		g.fill(x, y, x + w, y + h, fill);
		if (hover) g.fillGradient(x, y, x + w, y + h / 2, 0x30FFFFFF, 0x00FFFFFF);
		int border = !enabled ? 0xFF2A3A4C : hover ? UiDraw.withAlpha(0xFFFFFF, 240) : UiDraw.withAlpha(accent, 208);
		g.renderOutline(x, y, w, h, border);
		if (hover) g.renderOutline(x - 1, y - 1, w + 2, h + 2, UiDraw.withAlpha(accent, 80)); // soft glow halo
		int textCol = !enabled ? 0xFF5D7A92 : hover ? 0xFFFFFFFF : 0xFFE8F6FF;
		// (h - 8) / 2 centres 8 px tall text vertically; the label gets at most w - 4 px.
		UiDraw.textCentered(g, font, label, x + w / 2, y + (h - 8) / 2, textCol, w - 4);
		// Disabled buttons register nothing, so a click on them reaches whatever hit lies beneath.
		if (enabled) hits.add(new Hit(x, y, w, h, clipX0, clipY0, clipX1, clipY1, action, true));
		return hover;
	}

	public int buttonWidth(Component label) { return font.width(label) + 12; }

	/** Wrapping row of buttons; call {@link #add} per button, then {@link #bottom} for the end y. */
	public final class Flow {
		private final GuiGraphics g;
		private final int x0, maxW, h;
		private int x, y;

		public Flow(GuiGraphics g, int x, int y, int maxW, int buttonH) {
			this.g = g;
			this.x0 = this.x = x;
			this.y = y;
			this.maxW = maxW;
			this.h = buttonH;
		}

		public Flow add(Component label, boolean enabled, int accent, Runnable action) {
			// A label wider than the row is capped to maxW.
			int w = Math.min(maxW, buttonWidth(label));
			// Wraps only when the button is not first in its row, so a full-width button never
			// leaves an empty row. Rows are 3 px apart.
			if (x > x0 && x + w > x0 + maxW) { x = x0; y += h + 3; }
			button(g, x, y, w, h, label, enabled, accent, action);
			x += w + 3;
			return this;
		}

		public int bottom() { return y + h; }
	}

	@Override
	public boolean mouseClicked(double mx, double my, int button) {
		if (super.mouseClicked(mx, my, button)) return true;
		// Clicks are ignored until the open animation is nearly done.
		if (button != 0 || anim() < 0.85f) return false;
		// Scrollbars are tested before hits, so grabbing a bar never fires a row under it.
		for (Scroll s : Scroll.DRAWN) {
			if (s.grab(mx, my)) { dragging = s; return true; }
		}
		// Newest hit first: the topmost rect wins, and only one action runs per click.
		for (int i = hits.size() - 1; i >= 0; i--) {
			Hit h = hits.get(i);
			if (h.contains(mx, my)) {
				if (h.sound()) UiData.click();
				h.action().run();
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
		// Once grabbed, the bar follows the pointer even after it leaves the bar.
		if (dragging != null && button == 0) { dragging.dragTo(my); return true; }
		return super.mouseDragged(mx, my, button, dx, dy);
	}

	@Override
	public boolean mouseReleased(double mx, double my, int button) {
		if (button == 0) dragging = null;
		return super.mouseReleased(mx, my, button);
	}

	/** A vertical scroll with a themed scrollbar + click-drag grab. Hosts scissor the content with
	 * {@code y - offset()} and call {@link #update}/{@link #drawBar} once per frame. */
	public static final class Scroll {
		private double value, target;
		private int max;
		// Last drawn bar geometry (drag targeting).
		private int barX1, barY0, barViewH, barThumbH;
		private double grabDy;
		static final List<Scroll> DRAWN = new ArrayList<>();

		public void scrollBy(double wheel, int step) {
			// Positive wheel scrolls up and lowers the target. Clamped by max from the last
			// update, so before the first update scrolling has no effect.
			target = Math.max(0, Math.min(max, target - wheel * step));
		}

		/** Call once per frame with the content/viewport height; eases toward the target. */
		public void update(int contentH, int viewH) {
			// Content shorter than the view gives max 0, so nothing scrolls.
			max = Math.max(0, contentH - viewH);
			target = Math.max(0, Math.min(max, target));
			// Closes 45% of the remaining gap per frame: toward 100 from 0 it goes 45, 69.75, …
			// and snaps once within 0.5 px.
			value += (target - value) * 0.45;
			if (Math.abs(target - value) < 0.5) value = target;
			value = Math.max(0, Math.min(max, value));
		}

		public int offset() { return (int) Math.round(value); }

		public void reset() { value = target = 0; }

		/** Reveals {@code rowTop..rowBottom} (content coordinates) in the viewport. */
		public void ensureVisible(int rowTop, int rowBottom, int viewH) {
			// Sets only the target; value eases there and update clamps it to the range.
			if (rowTop < target) target = rowTop;
			else if (rowBottom > target + viewH) target = rowBottom - viewH;
		}

		/** Draws a slim scrollbar in the panel's right gutter (only when there is overflow) and
		 * registers it for drag. */
		public void drawBar(GuiGraphics g, int panelX1, int viewY0, int viewH, int contentH, float alpha) {
			if (contentH <= viewH || viewH <= 0) return;
			int barX0 = panelX1 - 3, barX1 = panelX1 - 1;
			g.fill(barX0, viewY0, barX1, viewY0 + viewH, UiDraw.fade(0x40FFFFFF, alpha));
			// Thumb height is proportional to the visible share, at least 10 px: view 100, content
			// 400 gives 25.
			int thumbH = Math.max(10, viewH * viewH / contentH);
			int travel = viewH - thumbH;
			int thumbY = viewY0 + (int) (travel * (max == 0 ? 0 : value / max));
			g.fill(barX0, thumbY, barX1, thumbY + thumbH, UiDraw.fade(0xFF4FD8FF, alpha));
			// Stores the panel edge, not the bar's right edge; grab accepts x from panelX1 - 6 to
			// panelX1 + 1, wider than the 2 px bar.
			this.barX1 = panelX1;
			this.barY0 = viewY0;
			this.barViewH = viewH;
			this.barThumbH = thumbH;
			DRAWN.add(this);
		}

		boolean grab(double mx, double my) {
			if (mx < barX1 - 6 || mx > barX1 + 1 || my < barY0 || my > barY0 + barViewH) return false;
			int thumbY = barY0 + (int) ((barViewH - barThumbH) * (max == 0 ? 0 : value / max));
			// Pressing on the thumb keeps the grab offset. Pressing the track centres the thumb on
			// the pointer.
			grabDy = (my >= thumbY && my <= thumbY + barThumbH) ? my - thumbY : barThumbH / 2.0;
			dragTo(my);
			return true;
		}

		void dragTo(double my) {
			int travel = barViewH - barThumbH;
			// A thumb that fills the whole track cannot move.
			if (travel <= 0) return;
			// Value and target move together, so dragging does not ease.
			value = target = Math.max(0, Math.min(max, (my - grabDy - barY0) / travel * max));
		}
	}
}
