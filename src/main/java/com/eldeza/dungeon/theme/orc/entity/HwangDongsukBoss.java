/*
 * Drives a two-phase boss that alternates a three-hit melee combo with a straight-line dash, and
 * gains a rage burst and shorter cooldowns once phase two begins. abilityTick counts down both
 * cooldowns, then lets an active dash or combo run to its end before choosing a new move by target
 * distance. comboTicks and dashTicks are the state that holds the boss inside a move. Ids sent
 * through broadcastAnim come back through handleEntityEvent, which on the client starts the
 * matching OrcAnim state held in anims.
 */
package com.eldeza.dungeon.theme.orc.entity;

import com.eldeza.boss.GeneralAnim;
import com.eldeza.boss.SystemBoss;
import com.eldeza.shadow.ShadowAnimEvents;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Hwang Dongsuk, orc's counterpart of Beru
 * Physical nuke, three-hit combo and dash, aerial finisher on the third hit, rage at P2:
 * moves and hits harder.
 */
public class HwangDongsukBoss extends SystemBoss implements OrcAnim.Animated {
    private static final DustParticleOptions RAGE_DUST =
            new DustParticleOptions(new Vector3f(0.85f, 0.08f, 0.05f), 1.5f);

    private final EnumMap<OrcAnim, AnimationState> anims = OrcAnim.newStates();
    private int comboCooldown = 40;
    private int dashCooldown = 60;
    /**
     * Counts down from 16 set in startCombo; hits fire when it reaches 14, 8 and 2.
     */
    private int comboTicks;   // hit countdown while combo is active
    private int dashTicks;    // hit sweep while dashing
    /**
     * Ids already struck by the current dash, so each entity is hit at most once per dash; it is
     * cleared when a dash starts.
     */
    private final Set<Integer> dashHits = new HashSet<>();

    public HwangDongsukBoss(EntityType<? extends HwangDongsukBoss> type, Level level) {
        super(type, level, BossEvent.BossBarColor.WHITE);
        this.xpReward = 250;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 220)
                .add(Attributes.MOVEMENT_SPEED, 0.33)
                .add(Attributes.ATTACK_DAMAGE, 12)
                .add(Attributes.ATTACK_KNOCKBACK, 0.8)
                .add(Attributes.ARMOR, 6)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.6)
                .add(Attributes.FOLLOW_RANGE, 40);
    }

    @Override
    public GeneralAnim.General general() { return GeneralAnim.General.BERU; }

    @Override
    protected void equip() {
        // Zero drop chance on every slot means no equipment drops on death.
        for (EquipmentSlot s : EquipmentSlot.values()) setDropChance(s, 0);
    }

    /** phase 2 rage shortens every cooldown. */
    private int cd(int base) { return isPhaseTwo() ? (int) (base * 0.55) : base; }

    @Override
    protected void onPhaseTwo() {
        super.onPhaseTwo();
        rage();
    }

    public void rage() {
        addSelfEffect(MobEffects.MOVEMENT_SPEED, 1);
        addSelfEffect(MobEffects.DAMAGE_BOOST, 1);
        broadcastAnim((byte) 65);
        playSound(SoundEvents.RAVAGER_ROAR, 2, 1.1f);
        particles(RAGE_DUST, 50, 1.2);
        // The rage burst also deals 0.4 times attackDamage() within 4 blocks with knockback 2.0.
        OrcCombat.aoe(this, position(), 4, attackDamage() * 0.4f, 2.0, false);
    }

    @Override
    protected void abilityTick() {
        if (comboCooldown > 0) comboCooldown--;
        if (dashCooldown > 0) dashCooldown--;
        // In phase two, a few dust particles appear every tenth tick count.
        if (isPhaseTwo() && tickCount % 10 == 0) particles(RAGE_DUST, 4, 0.5);

        // Hit sweep of dashing.
        if (dashTicks > 0) {
            dashTicks--;
            for (var e : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(0.7),
                    e -> OrcCombat.validTarget(this, e))) {
                // The id is recorded before hurt is tried, so a target whose damage is rejected is
                // not tried again this dash; knockback applies only when damage lands.
                if (dashHits.add(e.getId()) && e.hurt(damageSources().mobAttack(this), attackDamage() * 1.3f)) {
                    e.knockback(2.0, getX() - e.getX(), getZ() - e.getZ());
                }
            }
            // Returning here keeps the boss from starting a new move until the 10 dash ticks run
            // out; the combo branch does the same.
            return;
        }
        // Hits of combo.
        if (comboTicks > 0) {
            comboTicks--;
            // The counter drops before this check, so from 16 the hits land on the 2nd, 8th and
            // 14th calls, and only the last is the finisher.
            if (comboTicks == 14 || comboTicks == 8 || comboTicks == 2) {
                comboHit(comboTicks == 2);
            }
            return;
        }

        var target = getTarget();
        if (target == null) return;
        double dist = targetDistance();
        // A combo needs the target within 3 blocks; otherwise a dash needs ground contact and 5 to
        // 16 blocks.
        if (comboCooldown <= 0 && dist < 3) startCombo();
        else if (dashCooldown <= 0 && dist > 5 && dist < 16 && onGround()) dash(target);
    }

    public void startCombo() {
        comboCooldown = cd(100);
        comboTicks = 16;
        broadcastAnim((byte) 67);
    }

    private void comboHit(boolean finisher) {
        swing(InteractionHand.MAIN_HAND);
        playSound(finisher ? SoundEvents.PLAYER_ATTACK_KNOCKBACK : SoundEvents.PLAYER_ATTACK_STRONG, 1.2f, 0.8f);
        Vec3 front = position().add(Vec3.directionFromRotation(0, getYRot()).scale(1.2));
        // Hits are centred 1.2 blocks ahead along the boss's yaw with radius 2.2. Normal hits deal
        // 0.6 times attackDamage() with knockback 0.2; the finisher deals full damage with 0.4.
        int hits = OrcCombat.aoe(this, front, 2.2, attackDamage() * (finisher ? 1.0f : 0.6f), finisher ? 0.4 : 0.2, true);
        if (finisher && hits > 0) {
            // finisher: once anything was hit, every valid target nearby is launched upward.
            for (var e : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(2.5),
                    e -> OrcCombat.validTarget(this, e))) {
                // The launch box is centred on the boss, not on the hit point, so it can lift
                // targets the finisher missed. hurtMarked sends the new velocity to clients.
                e.setDeltaMovement(e.getDeltaMovement().add(0, 0.7, 0));
                e.hurtMarked = true;
            }
            particles(ParticleTypes.CRIT, 15, 0.8);
        }
    }

    public void dash(LivingEntity target) {
        dashCooldown = cd(120);
        dashTicks = 10;
        dashHits.clear();
        // Zeroing y before normalizing keeps the dash horizontal; 0.1 lift is then added to a
        // horizontal speed of 1.5. From abilityTick, the 5-block minimum keeps the direction from
        // being a zero vector.
        Vec3 dir = target.position().subtract(position()).multiply(1, 0, 1).normalize();
        setDeltaMovement(dir.scale(1.5).add(0, 0.1, 0));
        hurtMarked = true;
        getLookControl().setLookAt(target);
        broadcastAnim((byte) 69);
        playSound(SoundEvents.PLAYER_ATTACK_SWEEP, 1.5f, 0.5f);
        particles(ParticleTypes.CLOUD, 10, 0.5);
    }

    @Override
    public boolean isAlliedTo(Entity other) {
        return OrcCombat.allies(this, other) || super.isAlliedTo(other);
    }

    // OrcAnim.Animated
    @Override
    public AnimationState orcAnim(OrcAnim anim) { return anims.get(anim); }

    @Override
    public void handleEntityEvent(byte id) {
        OrcAnim anim = OrcAnim.forEvent(id);
        if (anim != null && level().isClientSide()) startOrcAnim(anim, tickCount);
        // Animation states start only on the client. Ids that ShadowAnimEvents marks as custom,
        // and id 4, are not passed to the superclass.
        if (!ShadowAnimEvents.isCustom(id) && id != 4) super.handleEntityEvent(id);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource s) { return SoundEvents.PLAYER_HURT; }
    @Override
    protected SoundEvent getDeathSound() { return SoundEvents.PLAYER_DEATH; }
    @Override
    public float getVoicePitch() { return 0.75f; }
}
