// Stand-in for the host's net.neoforged.fml.config.IConfigSpec (NeoForge 21.1 / Minecraft 1.21.1): plain, written from the mod's calls.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

/** A config specification that can check, fix and take a loaded config. */
public interface IConfigSpec {
    boolean isEmpty();

    /** Whether every value of the config is present and valid. */
    boolean isCorrect(UnmodifiableConfig config);

    /** Fixes missing or invalid values (defaults, clamping) and sets comments; returns how many were fixed. */
    int correct(CommentedConfig config);

    /** Takes the loaded config as the backing data (null unloads). */
    void acceptConfig(CommentedConfig config);
}
