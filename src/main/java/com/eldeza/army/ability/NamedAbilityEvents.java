/*
 * Applies two server-side combat effects for shadow entities that carry the PREDATOR ability.
 * Incoming damage whose source entity is a living Predator is multiplied by
 * NamedAbilities.predatorMultiplier of the victim's current health. A death credited to a Predator
 * heals it by a fraction of its max health, then plays an animation event and spawns particles.
 * Both handlers find the attacker through the same predator helper and ignore a Predator hitting
 * or killing itself.
 */
package com.eldeza.army.ability;

import com.eldeza.shadow.ShadowAbility;
import com.eldeza.shadow.ShadowEntity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Predator combat hooks: damage from a Predator is scaled up against wounded
 * targets, and a Predator heals 25% of its max HP on each kill.
 */
@EventBusSubscriber(modid = "eldeza")
public final class NamedAbilityEvents {

    private NamedAbilityEvents() {
    }

    /**
     * Yields the attacker only when it is an alive ShadowEntity with PREDATOR, otherwise null; a
     * null source entity also gives null, since instanceof is false for null.
     */
    private static ShadowEntity predator(Entity attacker) {
        return attacker instanceof ShadowEntity s && s.isAlive()
                && s.hasAbility(ShadowAbility.PREDATOR) ? s : null;
    }

    /** Damage from a living Predator is scaled by the victim's health. */
    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        // Only the server rescales the amount.
        if (victim.level().isClientSide) {
            return;
        }
        ShadowEntity predator = predator(event.getSource().getEntity());
        if (predator == null || predator == victim) {
            return;
        }
        float mul = NamedAbilities.predatorMultiplier(
                victim.getHealth(), victim.getMaxHealth());
        // Example: a victim at 5 of 20 HP has frac 0.25, so the multiplier is 1 + 0.6 × (1 − 0.25
        // / 0.5) = 1.3, and 10 damage becomes 13; at half health or more the amount is left
        // untouched.
        if (mul > 1.0F) {
            event.setAmount(event.getAmount() * mul);
        }
    }

    /** A Predator that lands a kill heals itself. */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();
        // This check both skips the client and binds the ServerLevel that sendParticles needs.
        if (!(victim.level() instanceof ServerLevel level)) {
            return;
        }
        ShadowEntity predator = predator(event.getSource().getEntity());
        if (predator == null || predator == victim) {
            return;
        }
        // With PREDATOR_KILL_HEAL at 0.25, a Predator with 40 max health heals 10 per kill.
        predator.heal(predator.getMaxHealth() * NamedAbilities.PREDATOR_KILL_HEAL);
        predator.playAnimEvent((byte) 66);
        level.sendParticles(ParticleTypes.DAMAGE_INDICATOR, predator.getX(),
                predator.getY(0.8), predator.getZ(), 6, 0.4, 0.4, 0.4, 0.1);
    }
}
