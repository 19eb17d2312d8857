// Stand-in for the host's net.minecraft.network.syncher.SynchedEntityData (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/** The synched values of one entity, keyed by accessor id; setting a changed value notifies the holder. */
public class SynchedEntityData {

    private static final Map<Class<?>, Integer> ID_COUNTS = new HashMap<>();

    private final SyncedDataHolder holder;
    private final Map<Integer, DataItem<?>> items;
    private boolean dirty;

    private SynchedEntityData(SyncedDataHolder holder, Map<Integer, DataItem<?>> items) {
        this.holder = holder;
        this.items = items;
    }

    /** A new accessor for {@code clazz}; ids continue after those of its superclasses. */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> clazz, EntityDataSerializer<T> serializer) {
        int next;
        if (ID_COUNTS.containsKey(clazz)) {
            next = ID_COUNTS.get(clazz);
        } else {
            next = 0;
            for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
                Integer n = ID_COUNTS.get(c);
                if (n != null) {
                    next = n;
                    break;
                }
            }
        }
        ID_COUNTS.put(clazz, next + 1);
        return serializer.createAccessor(next);
    }

    /** The value under {@code key}. */
    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        DataItem<T> item = (DataItem<T>) items.get(key.id());
        if (item == null) {
            throw new IllegalArgumentException("Unknown synched data key " + key.id() + " for " + holder);
        }
        return item.value;
    }

    /** Sets the value under {@code key}; notifies the holder when it changed. */
    public <T> void set(EntityDataAccessor<T> key, T value) {
        set(key, value, false);
    }

    /** Sets the value under {@code key}; notifies the holder when it changed or when forced. */
    @SuppressWarnings("unchecked")
    public <T> void set(EntityDataAccessor<T> key, T value, boolean force) {
        DataItem<T> item = (DataItem<T>) items.get(key.id());
        if (item == null) {
            throw new IllegalArgumentException("Unknown synched data key " + key.id() + " for " + holder);
        }
        if (force || !Objects.equals(item.value, value)) {
            item.value = value;
            dirty = true;
            holder.onSyncedDataUpdated(key);
        }
    }

    /** True when {@code key} was defined for this entity. */
    public boolean hasItem(EntityDataAccessor<?> key) {
        return items.containsKey(key.id());
    }

    /** True when a value changed since the last {@link #clearDirty()}. */
    public boolean isDirty() {
        return dirty;
    }

    /** Forgets that values changed. */
    public void clearDirty() {
        dirty = false;
    }

    /** One stored value. */
    private static final class DataItem<T> {
        private final EntityDataAccessor<T> accessor;
        private T value;

        private DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.value = value;
        }
    }

    /** Collects the definitions of one entity's synched values. */
    public static class Builder {

        private final SyncedDataHolder holder;
        private final Map<Integer, DataItem<?>> items = new HashMap<>();

        public Builder(SyncedDataHolder holder) {
            this.holder = holder;
        }

        /** Defines {@code key} with its starting value. */
        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            if (items.containsKey(key.id())) {
                throw new IllegalArgumentException("Duplicate synched data id " + key.id() + " for " + holder);
            }
            items.put(key.id(), new DataItem<>(key, value));
            return this;
        }

        /** The finished data. */
        public SynchedEntityData build() {
            return new SynchedEntityData(holder, new HashMap<>(items));
        }
    }
}
