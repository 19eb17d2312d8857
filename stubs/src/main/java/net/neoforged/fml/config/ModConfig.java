// Stand-in for the host's net.neoforged.fml.config.ModConfig (NeoForge 21.1 / Minecraft 1.21.1): plain, written from the mod's calls.
package net.neoforged.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.file.FileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.neoforged.fml.ModContainer;

/**
 * One registered config file of a mod. {@link #load(Path)} reads (or creates) the TOML file in the
 * config folder, corrects it against the spec, writes it back and hands it to the spec; the loader
 * then posts ModConfigEvent.Loading with this object.
 */
public class ModConfig {
    private final Type type;
    private final IConfigSpec spec;
    private final ModContainer container;
    private final String fileName;
    private CommentedConfig loaded;
    private Path fullPath;

    public ModConfig(Type type, IConfigSpec spec, ModContainer container, String fileName) {
        this.type = type;
        this.spec = spec;
        this.container = container;
        this.fileName = fileName;
    }

    public ModConfig(Type type, IConfigSpec spec, ModContainer container) {
        this(type, spec, container, container.getModId() + "-" + type.extension() + ".toml");
    }

    public Type getType() {
        return type;
    }

    public String getFileName() {
        return fileName;
    }

    public IConfigSpec getSpec() {
        return spec;
    }

    public String getModId() {
        return container.getModId();
    }

    public ModContainer getContainer() {
        return container;
    }

    /** Where the file was loaded from (null before load). */
    public Path getFullPath() {
        return fullPath;
    }

    public CommentedConfig getLoadedConfig() {
        return loaded;
    }

    /** Loads the file from the folder (creating it with defaults when missing) and binds the spec. */
    public void load(Path configDir) {
        try {
            Files.createDirectories(configDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        fullPath = configDir.resolve(fileName);
        CommentedFileConfig file = CommentedFileConfig.builder(fullPath, TomlFormat.instance())
                .sync().preserveInsertionOrder().build();
        if (Files.exists(fullPath)) {
            file.load();
        }
        spec.correct(file);
        file.save();
        loaded = file;
        spec.acceptConfig(file);
    }

    /** Re-reads the file (after an outside edit), corrects it and re-binds the spec. */
    public void reload() {
        if (loaded instanceof FileConfig f) {
            f.load();
            spec.correct(loaded);
            f.save();
            spec.acceptConfig(loaded);
        }
    }

    /** Writes the current values to the file. */
    public void save() {
        if (loaded instanceof FileConfig f) {
            f.save();
        }
    }

    /** Unbinds the spec (values can no longer be read). */
    public void unload() {
        spec.acceptConfig(null);
        if (loaded instanceof FileConfig f) {
            f.close();
        }
        loaded = null;
    }

    /** Which side a config belongs to. */
    public enum Type {
        COMMON,
        CLIENT,
        SERVER,
        STARTUP;

        public String extension() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }
}
