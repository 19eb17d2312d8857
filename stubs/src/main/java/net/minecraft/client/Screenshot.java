// Stand-in for the host's net.minecraft.client.Screenshot (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

import com.mojang.blaze3d.pipeline.RenderTarget;

import org.jetbrains.annotations.Nullable;

/** Screenshots. The stand-in has no pixels: it records the file name asked for and reports it. */
public final class Screenshot {
    private static final List<String> TAKEN = new ArrayList<>();

    private Screenshot() {
    }

    public static void grab(File gameDirectory, @Nullable String name, RenderTarget target,
                            Consumer<Component> messageConsumer) {
        String file = name == null ? "screenshot.png" : name;
        synchronized (TAKEN) {
            TAKEN.add(file);
        }
        messageConsumer.accept(Component.literal("Saved screenshot as " + file));
    }

    /** File names of every screenshot asked for. */
    public static List<String> taken() {
        synchronized (TAKEN) {
            return Collections.unmodifiableList(new ArrayList<>(TAKEN));
        }
    }
}
