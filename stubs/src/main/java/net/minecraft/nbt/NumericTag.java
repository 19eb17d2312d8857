// Stand-in for the host's net.minecraft.nbt.NumericTag (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.nbt;

/**
 * Base of the number tags. Each subclass holds one primitive and gives it as {@link #getAsNumber()};
 * the other getters convert it as a Java cast would (what {@link Number}'s xxxValue methods do).
 */
public abstract class NumericTag implements Tag {
    protected NumericTag() {
    }

    public abstract Number getAsNumber();

    public long getAsLong() {
        return getAsNumber().longValue();
    }

    public int getAsInt() {
        return getAsNumber().intValue();
    }

    public short getAsShort() {
        return getAsNumber().shortValue();
    }

    public byte getAsByte() {
        return getAsNumber().byteValue();
    }

    public double getAsDouble() {
        return getAsNumber().doubleValue();
    }

    public float getAsFloat() {
        return getAsNumber().floatValue();
    }

    @Override
    public String getAsString() {
        return String.valueOf(getAsNumber());
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumericTag) o).getAsNumber().equals(getAsNumber());
    }

    @Override
    public int hashCode() {
        return getAsNumber().hashCode();
    }
}
