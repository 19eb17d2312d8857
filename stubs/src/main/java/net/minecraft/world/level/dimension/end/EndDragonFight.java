// Stand-in for the host's net.minecraft.world.level.dimension.end.EndDragonFight (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.level.dimension.end;

/** The dragon fight of the end (named by the mod only as a field type to look for). */
public class EndDragonFight {
}
