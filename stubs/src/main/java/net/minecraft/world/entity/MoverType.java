// Stand-in for the host's net.minecraft.world.entity.MoverType (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity;

/** What caused a move. */
public enum MoverType {
    SELF,
    PLAYER,
    PISTON,
    SHULKER_BOX,
    SHULKER
}
