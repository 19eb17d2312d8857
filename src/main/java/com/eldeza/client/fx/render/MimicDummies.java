/*
 * Keeps, per host entity, a client-only dummy entity that can be drawn with that entity type's own
 * vanilla renderer. Corpses and shadow bodies can then look like the mob they came from. dummyFor
 * builds the dummy, or reuses it while the type and appearance tag stay the same, and strips
 * identity, motion and AI state from the tag first. syncLiving or syncCorpse then copies pose and
 * animation state from the host, and render draws the dummy on a detached pose stack. Slots live
 * in a weak map keyed by host. Types whose creation or rendering throws go into a broken set and
 * return null from then on, so callers use their fallback drawing.
 */
package com.eldeza.client.fx.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.eldeza.EldeZaMod;
import com.eldeza.fx.WalkAnimSync;
import com.eldeza.necromancy.CorpseEntity;
import com.eldeza.registry.ModEntities;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class MimicDummies {

    /**
     * Per-host cache. type and appearance are the key the dummy was built from. failed blocks
     * retrying creation until that key changes. phase and phaseStart are the phase timer kept by
     * CorpseRenderer.
     */
    public static final class Slot {
        @Nullable EntityType<?> type;
        @Nullable CompoundTag appearance;
        @Nullable Entity dummy;
        boolean failed;

        public int emergeMax;

        @Nullable public CorpseEntity.ExtractionPhase phase;
        public long phaseStart;
    }

    /**
     * Top-level tag keys removed before the appearance is loaded into a dummy. They cover
     * position, identity, passengers, ownership, AI memory, inventory and status timers, so what
     * remains is mostly visual state.
     */
    private static final List<String> STRIPPED_KEYS = List.of(
            "Pos", "Motion", "Rotation", "UUID", "Passengers", "Leash", "Brain", "Inventory",
            "Offers", "Gossips", "NeoForgeData", "neoforge:attachments", "Tags", "DeathLootTable",
            "DeathLootTableSeed", "CustomName", "CustomNameVisible", "Fire", "Air", "FallDistance",
            "PortalCooldown", "Invulnerable", "ActiveEffects", "active_effects", "HurtByTimestamp",
            "HurtTime", "DeathTime", "AbsorptionAmount", "SleepingX", "SleepingY", "SleepingZ",
            "Owner", "owner", "Target", "AngerTime", "AngryAt", "listener",
            "Silent", "Glowing", "NoAI", "PersistenceRequired",
            "home_pos", "patrol_target", "Paper"
    );

    /**
     * Weak keys let a slot vanish once its host entity is no longer referenced elsewhere. cleanup
     * also drops hosts that are removed but still held.
     */
    private static final Map<Entity, Slot> SLOTS = new WeakHashMap<>();
    private static final Set<EntityType<?>> BROKEN =
            Collections.synchronizedSet(new HashSet<>());
    /**
     * Makes sure failures with no known type are logged only once per session.
     */
    private static boolean warnedGeneric;

    private MimicDummies() {}

    public static Slot slot(Entity host) {
        return SLOTS.computeIfAbsent(host, h -> new Slot());
    }

    public static void clear() {
        SLOTS.clear();
    }

    public static void cleanup() {
        SLOTS.keySet().removeIf(Entity::isRemoved);
    }

    public static @Nullable Entity existingDummy(Entity host) {
        Slot s = SLOTS.get(host);
        return s == null ? null : s.dummy;
    }

    /**
     * Copies just the top pose and normal matrices into a new stack. The foreign renderer can then
     * push and pop, or throw midway, without unbalancing the caller's stack.
     */
    public static PoseStack isolated(PoseStack source) {
        PoseStack isolated = new PoseStack();
        isolated.last().pose().set(source.last().pose());
        isolated.last().normal().set(source.last().normal());
        return isolated;
    }

    public static boolean isBroken(EntityType<?> type) {
        return BROKEN.contains(type);
    }

    public static void markBroken(@Nullable EntityType<?> type, Throwable error) {
        if (type == null) {
            if (!warnedGeneric) {
                warnedGeneric = true;
                EldeZaMod.LOGGER.warn(
                        "Shadow mimic renderer failed; using fallback silhouette", error);
            }
            return;
        }
        // add returns true only on the first insert, so each broken type is logged once.
        if (BROKEN.add(type)) {
            EldeZaMod.LOGGER.warn(
                    "Shadow mimic renderer cannot render {}; using fallback silhouette from now on",
                    BuiltInRegistries.ENTITY_TYPE.getKey(type), error);
        }
    }

    public static @Nullable Entity dummyFor(Entity host, @Nullable EntityType<?> type,
                                            CompoundTag appearance) {
        if (type == null || isBroken(type)
                || type == ModEntities.SHADOW.get()
                || type == ModEntities.CORPSE.get()) {
            return null;
        }
        Slot slot = slot(host);
        // A dummy is rebuilt when the type changes, or when the appearance is a different object
        // with unequal contents. Reusing the same tag object avoids the equals check on every
        // frame.
        if (slot.type != type || (slot.appearance != appearance && !appearance.equals(slot.appearance))) {
            slot.type = type;
            slot.appearance = appearance;
            slot.dummy = null;
            slot.failed = false;
        }
        // After a failed creation, null comes back every frame without a retry until the type or
        // appearance changes.
        if (slot.dummy == null && !slot.failed) {
            slot.dummy = create(type, appearance, host.level());
            slot.failed = slot.dummy == null;
        }
        return slot.dummy;
    }

    private static @Nullable Entity create(EntityType<?> type, CompoundTag appearance, Level level) {
        Entity dummy;
        try {
            dummy = type.create(level);
        } catch (Exception | LinkageError e) {
            markBroken(type, e);
            return null;
        }
        // A null from create also marks the type broken, but without a log entry.
        if (dummy == null) {
            BROKEN.add(type);
            return null;
        }

        if (!appearance.isEmpty()) {
            try {
                // Works on a copy, so removing keys never changes the caller's appearance tag. If
                // loading fails, the dummy is kept with default looks and only a debug line is
                // logged.
                CompoundTag tag = appearance.copy();
                STRIPPED_KEYS.forEach(tag::remove);
                dummy.load(tag);
            } catch (Exception | LinkageError e) {
                EldeZaMod.LOGGER.debug("Could not apply appearance to {}",
                        BuiltInRegistries.ENTITY_TYPE.getKey(type), e);
            }
        }

        dummy.setSilent(true);
        dummy.setCustomName(null);
        dummy.setCustomNameVisible(false);
        dummy.setInvulnerable(true);

        if (dummy instanceof Mob mob) {
            mob.setNoAi(true);
        }
        return dummy;
    }

    public static void syncLiving(LivingEntity host, Entity dummy) {
        // The current and previous-tick positions and rotations are copied, so the renderer's
        // partial-tick interpolation moves the dummy exactly as it moves the host.
        dummy.setPosRaw(host.getX(), host.getY(), host.getZ());
        dummy.xo = host.xo;
        dummy.yo = host.yo;
        dummy.zo = host.zo;
        dummy.xOld = host.xOld;
        dummy.yOld = host.yOld;
        dummy.zOld = host.zOld;
        dummy.setYRot(host.getYRot());
        dummy.yRotO = host.yRotO;
        dummy.setXRot(host.getXRot());
        dummy.xRotO = host.xRotO;
        dummy.tickCount = host.tickCount;
        dummy.setOnGround(host.onGround());
        dummy.setInvisible(host.isInvisible());

        // Pose and sneaking are written only when they differ, so the setters are skipped on
        // frames where nothing changed.
        if (dummy.getPose() != host.getPose()) {
            dummy.setPose(host.getPose());
        }
        if (dummy.isShiftKeyDown() != host.isShiftKeyDown()) {
            dummy.setShiftKeyDown(host.isShiftKeyDown());
        }

        if (dummy instanceof LivingEntity d) {
            d.yBodyRot = host.yBodyRot;
            d.yBodyRotO = host.yBodyRotO;
            d.yHeadRot = host.yHeadRot;
            d.yHeadRotO = host.yHeadRotO;

            WalkAnimSync.copy(host.walkAnimation, d.walkAnimation);
            d.attackAnim = host.attackAnim;
            d.oAttackAnim = host.oAttackAnim;
            d.swinging = host.swinging;
            d.swingTime = host.swingTime;
            d.swingingArm = host.swingingArm;

            d.hurtTime = host.hurtTime;
            d.hurtDuration = host.hurtDuration;
            d.deathTime = host.deathTime;

            // Equipment is copied only where the host's slot is non-empty and different. An
            // emptied host slot leaves the dummy's old item in place.
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                ItemStack held = host.getItemBySlot(slot);
                if (!held.isEmpty() && !ItemStack.matches(held, d.getItemBySlot(slot))) {
                    d.setItemSlot(slot, held.copy());
                }
            }
        }

        if (dummy instanceof Mob dm && host instanceof Mob hm) {
            if (dm.isAggressive() != hm.isAggressive()) {
                dm.setAggressive(hm.isAggressive());
            }
        }
    }

    public static void syncCorpse(CorpseEntity corpse, Entity dummy) {
        dummy.setPosRaw(corpse.getX(), corpse.getY(), corpse.getZ());
        dummy.xo = corpse.xo;
        dummy.yo = corpse.yo;
        dummy.zo = corpse.zo;
        dummy.xOld = corpse.xOld;
        dummy.yOld = corpse.yOld;
        dummy.zOld = corpse.zOld;
        float yaw = corpse.getBodyYaw();
        dummy.setYRot(yaw);
        dummy.yRotO = yaw;
        dummy.setXRot(0.0F);
        dummy.xRotO = 0.0F;
        // Setting previous values equal to current ones, with tickCount 0 and a still walk
        // animation, freezes the dummy, so no interpolation or limb swing plays on a corpse.
        dummy.tickCount = 0;
        dummy.setOnGround(true);

        if (dummy instanceof LivingEntity d) {
            d.yBodyRot = yaw;
            d.yBodyRotO = yaw;
            d.yHeadRot = yaw;
            d.yHeadRotO = yaw;
            d.hurtTime = 0;
            d.deathTime = 0;
            d.attackAnim = 0.0F;
            d.oAttackAnim = 0.0F;
            WalkAnimSync.still(d.walkAnimation);
        }
    }

    /**
     * Returns false when the type has no renderer or the renderer throws. Either way the type is
     * marked broken, and callers then draw their fallback.
     */
    public static boolean render(Entity dummy, float yaw, float partialTick, PoseStack poseStack,
                                 MultiBufferSource buffers, int light) {
        try {
            EntityRenderer<? super Entity> renderer =
                    Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(dummy);
            if (renderer == null) {
                BROKEN.add(dummy.getType());
                return false;
            }
            renderer.render(dummy, yaw, partialTick, isolated(poseStack), buffers, light);
            return true;
        } catch (Exception | LinkageError e) {
            markBroken(dummy.getType(), e);
            Slot s = null;
            // The slot holding the failed dummy is found by identity. It is then set to failed, so
            // dummyFor stops handing back that instance.
            for (Map.Entry<Entity, Slot> entry : SLOTS.entrySet()) {
                if (entry.getValue().dummy == dummy) {
                    s = entry.getValue();
                }
            }
            if (s != null) {
                s.dummy = null;
                s.failed = true;
            }
            return false;
        }
    }
}
