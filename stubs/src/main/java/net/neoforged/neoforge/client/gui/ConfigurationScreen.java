// Stand-in for the host's net.neoforged.neoforge.client.gui.ConfigurationScreen (NeoForge 21.1 / Minecraft 1.21.1): plain, written from the mod's calls.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;

import org.jetbrains.annotations.Nullable;

/**
 * The generic config screen of a mod: lists the mod's registered config files; Escape returns to
 * the screen it came from.
 */
public class ConfigurationScreen extends Screen {
    @Nullable
    private final ModContainer mod;
    private final Screen parent;

    public ConfigurationScreen(@Nullable ModContainer mod, Screen parent) {
        super(Component.literal((mod == null ? "?" : mod.getModId()) + " configuration"));
        this.mod = mod;
        this.parent = parent;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 15, 0xFFFFFFFF);
        if (mod != null) {
            int y = 40;
            for (ModConfig config : mod.getConfigs()) {
                graphics.drawCenteredString(font, config.getType() + ": " + config.getFileName(), width / 2, y,
                        0xFFE0E0E0);
                y += 12;
            }
        }
    }

    @Override
    public void onClose() {
        if (minecraft != null) {
            minecraft.setScreen(parent);
        }
    }
}
