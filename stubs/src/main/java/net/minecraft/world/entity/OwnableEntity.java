// Stand-in for the host's net.minecraft.world.entity.OwnableEntity (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/** An entity that may have an owner. */
public interface OwnableEntity {

    @Nullable
    UUID getOwnerUUID();

    /** The owner when it is loaded in the same level. */
    @Nullable
    default LivingEntity getOwner() {
        UUID id = getOwnerUUID();
        if (id == null || !(this instanceof Entity self) || self.level() == null) {
            return null;
        }
        return self.level().getPlayerByUUID(id);
    }
}
