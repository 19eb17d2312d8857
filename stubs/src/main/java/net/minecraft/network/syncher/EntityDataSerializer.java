// Stand-in for the host's net.minecraft.network.syncher.EntityDataSerializer (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.network.syncher;

/** How one kind of synched value is copied; the stand-in keeps values in-process. */
public interface EntityDataSerializer<T> {

    /** A copy safe to hand out; immutable values are returned as they are. */
    default T copy(T value) {
        return value;
    }

    /** A new accessor with this serializer under the given id. */
    default EntityDataAccessor<T> createAccessor(int id) {
        return new EntityDataAccessor<>(id, this);
    }
}
