// Stand-in for the host's net.minecraft.world.entity.ai.attributes.RangedAttribute (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.ai.attributes;

/** An attribute clamped to [min, max]. */
public class RangedAttribute extends Attribute {

    private final double minValue;
    private final double maxValue;

    public RangedAttribute(String descriptionId, double defaultValue, double min, double max) {
        super(descriptionId, defaultValue);
        this.minValue = min;
        this.maxValue = max;
        if (min > max) {
            throw new IllegalArgumentException("Minimum value cannot be bigger than maximum value!");
        }
        // The game throws separate messages for a default below min and one above max; this stub
        // uses one message for both.
        if (defaultValue < min || defaultValue > max) {
            throw new IllegalArgumentException("Default value out of range");
        }
    }

    public double getMinValue() {
        return minValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    @Override
    public double sanitizeValue(double value) {
        return Double.isNaN(value) ? minValue : Math.max(minValue, Math.min(maxValue, value));
    }
}
