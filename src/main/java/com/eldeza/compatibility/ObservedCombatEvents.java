/*
 * Feeds ObservedCombatData from live combat. Damage an eligible mob deals is recorded on each hit,
 * while damage an eligible mob takes accumulates per victim in TAKEN and is recorded once, on its
 * death. onDamagePre stores the victim's health in HEALTH_BEFORE so onDamagePost can limit each
 * hit to the health actually left. Attackers with non-vanilla attack modifiers or a beneficial
 * effect are skipped, victims with boosts have their sample tainted, and shadow bodies, the
 * entities they own and minions never count. Both maps are weak, so mobs that are gone do not stay
 * referenced.
 */
package com.eldeza.compatibility;

import com.eldeza.EldeZaMod;
import com.eldeza.shadow.ShadowBodies;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.Holder;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

@EventBusSubscriber(modid = "eldeza")
public final class ObservedCombatEvents {
    private ObservedCombatEvents() {}

    /**
     * Running total for one victim; tainted is set once any boost is seen and never cleared, which
     * discards the whole sample at death.
     */
    private static final class Acc {
        double raw;
        boolean tainted;
    }

    /** Per-victim accumulated damage taken, recorded when the victim dies. */
    private static final Map<LivingEntity, Acc> TAKEN = new WeakHashMap<>();
    /** Health each mob had just before the damage currently being applied to it. */
    private static final Map<LivingEntity, Float> HEALTH_BEFORE = new WeakHashMap<>();
    /**
     * Upper bound on TAKEN entries; victims beyond it are not tracked at all.
     */
    private static final int MAX_TRACKED = 8192;

    // --- Damage dealt and taken -----------------------------------------------------------

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDamagePre(LivingDamageEvent.Pre event) {
        try {
            LivingEntity victim = event.getEntity();
            // Captured only for server-side mobs, just before the damage is applied.
            if (victim instanceof Mob && !victim.level().isClientSide()) {
                HEALTH_BEFORE.put(victim, victim.getHealth());
            }
        } catch (Throwable t) {
            EldeZaMod.LOGGER.debug("[compat] observed health capture failed: {}", t.toString());
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDamagePost(LivingDamageEvent.Post event) {
        try {
            // Removed before the settings check, so the entry never lingers even when recording is
            // off.
            Float healthPre = HEALTH_BEFORE.remove(event.getEntity());
            if (!CompatExtSettings.get().recordObservedCombat) {
                return;
            }
            LivingEntity victim = event.getEntity();
            if (victim.level().isClientSide()) {
                return;
            }
            DamageSource src = event.getSource();
            float original = event.getOriginalDamage();
            // Infinite, NaN, zero and negative damage are ignored.
            if (!Float.isFinite(original) || original <= 0) {
                return;
            }
            ObservedCombatData data = ObservedCombatData.get();
            if (data == null) {
                return;
            }

            Entity attacker = src.getEntity();
            // The causing entity must be an eligible mob other than the victim, with no boost to
            // attack damage; boosted also counts any beneficial effect.
            if (attacker instanceof Mob mob
                    && attacker != victim && eligibleSubject(mob)
                    && !boosted(mob, Attributes.ATTACK_DAMAGE)) {
                double dmg = original;
                // Damage to players that scales with difficulty is converted back to its unscaled
                // value using the difficulty id, so samples from different difficulties compare.
                if (victim instanceof Player && src.scalesWithDifficulty()) {
                    dmg = ObservedStats.unscaleDifficulty(original,
                            victim.level().getDifficulty().getId());
                }
                if (Double.isFinite(dmg) && dmg > 0) {
                    // Recorded under TypeClassifier.idOf, the same key observed() is later queried
                    // with.
                    data.recordDealt(TypeClassifier.idOf(mob.getType()), dmg);
                }
            }

            // --- Damage taken by mobs ---
            if (victim instanceof Mob vm && eligibleSubject(vm)) {
                Acc acc = TAKEN.get(victim);
                if (acc == null) {
                    // Returning here ends the handler; the dealt sample above has already been
                    // recorded.
                    if (TAKEN.size() >= MAX_TRACKED) {
                        return;
                    }
                    acc = new Acc();
                    TAKEN.put(victim, acc);
                }
                // any boost on the victim taints its accumulated sample
                if (boosted(vm, Attributes.MAX_HEALTH)
                        || boosted(vm, Attributes.ARMOR)
                        || boosted(vm, Attributes.ARMOR_TOUGHNESS)
                        || hasBeneficialEffect(vm)) {
                    acc.tainted = true;
                }
                // scale the raw hit to the health the victim had left, never above the raw hit
                float applied = event.getNewDamage();
                // With no damage applied, the full original damage counts.
                double contribution = original;
                if (applied > 0) {
                    // Without a captured value, health before is rebuilt as health now plus the
                    // applied damage.
                    double healthBefore = healthPre != null ? Math.max(0, healthPre)
                            : Math.max(0, victim.getHealth()) + applied;
                    // Overkill counts only the part that removed health, in raw units: original
                    // 10, applied 8, health before 4 gives 4 × 10/8 = 5, then min(10, 5) = 5.
                    contribution = Math.min(original, healthBefore * (original / applied));
                }
                acc.raw += contribution;
            }
        } catch (Throwable t) {
            EldeZaMod.LOGGER.debug("[compat] observed damage recording failed: {}", t.toString());
        }
    }

    // --- Damage taken is recorded on death, once it reaches a quarter of max health ------------

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        try {
            LivingEntity victim = event.getEntity();
            // Removed first, so the entry is dropped whatever happens next.
            Acc acc = TAKEN.remove(victim);
            // LOWEST priority means a death cancelled by any earlier listener is seen here and
            // ignored.
            if (acc == null || acc.tainted || event.isCanceled()) {
                return;
            }
            if (!CompatExtSettings.get().recordObservedCombat) {
                return;
            }
            DamageSource src = event.getSource();
            // forced kills (/kill, void, world border, invulnerability-bypassing) are not recorded
            if (src.is(DamageTypes.GENERIC_KILL)
                    || src.is(DamageTypes.FELL_OUT_OF_WORLD)
                    || src.is(DamageTypes.OUTSIDE_BORDER)
                    || src.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
                return;
            }
            double max = victim.getMaxHealth();
            // The negated comparison also rejects NaN; with max health 20 at least 5 raw damage
            // must have been tracked.
            if (!(acc.raw >= 0.25 * max)) {
                // too little tracked damage to count as a sample
                return;
            }
            ObservedCombatData data = ObservedCombatData.get();
            if (data != null) {
                // The stored value is the accumulated raw damage, not the victim's max health.
                data.recordTaken(TypeClassifier.idOf(victim.getType()), acc.raw);
            }
        } catch (Throwable t) {
            EldeZaMod.LOGGER.debug("[compat] observed death recording failed: {}", t.toString());
        }
    }

    /**
     * Excludes bodies, anything bodyOf attributes to a body, and minions.
     */
    static boolean eligibleSubject(Mob mob) {
        // shadow bodies, entities they own and minions are excluded
        return !ShadowBodies.isBody(mob) && BodyOwnership.bodyOf(mob) == null
                && !BodyOwnership.isMinion(mob);
    }

    /**
     * Any beneficial effect makes this true whatever attribute is asked about.
     */
    static boolean boosted(LivingEntity e, Holder<Attribute> attribute) {
        if (hasBeneficialEffect(e)) {
            return true; // any beneficial effect counts as a boost
        }
        try {
            AttributeInstance inst = e.getAttribute(attribute);
            if (inst == null) {
                return false;
            }
            // modifiers in the minecraft namespace are not counted as boosts; any other is
            for (AttributeModifier m : inst.getModifiers()) {
                // Only modifiers whose id is outside the "minecraft" namespace count as boosts.
                if (!"minecraft".equals(m.id().getNamespace())) {
                    return true;
                }
            }
            return false;
        } catch (Throwable t) {
            // A failed check counts as boosted, so doubtful samples are left out.
            return true; // treat failures as boosted
        }
    }

    /** True if any active effect is beneficial, and also when the check fails. */
    static boolean hasBeneficialEffect(LivingEntity e) {
        // Only the isBeneficial flag of each active effect is checked; on a failure the catch
        // below returns true.
        try {
            for (MobEffectInstance i : e.getActiveEffects()) {
                if (i.getEffect().value().isBeneficial()) {
                    return true;
                }
            }
            return false;
        } catch (Throwable t) {
            return true;
        }
    }

    /**
     * Empties only TAKEN; HEALTH_BEFORE is left as it is.
     */
    static void clear() {
        TAKEN.clear();
    }
}
