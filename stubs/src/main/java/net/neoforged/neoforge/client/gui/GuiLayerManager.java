// Stand-in for the host's net.neoforged.neoforge.client.gui.GuiLayerManager (NeoForge 21.1 / Minecraft 1.21.1): plain, written from the mod's calls.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;

/**
 * The HUD layers in drawing order: the vanilla ones (of which only the action-bar message draws
 * anything here) and those added through RegisterGuiLayersEvent.
 */
public class GuiLayerManager {
    /** One named layer. */
    public record NamedLayer(ResourceLocation name, LayeredDraw.Layer layer) {
    }

    private final List<NamedLayer> layers = new ArrayList<>();

    public GuiLayerManager() {
        for (ResourceLocation id : VanillaGuiLayers.ALL) {
            layers.add(new NamedLayer(id, id.equals(VanillaGuiLayers.OVERLAY_MESSAGE)
                    ? GuiLayerManager::overlayMessage : (g, d) -> { }));
        }
    }

    private static void overlayMessage(GuiGraphics graphics, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.gui.getOverlayMessage() != null) {
            var text = mc.gui.getOverlayMessage();
            graphics.drawString(mc.font, text, (graphics.guiWidth() - mc.font.width(text)) / 2,
                    graphics.guiHeight() - 68, 0xFFFFFFFF, true);
        }
    }

    public int indexOf(ResourceLocation id) {
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).name().equals(id)) {
                return i;
            }
        }
        throw new IllegalArgumentException("Unknown GUI layer " + id);
    }

    public int size() {
        return layers.size();
    }

    public void add(int index, ResourceLocation id, LayeredDraw.Layer layer) {
        for (NamedLayer l : layers) {
            if (l.name().equals(id)) {
                throw new IllegalArgumentException("GUI layer " + id + " registered twice");
            }
        }
        layers.add(index, new NamedLayer(id, layer));
    }

    /** The layers in drawing order (read-only copy). */
    public List<NamedLayer> layers() {
        return List.copyOf(layers);
    }

    /** Draws every layer, bottom to top, each in its own pose. */
    public void render(GuiGraphics graphics, DeltaTracker delta) {
        for (NamedLayer l : List.copyOf(layers)) {
            graphics.pose().pushPose();
            l.layer().render(graphics, delta);
            graphics.pose().popPose();
        }
    }
}
