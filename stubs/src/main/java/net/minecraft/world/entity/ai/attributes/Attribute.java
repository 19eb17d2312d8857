// Stand-in for the host's net.minecraft.world.entity.ai.attributes.Attribute (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.ai.attributes;

/** A numeric property of living entities with a default value and a legal range. */
public class Attribute {

    private final double defaultValue;
    private final String descriptionId;
    private boolean syncable;

    protected Attribute(String descriptionId, double defaultValue) {
        this.defaultValue = defaultValue;
        this.descriptionId = descriptionId;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    public boolean isClientSyncable() {
        return syncable;
    }

    public Attribute setSyncable(boolean syncable) {
        this.syncable = syncable;
        return this;
    }

    /** The value brought into this attribute's legal range. */
    public double sanitizeValue(double value) {
        return value;
    }

    public String getDescriptionId() {
        return descriptionId;
    }
}
