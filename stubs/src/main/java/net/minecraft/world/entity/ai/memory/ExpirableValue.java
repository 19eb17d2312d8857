// Stand-in for the host's net.minecraft.world.entity.ai.memory.ExpirableValue (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.ai.memory;

/** A remembered value with an optional time to live in ticks. */
public class ExpirableValue<T> {

    private final T value;
    private long timeToLive;

    public ExpirableValue(T value, long timeToLive) {
        this.value = value;
        this.timeToLive = timeToLive;
    }

    public static <T> ExpirableValue<T> of(T value) {
        return new ExpirableValue<>(value, Long.MAX_VALUE);
    }

    public static <T> ExpirableValue<T> of(T value, long timeToLive) {
        return new ExpirableValue<>(value, timeToLive);
    }

    public void tick() {
        if (canExpire()) {
            timeToLive--;
        }
    }

    public T getValue() {
        return value;
    }

    public long getTimeToLive() {
        return timeToLive;
    }

    public boolean hasExpired() {
        return timeToLive <= 0L;
    }

    public boolean canExpire() {
        return timeToLive != Long.MAX_VALUE;
    }

    @Override
    public String toString() {
        return value + (canExpire() ? " (ttl: " + timeToLive + ")" : "");
    }
}
