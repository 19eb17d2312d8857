// Stand-in for the host's net.minecraft.world.level.ServerLevelAccessor (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

/** A level accessor backed by a server level. */
public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel getLevel();
}
