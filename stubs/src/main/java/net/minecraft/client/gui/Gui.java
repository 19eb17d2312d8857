// Stand-in for the host's net.minecraft.client.gui.Gui (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * The in-game HUD. The stand-in keeps the action-bar (overlay) message asked for, and every one
 * shown so far, for a run or a test to read.
 */
public class Gui {
    private Component overlayMessage;
    private boolean animateOverlayMessageColor;
    private final List<Component> overlayHistory = new ArrayList<>();

    public void setOverlayMessage(Component message, boolean animateColor) {
        this.overlayMessage = message;
        this.animateOverlayMessageColor = animateColor;
        synchronized (overlayHistory) {
            overlayHistory.add(message);
        }
    }

    /** The action-bar message now shown, or null. */
    public Component getOverlayMessage() {
        return overlayMessage;
    }

    public boolean isOverlayMessageAnimated() {
        return animateOverlayMessageColor;
    }

    /** Every action-bar message shown so far, oldest first. */
    public List<Component> overlayHistory() {
        synchronized (overlayHistory) {
            return Collections.unmodifiableList(new ArrayList<>(overlayHistory));
        }
    }
}
