// Stand-in for the host's net.minecraft.Util (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft;

import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;

/** Miscellaneous helpers. */
public final class Util {
    public static final UUID NIL_UUID = new UUID(0L, 0L);

    private Util() {
    }

    /** Monotonic milliseconds. */
    public static long getMillis() {
        return getNanos() / 1_000_000L;
    }

    public static long getNanos() {
        return System.nanoTime();
    }

    public static long getEpochMillis() {
        return System.currentTimeMillis();
    }

    public static <T> T make(T value, Consumer<? super T> init) {
        init.accept(value);
        return value;
    }

    public static <T> T make(Supplier<T> factory) {
        return factory.get();
    }
}
