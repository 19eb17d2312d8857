// Stand-in for the host's net.minecraft.server.level.ClientInformation (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.server.level;

/** What a client told the server about itself. */
public record ClientInformation(String language, int viewDistance, boolean textFilteringEnabled,
        boolean allowsListing) {
    public static ClientInformation createDefault() {
        return new ClientInformation("en_us", 2, false, false);
    }
}
