// Stand-in for the host's net.minecraft.world.level.storage.loot.LootTable (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;

/** A loot table, known by its id; EMPTY stands for a missing one. */
public class LootTable {
    public static final LootTable EMPTY = new LootTable(null, null);

    private final ResourceLocation id;
    private final String json;

    public LootTable(ResourceLocation id, String json) {
        this.id = id;
        this.json = json;
    }

    public ResourceLocation getLootTableId() {
        return id;
    }

    /** The table's JSON text as loaded from the data pack. */
    public String json() {
        return json;
    }
}
