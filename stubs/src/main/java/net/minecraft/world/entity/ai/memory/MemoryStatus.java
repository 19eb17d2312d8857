// Stand-in for the host's net.minecraft.world.entity.ai.memory.MemoryStatus (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.ai.memory;

/** What a brain check asks of a memory. */
public enum MemoryStatus {
    VALUE_PRESENT,
    VALUE_ABSENT,
    REGISTERED
}
