package com.eldeza.dungeon.theme.temple.entity;

import com.eldeza.boss.GeneralAnim;
import com.eldeza.boss.SystemBoss;
import com.eldeza.dungeon.DungeonRun;
import com.eldeza.dungeon.DungeonService;
import com.eldeza.dungeon.theme.temple.TempleRegistries;
import com.eldeza.dungeon.theme.temple.TrialMath;
import com.eldeza.network.NoticeKind;
import com.eldeza.network.Notices;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * The Statue of God, the temple's boss: a rooted stone titan that runs its
 * fight as a sequence of trials.
 *
 * <ol>
 *   <li><b>Worship</b> — every player in range must bow (crouch facing the
 *       god) until the count fills; those who don't are struck by a beam.</li>
 *   <li><b>Praise</b> — the god waits for a player to praise it.</li>
 *   <li><b>Faith</b> — the dormant statues awaken and waves of statues are
 *       raised against the players while the god fires beams.</li>
 *   <li><b>Judgement</b> — the statues crumble and the god becomes
 *       vulnerable, attacking with beams and slams.</li>
 * </ol>
 *
 * Striking the god or a dormant statue before Faith is punished. Spawned
 * statues are tracked by the dungeon run.
 */
public class StatueOfGod extends SystemBoss implements TempleAnimated {

    /** Laser colour — crimson dust. */
    private static final DustParticleOptions BEAM =
            new DustParticleOptions(new Vector3f(1.0F, 0.25F, 0.15F), 1.6F);

    /** Radius of the trial arena. */
    private static final double TRIAL_RANGE = 64.0;

    /** The current act of the trial. */
    private TrialMath.Phase phase = TrialMath.Phase.WORSHIP;
    /**
     * Ticks spent in the current act, counted only while participants are present. setPhase resets
     * it to 0, so the first counted tick of an act is 1.
     */
    private int phaseTicks;
    /** Worship ticks accumulated while everyone bows. */
    private int worship;
    /**
     * Saved with the entity, so a reload never places the marker statues a second time.
     */
    private boolean statuesPlaced;
    /** The statue markers, captured at spawn from the boss room. */
    private final List<BlockPos> statueSpots = new ArrayList<>();

    /**
     * The cooldowns count down every tick in every act. By the time Faith starts they are usually
     * at 0, so the first beam can come at once.
     */
    private int beamCooldown = 60;
    private int smashCooldown = 40;
    /** Anti-spam stamp for the worship/rule-break punishments. */
    private int punishCooldown;
    /**
     * For the charge fields, -1 means idle, a positive value means winding up, and 0 means it
     * resolves this tick.
     */
    private int beamCharge = -1;
    private int smashCharge = -1;
    /**
     * Holds an entity id rather than a reference. The target is looked up again when the beam
     * fires, so one that died or unloaded is simply missed.
     */
    private int beamTargetId = -1;
    private boolean bigSmash;
    @Nullable private Vec3 smashAt;

    @Nullable private DungeonRun run;

    public StatueOfGod(EntityType<? extends StatueOfGod> type, Level level) {
        super(type, level, BossEvent.BossBarColor.YELLOW);
        // XP dropped on death.
        this.xpReward = 400;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 700.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D) // rooted in the altar
                .add(Attributes.ATTACK_DAMAGE, 22.0D)
                .add(Attributes.ARMOR, 16.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
                .add(Attributes.FOLLOW_RANGE, TRIAL_RANGE);
    }

    @Override
    public GeneralAnim.General general() {
        return GeneralAnim.General.BELLION;
    }

    @Override
    protected void equip() {
        // No equipment.
    }

    @Override
    protected void registerGoals() {
        // Immobile: it only turns to look at players.
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 48.0F));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    public void setRun(@Nullable DungeonRun run) {
        this.run = run;
    }

    /** Where the statues stand — captured at spawn from the markers. */
    public void setStatueSpots(List<BlockPos> spots) {
        // Copies are stored as immutable, so a caller reusing a mutable position cannot shift the
        // markers later.
        this.statueSpots.clear();
        spots.forEach(p -> this.statueSpots.add(p.immutable()));
    }

    public TrialMath.Phase phase() {
        return this.phase;
    }

    /** Worship ticks accumulated so far (the trial advances at 100). */
    public int worshipProgress() {
        return this.worship;
    }

    private void track(Mob m) {
        // Falls back to looking up the run when none was set, for example after a reload, because
        // the run is not saved.
        DungeonRun r = this.run != null ? this.run : DungeonService.runOf(this);
        if (r != null) {
            r.track(m);
        }
    }

    /** Enters the next act: notices and the world's reaction. */
    public void setPhase(TrialMath.Phase next) {
        this.phase = next;
        this.phaseTicks = 0;
        // The phase and its tick count still change on the client. Notices and world reactions
        // happen only on the server.
        if (!(this.level() instanceof ServerLevel sl)) {
            return;
        }
        // Builds the key from the lowercase phase name, e.g. FAITH gives
        // "temple.eldeza.trial.faith".
        String key = "temple.eldeza.trial." + next.name().toLowerCase(Locale.ROOT);
        for (ServerPlayer p : participants(sl)) {
            Notices.send(p, "temple.eldeza.trial.title", key,
                    next == TrialMath.Phase.JUDGEMENT ? NoticeKind.ALERT : NoticeKind.QUEST);
        }
        switch (next) {
            case FAITH -> {
                // Event 71 maps to the SUMMON animation in TempleAnimated.forEvent.
                broadcastAnim((byte) 71);
                playSound(SoundEvents.DEEPSLATE_BREAK, 4.0F, 0.5F);
                for (StoneStatue s : statuesAround()) {
                    s.awaken();
                }
            }
            case JUDGEMENT -> {
                // readAdditionalSaveData sets this colour again, because setPhase is not called on
                // load.
                this.bossEvent.setColor(BossEvent.BossBarColor.RED);
                playSound(SoundEvents.WARDEN_SONIC_BOOM, 4.0F, 0.5F);
                crumbleStatues();
            }
            default -> { /* the other acts have no world reaction */ }
        }
    }

    /**
     * A player offers the god their praise. Only accepted once the worship
     * trial is done.
     *
     * @return the translation key of the god's answer
     */
    public String praise(ServerPlayer player) {
        // Praise is refused in every act except PRAISE, so praising again after it advances does
        // nothing.
        if (this.phase == TrialMath.Phase.WORSHIP) {
            return "temple.eldeza.altar.worship_first";
        }
        if (this.phase != TrialMath.Phase.PRAISE) {
            return "temple.eldeza.altar.silent";
        }
        playSound(SoundEvents.BEACON_ACTIVATE, 3.0F, 0.6F);
        setPhase(TrialMath.Phase.FAITH);
        return "temple.eldeza.altar.praised";
    }

    /**
     * A player striking the god or a dormant statue before the Faith trial is
     * punished by a living god still in an earlier act. Creative and
     * spectator players are exempt.
     */
    public static void ruleBroken(Entity struck, Player offender) {
        if (!(struck.level() instanceof ServerLevel sl) || !(offender instanceof ServerPlayer sp)
                || sp.isCreative() || sp.isSpectator()) {
            return;
        }
        // Only living gods in an act before FAITH by enum order punish, and only the first one
        // found.
        for (StatueOfGod god : sl.getEntitiesOfClass(StatueOfGod.class,
                struck.getBoundingBox().inflate(TRIAL_RANGE),
                g -> g.isAlive() && g.phase.ordinal() < TrialMath.Phase.FAITH.ordinal())) {
            god.punish(sl, sp, "temple.eldeza.rule.broken");
            return;
        }
    }

    /** Lances the offender with a beam, at most once per cooldown window. */
    private void punish(ServerLevel sl, ServerPlayer p, String bodyKey) {
        // Called repeatedly, this lands at most once per 20 ticks. The worship loop clears the
        // cooldown itself.
        if (this.punishCooldown > 0) {
            return;
        }
        this.punishCooldown = 20;
        Notices.send(p, "temple.eldeza.rule.title", bodyKey, NoticeKind.FAILURE);
        // Half the player's max health, or half an attack if that is more.
        fireBeam(sl, p, Math.max(p.getMaxHealth() * 0.5F, attackDamage() * 0.5F));
    }

    /** True when the player is crouching and looking at the god. */
    private boolean bowing(ServerPlayer p) {
        return p.isShiftKeyDown()
                && TrialMath.facing(p.getLookAngle(), p.getEyePosition(), this.getEyePosition(), 0.64);
    }

    /** Living, fighting players inside the trial arena and in sight. */
    private List<ServerPlayer> participants(ServerLevel sl) {
        // Players hidden from the god's line of sight are excluded. They are neither checked for
        // bowing nor targeted by waves.
        return sl.getEntitiesOfClass(ServerPlayer.class, this.getBoundingBox().inflate(TRIAL_RANGE),
                p -> p.isAlive() && !p.isCreative() && !p.isSpectator() && this.hasLineOfSight(p));
    }

    private List<StoneStatue> statuesAround() {
        return this.level().getEntitiesOfClass(StoneStatue.class, this.getBoundingBox().inflate(TRIAL_RANGE),
                Entity::isAlive);
    }

    /** Shatters every living statue in the arena. */
    private void crumbleStatues() {
        for (StoneStatue s : statuesAround()) {
            // Kills with genericKill at Float.MAX_VALUE. That source bypasses invulnerability, so
            // dormant statues crumble too.
            s.hurt(this.damageSources().genericKill(), Float.MAX_VALUE);
        }
    }

    @Override
    protected void abilityTick() {
        if (!(this.level() instanceof ServerLevel sl)) {
            return;
        }
        if (this.beamCooldown > 0) {
            this.beamCooldown--;
        }
        if (this.smashCooldown > 0) {
            this.smashCooldown--;
        }
        if (this.punishCooldown > 0) {
            this.punishCooldown--;
        }
        // Charges resolve even if the crowd left mid-wind-up.
        resolveCharges(sl);

        // With nobody present the act clock freezes. Cooldowns and any charge already wound up
        // still run.
        List<ServerPlayer> ps = participants(sl);
        if (ps.isEmpty()) {
            return;
        }
        if (!this.statuesPlaced) {
            // Placed lazily, the first tick players are present.
            placeStatues(sl);
        }
        // Incremented before the switch, so each act sees phaseTicks == 1 on its first counted
        // tick.
        this.phaseTicks++;
        switch (this.phase) {
            case WORSHIP -> {
                if (this.phaseTicks == 1) {
                    ps.forEach(p -> Notices.send(p, "temple.eldeza.trial.title",
                            "temple.eldeza.trial.worship", NoticeKind.WARNING));
                }
                // Worship builds only on ticks when every participant bows, and it never decays. A
                // single player not bowing pauses it and can trigger punishment.
                if (ps.stream().allMatch(this::bowing)) {
                    this.worship++;
                    if (this.worship % 10 == 0) {
                        Component bar = Component.translatable("temple.eldeza.worship.progress",
                                worship * 100 / 100);
                        ps.forEach(p -> p.displayClientMessage(bar, true));
                    }
                    // At 20 ticks per second, 100 ticks is five seconds of everyone bowing.
                    if (this.worship >= 100) {
                        setPhase(TrialMath.Phase.PRAISE);
                    }
                } else if (TrialMath.punishNow(this.phaseTicks)) {
                    for (ServerPlayer p : ps) {
                        if (!bowing(p)) {
                            // Bypass the anti-spam cooldown for the worship rule.
                            this.punishCooldown = 0;
                            punish(sl, p, "temple.eldeza.rule.no_worship");
                        }
                    }
                }
            }
            case PRAISE -> {
                // Advances only when a player praises the god.
                if (this.phaseTicks % 300 == 1) {
                    ps.forEach(p -> p.displayClientMessage(
                            Component.translatable("temple.eldeza.praise.hint"), true));
                }
            }
            case FAITH -> {
                // Subtracting 1 makes the first counted tick 0 for TrialMath.
                int wave = TrialMath.waveStartingAt(this.phaseTicks - 1);
                if (wave >= 0) {
                    spawnWave(sl, wave, ps);
                }
                tryBeam(sl, ps);
                if (TrialMath.faithComplete(this.phaseTicks)) {
                    setPhase(TrialMath.Phase.JUDGEMENT);
                }
            }
            case JUDGEMENT -> {
                tryBeam(sl, ps);
                trySmash(ps);
            }
        }
    }

    /** Places dormant statues on their markers, facing the god. */
    private void placeStatues(ServerLevel sl) {
        // Set before the loop, so placement is tried once even if some statues fail to create.
        this.statuesPlaced = true;
        for (int i = 0; i < this.statueSpots.size(); i++) {
            BlockPos at = this.statueSpots.get(i);
            // Every third marker, at indices 2, 5, 8 and so on, gets an angel. The rest get
            // guardians whose variant is their marker index.
            StoneStatue s = createStatue(sl, i % 3 == 2, i);
            if (s == null) {
                continue;
            }
            s.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, faceYaw(at), 0.0F);
            s.setDormant();
            sl.addFreshEntity(s);
            track(s);
        }
    }

    /** Yaw turning a statue on a marker to face the god. */
    private float faceYaw(BlockPos from) {
        double dz = this.getZ() - (from.getZ() + 0.5);
        double dx = this.getX() - (from.getX() + 0.5);
        // More than two blocks off along z, the statue snaps to face straight along z. Otherwise
        // the yaw comes from the angle, e.g. dx=5 and dz=1 gives about 11.3 - 90 = -78.7.
        return Math.abs(dz) > 2.0
                ? (dz > 0.0 ? 0.0F : 180.0F)
                : (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
    }

    /** Creates an angel, or a guardian of the given variant. */
    @Nullable
    private StoneStatue createStatue(ServerLevel sl, boolean angel, int variant) {
        if (angel) {
            return TempleRegistries.ANGEL_STATUE.get().create(sl);
        }
        GuardianStatue g = TempleRegistries.GUARDIAN_STATUE.get().create(sl);
        if (g != null) {
            g.setVariant(variant);
        }
        return g;
    }

    /** Raises {@code wave}: its guardians and one angel at the end. */
    private void spawnWave(ServerLevel sl, int wave, List<ServerPlayer> ps) {
        // The loop runs n + 1 times, and the last pass (i == n) makes the angel. A pass with no
        // open spot is skipped, even the angel's.
        int n = TrialMath.waveGuardians(wave);
        BlockPos base = this.getAnchor() != null ? this.getAnchor() : this.blockPosition();
        for (int i = 0; i <= n; i++) {
            BlockPos at = findStand(sl, base);
            if (at == null) {
                continue;
            }
            StoneStatue s = createStatue(sl, i == n, this.random.nextInt(3));
            if (s == null) {
                continue;
            }
            s.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5,
                    this.random.nextFloat() * 360.0F, 0.0F);
            // Each statue goes straight at a random trial player.
            s.setTarget(ps.get(this.random.nextInt(ps.size())));
            sl.addFreshEntity(s);
            track(s);
            sl.sendParticles(ParticleTypes.POOF, s.getX(), s.getY() + 1.0, s.getZ(), 20, 0.5, 1.0, 0.5, 0.02);
        }
        for (ServerPlayer p : ps) {
            // The wave total of 3 is fixed in this message.
            p.displayClientMessage(Component.translatable("temple.eldeza.faith.wave",
                    wave + 1, 3), true);
        }
    }

    /**
     * Finds an open spot, three blocks tall on solid ground, in a ring 7 to 16
     * blocks around {@code base}.
     */
    @Nullable
    private BlockPos findStand(ServerLevel sl, BlockPos base) {
        for (int attempt = 0; attempt < 12; attempt++) {
            double ang = this.random.nextDouble() * Math.PI * 2.0;
            double r = 7.0 + this.random.nextDouble() * 9.0;
            int x = base.getX() + (int) Math.round(Math.cos(ang) * r);
            int z = base.getZ() + (int) Math.round(Math.sin(ang) * r);
            // Scans from 3 above to 3 below, so the highest open spot in the column wins.
            for (int dy = 3; dy >= -3; dy--) {
                BlockPos p = new BlockPos(x, base.getY() + dy, z);
                if (sl.getBlockState(p).isAir()
                        && sl.getBlockState(p.above()).isAir()
                        && sl.getBlockState(p.above(2)).isAir()
                        && !sl.getBlockState(p.below()).getCollisionShape(sl, p.below()).isEmpty()) {
                    return p;
                }
            }
        }
        return null;
    }

    private void tryBeam(ServerLevel sl, List<ServerPlayer> ps) {
        if (this.beamCharge >= 0 || this.beamCooldown > 0) {
            return;
        }
        // Uses the current target if it is alive, otherwise a random participant. ps is non-empty,
        // so t is never null.
        LivingEntity t = this.getTarget() != null && this.getTarget().isAlive()
                ? this.getTarget() : ps.get(this.random.nextInt(ps.size()));
        this.beamTargetId = t.getId();
        this.beamCharge = 30;
        broadcastAnim((byte) 65);
        playSound(SoundEvents.BEACON_ACTIVATE, 3.0F, 1.6F);
    }

    private void trySmash(List<ServerPlayer> ps) {
        if (this.smashCharge >= 0 || this.smashCooldown > 0) {
            return;
        }
        LivingEntity t = this.getTarget() != null && this.getTarget().isAlive()
                ? this.getTarget() : ps.get(this.random.nextInt(ps.size()));
        // Targets more than 14 blocks away leave the cooldown untouched, so the smash is tried
        // again next tick.
        if (t.position().subtract(this.position()).horizontalDistance() > 14.0) {
            return;
        }
        // A big smash comes 35% of the time, with a longer wind-up, radius 4.5 instead of 3, and
        // 1.4 times the damage.
        this.bigSmash = this.random.nextFloat() < 0.35F;
        this.smashCharge = this.bigSmash ? 18 : 13; // a wind-up you can read and dodge
        // The impact point is fixed at wind-up, so stepping out of it dodges the smash.
        this.smashAt = t.position();
        broadcastAnim(this.bigSmash ? (byte) 66 : (byte) 4);
    }

    /** Lets the live wind-ups land: beam strike and stone impact. */
    private void resolveCharges(ServerLevel sl) {
        if (this.beamCharge > 0) {
            this.beamCharge--;
            Vec3 eye = this.getEyePosition();
            sl.sendParticles(BEAM, eye.x, eye.y, eye.z, 4, 0.6, 0.2, 0.6, 0.0);
        } else if (this.beamCharge == 0) {
            this.beamCharge = -1;
            // The cooldown starts even when the target is gone or out of range.
            this.beamCooldown = this.phase == TrialMath.Phase.JUDGEMENT ? 80 : 120;
            if (sl.getEntity(this.beamTargetId) instanceof LivingEntity t
                    && t.isAlive() && t.distanceToSqr(this) < 4096.0) {
                fireBeam(sl, t, attackDamage() * 0.8F);
            }
        }
        if (this.smashCharge > 0) {
            this.smashCharge--;
        } else if (this.smashCharge == 0) {
            this.smashCharge = -1;
            this.smashCooldown = 50;
            if (this.smashAt != null) {
                smashAt(sl, this.smashAt, this.bigSmash ? 4.5 : 3.0,
                        attackDamage() * (this.bigSmash ? 1.4F : 1.0F));
            }
        }
    }

    /** The laser: always drawn, but only damages down a clear line of sight. */
    private void fireBeam(ServerLevel sl, LivingEntity t, float damage) {
        Vec3 from = this.getEyePosition();
        Vec3 to = t.getEyePosition();
        Beams.line(sl, BEAM, from, to, 0.4);
        playSound(SoundEvents.WARDEN_SONIC_BOOM, 2.0F, 1.4F);
        // The beam is always drawn. Damage and fire are skipped when Beams.clear reports the line
        // blocked.
        if (!Beams.clear(sl, from, to, this)) {
            return; // shelter from even the god's light
        }
        if (t.hurt(this.damageSources().indirectMagic(this, this), damage)) {
            t.igniteForSeconds(3.0F);
        }
    }

    /** The smash: damages and lifts everything in the radius. */
    private void smashAt(ServerLevel sl, Vec3 at, double radius, float damage) {
        sl.sendParticles(ParticleTypes.EXPLOSION, at.x, at.y + 0.5, at.z, 6, radius * 0.4, 0.2, radius * 0.4, 0.0);
        sl.playSound(null, at.x, at.y, at.z, SoundEvents.GENERIC_EXPLODE.value(), this.getSoundSource(), 2.0F, 0.6F);
        // The box limits vertical reach to 3 blocks even at radius 4.5. The squared-distance check
        // then trims it to a sphere.
        for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class,
                new AABB(at, at).inflate(radius, 3.0, radius),
                target -> isAoeTarget(target))) {
            if (e.position().distanceToSqr(at) > radius * radius) {
                continue;
            }
            if (e.hurt(this.damageSources().mobAttack(this), damage)) {
                e.setDeltaMovement(e.getDeltaMovement().add(0.0, 0.6, 0.0)); // lift
                // Flags the entity so the added upward velocity is sent to the client.
                e.hurtMarked = true;
            }
        }
    }

    /** Invulnerable until Judgement; a player's strike before then counts as breaking the rule. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Damage that bypasses invulnerability still gets through in earlier acts.
        if (this.phase != TrialMath.Phase.JUDGEMENT && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            if (!this.level().isClientSide && source.getEntity() instanceof Player p) {
                ruleBroken(this, p);
            }
            return false;
        }
        return super.hurt(source, amount);
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        if (!this.level().isClientSide) {
            crumbleStatues(); // the statues crumble with the god
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // The phase is saved by ordinal, so reordering TrialMath.Phase changes what old saves load
        // as.
        tag.putInt("SmPhase", this.phase.ordinal());
        tag.putInt("SmPhaseTicks", this.phaseTicks);
        tag.putInt("SmWorship", this.worship);
        tag.putBoolean("SmStatuesPlaced", this.statuesPlaced);
        tag.putLongArray("SmStatueSpots", this.statueSpots.stream().mapToLong(BlockPos::asLong).toArray());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        // Charges, cooldowns and the worship punish stamp are not saved, so they restart from
        // their initial values.
        super.readAdditionalSaveData(tag);
        this.phase = TrialMath.Phase.byOrdinal(tag.getInt("SmPhase"));
        this.phaseTicks = tag.getInt("SmPhaseTicks");
        this.worship = tag.getInt("SmWorship");
        this.statuesPlaced = tag.getBoolean("SmStatuesPlaced");
        this.statueSpots.clear();
        for (long l : tag.getLongArray("SmStatueSpots")) {
            this.statueSpots.add(BlockPos.of(l));
        }
        if (this.phase == TrialMath.Phase.JUDGEMENT) {
            this.bossEvent.setColor(BossEvent.BossBarColor.RED);
        }
    }
}
