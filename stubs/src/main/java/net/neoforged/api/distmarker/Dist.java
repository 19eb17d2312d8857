// Stand-in for the host's net.neoforged.api.distmarker.Dist (NeoForge 21.1 / Minecraft 1.21.1): plain, written from the mod's calls.
package net.neoforged.api.distmarker;

/** The physical side the game runs on. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }

    public boolean isDedicatedServer() {
        return this == DEDICATED_SERVER;
    }
}
