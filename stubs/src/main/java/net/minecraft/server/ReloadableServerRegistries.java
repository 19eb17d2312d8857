// Stand-in for the host's net.minecraft.server.ReloadableServerRegistries (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.storage.loot.LootTable;

/** The data-pack registries reloaded with the server's data. */
public final class ReloadableServerRegistries {
    private ReloadableServerRegistries() {
    }

    /** Looks up loot tables by key from data/namespace/loot_table/path.json. */
    public static class Holder {
        private final Map<ResourceLocation, LootTable> cache = new HashMap<>();

        /** The table under the key, or LootTable.EMPTY when the data pack has none. */
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            ResourceLocation id = key.location();
            return cache.computeIfAbsent(id, k -> {
                String json = RecipeManager.readResource(
                        "data/" + k.getNamespace() + "/loot_table/" + k.getPath() + ".json");
                return json == null ? LootTable.EMPTY : new LootTable(k, json);
            });
        }
    }
}
