// Stand-in for the host's net.minecraft.world.entity.ai.attributes.AttributeSupplier (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.Holder;

/** The attributes (with base values) an entity type starts with. */
public class AttributeSupplier {

    private final Map<Holder<Attribute>, AttributeInstance> instances;

    AttributeSupplier(Map<Holder<Attribute>, AttributeInstance> instances) {
        this.instances = instances;
    }

    private AttributeInstance getAttributeInstance(Holder<Attribute> attribute) {
        AttributeInstance inst = instances.get(attribute);
        if (inst == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute.getRegisteredName());
        }
        return inst;
    }

    public double getValue(Holder<Attribute> attribute) {
        return getAttributeInstance(attribute).getValue();
    }

    public double getBaseValue(Holder<Attribute> attribute) {
        return getAttributeInstance(attribute).getBaseValue();
    }

    public double getModifierValue(Holder<Attribute> attribute, net.minecraft.resources.ResourceLocation id) {
        AttributeModifier m = getAttributeInstance(attribute).getModifier(id);
        if (m == null) {
            throw new IllegalArgumentException("Can't find modifier " + id + " on attribute " + attribute.getRegisteredName());
        }
        return m.amount();
    }

    public boolean hasAttribute(Holder<Attribute> attribute) {
        return instances.containsKey(attribute);
    }

    public boolean hasModifier(Holder<Attribute> attribute, net.minecraft.resources.ResourceLocation id) {
        AttributeInstance inst = instances.get(attribute);
        return inst != null && inst.getModifier(id) != null;
    }

    /** A fresh instance of {@code attribute} with this supplier's base value; null when absent. */
    @Nullable
    public AttributeInstance createInstance(Consumer<AttributeInstance> onDirty, Holder<Attribute> attribute) {
        AttributeInstance template = instances.get(attribute);
        if (template == null) {
            return null;
        }
        AttributeInstance inst = new AttributeInstance(attribute, onDirty);
        inst.replaceFrom(template);
        return inst;
    }

    /** The attributes this supplier holds. */
    public java.util.Set<Holder<Attribute>> attributes() {
        return java.util.Collections.unmodifiableSet(instances.keySet());
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Collects attributes and base values. */
    public static class Builder {

        private final Map<Holder<Attribute>, AttributeInstance> builder = new LinkedHashMap<>();
        private boolean instanceFrozen;

        public Builder() {
        }

        /** Starts from the entries of {@code other}. */
        public Builder(AttributeSupplier other) {
            for (Map.Entry<Holder<Attribute>, AttributeInstance> e : other.instances.entrySet()) {
                create(e.getKey()).setBaseValue(e.getValue().getBaseValue());
            }
        }

        private AttributeInstance create(Holder<Attribute> attribute) {
            AttributeInstance inst = new AttributeInstance(attribute, i -> {
                if (instanceFrozen) {
                    throw new UnsupportedOperationException("Tried to change value for default attribute instance: "
                            + attribute.getRegisteredName());
                }
            });
            builder.put(attribute, inst);
            return inst;
        }

        public Builder add(Holder<Attribute> attribute) {
            create(attribute);
            return this;
        }

        public Builder add(Holder<Attribute> attribute, double value) {
            create(attribute).setBaseValue(value);
            return this;
        }

        /** Whether {@code attribute} was added. */
        public boolean hasAttribute(Holder<Attribute> attribute) {
            return builder.containsKey(attribute);
        }

        public AttributeSupplier build() {
            instanceFrozen = true;
            // Map.copyOf keeps no insertion order, so attributes() may list them in any order,
            // whereas the game copies into a Guava ImmutableMap, which keeps the order they were
            // added in.
            return new AttributeSupplier(Map.copyOf(builder));
        }
    }
}
