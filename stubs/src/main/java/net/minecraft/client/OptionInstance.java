// Stand-in for the host's net.minecraft.client.OptionInstance (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client;

import java.util.function.Consumer;

/** One option value with a change listener. */
public final class OptionInstance<T> {
    private final String caption;
    private T value;
    private final Consumer<T> onValueUpdate;

    public OptionInstance(String caption, T initialValue, Consumer<T> onValueUpdate) {
        this.caption = caption;
        this.value = initialValue;
        this.onValueUpdate = onValueUpdate;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        if (!value.equals(this.value)) {
            this.value = value;
            onValueUpdate.accept(value);
        }
    }

    @Override
    public String toString() {
        return caption + "=" + value;
    }
}
