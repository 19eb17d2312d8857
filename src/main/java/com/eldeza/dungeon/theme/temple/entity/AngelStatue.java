package com.eldeza.dungeon.theme.temple.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * TEMPLE theme — the Angel Statue, a caster statue.
 *
 * <p>Projects indirect-magic damage via a magic beam: a visible beam ray with note-particle
 * sparks and a harp chime, with the damage and a soft knockback dealt instantly (no projectile).
 */
public class AngelStatue extends StoneStatue implements RangedAttackMob {
    public AngelStatue(EntityType<? extends AngelStatue> type, Level level) {
        super(type, level);
        // Experience dropped on a player kill.
        this.xpReward = 15;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Lighter hand-strikes than the Kasaka — a support caster-statue.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 40.0)
                .add(Attributes.MOVEMENT_SPEED, 0.20)
                .add(Attributes.ATTACK_DAMAGE, 6.0)
                .add(Attributes.ARMOR, 6.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.80)
                .add(Attributes.FOLLOW_RANGE, 40.0);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // Approaches at 0.8× speed and casts once every 50 ticks (2.5 s) while the target is
        // within 20 blocks.
        this.goalSelector.addGoal(2, new RangedAttackGoal(this, 0.8, 50, 20.0F));
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 20.0F));
        // Retaliation at priority 1 outranks seeking the nearest player.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, false));
    }

    /* ---------------- ranged magic-beam ---------------- */

    /** Instant indirect-magic beam. The particle FX + clear-shot gate are drawn from
     *  {@link Beams}; {@code indirectMagic(this, this)} attributes the damage to this statue.
     *  Casts only with a clear line to {@code target}; does nothing on a blocked shot. */
    @Override
    public void performRangedAttack(LivingEntity target, float power) {
        // Damage sources, particles and the clear-shot check all need the server level, so calls
        // on the client do nothing.
        if (!(level() instanceof ServerLevel sl)) return;
        Vec3 from = getEyePosition();
        Vec3 to = target.getEyePosition();
        // A wall must genuinely block — cast only with a clear line.
        if (!Beams.clear(sl, from, to, this)) return;
        // Sent only after the clear-shot check, so a blocked cast plays no animation, sound or
        // beam.
        broadcastAnim((byte) 64);
        // Pitch varies randomly between 0.5 and 1.0.
        playSound(net.minecraft.sounds.SoundEvents.NOTE_BLOCK_HARP.value(), 2.0F, 0.5F + random.nextFloat() * 0.5F);
        Beams.line(sl, ParticleTypes.NOTE, from, to, 0.8);
        if (target.hurt(damageSources().indirectMagic(this, this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE))) {
            // Knockback follows only a landed hit. The vector points from the target toward the
            // statue, and knockback turns it into a shove away from the statue.
            target.knockback(0.5, getX() - target.getX(), getZ() - target.getZ());
        }
    }
}
