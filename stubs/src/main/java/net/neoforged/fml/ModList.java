// Stand-in for the host's net.neoforged.fml.ModList (NeoForge 21.1 / Minecraft 1.21.1): plain, written from the mod's calls.
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/** The loaded mods: in the stand-in, the one mod the loader started. */
public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }

    /** Every loaded mod's container. */
    public java.util.List<ModContainer> getMods() {
        return java.util.List.copyOf(mods.values());
    }

    /** Adds a container (called by the loader). */
    public void add(ModContainer container) {
        mods.put(container.getModId(), container);
    }
}
