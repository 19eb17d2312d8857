// Stand-in for the host's net.minecraft.world.flag.FeatureFlagSet (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.flag;

import java.util.Set;

/** A set of enabled feature flags (by name). */
public final class FeatureFlagSet {
    private final Set<String> flags;

    FeatureFlagSet(Set<String> flags) {
        this.flags = Set.copyOf(flags);
    }

    public boolean contains(String flag) {
        return flags.contains(flag);
    }

    public boolean isSubsetOf(FeatureFlagSet other) {
        return other.flags.containsAll(flags);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FeatureFlagSet f && f.flags.equals(flags);
    }

    @Override
    public int hashCode() {
        return flags.hashCode();
    }
}
