/*
 * Defines a hostile orc mob in three kinds fixed at construction, each with its own stats, attack
 * goal and abilities. createAttributes picks the stats by kind, and registerAttackGoals adds a
 * melee goal for warriors or a ranged goal for the other two. abilityTick counts down three
 * cooldowns. For shamans it then runs support, which buffs and heals nearby faction-1 mobs, and
 * for warriors it picks cleave or a charge by target distance. performRangedAttack, driven by the
 * ranged goal, fires arrows for archers and bolts for shamans.
 */
package com.eldeza.dungeon.theme.orc.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** High orc casters/officers: warrior, archer, shaman (buff allies + bolts). */
public class HighOrcEntity extends OrcGateMob implements RangedAttackMob {
    public enum Kind { WARRIOR, ARCHER, SHAMAN }

    private final Kind kind;
    /**
     * These starting values delay the first cleave, charge and support. Each is reset after use,
     * to 90, 160 and 120.
     */
    private int cleaveCooldown = 60;
    private int chargeCooldown = 80;
    private int supportCooldown = 60;

    public HighOrcEntity(EntityType<? extends HighOrcEntity> type, Level level, Kind kind) {
        super(type, level);
        this.kind = kind;
        this.xpReward = 15;
        // This call must follow the assignment above because registerAttackGoals switches on kind;
        // client-side instances get no goals.
        if (!level.isClientSide) registerAttackGoals();
    }

    public Kind kind() { return kind; }

    /**
     * Warriors get 44 health, 8 attack, 6 armor and 0.27 speed; archers and shamans share 32, 4, 3
     * and 0.25.
     */
    public static AttributeSupplier.Builder createAttributes(Kind kind) {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, kind == Kind.WARRIOR ? 44.0 : 32.0)
                .add(Attributes.ATTACK_DAMAGE, kind == Kind.WARRIOR ? 8.0 : 4.0)
                .add(Attributes.ARMOR, kind == Kind.WARRIOR ? 6.0 : 3.0)
                .add(Attributes.MOVEMENT_SPEED, kind == Kind.WARRIOR ? 0.27 : 0.25)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.4)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAttackGoals() {
        switch (kind) {
            case WARRIOR -> this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.15, true));
            // Archers fire every 30 to 50 ticks within 16 blocks; shamans fire slower, every 45 to
            // 70 ticks, within 14.
            case ARCHER -> this.goalSelector.addGoal(2, new RangedAttackGoal(this, 1.0, 30, 50, 16f));
            case SHAMAN -> this.goalSelector.addGoal(2, new RangedAttackGoal(this, 1.0, 45, 70, 14f));
        }
    }

    @Override
    protected void abilityTick() {
        if (cleaveCooldown > 0) cleaveCooldown--;
        if (chargeCooldown > 0) chargeCooldown--;
        if (supportCooldown > 0) supportCooldown--;
        var target = getTarget();

        // shaman support runs first and does not need a target of its own.
        if (kind == Kind.SHAMAN && supportCooldown <= 0) {
            // The cooldown resets even when support finds nothing to do, so a failed attempt still
            // waits 120.
            supportCooldown = 120;
            if (support()) return;
        }
        if (target == null || kind != Kind.WARRIOR) return;

        double dist = targetDistance();
        // Cleave wins when both apply. A charge needs ground contact and a target 6 to 14 blocks
        // away: at 10 blocks with the cooldown at zero, it charges and waits 160.
        if (cleaveCooldown <= 0 && dist < 3.6) cleave();
        else if (chargeCooldown <= 0 && dist > 6 && dist < 14 && onGround()) {
            chargeCooldown = 160;
            playSound(SoundEvents.RAVAGER_ROAR, 1, 1.3f);
            dash(target, 1.2, attackDamage());
        }
    }

    public void cleave() {
        // The cooldown is set here, so callers outside abilityTick also start it.
        cleaveCooldown = 90;
        broadcastAnim((byte) 65);
        playSound(SoundEvents.PLAYER_ATTACK_SWEEP, 1.3f, 0.6f);
        OrcCombat.particles(this, ParticleTypes.SWEEP_ATTACK, 5, 1.2);
        OrcCombat.aoe(this, position(), 3.6, attackDamage() * 1.3f, 0.9, true);
    }

    /**
     * Returns false only when no ally was buffed or healed, and then plays nothing.
     */
    public boolean support() {
        Mob allyToHeal = null;
        int buffed = 0;
        var allies = level().getEntitiesOfClass(Mob.class, getBoundingBox().inflate(12),
                m -> m.isAlive() && OrcCombat.faction(m) == 1);
        for (var m : allies) {
            // The cap of four counts only buffs, so the heal check below still sees every ally.
            if (m != this && m.getTarget() != null && buffed < 4) { // don't bother with idle ones.
                m.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 160, 0), this);
                m.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 160, 0), this);
                buffed++;
            }
            // Chooses the lowest health fraction among allies under 70%; this check has no m !=
            // this test.
            if (m.getHealth() < m.getMaxHealth() * 0.7f
                    && (allyToHeal == null
                        || m.getHealth() / m.getMaxHealth() < allyToHeal.getHealth() / allyToHeal.getMaxHealth()))
                allyToHeal = m;
        }
        if (allyToHeal == null && buffed == 0) return false;
        if (allyToHeal != null) {
            // Heals 20% of max health but at least 6: a 32-health ally gets 6.4, a 20-health ally
            // gets 6.
            allyToHeal.heal(Math.max(6f, allyToHeal.getMaxHealth() * 0.2f));
            OrcCombat.particles(allyToHeal, ParticleTypes.HAPPY_VILLAGER, 10, 0.6);
        }
        broadcastAnim((byte) 65);
        playSound(SoundEvents.EVOKER_CAST_SPELL, 1, 0.8f);
        OrcCombat.particles(this, ParticleTypes.ENCHANT, 20, 1.0);
        return true;
    }

    @Override
    public void performRangedAttack(LivingEntity target, float velocity) {
        if (kind == Kind.SHAMAN) {
            OrcCombat.fireBolt(this, target, attackDamage() * 1.5f, 0);
            playSound(SoundEvents.BLAZE_SHOOT, 1, 0.9f);
        } else {
            AbstractArrow arrow = ProjectileUtil.getMobArrow(this, new ItemStack(Items.ARROW), velocity, null);
            arrow.setBaseDamage(attackDamage() * 0.6);
            double dx = target.getX() - getX(), dz = target.getZ() - getZ();
            // Adds 0.2 per block of horizontal distance to arc the shot, so a target 10 blocks
            // away raises dy by 2; the shot uses speed 1.6 and inaccuracy 6 rather than the
            // velocity argument.
            double dy = target.getY(0.3333) - arrow.getY();
            arrow.shoot(dx, dy + Math.sqrt(dx * dx + dz * dz) * 0.2, dz, 1.6f, 6f);
            playSound(SoundEvents.SKELETON_SHOOT, 1, 0.7f);
            level().addFreshEntity(arrow);
        }
        broadcastAnim((byte) 64);
    }

    @Override
    protected SoundEvent getAmbientSound() { return SoundEvents.PIGLIN_BRUTE_AMBIENT; }
    @Override
    protected SoundEvent getHurtSound(DamageSource s) { return SoundEvents.PIGLIN_BRUTE_HURT; }
    @Override
    protected SoundEvent getDeathSound() { return SoundEvents.PIGLIN_BRUTE_DEATH; }
    @Override
    public float getVoicePitch() { return 0.7f + random.nextFloat() * 0.1f; }
}
