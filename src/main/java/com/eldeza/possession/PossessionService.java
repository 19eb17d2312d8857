package com.eldeza.possession;

import com.eldeza.army.ArmyService;
import com.eldeza.army.BodyControl;
import com.eldeza.army.NativeRiding;
import com.eldeza.army.ShadowTargeting;
import com.eldeza.compatibility.AbilityDetector;
import com.eldeza.config.SkillConfig;
import com.eldeza.mana.ManaService;
import com.eldeza.network.PossessionInputPayload;
import com.eldeza.network.PossessionStatePayload;
import com.eldeza.registry.ModEntities;
import com.eldeza.shadow.ShadowEntity;
import com.eldeza.skill.SkillFeedback;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.PlayLevelSoundEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/** The shadow possession takeover. */
@EventBusSubscriber(modid = "eldeza")
public final class PossessionService {
    private static final int ATTACK_COOLDOWN_TICKS = 10;
    /** How long a struck or marked target stays the body's target. */
    private static final int TARGET_TICKS = 100;
    private static final double USE_RANGE = 32.0;

    static final class State {
        final Mob body;
        final Control goal;
        /**
         * Volatile, because onInput swaps in a whole new payload that the tick reads. Fields are
         * never changed in place.
         */
        volatile PossessionInputPayload input =
                new PossessionInputPayload(0, 0, false, false, false, 0, 0, 0);
        int attackCooldown;
        long targetUntil;
        /** The skills usable in this form, in key order. */
        List<PossessionSkills.Slot> slots = List.of();

        /** The active forced move and its expiry. */
        @Nullable Goal forced;
        long forcedUntil;
        /** Flags of the active forced move. */
        boolean forcedHard;
        boolean forcedSeenOk;
        /** Earliest game time a ranged forced move may fire again. */
        long rangedReadyAt;

        /** Skill-set signature; when it changes, the slots are rebuilt. */
        String phase = "";

        /** The gesture/strike brain-suppress window and the pending lunge. */
        long brainUntil;
        @Nullable LivingEntity lunge;
        long lungeUntil;

        /** The auto-channeled forced stream and its expiry. */
        @Nullable PossessionSkills.StreamSlot stream;
        long streamUntil;

        /** The marker standing in for empty space while casting a skill with no entity aimed at. */
        @Nullable ArmorStand aimPoint;

        /** Per-slot native cooldown expiry (game time). */
        long[] readyAt;

        /** The morph's basic attack, or null if it has none. */
        @Nullable PossessionSkills.Slot basic;
        long chainUntil;
        /** The player's stand-in body left where they stood while possessing. */
        @Nullable PossessedBodyEntity decoy;
        final boolean takesOff;

        State(Mob body) {
            this.body = body;
            this.goal = new Control(this);
            // Only bodies subject to gravity that have a flight state take off. No-gravity mobs
            // already move freely.
            this.takesOff = !body.isNoGravity() && AbilityDetector.hasFlightState(body.getClass());
        }
    }

    /**
     * Keyed by player UUID. BODIES holds entity ids, so one body maps to at most one possession.
     */
    private static final Map<UUID, State> ACTIVE = new ConcurrentHashMap<>();
    /** Every body currently driven by a possession. */
    private static final Set<Integer> BODIES = ConcurrentHashMap.newKeySet();

    private PossessionService() {}

    public static boolean isPossessing(ServerPlayer player) {
        return ACTIVE.containsKey(player.getUUID());
    }

    /** A body temporarily driven by a possession (anyone's). */
    public static boolean isPossessed(@Nullable Entity body) {
        return body != null && BODIES.contains(body.getId());
    }

    /** Reductive check: null = startable, otherwise the rejection key. */
    @Nullable
    public static String check(ServerPlayer player, @Nullable Entity e) {
        if (!(e instanceof Mob body && body.isAlive() && ArmyService.shadowIdOf(body) != null)) {
            return "possession.no_shadow";
        }
        if (!player.getUUID().equals(BodyControl.holderOf(body))) {
            return "possession.no_shadow";
        }
        if (body.level() != player.level()) return "possession.no_shadow";
        // A body that is riding, being ridden or driven by any player is busy.
        if (body.isVehicle() || body.isPassenger() || isPossessed(body)) return "possession.busy";
        return null;
    }

    /** Takes control. Precondition: {@link #check} returned null. */
    public static void start(ServerPlayer player, Mob body) {
        // Ending any earlier possession first releases its body and decoy, so one player never
        // holds two bodies. A second start moves the player back to the old decoy before the new
        // one is placed.
        end(player, false);
        State s = new State(body);
        // Seed the input with the body's own rotation. Otherwise the first tick would turn it to
        // yaw 0 and pitch 0.
        s.input = new PossessionInputPayload(
                0, 0, false, false, false, body.getYRot(), body.getXRot(), 0);
        ACTIVE.put(player.getUUID(), s);
        BODIES.add(body.getId());
        body.getNavigation().stop();
        body.setTarget(null);
        // control goal beats every native goal without discarding them
        body.goalSelector.addGoal(-1, s.goal);
        // a stand-in stays where the player stood for the duration of the possession
        s.decoy = (PossessedBodyEntity) ModEntities.POSSESSED_BODY.get().create(player.serverLevel());
        if (s.decoy != null) {
            s.decoy.copyFrom(player);
            player.serverLevel().addFreshEntity(s.decoy);
        }
        // the client's camera becomes the body; PlayLevelSoundEvent forwards what the body hears
        player.setInvisible(true);
        // The camera moves to the body, while the invisible player stays in place.
        player.setCamera(body);
        rebuild(s);
        // Record the signature after building the slots, so the first once-per-second check does
        // not rebuild them again.
        s.phase = PossessionSkills.phaseSignature(body);
        sendSkills(player, s);
        SkillFeedback.info(player, "possession.start",
                SkillFeedback.number(SkillConfig.POSSESSION_MANA_PER_SECOND.get()));
    }

    /** The morph's skill set, rebuilt on form changes; at most six slots. */
    private static void rebuild(State s) {
        List<PossessionSkills.Slot> all = PossessionSkills.all(s.body);
        // The first six are copied out of the sublist. The basic attack is looked up in the full
        // list, so it is still found when it sits past slot six.
        s.slots = all.size() > 6 ? new ArrayList<>(all.subList(0, 6)) : all;
        s.basic = PossessionSkills.basicAttack(all);
        // The cooldown array always matches the slot count, so every rebuild resets all slot
        // cooldowns to ready.
        s.readyAt = new long[s.slots.size()];
    }

    private static void sendSkills(ServerPlayer player, State s) {
        List<Integer> cooldowns = new ArrayList<>();
        for (int i = 0; i < s.slots.size(); i++) {
            cooldowns.add(PossessionSkills.remaining(s, i));
        }
        PacketDistributor.sendToPlayer(player, new PossessionStatePayload(
                s.body.getId(), s.slots.stream()
                        .map(PossessionSkills.Slot::label)
                        .map(l -> l.length() > 120
                                ? l.substring(0, 120) : l)
                        .toList(),
                cooldowns));
    }

    /** A transformation ends (or begins) mid-possession: rebuild the slots. */
    private static void refreshOnPhaseChange(ServerPlayer player, State s) {
        String now = PossessionSkills.phaseSignature(s.body);
        // Nothing happens unless the signature changed. A rebuild also resets every slot cooldown.
        if (now.equals(s.phase)) return;
        s.phase = now;
        PossessionSkills.stopForced(s);
        rebuild(s); // fresh body, fresh slot cooldowns
        sendSkills(player, s);
        SkillFeedback.info(player, "possession.phase_changed");
    }

    public static void end(ServerPlayer player, @Nullable String reason) {
        // Removing the state first makes repeated end calls return at once, so release and restore
        // run at most once per possession.
        State s = ACTIVE.remove(player.getUUID());
        if (s == null) return;
        release(s);
        restorePlayer(player, s);
        // A player who is logging out may have no connection left to receive the clear packet.
        if (player.connection != null) {
            PacketDistributor.sendToPlayer(player, PossessionStatePayload.NONE);
        }
        if (reason != null) SkillFeedback.info(player, reason);
    }

    /** Ends the possession, with the normal end message if {@code notify}. */
    public static void end(ServerPlayer player, boolean notify) {
        end(player, notify ? "possession.end" : null);
    }

    private static void restorePlayer(ServerPlayer player, State s) {
        player.setCamera(player);
        // Visibility follows the player's own invisibility effect instead of simply being switched
        // back on.
        player.setInvisible(player.hasEffect(MobEffects.INVISIBILITY));
        // the player returns to where the stand-in is now
        PossessedBodyEntity d = s.decoy;
        // The decoy is detached before use, so a second restore does nothing.
        s.decoy = null;
        if (d == null) return;
        // The player is teleported back only when the decoy is in a server level. The decoy is
        // discarded either way.
        if (d.level() instanceof ServerLevel serverLevel) {
            player.teleportTo(serverLevel, d.getX(), d.getY(), d.getZ(),
                    Set.of(), d.getYRot(), d.getXRot());
        }
        d.discard();
    }

    /** Passes damage on to the possessing player; {@link #onPlayerDamage} lets this call through. */
    static void forwardBodyDamage(ServerPlayer player, DamageSource source, float amount) {
        // The flag is what lets onPlayerDamage pass this hit through. The finally block clears it
        // even if hurt throws, so later damage to the player is still cancelled.
        FORWARDING.set(true);
        try {
            player.hurt(source, amount);
        } finally {
            FORWARDING.set(false);
        }
    }

    /** True only inside {@link #forwardBodyDamage}: the one sanctioned way damage reaches a possessed player. */
    private static final ThreadLocal<Boolean> FORWARDING = ThreadLocal.withInitial(() -> false);

    /** Tag marking the aim-point armour stand. */
    private static final String AIM_TAG = "eldeza_aim_point";

    /** A possessing player takes no damage except what {@link #forwardBodyDamage} passes on. */
    @SubscribeEvent
    public static void onPlayerDamage(
            LivingIncomingDamageEvent event) {
        if (event.getEntity() instanceof ServerPlayer p
                && ACTIVE.containsKey(p.getUUID())
                && !FORWARDING.get()) {
            event.setCanceled(true);
        }
    }

    /** Hands the body back: stops forced moves, streams and the aim marker, and removes the control goal. */
    private static void release(State s) {
        PossessionSkills.stopForced(s);
        // Zeroing the expiry before calling tickStream lets that call treat the stream as already
        // over.
        s.streamUntil = 0;
        PossessionSkills.tickStream(s);
        clearAimPoint(s);
        // Removing the id from BODIES first makes Control.canUse and canContinueToUse return
        // false, so the goal cannot pick the body back up while it is being handed over.
        BODIES.remove(s.body.getId());
        s.body.goalSelector.removeGoal(s.goal);
        if (s.body.isAlive()) {
            s.body.setTarget(null);
            s.body.setDeltaMovement(Vec3.ZERO);
            if (s.takesOff) NativeRiding.endFlight(s.body);
        }
    }

    public static void onInput(ServerPlayer player, PossessionInputPayload p) {
        State s = ACTIVE.get(player.getUUID());
        if (s == null) return;
        // sanitize at the door: the strike and movement math reads these every tick
        float yaw = Float.isFinite(p.yaw()) ? Mth.wrapDegrees(p.yaw()) : s.body.getYRot();
        float pitch = Float.isFinite(p.pitch()) ? Mth.clamp(p.pitch(), -90f, 90f) : 0f;
        // The click is stored as 0, so a click acts once here and is never replayed by later
        // ticks.
        s.input = new PossessionInputPayload(clamp1(p.forward()), clamp1(p.strafe()),
                p.jump(), p.sneak(), p.sprint(), yaw, pitch, 0);
        // click 1 attacks, 2 marks a target, 3 to 8 cast slots 0 to 5
        if (p.click() == 1) {
            attack(s);
        } else if (p.click() == 2) {
            markTarget(s);
        } else if (p.click() >= 3 && p.click() < 9) {
            castSlot(player, s, p.click() - 3);
        }
    }

    private static double sq(double v) {
        return v * v;
    }

    private static float clamp1(float v) {
        return Float.isFinite(v) ? Mth.clamp(v, -1f, 1f) : 0f;
    }

    /** The living target under the body's crosshair, within range and short of blocks. */
    @Nullable
    private static LivingEntity aimed(State s, double range) {
        Mob body = s.body;
        Vec3 eye = body.getEyePosition();
        Vec3 look = Vec3.directionFromRotation(s.input.pitch(), s.input.yaw());
        Vec3 end = crosshair(s, range);
        // The box is stretched along the ray and grown by one block, so entities near the ray are
        // candidates. The ray ends at the crosshair, so a block wall limits the reach.
        AABB box = body.getBoundingBox()
                .expandTowards(end.subtract(eye))
                .inflate(1.0);
        Predicate<Entity> enemy = e -> e instanceof LivingEntity living
                && living.isAlive() && e.isPickable()
                && !(e instanceof PossessedBodyEntity)
                && ShadowTargeting.mayHarm(body, e, true);
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(body.level(), body, eye, end, box, enemy);
        return hit != null && hit.getEntity() instanceof LivingEntity living ? living : null;
    }

    /** Where the possessed camera looks: the first block in sight, else the point at range. */
    static Vec3 crosshair(State s, double range) {
        Mob body = s.body;
        Vec3 eye = body.getEyePosition();
        Vec3 look = Vec3.directionFromRotation(s.input.pitch(), s.input.yaw());
        Vec3 end = eye.add(look.scale(range));
        // The clip starts half the body's width ahead of the eye, for example 1.5 blocks for a
        // 3-wide body, but never beyond range.
        Vec3 from = eye.add(look.scale(Math.min(range, body.getBbWidth() / 2.0f)));
        BlockHitResult hit = body.level().clip(
                new ClipContext(from, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, body));
        return hit.getType() == HitResult.Type.MISS ? end : hit.getLocation();
    }

    /**
     * The stationary point a skill locks onto when no entity is under the crosshair: an
     * invisible, invulnerable marker {@link ArmorStand} at the crosshair, refused when loaded
     * from disk.
     */
    private static LivingEntity aimPoint(State s) {
        clearAimPoint(s);
        Vec3 at = crosshair(s, USE_RANGE);
        ArmorStand stand = new ArmorStand(s.body.level(), at.x, at.y, at.z);
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("Marker", true);
        tag.putBoolean("Invisible", true);
        // The marker and invisible flags are set by reading them in as saved data; gravity and
        // invulnerability are set directly, since that data does not carry them.
        stand.readAdditionalSaveData(tag);
        stand.setNoGravity(true);
        stand.setInvulnerable(true);
        stand.addTag(AIM_TAG);
        s.body.level().addFreshEntity(stand);
        s.aimPoint = stand;
        return stand;
    }

    /** True for the aim marker. */
    public static boolean isAimPoint(Entity e) {
        return e.getTags().contains(AIM_TAG);
    }

    static void clearAimPoint(State s) {
        if (s.aimPoint != null) s.aimPoint.discard();
        s.aimPoint = null;
    }

    /** Aim markers saved to disk are refused when loaded. */
    @SubscribeEvent
    public static void onEntityJoin(
            EntityJoinLevelEvent event) {
        // A marker saved to disk is cancelled when it loads, so it never lingers once the state
        // that owned it is gone.
        if (event.loadedFromDisk() && event.getEntity().getTags().contains(AIM_TAG)) {
            event.setCanceled(true);
        }
    }

    private static void attack(State s) {
        // One attack per ATTACK_COOLDOWN_TICKS (10 ticks, half a second). No attack starts during
        // a forced move or a lunge.
        if (s.attackCooldown > 0 || s.forced != null || s.lunge != null) return;
        s.attackCooldown = ATTACK_COOLDOWN_TICKS;
        Mob body = s.body;
        // the morph's basic attack first
        if (s.basic != null) {
            // The basic attack reaches 6 blocks plus the body's width, for example 6.6 for a
            // 0.6-wide body. The plain strike below reaches 3.6.
            LivingEntity t = aimed(s, 6.0 + body.getBbWidth());
            Vec3 look = Vec3.directionFromRotation(s.input.pitch(), s.input.yaw());
            // A null result means the basic attack fired. On failure the plain strike runs
            // instead, and the attack cooldown is already spent.
            if (t != null && PossessionSkills.cast(s, s.basic, t, look) == null) {
                s.targetUntil = body.level().getGameTime() + TARGET_TICKS;
                return;
            }
        }
        // the plain close-range strike
        body.swing(InteractionHand.MAIN_HAND);
        LivingEntity t = aimed(s, 3.0 + body.getBbWidth());
        if (t == null) return;
        body.doHurtTarget(t);
        // the body takes up the fight too
        body.setTarget(t);
        s.targetUntil = body.level().getGameTime() + TARGET_TICKS;
    }

    private static void castSlot(ServerPlayer player, State s, int slot) {
        String denied = useKey(s, slot);
        // An empty key means a silent refusal. The skill state is re-sent either way, so the
        // cooldown display stays current.
        if (denied != null && !denied.isEmpty()) SkillFeedback.deny(player, denied);
        sendSkills(player, s);
    }

    /**
     * Shared by {@link #castSlot} and {@link #castSkill}: the native cooldown gate first, then
     * the cast, and the cooldown starts only if the cast succeeded. {@code null} means the
     * skill fired, otherwise the denial key (empty for a silent denial).
     */
    @Nullable
    private static String useKey(State s, int slot) {
        // A slot still on cooldown is refused without trying the cast. The cooldown restarts only
        // on a successful cast.
        String denied = PossessionSkills.remaining(s, slot) > 0
                ? "possession.ability_cooldown" : cast(s, slot);
        if (denied == null) PossessionSkills.startNativeCooldown(s, slot);
        return denied;
    }

    /**
     * The aimed cast for one slot. A slot that is not an ability slot fires at the
     * {@link #aimPoint} when no entity is under the crosshair.
     */
    @Nullable
    private static String cast(State s, int slot) {
        if (slot < 0 || slot >= s.slots.size()) {
            // An out-of-range index is refused with no message, unless the morph has no skills at
            // all.
            return s.slots.isEmpty() ? "possession.no_abilities" : "";
        }
        LivingEntity t = aimed(s, USE_RANGE);
        Vec3 look = Vec3.directionFromRotation(s.input.pitch(), s.input.yaw());
        var sl = s.slots.get(slot);
        // non-ability slots fire at a marker when nothing is aimed at
        if (t == null && !(sl instanceof PossessionSkills.AbilitySlot)) t = aimPoint(s);
        String denied = PossessionSkills.cast(s, sl, t, look);
        // a failed cast must not strand its marker
        if (denied != null && t == s.aimPoint) clearAimPoint(s);
        if (denied == null && t != null) s.targetUntil = s.body.level().getGameTime() + TARGET_TICKS;
        return denied;
    }

    /** The morph's basic-action label for the on-screen hint, null while not possessing. */
    @Nullable
    public static String basicLabel(ServerPlayer player) {
        State s = ACTIVE.get(player.getUUID());
        // Three results: null while not possessing, "" for a morph with no basic attack, otherwise
        // its label.
        return s == null ? null : s.basic == null ? "" : s.basic.label();
    }

    /** Remaining native cooldown per slot (empty while not possessing). */
    public static List<Integer> skillCooldowns(ServerPlayer player) {
        State s = ACTIVE.get(player.getUUID());
        if (s == null) return List.of();
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < s.slots.size(); i++) out.add(PossessionSkills.remaining(s, i));
        return out;
    }
    /** The morph's skill labels in slot order; empty while not possessing. */
    public static List<String> skillLabels(ServerPlayer player) {
        State s = ACTIVE.get(player.getUUID());
        return s == null ? List.of() : s.slots.stream().map(PossessionSkills.Slot::label).toList();
    }

    /** Casts a slot by index through {@link #useKey}; returns the denial (null = fired). */
    @Nullable
    public static String castSkill(ServerPlayer player, int slot) {
        State s = ACTIVE.get(player.getUUID());
        return s == null ? "not_possessing" : useKey(s, slot);
    }

    /** Points the body at the entity under the crosshair; a miss clears the target. */
    private static void markTarget(State s) {
        LivingEntity t = aimed(s, USE_RANGE);
        s.body.setTarget(t);
        // A miss also zeroes the expiry, so the server tick keeps no stale target.
        s.targetUntil = t == null ? 0 : s.body.level().getGameTime() + TARGET_TICKS;
    }

    /** The takeover movement goal: top priority and flags so the body's native goals stay quiet. */
    static final class Control extends Goal {
        private final State s;

        Control(State s) {
            this.s = s;
            // These flags stop native goals that need movement, jumping or looking while the
            // control goal runs.
            setFlags(EnumSet.of(Flag.MOVE, Flag.JUMP, Flag.LOOK));
        }

        @Override public boolean canUse() { return PossessionService.isPossessed(s.body); }
        @Override public boolean canContinueToUse() { return PossessionService.isPossessed(s.body); }
        /**
         * Run every tick, not every other, so input and forced moves never skip a tick.
         */
        @Override public boolean requiresUpdateEveryTick() { return true; }

        @Override
        public void tick() {
            // the stream first, then any forced move
            PossessionSkills.tickStream(s);
            if (PossessionSkills.tickForced(s)) return;
            // a gesture/strike window holds the control so the brain cannot countermand it
            if (s.body.level().getGameTime() < s.brainUntil) return;
            // brain-driven bodies get their planning memories cleared each tick
            if (PossessionSkills.usesBrain(s.body)) PossessionService.quietBrain(s.body);
            if (PossessionService.lunge(s)) return;
            if (s.takesOff) NativeRiding.steerFlight(s.body, s.input.jump());
            PossessionService.drive(s.body, s.input);
        }
    }

    /**
     * Runs the possessed mob at its lunge target. Returns true on every tick the
     * lunge owns the motion; false hands the tick back to the normal drive.
     */
    static boolean lunge(State s) {
        LivingEntity t = s.lunge;
        Mob body = s.body;
        // The lunge ends on the target's death, a level change or expiry, and the normal drive
        // takes over that same tick.
        if (t == null || !t.isAlive() || t.level() != body.level()
                || body.level().getGameTime() >= s.lungeUntil) {
            s.lunge = null;
            return false;
        }
        body.getLookControl().setLookAt(t, 360f, 360f);
        Vec3 to = t.position().subtract(body.position());
        // Stop at edge-to-edge contact plus 0.8. For two 0.6-wide mobs, that is 1.4 blocks between
        // centres.
        double reach = (body.getBbWidth() + t.getBbWidth()) / 2.0 + 0.8;
        double flat = Math.sqrt(to.x * to.x + to.z * to.z);
        // face the target
        float yaw = (float) Math.toDegrees(Math.atan2(-to.x, to.z));
        body.setYRot(yaw);
        body.yBodyRot = yaw;
        body.yHeadRot = yaw;
        if (flat <= reach) {
            body.setDeltaMovement(0, body.getDeltaMovement().y, 0);
            return true;
        }
        // The movement speed is held to 0.15..0.6, then multiplied by 1.5, so a lunge moves 0.225
        // to 0.9 blocks per tick.
        double speed = Mth.clamp(body.getAttributeValue(Attributes.MOVEMENT_SPEED), 0.15, 0.6) * 1.5;
        body.setDeltaMovement(to.x / flat * speed,
                flies(body) ? Mth.clamp(to.y * 0.2, -speed, speed) : body.getDeltaMovement().y,
                to.z / flat * speed);
        body.hasImpulse = true;
        return true;
    }

    /** The body's jump strength, with Jump Boost on top. */
    static double jumpPower(Mob body) {
        double base = body.getAttributes().hasAttribute(Attributes.JUMP_STRENGTH)
                ? body.getAttributeValue(Attributes.JUMP_STRENGTH) : 0.42;
        var boost = body.getEffect(MobEffects.JUMP);
        return Math.max(0.42, base) + (boost == null ? 0 : 0.1 * (boost.getAmplifier() + 1));
    }

    /** Clears the brain's walk, look, attack and path memories. */
    static void quietBrain(Mob body) {
        Brain<?> brain = body.getBrain();
        brain.eraseMemory(MemoryModuleType.WALK_TARGET);
        brain.eraseMemory(MemoryModuleType.LOOK_TARGET);
        brain.eraseMemory(MemoryModuleType.ATTACK_TARGET);
        brain.eraseMemory(MemoryModuleType.PATH);
    }

    /** Airborne bodies (no-gravity mobs, free-flying shadows) steer freely. */
    static boolean flies(Mob body) {
        return body.isNoGravity() || (body instanceof ShadowEntity s && s.isFreeFlier());
    }

    /** Drives a possessed mob for one tick: head turns with the camera, input moves its body. */
    public static void drive(Mob body, PossessionInputPayload in) {
        float yaw = in.yaw(); // finite and wrapped at onInput's door
        body.setYRot(yaw);
        body.yBodyRot = yaw;
        body.yHeadRot = yaw;
        body.setXRot(in.pitch());
        body.getNavigation().stop();

        double speed = body.getAttributeValue(Attributes.MOVEMENT_SPEED);
        boolean flies = flies(body);
        if (flies && body.getAttributes().hasAttribute(Attributes.FLYING_SPEED)) {
            speed = Math.max(speed, body.getAttributeValue(Attributes.FLYING_SPEED));
        }
        if (!Double.isFinite(speed)) speed = 0.25; // a broken attribute must not poison movement math
        // the body has no hunger bar to drain: sprint is always honored
        speed = Mth.clamp(speed, 0.1, 1.0) * (in.sprint() ? 1.3 : 1.0);

        double rad = Math.toRadians(yaw);
        // At yaw 0 the facing is (0, 1), straight toward +Z.
        double fx = -Math.sin(rad), fz = Math.cos(rad); // the camera's facing
        double lx = Math.cos(rad), lz = Math.sin(rad);  // the strafe axis
        double mx = fx * in.forward() + lx * in.strafe();
        double mz = fz * in.forward() + lz * in.strafe();
        double len = Math.sqrt(mx * mx + mz * mz);
        // A diagonal input is scaled back to unit length. Forward 1 with strafe 1 has length √2,
        // and each part becomes about 0.707.
        if (len > 1.0) { mx /= len; mz /= len; }
        mx *= speed;
        mz *= speed;
        Vec3 dm = body.getDeltaMovement();
        if (flies) {
            // free-flying bodies follow the camera's pitch, like a player in creative flight;
            // W climbs when facing up — forward is always measured against the camera
            double vy = in.forward() > 0 ? -Math.sin(Math.toRadians(in.pitch())) * speed * in.forward() : 0;
            if (in.jump()) vy += speed;
            if (in.sneak()) vy -= speed;
            body.setDeltaMovement(mx, vy, mz);
            // Resetting the fall distance means landing after a flight does no fall damage.
            body.fallDistance = 0;
        } else if (body.isInWater() || body.isInLava()) {
            // swim: sprinting forward follows the pitch, jump/sneak rise and sink
            double vy = in.sprint() && in.forward() > 0
                    ? -Math.sin(Math.toRadians(in.pitch())) * speed * in.forward()
                    : in.jump() ? 0.12 : in.sneak() ? -0.12 : dm.y;
            // In water or lava, horizontal movement runs at 70%.
            body.setDeltaMovement(mx * 0.7, vy, mz * 0.7);
        } else {
            // a jump from the ground with the body's jump power
            double vy = in.jump() && body.onGround() ? jumpPower(body) : dm.y;
            body.setDeltaMovement(mx, vy, mz);
        }
        body.hasImpulse = true;
    }

    /** Mana drain, release of lost possessions and target upkeep, once per server tick. */
    @SubscribeEvent
    public static void onServerTick(
            ServerTickEvent.Post event) {
        if (ACTIVE.isEmpty()) return;
        var server = event.getServer();
        // Every 20th server tick counts as one second, for the mana cost and the phase check.
        boolean second = server.getTickCount() % 20 == 0;
        double cost = SkillConfig.POSSESSION_MANA_PER_SECOND.get();
        var it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            ServerPlayer player = server.getPlayerList().getPlayer(e.getKey());
            State s = e.getValue();
            String reason = null;
            if (player == null || !player.isAlive()) {
                // An empty reason ends the possession with no message, since the player is gone or
                // dead.
                reason = "";
            } else if (!s.body.isAlive() || s.body.isRemoved()
                    || s.body.level() != player.level()) {
                reason = "possession.shadow_lost";
            } else if (second && !ManaService.tryConsume(player, cost)) {
                reason = "possession.no_mana";
            }
            if (reason != null) {
                // Removing through the iterator drops the entry while the loop goes on.
                it.remove();
                release(s);
                if (player != null) restorePlayer(player, s);
                else if (s.decoy != null) s.decoy.discard();
                if (player != null && player.connection != null) {
                    PacketDistributor.sendToPlayer(player, PossessionStatePayload.NONE);
                    if (!reason.isEmpty()) SkillFeedback.info(player, reason);
                }
                continue;
            }
            if (s.attackCooldown > 0) s.attackCooldown--;
            // a morph changing shape changes the skill set
            if (second) refreshOnPhaseChange(player, s);
            // The marker is removed only once no forced move, lunge, stream or brain window can
            // still be using it.
            if (s.aimPoint != null && s.forced == null && s.lunge == null && s.stream == null
                    && s.body.level().getGameTime() >= s.brainUntil) {
                // a marker cast is over: the body must not stay pointed at the stand
                if (s.body.getTarget() == s.aimPoint) s.body.setTarget(null);
                clearAimPoint(s);
            }
            // The body drops its target when the target window runs out or the target dies.
            if (s.body.getTarget() != null
                    && (s.body.level().getGameTime() > s.targetUntil
                            || !s.body.getTarget().isAlive())) {
                s.body.setTarget(null);
            }
        }
    }

    /**
     * Forwards sounds the body hears to the possessing player when the player is out of
     * earshot of them. Both {@link PlayLevelSoundEvent} variants (at-position and at-entity)
     * funnel through one shared handler.
     */
    @SubscribeEvent
    public static void onSoundAtPosition(PlayLevelSoundEvent.AtPosition event) {
        forwardSound(event, event.getPosition());
    }

    @SubscribeEvent
    public static void onSoundAtEntity(PlayLevelSoundEvent.AtEntity event) {
        forwardSound(event, event.getEntity().position());
    }

    private static void forwardSound(PlayLevelSoundEvent event, Vec3 pos) {
        if (ACTIVE.isEmpty() || event.isCanceled() || event.getSound() == null
                || !(event.getLevel() instanceof ServerLevel level)) return;
        float volume = event.getNewVolume();
        double range = event.getSound().value().getRange(volume);
        for (var e : ACTIVE.entrySet()) {
            State s = e.getValue();
            // A sound is forwarded only when the body is within its audible range and the player
            // is not, so the player never hears it twice.
            if (s.body.level() != level || s.body.distanceToSqr(pos) > range * range) continue;
            ServerPlayer player = level.getServer().getPlayerList().getPlayer(e.getKey());
            if (player == null || player.level() != level
                    || player.distanceToSqr(pos) <= range * range) continue;
            player.connection.send(new ClientboundSoundPacket(
                    event.getSound(), event.getSource(), pos.x, pos.y, pos.z,
                    volume, event.getNewPitch(), level.getRandom().nextLong()));
        }
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // A dying player's possession ends with no end message.
        if (event.getEntity() instanceof ServerPlayer player) end(player, false);
    }

    @SubscribeEvent
    public static void onLogout(
            PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) end(player, false);
    }

    @SubscribeEvent
    public static void onChangeDimension(
            PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) end(player, false);
    }

    /** Releases every possession as the server stops. */
    @SubscribeEvent
    public static void onServerStopping(
            ServerStoppingEvent event) {
        // Each body is released and each player restored before both maps are cleared at the end.
        for (var e : ACTIVE.entrySet()) {
            release(e.getValue());
            ServerPlayer p = event.getServer().getPlayerList().getPlayer(e.getKey());
            if (p != null) restorePlayer(p, e.getValue());
            else if (e.getValue().decoy != null) e.getValue().decoy.discard();
        }
        ACTIVE.clear();
        BODIES.clear();
    }
}
