// Stand-in for the host's net.minecraft.world.flag.FeatureFlags (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.flag;

import java.util.Set;

/** The feature flag sets. */
public final class FeatureFlags {
    public static final FeatureFlagSet VANILLA_SET = new FeatureFlagSet(Set.of("vanilla"));
    public static final FeatureFlagSet DEFAULT_FLAGS = VANILLA_SET;

    private FeatureFlags() {
    }
}
