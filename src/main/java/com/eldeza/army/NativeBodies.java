package com.eldeza.army;

import com.eldeza.EldeZaMod;
import com.eldeza.compatibility.AppearanceSanitizer;
import com.eldeza.compatibility.adapter.CompatibilityRegistry;
import com.eldeza.compatibility.adapter.MountProfile;
import com.eldeza.shadow.BodyMode;
import com.eldeza.shadow.ShadowBodies;
import com.eldeza.shadow.ShadowEntity;
import com.eldeza.shadow.ShadowRecord;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * Native bodies: a shadow embodied as a real mob of its captured type instead
 * of a ShadowEntity proxy. The mob keeps its own type, loads the captured
 * appearance, and gets the shadow goals (target, follow commander, hold area)
 * added; brain-driven mobs have foreign attack/anger memories evicted by
 * {@link #sanitizeBrain}.
 */
public final class NativeBodies {

    private NativeBodies() {}

    /** BodyControl for native bodies, keyed by entity id (they have no field for it). */
    static final Map<Integer, BodyControl> CONTROLS = new HashMap<>();

    static void reset() {
        CONTROLS.clear();
    }

    /** The BodyControl of {@code e} whether it is shadow-AI or native, else null. */
    @Nullable
    public static BodyControl control(@Nullable Entity e) {
        if (e == null) return null;
        // Proxies carry their own control and never touch the map.
        if (e instanceof ShadowEntity se) return se.control();
        return CONTROLS.get(e.getId());
    }

    static void forget(Entity e) {
        CONTROLS.remove(e.getId());
    }

    /**
     * Whether {@code type} can exist as a native entity, judged on a live sample
     * of it.
     */
    static boolean nativeCapable(EntityType<?> type, Entity sample) {
        // Goals and targeting below need a Mob.
        if (!(sample instanceof Mob)) return false;
        if (sample instanceof ShadowEntity || sample instanceof Player) return false;
        if (sample instanceof EnderDragon
                || sample instanceof WitherBoss)
            return false;
        // Multi-part mobs can't stand alone as a native body.
        if (sample.isMultipartEntity()) return false;
        return true;
    }

    /**
     * A native body for {@code r} with its captured appearance loaded, not yet
     * in the level. Null when the type can't exist as one; a rejected entity is
     * discarded.
     */
    @Nullable
    public static Mob create(ServerLevel level, ShadowRecord r, UUID holder) {
        // An unknown registry id returns null before anything is created.
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(r.getEntityType()).orElse(null);
        if (type == null) return null;
        Entity e;
        try {
            e = type.create(level);
        } catch (RuntimeException | LinkageError ex) {
            EldeZaMod.LOGGER.error("[EldeZa/Army] could not create a native body of {}",
                    r.getEntityType(), ex);
            return null;
        }
        if (e == null) return null;
        if (!nativeCapable(type, e) || !(e instanceof Mob mob)) {
            // The created but rejected entity is discarded before returning null.
            e.discard();
            return null;
        }
        // Order matters: revive after loading, so death flags that came from the appearance are
        // cleared, then resize to the loaded state.
        loadAppearance(mob, r.getAppearance());
        // A captured appearance may carry death-state flags; clear them.
        reviveDeathState(mob);
        mob.refreshDimensions();
        return mob;
    }

    /**
     * Apply the shadow's captured appearance onto the real body. The body keeps
     * its own UUID, position, motion and rotation. Load failures are only
     * logged; the body stays usable without the appearance.
     */
    static void loadAppearance(Mob mob, CompoundTag appearance) {
        if (appearance == null || appearance.isEmpty()) return;
        try {
            CompoundTag tag = AppearanceSanitizer
                    .sanitizeForClient(appearance);
            // Identity, position, motion and rotation stay the body's own, not the captured ones.
            tag.remove("UUID");
            tag.remove("Pos");
            tag.remove("Motion");
            tag.remove("Rotation");
            // The UUID is set again after load so the body keeps its own whatever load applied.
            UUID keep = mob.getUUID();
            mob.load(tag);
            mob.setUUID(keep);
        } catch (RuntimeException | LinkageError ex) {
            EldeZaMod.LOGGER.debug("[EldeZa/Army] appearance of {} not applied to native body: {}",
                    mob.getType(), ex.toString());
        }
    }

    /**
     * Wire a native body into the army: identity, registration, goal
     * restriction, mount setup and compatibility configuration.
     */
    static BodyControl wire(Mob mob, ShadowRecord r) {
        BodyControl ctl = new BodyControl();
        ctl.setRecordOwner(r.getOwner());
        ctl.setShadowId(r.getId());
        // Registered before the goals are built. The goals share this same control.
        CONTROLS.put(mob.getId(), ctl);

        // Keeps the body from despawning.
        mob.setPersistenceRequired();
        // No loot pickup and no equipment drops.
        mob.setCanPickUpLoot(false);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            mob.setDropChance(slot, 0.0F);
        }
        // Name matches the shadow; the nametag itself stays hidden.
        mob.setCustomName(r.getCustomName().isEmpty() ? null : Component.literal(r.getCustomName()));
        mob.setCustomNameVisible(false);
        mob.clearFire();
        // Replace the mob's own targeting with the shadow's.
        mob.targetSelector.removeAllGoals(g -> true);
        mob.targetSelector.addGoal(1, new ShadowGoals.TargetGoal(mob, ctl));
        mob.goalSelector.addGoal(2, new ShadowGoals.FollowCommanderGoal(mob, ctl));
        mob.goalSelector.addGoal(2, new ShadowGoals.HoldAreaGoal(mob, ctl));
        // Clears any target that came in with the loaded appearance.
        mob.setTarget(null);
        // Brain-based mobs own their memories — evict foreign combat state now.
        if (BodyControl.brainDriven(mob)) sanitizeBrain(mob);
        // A mountable horse is tamed to the holder and saddled if it can be.
        MountProfile mount = MountRules.profile(mob);
        // Only horses are tamed and saddled here; other riding is decided by NativeRiding.
        if (mount.mountable() && mob instanceof AbstractHorse horse) {
            horse.setTamed(true);
            horse.setOwnerUUID(r.getHolder());
            if (!horse.isSaddled() && horse.isSaddleable()) {
                horse.equipSaddle(new ItemStack(Items.SADDLE), null);
            }
        }
        try {
            // A failure is logged and the control is still returned.
            CompatibilityRegistry.configureNative(mob, r);
        } catch (RuntimeException | LinkageError ex) {
            EldeZaMod.LOGGER.error("[EldeZa/Army] configureNative failed for {}", mob.getType(), ex);
        }
        return ctl;
    }

    /**
     * Per class: pairs of a public, non-vanilla boolean {@code is*} getter whose
     * name contains "dead" or "corpse" and its matching {@code set*(boolean)}
     * setter.
     */
    private static final ClassValue<List<Method[]>> DEATH_STATES = new ClassValue<>() {
        @Override
        protected List<Method[]> computeValue(Class<?> type) {
            List<Method[]> out = new ArrayList<>();
            for (Method is : type.getMethods()) {
                String n = is.getName();
                if (!n.startsWith("is") || is.getParameterCount() != 0
                        || is.getReturnType() != boolean.class
                        // Only flags declared outside vanilla are considered.
                        || is.getDeclaringClass().getName().startsWith("net.minecraft.")) continue;
                String lower = n.toLowerCase(Locale.ROOT);
                if (!lower.contains("dead") && !lower.contains("corpse")) continue;
                try {
                    out.add(new Method[]{
                            is, type.getMethod("set" + n.substring(2), boolean.class)});
                } catch (NoSuchMethodException ignored) {
                    // no matching setter → a read-only state
                }
            }
            return out;
        }
    };

    /** Flip any set death-state flags of the body back to alive. */
    static void reviveDeathState(Mob mob) {
        for (Method[] m : DEATH_STATES.get(mob.getClass())) {
            try {
                // Only a flag that reads true is flipped. A failing pair is skipped and the others
                // still run.
                if (Boolean.TRUE.equals(m[0].invoke(mob))) m[1].invoke(mob, false);
            } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            }
        }
    }

    /** True when this mob can be ridden: a mountable horse, or one NativeRiding accepts. */
    static boolean mountable(Mob mob) {
        // Parsed as (horse and mountable profile) or accepted by NativeRiding.
        return mob instanceof AbstractHorse && MountRules.profile(mob).mountable()
                || NativeRiding.canRide(mob);
    }

    /** Per-tick native bookkeeping, staggered by entity id. */
    static void tick(Mob mob, BodyControl ctl) {
        if (!(mob.level() instanceof ServerLevel level) || mob.isRemoved() || mob.isDeadOrDying()) return;
        NativeRiding.tick(mob);
        long time = level.getGameTime();
        // 0 to 31 offsets the periodic work per entity. For example, id 37 gives 5, so bodies do
        // not all run on the same tick.
        int stagger = mob.getId() & 31;

        if ((time + stagger) % 20 == 0) {
            // Stop here when the body is no longer valid.
            if (!ArmyService.validateLiveBody(mob)) return;
            reviveDeathState(mob);
            try {
                CompatibilityRegistry.tickNative(mob);
            } catch (RuntimeException | LinkageError e) {
                EldeZaMod.LOGGER.error("[EldeZa/Army] tickNative failed for {}", mob.getType(), e);
            }
        }

        // Native shadows don't burn in daylight.
        if (mob.isOnFire() && !mob.isInLava()
                && level.isDay() && level.canSeeSky(mob.blockPosition())) {
            mob.clearFire();
        }
        // A ridden body gives up its target.
        if (mob.isVehicle() && mob.getTarget() != null) BodyControl.applyTarget(mob, null);

        // Brain mobs re-acquire foreign anger; re-evict promptly.
        if ((time + stagger) % 5 == 0 && BodyControl.brainDriven(mob)) sanitizeBrain(mob);

        if ((time + stagger) % 10 == 0) ctl.tickFollowSafety(mob, time);
        if ((time + stagger) % 200 == 0) ctl.pruneIgnored(time);
    }

    /** Evict attack-target, nearest-attackable and anger memories whose subjects
     *  this shadow may not target. */
    static void sanitizeBrain(Mob mob) {
        try {
            Brain<?> brain = mob.getBrain();
            // checkMemory first skips memory types this brain does not register. Any other
            // rejection is caught below.
            if (brain.checkMemory(MemoryModuleType.ATTACK_TARGET, MemoryStatus.VALUE_PRESENT)) {
                Optional<LivingEntity> t = brain.getMemory(MemoryModuleType.ATTACK_TARGET);
                if (t.isPresent() && !ShadowTargeting.canTarget(mob, t.get())) {
                    brain.eraseMemory(MemoryModuleType.ATTACK_TARGET);
                    // Also drops the mob's own target when it is the same entity.
                    if (mob.getTarget() == t.get()) mob.setTarget(null);
                }
            }
            if (brain.checkMemory(MemoryModuleType.NEAREST_ATTACKABLE, MemoryStatus.VALUE_PRESENT)) {
                Optional<LivingEntity> t = brain.getMemory(MemoryModuleType.NEAREST_ATTACKABLE);
                if (t.isPresent() && !ShadowTargeting.canTarget(mob, t.get())) {
                    brain.eraseMemory(MemoryModuleType.NEAREST_ATTACKABLE);
                }
            }
            if (brain.checkMemory(MemoryModuleType.ANGRY_AT, MemoryStatus.VALUE_PRESENT)
                    && mob.level() instanceof ServerLevel sl) {
                Optional<UUID> id = brain.getMemory(MemoryModuleType.ANGRY_AT);
                // ANGRY_AT holds a UUID. One that does not resolve to a living entity in this
                // level is erased as well.
                Entity e = id.map(sl::getEntity).orElse(null);
                if (!(e instanceof LivingEntity le) || !ShadowTargeting.canTarget(mob, le)) {
                    brain.eraseMemory(MemoryModuleType.ANGRY_AT);
                }
            }
        } catch (RuntimeException ignored) {
            // a brain that rejects these memories is left as it is
        }
    }

    /** Whether a body is native or a proxy. */
    static BodyMode modeOf(Entity body) {
        return ShadowBodies.isNative(body) ? BodyMode.NATIVE : BodyMode.PROXY;
    }
}
