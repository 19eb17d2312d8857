package com.eldeza.dungeon.theme.temple.entity;

import com.eldeza.boss.GeneralAnim;
import com.eldeza.boss.SystemBoss;
import com.eldeza.dungeon.theme.temple.TempleRegistries;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * TEMPLE theme — the Kasaka (カサカ), a venomous {@link SystemBoss}.
 *
 * <p>Its offense: a ranged venom spit, a tail sweep up close, a poisonous mist that slows and
 * weakens, and a poison-tipped melee hit. Phase two shortens the ability cooldowns and
 * strengthens the poison.
 */
public class Kasaka extends SystemBoss implements TempleAnimated {

    /** Venom-green dust used for the spit beam and the poisonous mist. */
    private static final DustParticleOptions VENOM = new DustParticleOptions(new Vector3f(0.35F, 0.95F, 0.7F), 1.2F);

    // Server-tick cooldown gates (session-local, never saved). Start small so the boss bites fast.
    private int spitCooldown = 60;
    private int sweepCooldown = 80;
    private int mistCooldown = 200;
    /**
     * A charge of -1 means idle, a positive value counts down the wind-up, and 0 means the ability
     * fires on this tick.
     */
    private int spitCharge = -1;
    private int sweepCharge = -1;
    private int mistCharge = -1;

    public Kasaka(EntityType<? extends Kasaka> type, Level level) {
        super(type, level, BossEvent.BossBarColor.BLUE);
        this.xpReward = 250;   // boss-tier XP
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 260.0)
                .add(Attributes.MOVEMENT_SPEED, 0.27)
                .add(Attributes.ATTACK_DAMAGE, 12.0)
                .add(Attributes.ARMOR, 8.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.90)
                .add(Attributes.FOLLOW_RANGE, 40.0);
    }

    /* ---------------- move-set ---------------- */

    @Override
    public GeneralAnim.General general() {
        return GeneralAnim.General.BELLION;
    }

    /** No held equipment. */
    @Override
    protected void equip() {}

    /** Ability cooldown, shortened in phase 2. */
    private int cd(int base) { return isPhaseTwo() ? (int) (base * 0.65) : base; }

    /** Stronger poison in phase 2. Read per hit/cast. */
    private int poisonAmp() { return isPhaseTwo() ? 2 : 1; }

    @Override
    protected void onPhaseTwo() {
        super.onPhaseTwo();
        addSelfEffect(MobEffects.MOVEMENT_SPEED, 0);         // +Speed I
        playSound(SoundEvents.RAVAGER_ROAR, 2.0F, 1.5F);
    }

    /* ---------------- poison-jab (every hit poisons; stronger in phase 2) ---------------- */

    @Override
    public boolean doHurtTarget(Entity target) {
        // Poison follows only a landed hit; a missed or blocked swing adds nothing.
        boolean ok = super.doHurtTarget(target);
        if (ok && target instanceof LivingEntity le) {
            le.addEffect(new MobEffectInstance(MobEffects.POISON, 100, poisonAmp()), this);
        }
        return ok;
    }

    /* ---------------- finite abilities ---------------- */

    @Override
    protected void abilityTick() {
        if (!(level() instanceof ServerLevel sl)) return;

        // Cooldowns keep draining even while a charge is pending.
        if (spitCooldown > 0) spitCooldown--;
        if (sweepCooldown > 0) sweepCooldown--;
        if (mistCooldown > 0) mistCooldown--;

        // Read once per tick. Only the spit needs a target, and it is dropped if the target is
        // gone when its charge ends; the sweep and mist fire regardless.
        LivingEntity t = getTarget();
        // A charge set to 9 fires ten ticks later: nine decrements, then the tick that sees 0.
        if (spitCharge > 0) {
            spitCharge--;
        } else if (spitCharge == 0) {
            spitCharge = -1;
            if (t != null) spit(sl, t);
        }
        if (sweepCharge > 0) {
            sweepCharge--;
        } else if (sweepCharge == 0) {
            sweepCharge = -1;
            tailSweep(sl);
        }
        if (mistCharge > 0) {
            mistCharge--;
        } else if (mistCharge == 0) {
            mistCharge = -1;
            venomMist(sl);
        }
        // At most one ability winds up at a time, and nothing new starts while a charge is
        // pending.
        if (t == null || spitCharge >= 0 || sweepCharge >= 0 || mistCharge >= 0) return;

        double dist = targetDistance();
        // Checks run in priority order and the ranges overlap. A target 4.5 blocks away gets the
        // sweep before the mist or spit whenever the sweep's cooldown is ready.
        if (sweepCooldown <= 0 && dist < 5.0) {                       // melee tail sweep (up close)
            sweepCooldown = cd(110);
            sweepCharge = 14;
            broadcastAnim((byte) 65);   // a wide tail sweep
        } else if (mistCooldown <= 0 && dist < 9.0) {                 // poisonous mist around the body
            mistCooldown = cd(260);
            mistCharge = 9;
            broadcastAnim((byte) 66);   // gathering the venom mist
            playSound(SoundEvents.LLAMA_SPIT, 2.0F, 0.4F);
        } else if (spitCooldown <= 0 && dist > 4.0 && dist < 22.0 && hasLineOfSight(t)) {
            spitCooldown = cd(70);
            spitCharge = 9;
            broadcastAnim((byte) 64);  // the venom spit
        }
    }

    /** The mouth origin for venom spit and the mist, in world space. */
    private Vec3 mouth() { return getEyePosition(); }

    /** Ranged venom spit: a fast beam from the mouth + a slime-particle hit. Distinct from tailSweep. */
    public boolean spit(ServerLevel sl, LivingEntity t) {
        Vec3 from = mouth();
        Vec3 to = t.getEyePosition();
        // A mouth puff + a thin venom line.
        playSound(SoundEvents.LLAMA_SPIT, 2.0F, 0.6F);
        // Sound and beam play before the clear-shot check, so a blocked spit is still seen and
        // heard but deals no damage and returns false.
        Beams.line(sl, VENOM, from, to, 0.5);
        if (!Beams.clear(sl, from, to, this)) return false;
        // If the hit is rejected, no poison or slime burst follows.
        if (!t.hurt(damageSources().mobAttack(this), attackDamage() * 0.6F)) return false;
        t.addEffect(new MobEffectInstance(MobEffects.POISON, 120, poisonAmp()), this);
        sl.sendParticles(ParticleTypes.ITEM_SLIME, to.x, to.y, to.z, 12, 0.3, 0.3, 0.3, 0.05);
        return true;
    }

    /** Tail sweep: a wide melee AOE around the body. Distinct from spit (no projectile). */
    private void tailSweep(ServerLevel sl) {
        playSound(SoundEvents.PLAYER_ATTACK_SWEEP, 2.0F, 0.5F);
        particles(ParticleTypes.SWEEP_ATTACK, 10, 3.0);
        aoe(5.5, attackDamage() * 0.9F, 1.6, false);   // a wide sweep shoves the prey back
    }

    /** Poisonous Mist: an AOE cloud that hinders the prey — heavy slow + mining fatigue
     *  + weakness, no damage. Returns how many were affected. */
    public int venomMist(ServerLevel sl) {
        Vec3 m = mouth();
        sl.sendParticles(VENOM, m.x, m.y, m.z, 60, 2.5, 1.0, 2.5, 0.02);
        int n = 0;
        // inflate(8.0) gives a box; the distance test below trims it to a sphere, since 64 = 8².
        for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(8.0),
                e -> isAoeTarget(e))) {
            if (e.distanceToSqr(this) > 64.0) continue;
            e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 50, 6), this);  // Slowness VII
            e.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 50, 2), this);       // slower digging and attacks
            // Amplifier 1 is Weakness II; all three effects last 50 ticks (2.5 s).
            e.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 50, 1), this);
            n++;
        }
        return n;
    }

    /* ---------------- custom drop ---------------- */

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
        // Base loot comes first. The gland drops on every death, whether or not a player hit
        // recently.
        super.dropCustomDeathLoot(level, source, recentlyHit);
        // Every kill drops a venom gland.
        spawnAtLocation(new ItemStack(TempleRegistries.VENOM_GLAND.get()));
    }
}
