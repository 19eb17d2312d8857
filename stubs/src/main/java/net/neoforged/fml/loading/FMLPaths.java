// Stand-in for the host's net.neoforged.fml.loading.FMLPaths (NeoForge 21.1 / Minecraft 1.21.1): plain, written from the mod's calls.
package net.neoforged.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

/** Well-known paths below the game directory (the run directory). */
public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config"),
    MODSDIR("mods");

    private static Path gameDir = Paths.get(System.getProperty("eldeza.rundir", "run")).toAbsolutePath();

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    /** The absolute path. */
    public Path get() {
        return relative.isEmpty() ? gameDir : gameDir.resolve(relative);
    }

    /** Sets the game directory (called by the loader). */
    public static void setGameDir(Path dir) {
        gameDir = dir.toAbsolutePath();
    }
}
