// Stand-in for the host's net.neoforged.neoforge.fluids.FluidType (NeoForge 21.1 / Minecraft 1.21.1): plain, written from the mod's calls.
package net.neoforged.neoforge.fluids;

/** A kind of fluid (no behaviour in the stand-in; nothing flows). */
public class FluidType {
    public FluidType() {
    }
}
