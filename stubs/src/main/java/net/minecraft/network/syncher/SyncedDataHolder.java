// Stand-in for the host's net.minecraft.network.syncher.SyncedDataHolder (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.network.syncher;

/** Something that owns a SynchedEntityData and hears when one of its values changes. */
public interface SyncedDataHolder {

    /** Called after a synched value changed. */
    void onSyncedDataUpdated(EntityDataAccessor<?> key);
}
