// Stand-in for the host's net.neoforged.neoforge.entity.PartEntity (NeoForge 21.1 / Minecraft 1.21.1): plain, written from the mod's calls.
package net.neoforged.neoforge.entity;

import net.minecraft.world.entity.Entity;

/** A part of a multi-part entity; it belongs to its parent. */
public abstract class PartEntity<T extends Entity> extends Entity {
    private final T parent;

    public PartEntity(T parent) {
        super(parent.getType(), parent.level());
        this.parent = parent;
    }

    public T getParent() {
        return parent;
    }
}
