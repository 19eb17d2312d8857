// Stand-in for the host's net.minecraft.client.gui.components.DebugScreenOverlay (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.gui.components;

/** The F3 overlay; the stand-in keeps whether it is shown. */
public class DebugScreenOverlay {
    private boolean renderDebug;

    public boolean showDebugScreen() {
        return renderDebug;
    }

    public void toggleOverlay() {
        renderDebug = !renderDebug;
    }
}
