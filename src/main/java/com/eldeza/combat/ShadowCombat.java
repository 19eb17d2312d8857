package com.eldeza.combat;

import com.eldeza.EldeZaMod;
import com.eldeza.army.ShadowStats;
import com.eldeza.shadow.BodyMode;
import com.eldeza.shadow.ShadowBodies;
import com.eldeza.shadow.ShadowLink;
import com.eldeza.shadow.ShadowRecord;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Applies a shadow's effective stats to its live body. The real attributes stay within vanilla's
 * limits; what does not fit is carried by the health and damage scales written onto the body's
 * {@link ShadowLink}, which {@link CombatEvents} applies to every hit.
 *
 * <ul>
 *   <li><b>PROXY</b> bodies get their max health, attack damage, armor and speed set from the
 *       stats (capped at 1024 / 2048 / 30);</li>
 *   <li><b>NATIVE</b> bodies keep their own attributes; only the optional per-rank armor and
 *       speed bonuses are added as transient modifiers.</li>
 * </ul>
 */
public final class ShadowCombat {

    /** Transient per-rank bonuses of NATIVE bodies. */
    static final ResourceLocation NATIVE_ARMOR_ID = EldeZaMod.id("native_rank_armor");
    static final ResourceLocation NATIVE_SPEED_ID = EldeZaMod.id("native_rank_speed");

    private ShadowCombat() {}

    /**
     * Sets the body's attributes from {@code eff} and stores the resulting scales on its link.
     *
     * @param fullHeal true heals the body to full; false keeps its current health percentage
     */
    public static void applyBodyStats(Mob body, ShadowRecord r, ShadowStats.Effective eff, BodyMode mode,
                                      boolean fullHeal) {
        // Read before any attribute changes, so a new max keeps the old percentage.
        double ratio = CombatMath.healthRatio(body.getHealth(), body.getMaxHealth(), fullHeal);
        double virtualDamage = CombatMath.cappedVirtualDamage(eff.damage(), r.getBaseDamage(),
                CombatSettings.maxDamageScale());

        double healthScale;
        double damageScale;
        if (mode == BodyMode.NATIVE) {
            applyNativeBonus(body, r);
            healthScale = CombatMath.healthScale(eff.health(), body.getMaxHealth());
            // The creature hits with its own damage; the scale carries the growth over its base
            // damage. Without a base damage, the health growth stands in for it.
            double fallback = eff.health() / Math.max(1.0, r.getBaseHealth());
            damageScale = CombatMath.nativeDamageScale(virtualDamage, r.getBaseDamage(), fallback,
                    CombatSettings.maxDamageScale());
        } else {
            double realMax = CombatMath.realValue(eff.health(), 1.0, CombatMath.VANILLA_MAX_HEALTH);
            double realDamage = CombatMath.realValue(virtualDamage, 0.0, CombatMath.VANILLA_MAX_DAMAGE);
            setBase(body, Attributes.MAX_HEALTH, realMax);
            setBase(body, Attributes.ATTACK_DAMAGE, realDamage);
            setBase(body, Attributes.ARMOR, CombatMath.realValue(eff.armor(), 0.0, CombatMath.VANILLA_MAX_ARMOR));
            setBase(body, Attributes.MOVEMENT_SPEED, eff.speed());
            healthScale = CombatMath.healthScale(eff.health(), realMax);
            damageScale = CombatMath.proxyDamageScale(virtualDamage, realDamage);
        }

        // Health stays within [1, max], so a restat never kills the body.
        float max = body.getMaxHealth();
        body.setHealth(Math.max(1.0F, Math.min(max, (float) (ratio * max))));
        ShadowLink link = ShadowBodies.link(body);
        if (link != null) {
            ShadowBodies.setLink(body, link.withScales((float) healthScale, (float) damageScale));
        }
    }

    /** Per-rank armor and speed bonuses of a NATIVE body, replaced on every call. */
    private static void applyNativeBonus(Mob body, ShadowRecord r) {
        int steps = r.getRank().ordinal();
        boolean on = CombatSettings.nativeRankBonus() && steps > 0;

        AttributeInstance armor = body.getAttribute(Attributes.ARMOR);
        if (armor != null) {
            armor.removeModifier(NATIVE_ARMOR_ID);
            // The bonus never lifts the armor past vanilla's 30.
            double room = Math.max(0.0, CombatMath.VANILLA_MAX_ARMOR - armor.getValue());
            double amount = Math.min(room, steps * CombatSettings.nativeArmorPerRank());
            if (on && amount > 0.0) {
                armor.addTransientModifier(new AttributeModifier(NATIVE_ARMOR_ID, amount,
                        AttributeModifier.Operation.ADD_VALUE));
            }
        }
        AttributeInstance speed = body.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null) {
            speed.removeModifier(NATIVE_SPEED_ID);
            double amount = steps * CombatSettings.nativeSpeedPerRank();
            if (on && amount > 0.0) {
                speed.addTransientModifier(new AttributeModifier(NATIVE_SPEED_ID, amount,
                        AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
            }
        }
    }

    private static void setBase(Mob body, Holder<Attribute> attribute, double value) {
        AttributeInstance inst = body.getAttribute(attribute);
        if (inst != null && Double.isFinite(value)) {
            inst.setBaseValue(value);
        }
    }
}
