// Stand-in for the host's net.minecraft.client.gui.components.events.AbstractContainerEventHandler (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.gui.components.events;

import org.jetbrains.annotations.Nullable;

/** Keeps the focused child and the dragging flag for a {@link ContainerEventHandler}. */
public abstract class AbstractContainerEventHandler implements ContainerEventHandler {
    @Nullable
    private GuiEventListener focused;
    private boolean dragging;

    @Override
    public final boolean isDragging() {
        return dragging;
    }

    @Override
    public final void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    @Nullable
    @Override
    public GuiEventListener getFocused() {
        return focused;
    }

    @Override
    public void setFocused(@Nullable GuiEventListener listener) {
        if (focused == listener) {
            return;
        }
        if (focused != null) {
            focused.setFocused(false);
        }
        if (listener != null) {
            listener.setFocused(true);
        }
        focused = listener;
    }
}
