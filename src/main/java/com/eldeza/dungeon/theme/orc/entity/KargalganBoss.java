/*
 * Runs an orc boss fight. Each abilityTick counts down five cooldowns, advances any pending fire
 * storm and barrier timer, then picks at most one ability in a fixed priority: melee strike, fire
 * storm, barrier (phase two only), reinforcements, war chant. The barrier state is shared with
 * hurt, which diverts part of each hit into a damage pool. Animations reach clients as byte entity
 * events from broadcastAnim, which handleEntityEvent decodes with OrcAnim.forEvent. Only the
 * lifetime reinforcement count is written to NBT.
 */
package com.eldeza.dungeon.theme.orc.entity;

import com.eldeza.boss.GeneralAnim;
import com.eldeza.boss.SystemBoss;
import com.eldeza.dungeon.DungeonRun;
import com.eldeza.dungeon.DungeonService;
import com.eldeza.dungeon.theme.orc.OrcRegistry;
import com.eldeza.progression.ManagedMobs;
import com.eldeza.shadow.ShadowAnimEvents;

import java.util.EnumMap;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Kargalgan, the orc dungeon boss: ranged fire bolts, a fire storm at the
 * target's position, an absorb barrier, a war chant that buffs nearby orcs,
 * and High Orc reinforcements capped by alive count and lifetime total.
 */
public class KargalganBoss extends SystemBoss implements RangedAttackMob, OrcAnim.Animated {

    /** Max High Orcs alive under his banner at once. */
    public static final int MAX_ALIVE_REINFORCEMENTS = 4;

    /** Hard lifetime cap across the fight — refuses past this. */
    public static final int MAX_TOTAL_REINFORCEMENTS = 8;

    /**
     * Holds one AnimationState per OrcAnim kind, built by OrcAnim.newStates so every kind has an
     * entry for orcAnim to return.
     */
    private final EnumMap<OrcAnim, AnimationState> anims = OrcAnim.newStates();

    private int strikeCooldown;
    /**
     * Cooldowns count abilityTick calls; storm, chant and reinforcements start non-zero so they
     * are not ready at spawn, while strike and barrier are.
     */
    private int stormCooldown = 120;
    private int chantCooldown = 80;
    private int reinforceCooldown = 160;
    private int barrierCooldown;

    /**
     * stormPos is fixed when the storm is cast, so the eruptions land where the target stood, not
     * where it moves to.
     */
    private int stormTicks;
    private @Nullable Vec3 stormPos;

    /**
     * The barrier counts as up only while both its timer and its pool are positive (see
     * barrierUp).
     */
    private int barrierTicks;
    private float barrierHp;
    private int reinforcementsSummoned;

    public KargalganBoss(EntityType<? extends KargalganBoss> type, Level level) {
        super(type, level, BossEvent.BossBarColor.YELLOW);
        this.xpReward = 300;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // With 260 max health the barrier pool is 260 × 0.25 = 65.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 260.0)
                .add(Attributes.MOVEMENT_SPEED, 0.27)
                .add(Attributes.ATTACK_DAMAGE, 10.0)
                .add(Attributes.ARMOR, 8.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.7)
                .add(Attributes.FOLLOW_RANGE, 40.0);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        // Bolts fire every 40 to 60 ticks within 14 blocks; performRangedAttack supplies them.
        goalSelector.addGoal(2, new RangedAttackGoal(this, 1.0, 40, 60, 14.0f));
        goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.8));
        goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 16.0f));
        goalSelector.addGoal(8, new RandomLookAroundGoal(this));
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, false));
    }

    @Override
    protected void equip() {
        // Zero drop chance in every slot, so nothing worn drops on death.
        for (EquipmentSlot s : EquipmentSlot.values()) setDropChance(s, 0.0f);
    }

    @Override
    public GeneralAnim.General general() {
        return GeneralAnim.General.BELLION;
    }

    // ------------------------------------------------------------------
    // Combat AI — melee strike, fire storm, barrier, summons, war chant
    // ------------------------------------------------------------------

    private int cd(int base) {
        // Phase two shortens cooldowns to 65%, truncated by the int cast: cd(200) = 130, cd(260) =
        // 169, cd(300) = 195.
        return isPhaseTwo() ? (int) (base * 0.65) : base;
    }

    @Override
    protected void onPhaseTwo() {
        super.onPhaseTwo();
        // Raising the barrier here also sets barrierCooldown to 420, so abilityTick will not raise
        // it again until that runs out.
        raiseBarrier();
        playSound(SoundEvents.EVOKER_PREPARE_SUMMON, 2.0f, 0.6f);
    }

    @Override
    protected void abilityTick() {
        if (strikeCooldown > 0) strikeCooldown--;
        if (stormCooldown > 0) stormCooldown--;
        if (chantCooldown > 0) chantCooldown--;
        if (reinforceCooldown > 0) reinforceCooldown--;
        if (barrierCooldown > 0) barrierCooldown--;
        tickStorm();

        if (barrierTicks > 0) {
            barrierTicks--;
            // On expiry the leftover pool is cleared so it cannot absorb anything later.
            if (barrierTicks == 0) barrierHp = 0.0f;
            if (tickCount % 4 == 0) OrcCombat.particles(this, ParticleTypes.ENCHANT, 12, 1.2);
        }

        LivingEntity target = getTarget();
        // Cooldowns and the storm and barrier timers advance even without a target; only choosing
        // an ability needs one.
        if (target == null) return;
        double dist = targetDistance();

        // The else-if chain allows one ability per call, so a ready earlier branch delays every
        // later one.
        if (dist < 3.2 && strikeCooldown <= 0) {
            strikeCooldown = 30;
            swing(InteractionHand.MAIN_HAND);
            doHurtTarget(target);
        } else if (stormCooldown <= 0 && dist < 20) {
            fireStorm(target);
        } else if (isPhaseTwo() && barrierCooldown <= 0 && barrierTicks <= 0) {
            // Also requires barrierTicks to be zero, so a barrier that is still up is never
            // refreshed early.
            raiseBarrier();
        } else if (reinforceCooldown <= 0) {
            callReinforcements();
        } else if (chantCooldown <= 0) {
            warChant();
        }
    }

    /** Fire storm at {@code target}'s position — erupts three times over its duration. */
    public void fireStorm(LivingEntity target) {
        // Only arms the storm; tickStorm deals the damage on later ticks.
        stormCooldown = cd(200);
        stormPos = target.position();
        stormTicks = 50;
        broadcastAnim((byte) 65);
        playSound(SoundEvents.BLAZE_AMBIENT, 2.0f, 0.5f);
    }

    private void tickStorm() {
        if (stormTicks <= 0 || stormPos == null) return;
        // The counter is decremented before the server check, so it also runs down on the client,
        // where no particles or damage are produced.
        stormTicks--;
        if (!(level() instanceof ServerLevel sl)) return;
        if (stormTicks % 5 == 0) {
            sl.sendParticles(ParticleTypes.FLAME, stormPos.x, stormPos.y + 0.2, stormPos.z,
                    20, 2.5, 0.1, 2.5, 0.01);
        }
        // From 50, stormTicks reaches 30, 15 and 0 after 20, 35 and 50 calls; those are the three
        // eruptions. At 0 the guard above ends the storm.
        if (stormTicks == 30 || stormTicks == 15 || stormTicks == 0) {
            sl.sendParticles(ParticleTypes.LAVA, stormPos.x, stormPos.y + 0.5, stormPos.z, 25, 2.5, 0.5, 2.5, 0.1);
            sl.sendParticles(ParticleTypes.FLAME, stormPos.x, stormPos.y + 3.0, stormPos.z,
                    60, 2.5, 2.0, 2.5, 0.05);
            playSound(SoundEvents.FIRECHARGE_USE, 2.0f, 0.7f);
            // The box is 4.5 wide and 3 tall; only candidates passing OrcCombat.validTarget are
            // returned, so allied orcs are skipped.
            for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class,
                    new AABB(stormPos, stormPos).inflate(4.5, 3.0, 4.5),
                    candidate -> OrcCombat.validTarget(this, candidate))) {
                // Trims the box's corners to a 4.5-block radius measured in 3D from stormPos.
                if (e.position().distanceToSqr(stormPos) > 4.5 * 4.5) continue;
                // Each eruption deals 0.9 × attack damage as indirect magic; fire is set only when
                // hurt reports the hit landed.
                if (e.hurt(damageSources().indirectMagic(this, this), attackDamage() * 0.9f)) {
                    e.igniteForSeconds(4);
                }
            }
        }
    }

    /** Absorb barrier — soaks 80% of incoming hits until its pool (a quarter of max health) runs out. */
    public void raiseBarrier() {
        // Lasts 140 ticks with a pool of a quarter of max health; hurt drains the pool.
        barrierTicks = 140;
        barrierHp = getMaxHealth() * 0.25f;
        barrierCooldown = 420;
        broadcastAnim((byte) 68);
        playSound(SoundEvents.BEACON_ACTIVATE, 1.5f, 0.6f);
    }

    public boolean barrierUp() {
        return barrierTicks > 0 && barrierHp > 0.0f;
    }

    /** War chant — heals and empowers every allied orc nearby. */
    public int warChant() {
        // The cooldown is spent even when no ally is in range; the return value is the number of
        // mobs buffed.
        chantCooldown = cd(260);
        int n = 0;
        for (Mob m : level().getEntitiesOfClass(Mob.class,
                getBoundingBox().inflate(16),
                candidate -> candidate != this && candidate.isAlive()
                        && OrcCombat.faction(candidate) == OrcCombat.FACTION_HOST)) {
            m.heal(m.getMaxHealth() * 0.15f);
            m.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 200, 0), this);
            m.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 200, 0), this);
            m.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 200, 0), this);
            n++;
        }
        broadcastAnim((byte) 66);
        playSound(SoundEvents.RAVAGER_ROAR, 1.5f, 0.6f);
        OrcCombat.particles(this, ParticleTypes.ANGRY_VILLAGER, 12, 2.0);
        return n;
    }

    /** Summon High Orc ranks — capped by concurrent alive count AND lifetime total. */
    public int callReinforcements() {
        // The cooldown is spent even on the client or when the caps leave nothing to spawn.
        reinforceCooldown = cd(300);
        if (!(level() instanceof ServerLevel sl)) return 0;
        UUID me = getUUID();
        // Counts living mobs within 64 blocks tagged "minion" with this boss's UUID as owner;
        // minions farther away do not count toward the alive cap.
        long alive = sl.getEntitiesOfClass(Mob.class,
                getBoundingBox().inflate(64),
                m -> m.isAlive() && "minion".equals(ManagedMobs.kindOf(m))
                        && me.equals(ManagedMobs.ownerOf(m))).size();
        // Up to 2 per call, limited by room under both caps. Alive 3 with 6 summoned gives min(2,
        // 1, 2) = 1; 8 summoned gives 0; the outer max keeps a negative room at 0.
        int toSpawn = (int) Math.max(0, Math.min(2, Math.min(MAX_ALIVE_REINFORCEMENTS - alive,
                MAX_TOTAL_REINFORCEMENTS - reinforcementsSummoned)));
        DungeonRun run = DungeonService.runOf(this);
        for (int i = 0; i < toSpawn; i++) {
            // Alternates on the lifetime count, so even counts give a warrior and odd an archer,
            // across calls and reloads.
            EntityType<HighOrcEntity> type = (reinforcementsSummoned % 2 == 0)
                    ? OrcRegistry.HIGH_ORC_WARRIOR.get() : OrcRegistry.HIGH_ORC_ARCHER.get();
            HighOrcEntity orc = type.create(sl);
            // If creation fails the loop stops, and the counter is not incremented for that slot.
            if (orc == null) break;
            double ang = random.nextDouble() * Math.PI * 2;
            // Placed 3 blocks away at a random angle, at the boss's height.
            orc.moveTo(getX() + Math.cos(ang) * 3.0, getY(), getZ() + Math.sin(ang) * 3.0,
                    random.nextFloat() * 360.0f, 0.0f);
            // The tag makes this orc count toward the alive cap on later calls.
            ManagedMobs.tag(orc, "minion", me, 0L);
            if (getTarget() != null) orc.setTarget(getTarget());
            sl.addFreshEntity(orc);
            // run is null when the boss is not part of a dungeon run; the orc is then left
            // untracked.
            if (run != null) run.track(orc);
            sl.sendParticles(ParticleTypes.LARGE_SMOKE, orc.getX(), orc.getY() + 1.0, orc.getZ(),
                    15, 0.4, 0.6, 0.4, 0.02);
            reinforcementsSummoned++;
        }
        if (toSpawn > 0) {
            broadcastAnim((byte) 66);
            playSound(SoundEvents.EVOKER_PREPARE_SUMMON, 1.5f, 0.7f);
        }
        return toSpawn;
    }

    // ------------------------------------------------------------------
    // RangedAttackMob
    // ------------------------------------------------------------------

    @Override
    public void performRangedAttack(LivingEntity target, float velocity) {
        float dmg = attackDamage();
        OrcCombat.fireBolt(this, target, dmg, 0);
        // Phase two adds two bolts at 70% damage, turned 12 degrees to each side.
        if (isPhaseTwo()) {
            OrcCombat.fireBolt(this, target, dmg * 0.7f, 12);
            OrcCombat.fireBolt(this, target, dmg * 0.7f, -12);
        }
        broadcastAnim((byte) 64);
        playSound(SoundEvents.BLAZE_SHOOT, 1.5f, 0.7f);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Absorption is server-side only, and damage tagged as bypassing invulnerability skips it.
        // Pool 65, hit 20: 16 absorbed, 4 taken, pool 49. Pool 10, hit 100: 10 absorbed, 90 taken,
        // barrier broken.
        if (!level().isClientSide && barrierUp() && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            float absorbed = Math.min(amount * 0.8f, barrierHp);
            barrierHp -= absorbed;
            amount -= absorbed;
            playSound(SoundEvents.AMETHYST_BLOCK_HIT, 1.5f, 0.6f);
            if (barrierHp <= 0.0f) {
                // Clearing the timer makes barrierUp false and stops the barrier particles in
                // abilityTick.
                barrierTicks = 0;
                playSound(SoundEvents.GLASS_BREAK, 2.0f, 0.6f);
                OrcCombat.particles(this, ParticleTypes.ENCHANTED_HIT, 30, 1.5);
            }
        }
        return super.hurt(source, amount);
    }

    @Override
    public boolean isAlliedTo(Entity other) {
        // Orcs of the same faction count as allies, on top of the superclass's own alliance rules.
        return OrcCombat.allies(this, other) || super.isAlliedTo(other);
    }

    // ------------------------------------------------------------------
    // Animation — server broadcasts compact events, client cycles states
    // ------------------------------------------------------------------

    @Override
    public AnimationState orcAnim(OrcAnim anim) {
        return anims.get(anim);
    }

    @Override
    public void handleEntityEvent(byte id) {
        // Only the client starts the clip; on the server the id just passes on.
        OrcAnim anim = OrcAnim.forEvent(id);
        if (anim != null && level().isClientSide) startOrcAnim(anim, this.tickCount);
        // Ids that ShadowAnimEvents.isCustom reports, and id 4 (mapped to ATTACK), are not passed
        // to the superclass.
        if (!ShadowAnimEvents.isCustom(id) && id != 4) super.handleEntityEvent(id);
    }

    // ------------------------------------------------------------------
    // Sounds — deep brute voice
    // ------------------------------------------------------------------

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.PIGLIN_BRUTE_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.PIGLIN_BRUTE_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.PIGLIN_BRUTE_DEATH;
    }

    @Override
    public float getVoicePitch() {
        return 0.55f;
    }

    // ------------------------------------------------------------------
    // NBT
    // ------------------------------------------------------------------

    /** Lifetime reinforcement count. */
    public int reinforcementsSummoned() {
        return reinforcementsSummoned;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Only the lifetime count is saved, so the total cap survives a reload while cooldowns,
        // storm and barrier restart from their field defaults.
        tag.putInt("SmReinforcements", reinforcementsSummoned);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A missing key reads as 0, and negative stored values are clamped to 0.
        reinforcementsSummoned = Math.max(0, tag.getInt("SmReinforcements"));
    }
}
