package com.eldeza.army;

import com.eldeza.EldeZaMod;
import com.eldeza.compatibility.adapter.CompatibilityRegistry;
import com.eldeza.compatibility.adapter.MountProfile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.jetbrains.annotations.Nullable;

/**
 * Mount profile provider. The source is {@code CompatibilityRegistry.mountProfile(...)};
 * a failing lookup degrades to "not a mount".
 *
 * Adds the soft kill switches for mounts and flying mounts on top of that path.
 * Flying profiles are gated off entirely when flying mounts are disallowed.
 */
public final class MountRules {

    /**
     * Static helpers only.
     */
    private MountRules() {}

    /** Test seam: per-entity-type profile overrides. Production leaves this empty. */
    public static final Map<ResourceLocation, MountProfile> TEST_OVERRIDES =
            new ConcurrentHashMap<>();

    /** Profile for an entity type (no live entity). */
    public static MountProfile profile(@Nullable EntityType<?> type) {
        return profile(type, null);
    }

    /** Profile for a live creature — its size is passed along as a hint. */
    public static MountProfile profile(Entity creature) {
        return profile(creature.getType(), creature);
    }

    private static MountProfile profile(@Nullable EntityType<?> type, @Nullable Entity creature) {
        if (type == null) return MountProfile.NONE;
        // Soft kill switch — nothing is mountable when mounts are off.
        if (!ArmyBalance.mountsEnabled()) return MountProfile.NONE;

        // Overrides are read after the kill switch, so they cannot re-enable mounts.
        MountProfile p = TEST_OVERRIDES.get(EntityType.getKey(type));
        if (p == null) {
            try {
                // A live creature passes its current bounding-box size to the lookup.
                p = creature == null
                        ? CompatibilityRegistry.mountProfile(type)
                        : CompatibilityRegistry.mountProfile(type, creature.getBbWidth(), creature.getBbHeight());
            } catch (RuntimeException | LinkageError e) {
                EldeZaMod.LOGGER.error("[EldeZa/Army] mountProfile failed for {}", type, e);
                p = MountProfile.NONE;
            }
        }
        // Null profiles are not a supported contract. Treat them as "not a mount"
        // so a buggy compatibility profile cannot violate the non-null API.
        if (p == null) return MountProfile.NONE;

        // Checked last, so a flying override or registry profile is also gated off.
        if (p.kind() == MountProfile.Kind.FLYING && !ArmyBalance.allowFlyingMounts()) {
            return MountProfile.NONE;
        }
        return p;
    }
}
