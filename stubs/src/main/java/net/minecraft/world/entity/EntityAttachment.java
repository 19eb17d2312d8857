// Stand-in for the host's net.minecraft.world.entity.EntityAttachment (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity;

/** The named points on an entity where things attach. */
public enum EntityAttachment {
    PASSENGER,
    VEHICLE,
    NAME_TAG,
    WARDEN_CHEST
}
