// Stand-in for the host's net.minecraft.world.effect.MobEffects (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.effect;

import java.util.function.BiPredicate;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** The vanilla status effects, registered under minecraft:&lt;name&gt; when this class loads. */
public final class MobEffects {

    public static final Holder<MobEffect> MOVEMENT_SPEED = register("speed",
            new MobEffect(MobEffectCategory.BENEFICIAL, 3402751).addAttributeModifier(Attributes.MOVEMENT_SPEED,
                    id("effect.speed"), 0.2, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = register("slowness",
            new MobEffect(MobEffectCategory.HARMFUL, 9154528).addAttributeModifier(Attributes.MOVEMENT_SPEED,
                    id("effect.slowness"), -0.15, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> DIG_SPEED = register("haste",
            new MobEffect(MobEffectCategory.BENEFICIAL, 14270531).addAttributeModifier(Attributes.ATTACK_SPEED,
                    id("effect.haste"), 0.1, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> DIG_SLOWDOWN = register("mining_fatigue",
            new MobEffect(MobEffectCategory.HARMFUL, 4866583).addAttributeModifier(Attributes.ATTACK_SPEED,
                    id("effect.mining_fatigue"), -0.1, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> DAMAGE_BOOST = register("strength",
            new MobEffect(MobEffectCategory.BENEFICIAL, 16762624).addAttributeModifier(Attributes.ATTACK_DAMAGE,
                    id("effect.strength"), 3.0, AttributeModifier.Operation.ADD_VALUE));
    /**
     * Vanilla swaps healing and harming for entities that are inverted by these effects. It also
     * scales a splash's amount by its health factor. This stub does neither: Ticking does not
     * override applyInstantenousEffect, so the health argument is ignored and the full amount
     * always lands.
     */
    public static final Holder<MobEffect> HEAL = register("instant_health",
            new Ticking(MobEffectCategory.BENEFICIAL, 16262179, true, (e, amp) -> {
                e.heal(Math.max(4 << amp, 0));
                return true;
            }, (d, amp) -> d >= 1));
    public static final Holder<MobEffect> HARM = register("instant_damage",
            new Ticking(MobEffectCategory.HARMFUL, 11101546, true, (e, amp) -> {
                e.hurt(e.damageSources().magic(), (float) (6 << amp));
                return true;
            }, (d, amp) -> d >= 1));
    public static final Holder<MobEffect> JUMP = register("jump_boost",
            new MobEffect(MobEffectCategory.BENEFICIAL, 16646020).addAttributeModifier(Attributes.SAFE_FALL_DISTANCE,
                    id("effect.jump_boost"), 1.0, AttributeModifier.Operation.ADD_VALUE));
    public static final Holder<MobEffect> CONFUSION = register("nausea",
            new MobEffect(MobEffectCategory.HARMFUL, 5578058));
    public static final Holder<MobEffect> REGENERATION = register("regeneration",
            new Ticking(MobEffectCategory.BENEFICIAL, 13458603, false, (e, amp) -> {
                if (e.getHealth() < e.getMaxHealth()) {
                    e.heal(1.0F);
                }
                return true;
            }, (d, amp) -> {
                int i = 50 >> amp;
                return i <= 0 || d % i == 0;
            }));
    public static final Holder<MobEffect> DAMAGE_RESISTANCE = register("resistance",
            new MobEffect(MobEffectCategory.BENEFICIAL, 9520880));
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance",
            new MobEffect(MobEffectCategory.BENEFICIAL, 16750848));
    public static final Holder<MobEffect> WATER_BREATHING = register("water_breathing",
            new MobEffect(MobEffectCategory.BENEFICIAL, 10017472));
    public static final Holder<MobEffect> INVISIBILITY = register("invisibility",
            new MobEffect(MobEffectCategory.BENEFICIAL, 16185078));
    public static final Holder<MobEffect> BLINDNESS = register("blindness",
            new MobEffect(MobEffectCategory.HARMFUL, 2039587));
    public static final Holder<MobEffect> NIGHT_VISION = register("night_vision",
            new MobEffect(MobEffectCategory.BENEFICIAL, 12779366));
    /**
     * Here hunger is a plain MobEffect that does nothing each tick. The vanilla effect adds food
     * exhaustion to players for every tick it runs.
     */
    public static final Holder<MobEffect> HUNGER = register("hunger",
            new MobEffect(MobEffectCategory.HARMFUL, 5797459));
    public static final Holder<MobEffect> WEAKNESS = register("weakness",
            new MobEffect(MobEffectCategory.HARMFUL, 4738376).addAttributeModifier(Attributes.ATTACK_DAMAGE,
                    id("effect.weakness"), -4.0, AttributeModifier.Operation.ADD_VALUE));
    public static final Holder<MobEffect> POISON = register("poison",
            new Ticking(MobEffectCategory.HARMFUL, 8889187, false, (e, amp) -> {
                if (e.getHealth() > 1.0F) {
                    e.hurt(e.damageSources().magic(), 1.0F);
                }
                return true;
            }, (d, amp) -> {
                int i = 25 >> amp;
                return i <= 0 || d % i == 0;
            }));
    public static final Holder<MobEffect> WITHER = register("wither",
            new Ticking(MobEffectCategory.HARMFUL, 7561558, false, (e, amp) -> {
                e.hurt(e.damageSources().wither(), 1.0F);
                return true;
            }, (d, amp) -> {
                int i = 40 >> amp;
                return i <= 0 || d % i == 0;
            }));
    public static final Holder<MobEffect> HEALTH_BOOST = register("health_boost",
            new MobEffect(MobEffectCategory.BENEFICIAL, 16284963).addAttributeModifier(Attributes.MAX_HEALTH,
                    id("effect.health_boost"), 4.0, AttributeModifier.Operation.ADD_VALUE));
    public static final Holder<MobEffect> ABSORPTION = register("absorption",
            new Absorption(MobEffectCategory.BENEFICIAL, 2445989).addAttributeModifier(Attributes.MAX_ABSORPTION,
                    id("effect.absorption"), 4.0, AttributeModifier.Operation.ADD_VALUE));
    /**
     * Here saturation is a plain, non-instant MobEffect with no tick work. The vanilla effect is
     * instant and restores food and saturation to players.
     */
    public static final Holder<MobEffect> SATURATION = register("saturation",
            new MobEffect(MobEffectCategory.BENEFICIAL, 16262179));
    public static final Holder<MobEffect> GLOWING = register("glowing",
            new MobEffect(MobEffectCategory.NEUTRAL, 9740385));
    public static final Holder<MobEffect> LEVITATION = register("levitation",
            new MobEffect(MobEffectCategory.HARMFUL, 13565951));
    public static final Holder<MobEffect> LUCK = register("luck",
            new MobEffect(MobEffectCategory.BENEFICIAL, 5882118).addAttributeModifier(Attributes.LUCK,
                    id("effect.luck"), 1.0, AttributeModifier.Operation.ADD_VALUE));
    public static final Holder<MobEffect> UNLUCK = register("unluck",
            new MobEffect(MobEffectCategory.HARMFUL, 12624973).addAttributeModifier(Attributes.LUCK,
                    id("effect.unluck"), -1.0, AttributeModifier.Operation.ADD_VALUE));
    public static final Holder<MobEffect> SLOW_FALLING = register("slow_falling",
            new MobEffect(MobEffectCategory.BENEFICIAL, 15978425));
    public static final Holder<MobEffect> CONDUIT_POWER = register("conduit_power",
            new MobEffect(MobEffectCategory.BENEFICIAL, 1950417));
    public static final Holder<MobEffect> DOLPHINS_GRACE = register("dolphins_grace",
            new MobEffect(MobEffectCategory.BENEFICIAL, 8954814));
    /**
     * Here bad omen does nothing on its own. The vanilla 1.21 effect turns into a raid omen when
     * the player stands in a village.
     */
    public static final Holder<MobEffect> BAD_OMEN = register("bad_omen",
            new MobEffect(MobEffectCategory.NEUTRAL, 745784));
    public static final Holder<MobEffect> HERO_OF_THE_VILLAGE = register("hero_of_the_village",
            new MobEffect(MobEffectCategory.BENEFICIAL, 4521796));
    /**
     * The list stops here. The vanilla 1.21 effects trial_omen, raid_omen, wind_charged, weaving,
     * oozing and infested are not registered by this stub.
     */
    public static final Holder<MobEffect> DARKNESS = register("darkness",
            new MobEffect(MobEffectCategory.HARMFUL, 2696993));

    private MobEffects() {
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.withDefaultNamespace(path);
    }

    private static Holder<MobEffect> register(String name, MobEffect effect) {
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, ResourceLocation.withDefaultNamespace(name), effect);
    }

    /** An effect whose tick work is given as a function. */
    private static final class Ticking extends MobEffect {
        private final boolean instant;
        private final BiPredicate<LivingEntity, Integer> tick;
        private final BiPredicate<Integer, Integer> when;

        Ticking(MobEffectCategory category, int color, boolean instant, BiPredicate<LivingEntity, Integer> tick,
                BiPredicate<Integer, Integer> when) {
            super(category, color);
            this.instant = instant;
            this.tick = tick;
            this.when = when;
        }

        @Override
        public boolean isInstantenous() {
            return instant;
        }

        @Override
        public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
            return when.test(duration, amplifier);
        }

        @Override
        public boolean applyEffectTick(LivingEntity entity, int amplifier) {
            return tick.test(entity, amplifier);
        }
    }

    /** Absorption: fills the absorption amount when it starts; ends when it is used up. */
    private static final class Absorption extends MobEffect {
        Absorption(MobEffectCategory category, int color) {
            super(category, color);
        }

        @Override
        public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
            return true;
        }

        @Override
        public boolean applyEffectTick(LivingEntity entity, int amplifier) {
            return entity.getAbsorptionAmount() > 0.0F;
        }

        @Override
        public void onEffectStarted(LivingEntity entity, int amplifier) {
            entity.setAbsorptionAmount(Math.max(entity.getAbsorptionAmount(), 4 * (1 + amplifier)));
        }
    }
}
