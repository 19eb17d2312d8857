package com.eldeza.progression;

import com.eldeza.EldeZaMod;
import com.eldeza.config.ProgressionConfig;
import com.eldeza.player.HunterData;
import com.eldeza.player.HunterStat;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Externalizes {@link HunterStat} into concrete vanilla attributes with
 * re-computable {@link AttributeModifier}s. One stable {@link ResourceLocation} id
 * per stat/effect → re-applying replaces rather than stacking.
 *
 * <p>This class OWNS full driving + teardown for {@code ATTACK_DAMAGE},
 * {@code MOVEMENT_SPEED}, {@code ATTACK_SPEED}, {@code SAFE_FALL_DISTANCE},
 * {@code MAX_HEALTH}, {@code ARMOR_TOUGHNESS} and {@code LUCK}. It never adds transient
 * modifiers. A non-positive or non-finite amount strips the modifier.
 *
 * <p>Crit chance/damage are not vanilla attributes; combat reads
 * {@link #critChance(HunterData)} / {@link #critDamage(HunterData)} directly.</p>
 */
public final class AttributeEffects {

    // --- stable modifier ids (one per stat; re-applying replaces, never stacks) ---
    public static final ResourceLocation STR_DAMAGE = EldeZaMod.id("progression/str_damage");
    /**
     * These ids are stored with permanent modifiers in player data, so renaming one leaves the old
     * modifier on existing players with nothing to remove it.
     */
    public static final ResourceLocation AGI_SPEED = EldeZaMod.id("progression/agi_speed");
    public static final ResourceLocation AGI_ATTACK_SPEED = EldeZaMod.id("progression/agi_attack_speed");
    public static final ResourceLocation AGI_SAFE_FALL = EldeZaMod.id("progression/agi_safe_fall");
    public static final ResourceLocation VIT_HEALTH = EldeZaMod.id("progression/vit_health");
    public static final ResourceLocation VIT_TOUGHNESS = EldeZaMod.id("progression/vit_toughness");
    public static final ResourceLocation PER_LUCK = EldeZaMod.id("progression/per_luck");

    private AttributeEffects() {
    }

    /**
     * Drive the vanilla attributes from {@code data}'s stats, using GLOBAL per-point
     * share values. Idempotent: each call re-computes from current stats.
     */
    public static void apply(ServerPlayer player, HunterData data) {
        // Every modifier is recomputed from these four stats. MOVEMENT_SPEED uses
        // ADD_MULTIPLIED_BASE, so 0.1 means +10% of base speed; all others add flat values.
        int str = data.getStat(HunterStat.STRENGTH);
        int agi = data.getStat(HunterStat.AGILITY);
        int vit = data.getStat(HunterStat.VITALITY);
        int per = data.getStat(HunterStat.PERCEPTION);

        set(player, Attributes.ATTACK_DAMAGE, STR_DAMAGE,
                bonus(str, ProgressionConfig.STR_DAMAGE_PER_POINT), AttributeModifier.Operation.ADD_VALUE);
        set(player, Attributes.MOVEMENT_SPEED, AGI_SPEED,
                bonus(agi, ProgressionConfig.AGI_SPEED_PER_POINT), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        set(player, Attributes.ATTACK_SPEED, AGI_ATTACK_SPEED,
                bonus(agi, ProgressionConfig.AGI_ATTACK_SPEED_PER_POINT), AttributeModifier.Operation.ADD_VALUE);
        set(player, Attributes.SAFE_FALL_DISTANCE, AGI_SAFE_FALL,
                bonus(agi, ProgressionConfig.AGI_SAFE_FALL_PER_POINT), AttributeModifier.Operation.ADD_VALUE);
        set(player, Attributes.MAX_HEALTH, VIT_HEALTH,
                bonus(vit, ProgressionConfig.VIT_HEALTH_PER_POINT), AttributeModifier.Operation.ADD_VALUE);
        set(player, Attributes.ARMOR_TOUGHNESS, VIT_TOUGHNESS,
                bonus(vit, ProgressionConfig.VIT_TOUGHNESS_PER_POINT), AttributeModifier.Operation.ADD_VALUE);
        set(player, Attributes.LUCK, PER_LUCK,
                bonus(per, ProgressionConfig.PER_LUCK_PER_POINT), AttributeModifier.Operation.ADD_VALUE);

        // Keep health valid if max dropped.
        if (player.getHealth() > player.getMaxHealth()) {
            // Lowering MAX_HEALTH does not lower current health by itself, so clamp it here.
            player.setHealth(player.getMaxHealth());
        }
    }

    // --- non-attribute effects (read directly by combat) ---

    public static double critChance(HunterData data) {
        // Only crit chance is capped at 1.0; critDamage below has no upper bound.
        double chance = bonus(data.getStat(HunterStat.PERCEPTION), ProgressionConfig.PER_CRIT_CHANCE_PER_POINT);
        return Math.min(1.0, chance); // crit chance never exceeds 100%
    }

    public static double critDamage(HunterData data) {
        return bonus(data.getStat(HunterStat.PERCEPTION), ProgressionConfig.PER_CRIT_DAMAGE_PER_POINT);
    }

    /**
     * Scaled bonus for {@code stat} at the configured per-point share, uncapped.
     */
    private static double bonus(int stat, ModConfigSpec.DoubleValue perPoint) {
        // Double.MAX_VALUE as the cap means no upper bound applies at this level.
        return ProgressionMath.statBonus(stat, ProgressionConfig.get(perPoint), Double.MAX_VALUE);
    }

    /**
     * Replace a single stable-id modifier on {@code attribute}; remove it when the value
     * is zero/non-finite so nothing lingers. Never-stacking by construction: same id +
     * value → skip add; same id, different value → remove + re-add.
     */
    private static void set(ServerPlayer player,
                            Holder<Attribute> attribute,
                            ResourceLocation id, double amount,
                            AttributeModifier.Operation op) {
        AttributeInstance inst = player.getAttribute(attribute);
        // A player without this attribute gets no modifier at all.
        if (inst == null) return;
        AttributeModifier existing = inst.getModifier(id);
        // A negative or NaN per-point config therefore never yields a penalty; it simply clears
        // the bonus.
        if (amount <= 0.0 || !Double.isFinite(amount)) {
            if (existing != null) inst.removeModifier(id);
            return;
        }
        // Exact equality skips the remove-and-add churn when apply runs with unchanged stats.
        if (existing != null && existing.amount() == amount && existing.operation() == op) return;
        // Clear the id first so the add never meets an existing modifier under the same id.
        inst.removeModifier(id);
        inst.addPermanentModifier(new AttributeModifier(id, amount, op));
    }
}
