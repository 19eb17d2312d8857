/*
 * Runs the Red Knight's abilities: a sweep around itself when the target is close, a straight
 * charge that hits each entity in its path once, and a chance to bash melee attackers and halve
 * their damage. abilityTick counts the three cooldowns down. It then either continues a charge and
 * returns, or tries the sweep before the charge based on target distance. hurt handles the bash on
 * the server side, and cd shortens every reset cooldown in phase two. GeneralAnim.forEvent maps
 * bytes 67, 65 and 68 to COMBO, SPECIAL and BLOCK for this general.
 */
package com.eldeza.boss;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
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
 * The Red Knight. Heavy melee: gap-closes with a charge, ground-sweeps AoE
 * around himself, and can shield-bash close attackers.
 */
public class RedKnightBoss extends SystemBoss {

    private int sweepCooldown = 60;
    /**
     * Starts at 0, so a bash can trigger on the first hit taken.
     */
    private int bashCooldown = 0;
    private int chargeCooldown = 100;
    /**
     * Calls left in a running charge; its velocity is set only once, when the charge starts.
     */
    private int chargeTicks = 0;
    /**
     * Entity ids already hit in the current charge, cleared when a new charge starts.
     */
    private final Set<Integer> chargeHits = new HashSet<>();

    public RedKnightBoss(EntityType<? extends RedKnightBoss> type, Level level) {
        super(type, level, BossEvent.BossBarColor.RED);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 300.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ATTACK_DAMAGE, 14.0)
                .add(Attributes.ARMOR, 12.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.8)
                .add(Attributes.FOLLOW_RANGE, 48.0);
    }

    @Override public GeneralAnim.General general() { return GeneralAnim.General.IGRIS; }

    @Override
    protected void equip() {
        if (getMainHandItem().isEmpty()) setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.NETHERITE_SWORD));
        if (getOffhandItem().isEmpty()) setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.SHIELD));
        if (getItemBySlot(EquipmentSlot.HEAD).isEmpty()) setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        if (getItemBySlot(EquipmentSlot.CHEST).isEmpty()) setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
        for (EquipmentSlot s : EquipmentSlot.values()) setDropChance(s, 0f);
    }

    private int cd(int base) {
        // Phase two scales a cooldown to 60%, truncated toward zero: 80 becomes 48, 160 becomes
        // 96, 100 becomes 60.
        return isPhaseTwo() ? (int) (base * 0.6) : base;
    }

    @Override
    protected void onPhaseTwo() {
        super.onPhaseTwo();
        addSelfEffect(MobEffects.MOVEMENT_SPEED, 0);
        addSelfEffect(MobEffects.DAMAGE_BOOST, 0);
        playSound(SoundEvents.RAVAGER_ROAR, 2.0f, 0.8f);
        particles(ParticleTypes.FLAME, 40, 1.0);
    }

    @Override
    protected void abilityTick() {
        if (sweepCooldown > 0) sweepCooldown--;
        if (bashCooldown > 0) bashCooldown--;
        if (chargeCooldown > 0) chargeCooldown--;

        LivingEntity target = getTarget();

        if (chargeTicks > 0) {
            chargeTicks--;
            for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class,
                    getBoundingBox().inflate(0.6), this::isAoeTarget)) {
                // The id is recorded before hurt runs, so an entity whose hurt returns false is
                // not tried again during this charge.
                if (chargeHits.add(e.getId())
                        && e.hurt(damageSources().mobAttack(this), attackDamage() * 1.2f)) {
                    e.knockback(2.0, getX() - e.getX(), getZ() - e.getZ());
                }
            }
            particles(ParticleTypes.CRIT, 4, 0.4);
            // Returning here blocks the sweep and any new charge for the charge's 12 calls.
            return;
        }

        if (target == null) return;
        double dist = targetDistance();

        if (sweepCooldown <= 0 && dist < 3.8) {
            sweepCooldown = cd(80);
            swing(InteractionHand.MAIN_HAND);
            broadcastAnim((byte) 67);
            playSound(SoundEvents.PLAYER_ATTACK_SWEEP, 1.5f, 0.7f);
            particles(ParticleTypes.SWEEP_ATTACK, 8, 1.5);
            aoe(3.8, attackDamage() * 0.8f, 0.8, true);
        } else if (chargeCooldown <= 0 && dist > 6.0 && dist < 18.0 && onGround()) {
            chargeCooldown = cd(160);
            chargeTicks = 12;
            chargeHits.clear();
            Vec3 dir = target.position().subtract(position()).multiply(1, 0, 1).normalize();
            // hurtMarked sends the 1.3 horizontal speed to clients.
            setDeltaMovement(dir.scale(1.3).add(0, 0.1, 0));
            hurtMarked = true;
            getLookControl().setLookAt(target);
            broadcastAnim((byte) 65);
            playSound(SoundEvents.RAVAGER_ROAR, 1.0f, 1.4f);
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Bash: a direct attacker within 4 blocks may be knocked back and slowed,
        // and the hit's damage is halved.
        Entity attacker = source.getDirectEntity();
        // The direct and causing entity must be the same living entity, within 4 blocks (squared
        // distance under 16), and the roll passes 35% of the time.
        if (!level().isClientSide && bashCooldown <= 0 && attacker instanceof LivingEntity le
                && attacker == source.getEntity() && distanceToSqr(le) < 16.0 && random.nextFloat() < 0.35f) {
            bashCooldown = cd(100);
            playSound(SoundEvents.SHIELD_BLOCK, 1.0f, 0.9f);
            broadcastAnim((byte) 68);
            le.knockback(1.6, getX() - le.getX(), getZ() - le.getZ());
            le.hurtMarked = true;
            le.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 1), this);
            // The halved amount is what reaches the base hurt; the slowness applied above is
            // amplifier 1 for 40 ticks.
            amount *= 0.5f;
        }
        return super.hurt(source, amount);
    }
}
