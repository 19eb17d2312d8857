// Stand-in for the host's net.minecraft.network.syncher.EntityDataAccessor (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.network.syncher;

/** The key of one synched value: an id unique within its entity class chain and its serializer. */
public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {

    /** The numeric id. */
    public int getId() {
        return id;
    }

    /** The serializer of the value. */
    public EntityDataSerializer<T> getSerializer() {
        return serializer;
    }
}
