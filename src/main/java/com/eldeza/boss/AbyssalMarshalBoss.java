/*
 * Gives the Marshal boss two timed abilities: a three-pulse area storm when the target is close,
 * and a teleport to just behind the target. abilityTick first counts both cooldowns down. It then
 * either advances a running storm and returns, or picks a new ability from the target distance.
 * Phase two adds self-effects and shortens both cooldowns. GeneralAnim.forEvent maps the bytes
 * sent through broadcastAnim, 65 and 66, to SPECIAL and WEAPON for this general.
 */
package com.eldeza.boss;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The Marshal. Adds two abilities: a self-centred storm (short burst of
 * multi-hit AoE) and a blink behind the target to close distance.
 */
public class AbyssalMarshalBoss extends SystemBoss {

    /**
     * Starting at 100 delays the first storm; each storm resets it to 80 in phase two or 140
     * otherwise.
     */
    private int stormCooldown = 100;
    private int stormPulses = 0;   // remaining pulses of an active storm
    /**
     * Calls until the next storm pulse: 6 before the first pulse, then 10 between pulses.
     */
    private int stormTimer = 0;
    private int blinkCooldown = 80;

    public AbyssalMarshalBoss(EntityType<? extends AbyssalMarshalBoss> type, Level level) {
        super(type, level, BossEvent.BossBarColor.PURPLE);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 900.0)
                .add(Attributes.MOVEMENT_SPEED, 0.32)
                .add(Attributes.ATTACK_DAMAGE, 26.0)
                .add(Attributes.ARMOR, 18.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.8)
                .add(Attributes.FOLLOW_RANGE, 48.0);
    }

    @Override public GeneralAnim.General general() { return GeneralAnim.General.BELLION; }

    @Override
    protected void equip() {
        if (getMainHandItem().isEmpty()) setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.NETHERITE_SWORD));
        if (getOffhandItem().isEmpty()) setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.NETHERITE_SWORD));
        if (getItemBySlot(EquipmentSlot.HEAD).isEmpty()) setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.NETHERITE_HELMET));
        if (getItemBySlot(EquipmentSlot.CHEST).isEmpty()) setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.NETHERITE_CHESTPLATE));
        for (EquipmentSlot s : EquipmentSlot.values()) setDropChance(s, 0f);
    }

    @Override
    protected void onPhaseTwo() {
        super.onPhaseTwo();
        addSelfEffect(MobEffects.DAMAGE_BOOST, 1);
        addSelfEffect(MobEffects.MOVEMENT_SPEED, 0);
        addSelfEffect(MobEffects.DAMAGE_RESISTANCE, 0);
        playSound(SoundEvents.WITHER_SPAWN, 1.5f, 1.2f);
        particles(ParticleTypes.SOUL_FIRE_FLAME, 60, 1.5);
    }

    @Override
    protected void abilityTick() {
        if (stormCooldown > 0) stormCooldown--;
        if (blinkCooldown > 0) blinkCooldown--;

        // While a storm runs, every call returns here, so no blink or new storm can start, though
        // both cooldowns keep counting. Trace: pulses 3 and timer 6 fire pulses on the 6th, 16th
        // and 26th calls after the start, leaving 2, 1, 0 pulses and swinging main, off, main
        // hand.
        if (stormPulses > 0) {
            if (--stormTimer <= 0) {
                stormPulses--;
                stormTimer = 10;
                swing(stormPulses % 2 == 0 ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
                playSound(SoundEvents.PLAYER_ATTACK_SWEEP, 2.0f, 0.5f);
                particles(ParticleTypes.SWEEP_ATTACK, 16, 3.0);
                particles(ParticleTypes.SOUL, 10, 3.0);
                aoe(5.0, attackDamage() * 0.6f, 1.0, false);
            }
            return;
        }

        LivingEntity target = getTarget();
        if (target == null) return;
        double dist = targetDistance();

        if (stormCooldown <= 0 && dist < 5.0) {
            stormCooldown = isPhaseTwo() ? 80 : 140;
            stormPulses = 3;
            stormTimer = 6;
            broadcastAnim((byte) 65);
        } else if (blinkCooldown <= 0 && (dist > 8.0 || random.nextFloat() < 0.02f)) {
            blinkCooldown = isPhaseTwo() ? 60 : 100;
            // Blink behind target.
            Vec3 behind = target.position().subtract(
                    target.getLookAngle().multiply(1, 0, 1).normalize().scale(2.0));
            // The start position is saved so one teleport sound plays where the boss left and the
            // other where it arrives.
            double fx = getX(), fy = getY(), fz = getZ();
            // The cooldown is already spent, so a failed teleport leaves the boss in place with no
            // effects until the blink is ready again.
            if (randomTeleport(behind.x, target.getY(), behind.z, true)) {
                particles(ParticleTypes.PORTAL, 30, 0.8);
                level().playSound(null, fx, fy, fz, SoundEvents.ENDERMAN_TELEPORT,
                        getSoundSource(), 1.0f, 0.6f);
                playSound(SoundEvents.ENDERMAN_TELEPORT, 1.0f, 0.6f);
                getLookControl().setLookAt(target);
                broadcastAnim((byte) 66);
            }
        }
    }
}
