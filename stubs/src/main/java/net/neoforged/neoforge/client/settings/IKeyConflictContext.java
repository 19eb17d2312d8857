// Stand-in for the host's net.neoforged.neoforge.client.settings.IKeyConflictContext (NeoForge 21.1 / Minecraft 1.21.1): plain, written from the mod's calls.
package net.neoforged.neoforge.client.settings;

/** When a key mapping is live, and which other contexts it clashes with. */
public interface IKeyConflictContext {
    boolean isActive();

    boolean conflicts(IKeyConflictContext other);
}
