/*
 * Holds one entity type's computed power record and converts it to and from an NBT compound. The
 * compact constructor normalizes values on every construction, load included, so a stored tag with
 * bad power or resistance comes back sanitized. save writes a fixed set of keys that load reads
 * back by the same names, with abilities and eligibility stored as id strings.
 */
package com.eldeza.compatibility;

import com.eldeza.shadow.ShadowAbility;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

/**
 * The power record for one entity type: the total power plus the rank, boss
 * flag and the attribute/ability inputs it was computed from.
 *
 * <p>Non-finite or negative power is stored as 0, and the extraction
 * resistance is clamped to [0, 1]. Pure data with {@link #save}/{@link #load}
 * round-trips.</p>
 */
public record PowerProfile(
        ResourceLocation entityType,
        double power,
        ThreatRank threatRank,
        boolean boss,
        double maxHealth,
        double attackDamage,
        double armor,
        double movementSpeed,
        double extractionResistance,
        List<ShadowAbility> abilities,
        ExtractionEligibility eligibility,
        boolean adapted) {

    public PowerProfile {
        // List.copyOf gives an unmodifiable copy, so later changes to the caller's list cannot
        // reach the record; it throws on a null list or a null element.
        abilities = List.copyOf(abilities);
        // NaN, either infinity and any negative value all become 0, e.g. -3.0 is stored as 0.
        if (!Double.isFinite(power) || power < 0) {
            power = 0;
        }
        // Non-finite becomes 0, then the value is clamped into [0, 1], e.g. 1.4 becomes 1.0.
        extractionResistance = Math.max(0.0, Math.min(1.0, Double.isFinite(extractionResistance) ? extractionResistance : 0.0));
    }

    public CompoundTag save() {
        final CompoundTag tag = new CompoundTag();
        tag.putString("type", entityType.toString());
        tag.putDouble("power", power);
        tag.putString("threat", threatRank.id());
        tag.putBoolean("boss", boss);
        tag.putDouble("hp", maxHealth);
        tag.putDouble("dmg", attackDamage);
        tag.putDouble("armor", armor);
        tag.putDouble("speed", movementSpeed);
        tag.putDouble("resist", extractionResistance);
        final ListTag list = new ListTag();
        // Abilities are written in list order, so load rebuilds them in the same order.
        abilities.forEach(a -> list.add(StringTag.valueOf(a.id())));
        tag.put("abilities", list);
        tag.putString("eligibility", eligibility.id());
        tag.putBoolean("adapted", adapted);
        return tag;
    }

    public static PowerProfile load(final CompoundTag tag) {
        // tryParse yields null for a malformed id; the constructor call below substitutes a
        // default type in that case.
        final ResourceLocation type = ResourceLocation.tryParse(tag.getString("type"));
        final List<ShadowAbility> abilities = new ArrayList<>();
        final ListTag list = tag.getList("abilities", Tag.TAG_STRING);
        for (int i = 0; i < list.size(); i++) {
            final ShadowAbility a = ShadowAbility.byId(list.getString(i));
            // Ids that byId does not resolve are dropped rather than stored as null, which
            // List.copyOf would reject.
            if (a != null) {
                abilities.add(a);
            }
        }
        // ALLOWED is kept when the stored id is absent or matches no constant.
        ExtractionEligibility elig = ExtractionEligibility.ALLOWED;
        for (final ExtractionEligibility e : ExtractionEligibility.values()) {
            if (e.id().equals(tag.getString("eligibility"))) {
                elig = e;
            }
        }
        // Absent numeric or boolean keys read as 0 or false, and the constructor then re-applies
        // its power and resistance rules.
        return new PowerProfile(
                type == null ? ResourceLocation.withDefaultNamespace("pig") : type,
                tag.getDouble("power"),
                ThreatRank.byId(tag.getString("threat")),
                tag.getBoolean("boss"),
                tag.getDouble("hp"),
                tag.getDouble("dmg"),
                tag.getDouble("armor"),
                tag.getDouble("speed"),
                tag.getDouble("resist"),
                abilities,
                elig,
                tag.getBoolean("adapted"));
    }
}
