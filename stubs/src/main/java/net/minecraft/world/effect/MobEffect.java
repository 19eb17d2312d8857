// Stand-in for the host's net.minecraft.world.effect.MobEffect (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/** A kind of status effect: category, colour, attribute modifiers and what it does each tick. */
public class MobEffect {

    private final MobEffectCategory category;
    private final int color;
    private final Map<Holder<Attribute>, ModifierTemplate> attributeModifiers = new LinkedHashMap<>();
    @Nullable
    private String descriptionId;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory getCategory() {
        return category;
    }

    public int getColor() {
        return color;
    }

    public boolean isBeneficial() {
        return category == MobEffectCategory.BENEFICIAL;
    }

    public boolean isInstantenous() {
        return false;
    }

    /** Whether {@link #applyEffectTick} runs on a tick with {@code duration} left. */
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return false;
    }

    /** The effect's work on one tick; false removes the effect. */
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        return true;
    }

    /** Called when the effect starts on an entity. */
    public void onEffectStarted(LivingEntity entity, int amplifier) {
    }

    /** Called when an instant effect hits an entity. */
    public void applyInstantenousEffect(@Nullable Entity source, @Nullable Entity indirect, LivingEntity target,
                                        int amplifier, double health) {
        applyEffectTick(target, amplifier);
    }

    /** Adds an attribute modifier this effect applies; the amount is multiplied by (amplifier + 1). */
    public MobEffect addAttributeModifier(Holder<Attribute> attribute, ResourceLocation id, double amount,
                                          AttributeModifier.Operation operation) {
        attributeModifiers.put(attribute, new ModifierTemplate(id, amount, operation));
        return this;
    }

    /** Puts this effect's modifiers (scaled to {@code amplifier}) on {@code map}. */
    public void addAttributeModifiers(AttributeMap map, int amplifier) {
        attributeModifiers.forEach((attr, t) -> {
            AttributeInstance inst = map.getInstance(attr);
            if (inst != null) {
                inst.addOrUpdateTransientModifier(t.create(amplifier));
            }
        });
    }

    /** Takes this effect's modifiers off {@code map}. */
    public void removeAttributeModifiers(AttributeMap map) {
        attributeModifiers.forEach((attr, t) -> {
            AttributeInstance inst = map.getInstance(attr);
            if (inst != null) {
                inst.removeModifier(t.id());
            }
        });
    }

    protected String getOrCreateDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation key = BuiltInRegistries.MOB_EFFECT.getKey(this);
            descriptionId = key == null ? "effect.unregistered" : "effect." + key.getNamespace() + "." + key.getPath();
        }
        return descriptionId;
    }

    public String getDescriptionId() {
        return getOrCreateDescriptionId();
    }

    public Component getDisplayName() {
        return Component.translatable(getDescriptionId());
    }

    /** One attribute modifier of an effect. */
    record ModifierTemplate(ResourceLocation id, double amount, AttributeModifier.Operation operation) {
        AttributeModifier create(int amplifier) {
            return new AttributeModifier(id, amount * (amplifier + 1), operation);
        }
    }
}
