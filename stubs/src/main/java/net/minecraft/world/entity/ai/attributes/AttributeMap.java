// Stand-in for the host's net.minecraft.world.entity.ai.attributes.AttributeMap (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;

/** The attribute instances of one entity, created from its type's supplier on first use. */
public class AttributeMap {

    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private final AttributeSupplier supplier;

    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
    }

    /** The instance of {@code attribute}, or null when this entity doesn't have it. */
    @Nullable
    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        AttributeInstance inst = attributes.get(attribute);
        if (inst == null) {
            // The game passes a callback here that records changed instances for updating and
            // client sync; this stub passes a no-op, so no changes to these instances are reported
            // anywhere.
            inst = supplier.createInstance(i -> { }, attribute);
            if (inst != null) {
                attributes.put(attribute, inst);
            }
        }
        return inst;
    }

    public boolean hasAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute) != null || supplier.hasAttribute(attribute);
    }

    public boolean hasModifier(Holder<Attribute> attribute, ResourceLocation id) {
        AttributeInstance inst = attributes.get(attribute);
        return inst != null ? inst.getModifier(id) != null : supplier.hasModifier(attribute, id);
    }

    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance inst = attributes.get(attribute);
        return inst != null ? inst.getValue() : supplier.getValue(attribute);
    }

    public double getBaseValue(Holder<Attribute> attribute) {
        AttributeInstance inst = attributes.get(attribute);
        return inst != null ? inst.getBaseValue() : supplier.getBaseValue(attribute);
    }

    public double getModifierValue(Holder<Attribute> attribute, ResourceLocation id) {
        AttributeInstance inst = attributes.get(attribute);
        return inst != null ? inst.getModifier(id).amount() : supplier.getModifierValue(attribute, id);
    }

    /** The instances created so far. */
    public Collection<AttributeInstance> getAttributes() {
        return attributes.values();
    }

    /** Adds the given modifiers (transient) to their attributes. */
    public void addTransientAttributeModifiers(Map<Holder<Attribute>, AttributeModifier> modifiers) {
        // This takes a plain Map, so one call can give each attribute at most one modifier; the
        // game's version takes a Guava Multimap and can add several to the same attribute.
        modifiers.forEach((attr, mod) -> {
            AttributeInstance inst = getInstance(attr);
            if (inst != null) {
                inst.removeModifier(mod.id());
                inst.addTransientModifier(mod);
            }
        });
    }

    /** Removes the given modifiers from their attributes. */
    public void removeAttributeModifiers(Map<Holder<Attribute>, AttributeModifier> modifiers) {
        modifiers.forEach((attr, mod) -> {
            AttributeInstance inst = attributes.get(attr);
            if (inst != null) {
                inst.removeModifier(mod.id());
            }
        });
    }

    /** Copies every value of {@code other} into this map. */
    public void assignAllValues(AttributeMap other) {
        other.attributes.values().forEach(src -> {
            AttributeInstance inst = getInstance(src.getAttribute());
            if (inst != null) {
                inst.replaceFrom(src);
            }
        });
    }

    /** Writes the created instances. */
    public ListTag save() {
        ListTag list = new ListTag();
        for (AttributeInstance inst : attributes.values()) {
            list.add(inst.save());
        }
        return list;
    }

    /** Reads what {@link #save()} wrote. */
    public void load(ListTag list) {
        // Entries are grouped by id string before loading, so a repeated id keeps only its last
        // entry and entries load in hash order, not list order; ids that don't parse or aren't
        // registered are skipped silently, whereas the game loads in list order and logs a warning
        // for each.
        Map<String, CompoundTag> byId = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompound(i);
            byId.put(tag.getString("id"), tag);
        }
        for (Map.Entry<String, CompoundTag> e : byId.entrySet()) {
            ResourceLocation id = ResourceLocation.tryParse(e.getKey());
            if (id == null) {
                continue;
            }
            BuiltInRegistries.ATTRIBUTE.getHolder(id).ifPresent(h -> {
                AttributeInstance inst = getInstance(h);
                if (inst != null) {
                    inst.load(e.getValue());
                }
            });
        }
    }
}
