// Stand-in for the host's net.minecraft.world.level.block.state.properties.IntegerProperty (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A whole-number block property within a range. */
public class IntegerProperty extends Property<Integer> {
    private final int min;
    private final int max;

    protected IntegerProperty(String name, int min, int max) {
        super(name, Integer.class);
        this.min = min;
        this.max = max;
    }

    /**
     * No range check; Minecraft throws IllegalArgumentException if min is negative or max is not
     * above min.
     */
    public static IntegerProperty create(String name, int min, int max) {
        return new IntegerProperty(name, min, max);
    }

    @Override
    public Collection<Integer> getPossibleValues() {
        List<Integer> out = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            out.add(i);
        }
        return out;
    }

    @Override
    public String getName(Integer value) {
        return value.toString();
    }
}
