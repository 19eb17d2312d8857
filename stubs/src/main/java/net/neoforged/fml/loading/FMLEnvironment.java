// Stand-in for the host's net.neoforged.fml.loading.FMLEnvironment (NeoForge 21.1 / Minecraft 1.21.1): plain, written from the mod's calls.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

/** The environment the loader started in. */
public final class FMLEnvironment {
    /** The physical side; the loader sets it before constructing the mod. */
    public static Dist dist = Dist.CLIENT;

    /** Whether this is a production environment. */
    public static boolean production = false;

    private FMLEnvironment() {
    }
}
