// Stand-in for the host's net.minecraft.world.entity.ai.attributes.AttributeInstance (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

/**
 * One attribute of one entity: base value plus modifiers by id. The value is base, plus every
 * ADD_VALUE, plus base-after-adds times each ADD_MULTIPLIED_BASE, times (1 + each
 * ADD_MULTIPLIED_TOTAL), then clamped to the attribute's range.
 */
public class AttributeInstance {

    private final Holder<Attribute> attribute;
    private final Map<AttributeModifier.Operation, Map<ResourceLocation, AttributeModifier>> modifiersByOperation =
            new EnumMap<>(AttributeModifier.Operation.class);
    private final Map<ResourceLocation, AttributeModifier> modifierById = new LinkedHashMap<>();
    private final Map<ResourceLocation, AttributeModifier> permanentModifiers = new LinkedHashMap<>();
    private final Consumer<AttributeInstance> onDirty;
    private double baseValue;
    private boolean dirty = true;
    private double cachedValue;

    public AttributeInstance(Holder<Attribute> attribute, Consumer<AttributeInstance> onDirty) {
        this.attribute = attribute;
        this.onDirty = onDirty;
        this.baseValue = attribute.value().getDefaultValue();
    }

    public Holder<Attribute> getAttribute() {
        return attribute;
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double value) {
        if (value != baseValue) {
            baseValue = value;
            setDirty();
        }
    }

    private Map<ResourceLocation, AttributeModifier> getModifiers(AttributeModifier.Operation op) {
        return modifiersByOperation.computeIfAbsent(op, o -> new LinkedHashMap<>());
    }

    public Set<AttributeModifier> getModifiers() {
        return Set.copyOf(modifierById.values());
    }

    public Collection<AttributeModifier> getModifiersOrEmpty(AttributeModifier.Operation op) {
        Map<ResourceLocation, AttributeModifier> m = modifiersByOperation.get(op);
        return m == null ? Collections.emptyList() : m.values();
    }

    @Nullable
    public AttributeModifier getModifier(ResourceLocation id) {
        return modifierById.get(id);
    }

    public boolean hasModifier(ResourceLocation id) {
        return modifierById.containsKey(id);
    }

    private void addModifier(AttributeModifier modifier) {
        AttributeModifier old = modifierById.putIfAbsent(modifier.id(), modifier);
        if (old != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
        getModifiers(modifier.operation()).put(modifier.id(), modifier);
        setDirty();
    }

    public void addTransientModifier(AttributeModifier modifier) {
        addModifier(modifier);
    }

    public void addOrUpdateTransientModifier(AttributeModifier modifier) {
        AttributeModifier old = modifierById.put(modifier.id(), modifier);
        if (old != null) {
            getModifiers(old.operation()).remove(old.id());
        }
        getModifiers(modifier.operation()).put(modifier.id(), modifier);
        setDirty();
    }

    public void addPermanentModifier(AttributeModifier modifier) {
        addModifier(modifier);
        permanentModifiers.put(modifier.id(), modifier);
    }

    public void addOrReplacePermanentModifier(AttributeModifier modifier) {
        removeModifier(modifier.id());
        addPermanentModifier(modifier);
    }

    public void removeModifier(AttributeModifier modifier) {
        removeModifier(modifier.id());
    }

    public boolean removeModifier(ResourceLocation id) {
        AttributeModifier old = modifierById.remove(id);
        if (old == null) {
            return false;
        }
        getModifiers(old.operation()).remove(id);
        permanentModifiers.remove(id);
        setDirty();
        return true;
    }

    public void removeModifiers() {
        for (AttributeModifier m : getModifiers()) {
            removeModifier(m.id());
        }
    }

    protected void setDirty() {
        dirty = true;
        onDirty.accept(this);
    }

    public double getValue() {
        if (dirty) {
            cachedValue = calculateValue();
            dirty = false;
        }
        return cachedValue;
    }

    private double calculateValue() {
        double base = getBaseValue();
        for (AttributeModifier m : getModifiersOrEmpty(AttributeModifier.Operation.ADD_VALUE)) {
            base += m.amount();
        }
        double value = base;
        for (AttributeModifier m : getModifiersOrEmpty(AttributeModifier.Operation.ADD_MULTIPLIED_BASE)) {
            value += base * m.amount();
        }
        for (AttributeModifier m : getModifiersOrEmpty(AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)) {
            value *= 1.0 + m.amount();
        }
        return attribute.value().sanitizeValue(value);
    }

    /** Copies base value and permanent modifiers from {@code other}. */
    public void replaceFrom(AttributeInstance other) {
        baseValue = other.baseValue;
        modifierById.clear();
        modifiersByOperation.clear();
        permanentModifiers.clear();
        for (AttributeModifier m : other.modifierById.values()) {
            modifierById.put(m.id(), m);
            getModifiers(m.operation()).put(m.id(), m);
        }
        permanentModifiers.putAll(other.permanentModifiers);
        setDirty();
    }

    /** Writes the base value and permanent modifiers. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        ResourceLocation id = BuiltInRegistries.ATTRIBUTE.getKey(attribute.value());
        // An attribute that is not in the registry is saved here with the id "unknown", whereas
        // the game's save throws an IllegalStateException for an unregistered attribute.
        tag.putString("id", id == null ? "unknown" : id.toString());
        tag.putDouble("base", baseValue);
        if (!permanentModifiers.isEmpty()) {
            ListTag list = new ListTag();
            for (AttributeModifier m : permanentModifiers.values()) {
                list.add(m.save());
            }
            tag.put("modifiers", list);
        }
        return tag;
    }

    /** Reads what {@link #save()} wrote. */
    public void load(CompoundTag tag) {
        baseValue = tag.getDouble("base");
        if (tag.contains("modifiers", Tag.TAG_LIST)) {
            ListTag list = tag.getList("modifiers", Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                AttributeModifier m = AttributeModifier.load(list.getCompound(i));
                if (m != null) {
                    modifierById.put(m.id(), m);
                    getModifiers(m.operation()).put(m.id(), m);
                    permanentModifiers.put(m.id(), m);
                }
            }
        }
        setDirty();
    }
}
