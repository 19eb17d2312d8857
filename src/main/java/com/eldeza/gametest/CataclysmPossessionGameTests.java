/*
 * Runs game tests that push the mod's shadow-army and possession code against real entity types,
 * mostly from other mods. The batch probe chains probeMod, step, probe, castAll and phaseProbe
 * through runAfterDelay callbacks. It walks every entity type of a mod plus some listed vanilla
 * ones, first in default body mode and then forced NATIVE, and writes a text report. The static
 * fields running and savedCost are shared by concurrently running probes, so the mana-drain
 * setting and mob loot are restored only when the last probe finishes. The other tests each build
 * one shadow with newShadow, summon it and check riding, flight, breath, jumping, melee,
 * cooldowns, grappling or dragon age and death pose. Tests whose mod or entity type is absent
 * succeed at once.
 */
package com.eldeza.gametest;

import com.eldeza.EldeZaMod;
import com.eldeza.army.ArmyService;
import com.eldeza.compatibility.EntityPowerEvaluator;
import com.eldeza.compatibility.PowerProfile;
import com.eldeza.compatibility.adapter.CompatibilityRegistry;
import com.eldeza.compatibility.adapter.MountProfile;
import com.eldeza.config.SkillConfig;
import com.eldeza.possession.PossessionService;
import com.eldeza.shadow.ShadowAbility;
import com.eldeza.shadow.ShadowRecord;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * End-to-end tests of <b>possessing mod mobs</b>.
 *
 * <p>Every entity type of a mod is registered as a shadow through the real registration
 * path, summoned into the world, then <b>actually possessed</b> ({@code PossessionService.start})
 * and every skill is cast through the real {@code castSkill} path. Each skill's outcome and
 * the ability list per mob are written to a report.</p>
 *
 * <p>A test whose mod is not installed is skipped.</p>
 */
@GameTestHolder("eldeza")
@PrefixGameTestTemplate(false)
public final class CataclysmPossessionGameTests {

    /**
     * castAll waits this many ticks after each cast before it reads the dummy's health and the
     * body's displacement, so a type with six skills spends at least 360 ticks per pass.
     */
    private static final int WAIT_TICKS = 60; // let the skill finish before reading the effect

    /**
     * Count of probeMod runs still in progress. probeMod increments it before starting its walk
     * and the completion callback decrements it, so only the first and the last run touch the
     * shared config and game rule.
     */
    private static int running;
    /**
     * Possession mana cost per second captured by the first running probe. The last probe to
     * finish puts it back.
     */
    private static double savedCost;

    /**
     * Holds only static test methods and is never instantiated.
     */
    private CataclysmPossessionGameTests() {
    }

    /**
     * The large timeout has to cover walking every entity type of a mod up to twice, with
     * WAIT_TICKS per skill plus phase and cleanup delays.
     */
    @GameTest(template = "gametest_arena", batch = "mod_possession", timeoutTicks = 120000)
    public static void cataclysmPossessionSkills(GameTestHelper helper) {
        // The extra ids are resolved in the minecraft namespace by probeMod and appended after the
        // mod's own types. An id missing from the registry is skipped silently.
        probeMod(helper, "cataclysm",
                // Vanilla mobs probed alongside the mod's own types.
                "skeleton", "blaze", "witch", "pillager", "evoker", "ravager",
                "warden", "breeze", "piglin_brute", "hoglin");
    }

    /** Mowzie's Mobs. */
    @GameTest(template = "gametest_arena", batch = "mod_possession", timeoutTicks = 120000)
    public static void mowziesMobsPossessionSkills(GameTestHelper helper) {
        // No vanilla extras are given, so only entity types in this mod's namespace are probed.
        probeMod(helper, "mowziesmobs");
    }

    /** Ice and Fire. */
    @GameTest(template = "gametest_arena", batch = "mod_possession", timeoutTicks = 120000)
    public static void iceAndFirePossessionSkills(GameTestHelper helper) {
        probeMod(helper, "iceandfire");
    }

    /** Twilight Forest. */
    @GameTest(template = "gametest_arena", batch = "mod_possession", timeoutTicks = 120000)
    public static void twilightForestPossessionSkills(GameTestHelper helper) {
        probeMod(helper, "twilightforest");
    }

    /** Iron's Spellbooks. */
    @GameTest(template = "gametest_arena", batch = "mod_possession", timeoutTicks = 120000)
    public static void ironsSpellbooksPossessionSkills(GameTestHelper helper) {
        probeMod(helper, "irons_spellbooks");
    }

    /**
     * Collects the entity types to probe, sets up the player and the shared config, then starts
     * the asynchronous walk. The test only passes from the completion callback, after every type
     * has been handled.
     */
    private static void probeMod(GameTestHelper helper, String modId, String... vanilla) {
        // An absent mod makes the test succeed instead of fail, so the batch also runs on installs
        // without that mod.
        if (!ModList.get().isLoaded(modId)) {
            helper.succeed();
            return;
        }
        List<EntityType<?>> types = new ArrayList<>();
        // Registry iteration picks every type whose key namespace equals modId. Report order
        // follows registry order.
        for (EntityType<?> t : BuiltInRegistries.ENTITY_TYPE) {
            if (modId.equals(EntityType.getKey(t).getNamespace())) types.add(t);
        }
        // withDefaultNamespace turns "blaze" into the minecraft-namespaced id. getOptional adds
        // nothing for an id that is not registered.
        for (String id : vanilla) {
            BuiltInRegistries.ENTITY_TYPE.getOptional(ResourceLocation.withDefaultNamespace(id))
                    .ifPresent(types::add);
        }

        // The test player comes from GameTestSupport.monarch and acts as the owner, summoner and
        // possessor for every probed type.
        ServerPlayer p = GameTestSupport.monarch(helper, 2.0, 2.0);

        // The post-increment means only the probe that finds the counter at 0 saves the cost and
        // zeroes it. A second probe starting in the same batch would otherwise save the
        // already-zeroed value.
        if (running++ == 0) {
            savedCost = SkillConfig.POSSESSION_MANA_PER_SECOND.get();
            SkillConfig.POSSESSION_MANA_PER_SECOND.set(0.0); // no mana drain during the test
            // Mobs killed during the probe must not drop loot into the shared test world.
            ((net.minecraft.world.level.GameRules.BooleanValue)
                    helper.getLevel().getGameRules().getRule(net.minecraft.world.level.GameRules.RULE_DOMOBLOOT))
                    .set(false, helper.getLevel().getServer());
        }

        // The report header is, for example, "cataclysm possession probe - 40 entity types". The
        // count includes the vanilla extras.
        List<String> report = new ArrayList<>();
        report.add(modId + " possession probe - " + types.size() + " entity types");
        // The walk starts at index 0 in default mode. The callback passed here runs once, after
        // the last type.
        step(helper, p, types, 0, false, report, () -> {
            // The pre-decrement lets only the last finishing probe restore the saved cost and
            // switch mob loot back on. The rule is set to true, not to a remembered value.
            if (--running == 0) {
                SkillConfig.POSSESSION_MANA_PER_SECOND.set(savedCost);
                ((net.minecraft.world.level.GameRules.BooleanValue)
                        helper.getLevel().getGameRules().getRule(net.minecraft.world.level.GameRules.RULE_DOMOBLOOT))
                        .set(true, helper.getLevel().getServer());
            }
            // The report is written to disk and logged before the test is passed.
            write(helper, modId, report);
            GameTestSupport.pass(helper, p);
        });
    }

    // Walks the mod's entity types one at a time, each first in its default body mode and
    // then forced into NATIVE.
    private static void step(GameTestHelper helper, ServerPlayer p, List<EntityType<?>> types,
                             int i, boolean nativeMode, List<String> report, Runnable done) {
        // Ending the recursion is the only place the completion callback runs.
        if (i >= types.size()) { done.run(); return; }
        // If the default mode IS native, the forced run would repeat it.
        int before = report.size();
        // Picks the next step. After a default pass with no line containing " mode=native ", the
        // same index runs again forced NATIVE. Otherwise the walk moves to i + 1 in default mode.
        // Example: at i = 3 the default pass reports another mode, so step(3, native) runs, then
        // step(4, default). If the default mode was native, step(4, default) runs directly. A
        // skipped non-mob adds no mode text, so it gets a forced pass, which adds no line.
        Runnable next = () -> {
            // Read what the default pass reported.
            boolean alreadyNative = report.subList(before, report.size()).stream().anyMatch(
                    l -> l.contains(" mode=native "));
            if (!nativeMode && !alreadyNative) step(helper, p, types, i, true, report, done);
            else step(helper, p, types, i + 1, false, report, done);
        };
        EntityType<?> type = types.get(i);
        // The tag prefixes every report line for this pass, e.g. "cataclysm:ignis [default mode]".
        String tag = EntityType.getKey(type) + (nativeMode ? " [forced NATIVE]" : " [default mode]");
        // Only exceptions thrown before probe returns are caught here. Its scheduled callbacks run
        // later, outside this try.
        try {
            probe(helper, p, type, nativeMode, tag, report, next);
        } catch (RuntimeException | LinkageError e) {
            report.add(tag + ": EXCEPTION " + e);
            EldeZaMod.LOGGER.error("[PossessionProbe] {}", tag, e);
            helper.runAfterDelay(2, next);
        }
    }

    /**
     * Handles one type in one mode: builds and registers a shadow, summons it, possesses it, casts
     * every skill, tries a phase change, then releases and stores the shadow before calling next.
     */
    private static void probe(GameTestHelper helper, ServerPlayer p, EntityType<?> type,
                              boolean nativeMode, String tag, List<String> report, Runnable next) {
        // Only mobs can be possessed: note anything else once and move on.
        Entity probeEntity = type.create(helper.getLevel());
        // create can return null. A null or non-Mob entity is reported only in the default pass,
        // so the forced pass of the same type adds nothing, and any created entity is discarded.
        if (!(probeEntity instanceof net.minecraft.world.entity.Mob probeMob)) {
            if (!nativeMode) report.add(EntityType.getKey(type) + ": not a mob ("
                    + (probeEntity == null ? "null" : probeEntity.getClass().getSimpleName()) + "), skipped");
            if (probeEntity != null) probeEntity.discard();
            helper.runAfterDelay(1, next);
            return;
        }
        // The probe instance is discarded right away, but the object is still handed to newShadow
        // to be evaluated.
        probeEntity.discard();

        // Register a shadow from the type's evaluated power profile.
        ShadowRecord r = newShadow(p, probeMob, type);
        // The evaluated abilities are kept so the report can print them next to the skills the
        // possession panel exposes.
        List<ShadowAbility> abilities = r.getAbilities();

        // A refused registration leaves nothing summoned, so the walk moves on without cleanup.
        if (!ArmyService.registerNewShadow(p, r, null, false)) {
            report.add(tag + ": registerNewShadow REFUSED");
            helper.runAfterDelay(1, next);
            return;
        }
        // The global forced body mode is switched to NATIVE only in the forced pass. The finally
        // block restores the previous value even when summon throws, so later summons are not left
        // forced.
        com.eldeza.config.ArmyConfig.ForcedBodyMode old =
                com.eldeza.config.ArmyConfig.FORCE_BODY_MODE.get();
        if (nativeMode) com.eldeza.config.ArmyConfig.FORCE_BODY_MODE
                .set(com.eldeza.config.ArmyConfig.ForcedBodyMode.NATIVE);

        // Summoning and casting need a full mana pool.
        GameTestSupport.fillMana(p);

        try {
            ArmyService.summon(p, r.getId());
        } finally {
            com.eldeza.config.ArmyConfig.FORCE_BODY_MODE.set(old);
        }

        // The body is looked up by shadow id. A null result means the summon produced no entity,
        // and cleanup still stores and removes the registered record.
        Mob body = GameTestSupport.body(helper, r.getId());
        if (body == null) {
            report.add(tag + ": summon FAILED (no body)");
            cleanup(helper, r.getId(), null);
            helper.runAfterDelay(1, next);
            return;
        }

        com.eldeza.shadow.ShadowLink link = com.eldeza.shadow.ShadowBodies.link(body);
        // A missing link prints "?". That never matches " mode=native ", so a forced pass follows.
        String mode = link == null ? "?" : link.mode().id();

        // Move the body out and hand it a dummy to fight (AI frozen so it can't move off).
        Vec3 near = helper.absoluteVec(new Vec3(6, 1, 6));
        // The body is moved to relative (6, 1, 6), clear of the spawn point, keeping its yaw and
        // levelling its pitch.
        body.moveTo(near.x, near.y, near.z, body.getYRot(), 0f);
        // The husk sits at (10, 1, 10) as the casting target. It is held in a Zombie variable
        // because Husk extends Zombie. Turning off its AI keeps it in place, and persistence keeps
        // it from despawning during the long probe.
        Zombie target = helper.spawn(EntityType.HUSK, new Vec3(10, 1, 10));
        target.setNoAi(true);
        target.setPersistenceRequired();

        List<String> labels;
        try {
            // If starting possession or reading labels fails, possession is ended and the shadow
            // and dummy are cleaned up before rethrowing. The rethrow reaches step's catch, which
            // records EXCEPTION and continues.
            PossessionService.start(p, body);
            labels = PossessionService.skillLabels(p);
            report.add(tag + ": body=" + body.getClass().getSimpleName() + " mode=" + mode
                    + " abilities=" + abilities + " skills=" + labels
                    + " M1=" + PossessionService.basicLabel(p));
        } catch (RuntimeException | LinkageError e) {
            try {
                PossessionService.end(p, false);
            } finally {
                cleanup(helper, r.getId(), target);
            }
            throw e;
        }

        // The order matters: all casts, then the phase probe, then end possession and clean up.
        // next is delayed 5 ticks so the stored shadow is gone before the following summon.
        castAll(helper, p, body, target, labels, 0, tag, report, () -> {
            // After the skills, check whether a phase change rebuilds the skill list.
            phaseProbe(helper, p, body, report, () -> {
                PossessionService.end(p, false);
                cleanup(helper, r.getId(), target);
                helper.runAfterDelay(5, next);
            });
        });
    }

    /**
     * Builds a {@link ShadowRecord} for the given mob from its {@link EntityPowerEvaluator}
     * profile; a mob with no abilities gets {@link ShadowAbility#MELEE}.
     */
    private static ShadowRecord newShadow(ServerPlayer p, net.minecraft.world.entity.Mob probeMob,
                                          EntityType<?> type) {
        // Stats come from the evaluated power profile of a live but unspawned instance of the
        // type.
        PowerProfile profile = EntityPowerEvaluator.evaluate(probeMob);
        // Each call creates a fresh random shadow id, owned by the player's UUID and typed by the
        // entity's registry key.
        ShadowRecord r = new ShadowRecord(java.util.UUID.randomUUID(), p.getUUID(),
                EntityType.getKey(type));
        // Health and damage are floored at 1 and speed at 0.1, while armor is copied as is. For
        // example, a profile with attackDamage 0 gives base damage 1.
        r.setBaseHealth((float) Math.max(1.0, profile.maxHealth()));
        r.setBaseDamage((float) Math.max(1.0, profile.attackDamage()));
        r.setBaseArmor((float) profile.armor());
        r.setBaseSpeed((float) Math.max(0.1, profile.movementSpeed()));
        r.setPower(profile.power());
        r.setThreatRank(profile.threatRank());
        r.setFromBoss(profile.boss());
        // The abilities are copied into a new list, so adding the MELEE fallback never changes the
        // profile's own list.
        List<ShadowAbility> abilities = new ArrayList<>(profile.abilities());
        if (abilities.isEmpty()) abilities.add(ShadowAbility.MELEE);
        r.setAbilities(abilities);
        return r;
    }

    /**
     * Registers a shadow of the given type, summons it in NATIVE mode and places it at
     * (x, 1, z) facing +X. Returns null when the type is not registered.
     */
    @org.jetbrains.annotations.Nullable
    private static Mob nativeShadow(GameTestHelper helper, ServerPlayer p,
                                     String id, double x, double z) {
        // parse expects a full "namespace:path" id. An unregistered id makes the method return
        // null before anything is created.
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE
                .getOptional(ResourceLocation.parse(id)).orElse(null);
        if (type == null) return null;
        // The cast assumes the type creates a Mob and throws ClassCastException otherwise.
        Mob probe = (Mob) type.create(helper.getLevel());
        ShadowRecord r = newShadow(p, probe, type);
        probe.discard();
        // assertTrue(false) throws, so a refused registration ends the calling test here.
        if (!ArmyService.registerNewShadow(p, r, null, false))
            helper.assertTrue(false, id + " shadow registered");
        // NATIVE is forced only around summon and restored in finally, the same way as in probe.
        com.eldeza.config.ArmyConfig.ForcedBodyMode old =
                com.eldeza.config.ArmyConfig.FORCE_BODY_MODE.get();
        com.eldeza.config.ArmyConfig.FORCE_BODY_MODE
                .set(com.eldeza.config.ArmyConfig.ForcedBodyMode.NATIVE);
        GameTestSupport.fillMana(p);
        try {
            ArmyService.summon(p, r.getId());
        } finally {
            com.eldeza.config.ArmyConfig.FORCE_BODY_MODE.set(old);
        }
        Mob body = GameTestSupport.body(helper, r.getId());
        // The assertion throws on a null body, so moveTo is never reached with null.
        helper.assertTrue(body != null, id + " shadow summoned");
        Vec3 at = helper.absoluteVec(new Vec3(x, 1, z));
        // A yaw of -90 degrees faces +X.
        body.moveTo(at.x, at.y, at.z, -90f, 0f);
        return body;
    }

    /**
     * A mounted native flying shadow takes off and flies forward with the rider's look,
     * the W key and a short jump.
     */
    @GameTest(template = "gametest_arena", timeoutTicks = 300)
    public static void rideAndFlyANativeFlyer(GameTestHelper helper)
            throws ReflectiveOperationException {
        // The test succeeds without the mod, because it needs that mod's naga.
        if (!ModList.get().isLoaded("mowziesmobs")) { helper.succeed(); return; }
        ServerPlayer p = GameTestSupport.monarch(helper, 2.0, 7.0);
        Mob body = nativeShadow(helper, p, "mowziesmobs:naga", 3, 7);
        helper.assertTrue(com.eldeza.army.NativeRiding.canRide(body), "naga rideable");
        Vec3 start = body.position();
        helper.assertTrue(p.startRiding(body, true), "commander mounted");
        // The jump key is a protected field of the rider.
        java.lang.reflect.Field jumping =
                net.minecraft.world.entity.LivingEntity.class.getDeclaredField("jumping");
        jumping.setAccessible(true);
        // Inputs are applied again on each of ticks 1 to 40. Facing +X, the nose-up look and W
        // stay held throughout, while jump is held only for ticks 1 to 8.
        for (int t = 1; t <= 40; t++) {
            final int tt = t;
            helper.runAfterDelay(t, () -> {
                p.setYRot(-90f);   // straight down +X
                p.setXRot(-25f);   // nose up
                p.zza = 1f;        // the W key
                boolean z = tt <= 8; // the jump: a short press
                try { jumping.setBoolean(p, z); }
                catch (IllegalAccessException e) { throw new RuntimeException(e); }
            });
        }
        // At tick 42 the rider must still be on, and the body must have risen more than 1.5 blocks
        // and moved more than 2 blocks along +X from its start.
        helper.runAfterDelay(42, () -> {
            Vec3 moved = body.position().subtract(start);
            EldeZaMod.LOGGER.info("[RideProbe] naga ridden: moved {} (rider still on: {})",
                    moved, p.getVehicle() == body);
            helper.assertTrue(p.getVehicle() == body, "rider fell off");
            helper.assertTrue(moved.y > 1.5, "did not take off (rose "
                    + String.format("%.1f", moved.y) + ")");
            helper.assertTrue(moved.x > 2.0, "did not fly forward ("
                    + String.format("%.1f", moved.x) + ")");
            p.stopRiding();
            GameTestSupport.pass(helper, p);
        });
    }

    /**
     * A tamable native mount adopted by its commander stays owned by him and keeps him
     * seated.
     */
    @GameTest(template = "gametest_arena", timeoutTicks = 200)
    public static void tamableMountKeepsItsCommander(GameTestHelper helper) {
        // The test succeeds without the mod, because it needs that mod's amphithere.
        if (!ModList.get().isLoaded("iceandfire")) { helper.succeed(); return; }
        ServerPlayer p = GameTestSupport.monarch(helper, 2.0, 7.0);
        Mob body = nativeShadow(helper, p, "iceandfire:amphithere", 4, 7);
        // Adoption happens before mounting. After 80 ticks the body must still report this player
        // as owner and still carry him.
        com.eldeza.army.NativeRiding.adopt(body, p);
        helper.assertTrue(p.startRiding(body, true), "commander mounted");
        helper.runAfterDelay(80, () -> {
            // A body that is not a TamableAnimal counts as not owned and fails the first
            // assertion.
            boolean owned = body instanceof net.minecraft.world.entity.TamableAnimal t
                    && t.isOwnedBy(p);
            EldeZaMod.LOGGER.info("[RideProbe] amphithere: owned by its commander {}, "
                    + "rider still on {}", owned, p.getVehicle() == body);
            helper.assertTrue(owned, "the commander is not the mount's owner");
            helper.assertTrue(p.getVehicle() == body, "the mount dropped its commander");
            p.stopRiding();
            GameTestSupport.pass(helper, p);
        });
    }

    /**
     * Right-clicking a grown native shadow dragon (its neck part, when it has one) seats the
     * commander, and a hard landing of the dragon does not hurt the rider.
     */
    @GameTest(template = "gametest_arena", timeoutTicks = 400)
    public static void rightClickMountsAShadowDragon(GameTestHelper helper)
            throws ReflectiveOperationException {
        net.minecraft.world.entity.EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("iceandfire", "ice_dragon"))
                .orElse(null);
        // An unregistered ice_dragon type makes the test pass as skipped.
        if (type == null) { helper.succeed(); return; }
        ServerPlayer p = GameTestSupport.monarch(helper, 1.0, 1.0);
        // Click with a plain sword in hand.
        p.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND,
                new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.IRON_SWORD));
        net.minecraft.world.entity.Mob dragon =
                (net.minecraft.world.entity.Mob) type.create(helper.getLevel());
        // Age is set by reflection before the appearance is captured. refreshDimensions recomputes
        // the bounding box for the new age.
        dragon.getClass().getMethod("setAgeInDays", int.class).invoke(dragon, 30);
        dragon.refreshDimensions();
        ShadowRecord r = newShadow(p, dragon, type);
        r.setAppearance(EntityPowerEvaluator.captureAppearance(dragon));
        dragon.discard();
        helper.assertTrue(ArmyService.registerNewShadow(p, r, null, false), "shadow registered");
        com.eldeza.config.ArmyConfig.ForcedBodyMode old =
                com.eldeza.config.ArmyConfig.FORCE_BODY_MODE.get();
        com.eldeza.config.ArmyConfig.FORCE_BODY_MODE.set(
                com.eldeza.config.ArmyConfig.ForcedBodyMode.NATIVE);
        GameTestSupport.fillMana(p);
        try {
            ArmyService.summon(p, r.getId());
        } finally {
            com.eldeza.config.ArmyConfig.FORCE_BODY_MODE.set(old);
        }
        net.minecraft.world.entity.Mob body = GameTestSupport.body(helper, r.getId());
        helper.assertTrue(body != null && body.getType() == type, "dragon shadow summoned as itself");
        // The summoned body is aged to 75 days and put into its dead pose, so mounting is tried on
        // a grown dragon lying down.
        body.getClass().getMethod("setAgeInDays", int.class).invoke(body, 75);
        body.refreshDimensions();
        // A grown dragon lying in its dead pose.
        body.getClass().getMethod("setModelDead", boolean.class).invoke(body, true);
        Vec3 at = helper.absoluteVec(new Vec3(4, 1, 4));
        body.moveTo(at.x, at.y, at.z, 0f, 0f);
        helper.runAfterDelay(25, () -> {
            // Click the neck part if the body has one, as a player aiming at it would.
            net.minecraft.world.entity.Entity part = body;
            // Searches the class and its superclasses for a neckPart field. The loop stops once a
            // part entity is found or the hierarchy runs out. Classes without the field are
            // skipped through the ignored exception, leaving the body itself as the click target.
            for (Class<?> c = body.getClass(); c != null && part == body; c = c.getSuperclass()) {
                try {
                    java.lang.reflect.Field f = c.getDeclaredField("neckPart");
                    f.setAccessible(true);
                    Object neckValue = f.get(body);
                    if (neckValue instanceof net.minecraft.world.entity.Entity e) part = e;
                } catch (ReflectiveOperationException ignore) {}
            }
            EldeZaMod.LOGGER.info("[RideProbe] clicking {} (id {}, in level {})",
                    part.getType(), part.getId(), helper.getLevel().getEntity(part.getId()) == part);
            // interactOn performs the main-hand right click against the part, as a player aiming
            // at it would.
            net.minecraft.world.InteractionResult res =
                    p.interactOn(part, net.minecraft.world.InteractionHand.MAIN_HAND);
            EldeZaMod.LOGGER.info("[RideProbe] ice dragon click: {} -> vehicle {} "
                            + "mountable {} canRide {}",
                    res, p.getVehicle() == body,
                    com.eldeza.army.NativeRiding.canRide(body),
                    com.eldeza.army.MountRules.profile(type));
            // 60 ticks later the rider must still be seated. Cleanup runs first when he is not,
            // because the failing assertion throws and skips everything after it.
            helper.runAfterDelay(60, () -> {
                boolean on = p.getVehicle() == body;
                EldeZaMod.LOGGER.info("[RideProbe] ice dragon after 3 s: rider on {}", on);
                if (!on) cleanup(helper, r.getId(), null);
                helper.assertTrue(on, "right click did not keep the commander on the dragon");
                // A hard landing of the dragon must not hurt a surviving rider.
                p.setGameMode(net.minecraft.world.level.GameType.SURVIVAL);
                float hp = p.getHealth();
                // Simulates the dragon landing after a 300-block fall with a damage multiplier of
                // 1, using the dragon's own fall damage source.
                body.causeFallDamage(300f, 1f, body.damageSources().fall());
                helper.runAfterDelay(80, () -> {
                    EldeZaMod.LOGGER.info("[RideProbe] after a 300-block landing: rider "
                                    + "hp {} -> {}, dragon on ground {}",
                            hp, p.getHealth(), body.onGround());
                    p.stopRiding();
                    cleanup(helper, r.getId(), null);
                    // Rider health must not drop across the 80 ticks after the landing.
                    helper.assertTrue(p.getHealth() >= hp,
                            "the rider took fall damage when the dragon came down: "
                                    + hp + " -> " + p.getHealth());
                    GameTestSupport.pass(helper, p);
                });
            });
        });
    }

    /**
     * A possessed native fire dragon breathes fire when its Breath skill is cast, with its
     * eye placed ahead of the body centre.
     */
    @GameTest(template = "gametest_arena", timeoutTicks = 300)
    public static void possessedDragonBreathesFire(GameTestHelper helper)
            throws ReflectiveOperationException {
        net.minecraft.world.entity.EntityType<?> type =
                BuiltInRegistries.ENTITY_TYPE.getOptional(ResourceLocation
                        .fromNamespaceAndPath("iceandfire", "fire_dragon")).orElse(null);
        // An unregistered fire_dragon type makes the test pass as skipped.
        if (type == null) { helper.succeed(); return; }

        ServerPlayer p = GameTestSupport.monarch(helper, 1.0, 1.0);
        net.minecraft.world.entity.Mob dragon =
                (net.minecraft.world.entity.Mob) type.create(helper.getLevel());
        dragon.getClass().getMethod("setAgeInDays", int.class).invoke(dragon, 30);
        dragon.refreshDimensions();
        ShadowRecord r = newShadow(p, dragon, type);
        r.setAppearance(EntityPowerEvaluator.captureAppearance(dragon));
        dragon.discard();

        helper.assertTrue(ArmyService.registerNewShadow(p, r, null, false), "shadow registered");
        com.eldeza.config.ArmyConfig.ForcedBodyMode old =
                com.eldeza.config.ArmyConfig.FORCE_BODY_MODE.get();
        com.eldeza.config.ArmyConfig.FORCE_BODY_MODE.set(
                com.eldeza.config.ArmyConfig.ForcedBodyMode.NATIVE);
        GameTestSupport.fillMana(p);
        try {
            ArmyService.summon(p, r.getId());
        } finally {
            com.eldeza.config.ArmyConfig.FORCE_BODY_MODE.set(old);
        }
        Mob body = GameTestSupport.body(helper, r.getId());
        // The body must have the same runtime class as a fresh instance of the dragon type, which
        // shows it was summoned as the dragon itself.
        helper.assertTrue(body != null && body.getClass() == type.create(helper.getLevel()).getClass(),
                "native dragon body summoned");

        Vec3 at = helper.absoluteVec(new Vec3(3, 1, 7));
        body.moveTo(at.x, at.y, at.z, -90f, 0f);
        // A frozen husk 5 blocks further along +X is the breath target.
        Zombie target = helper.spawn(EntityType.HUSK, new Vec3(8, 1, 7));
        target.setNoAi(true);

        // Possession mana drain is zeroed for this test and restored on every exit path below.
        double cost = SkillConfig.POSSESSION_MANA_PER_SECOND.get();
        SkillConfig.POSSESSION_MANA_PER_SECOND.set(0.0);
        PossessionService.start(p, body);

        java.util.List<String> labels = PossessionService.skillLabels(p);
        // The Breath skill is found by its exact label.
        int slot = labels.indexOf("l:Breath");
        // Possession, config and entities are released before the assertion below throws on a
        // missing skill.
        if (slot < 0) {
            PossessionService.end(p, null);
            SkillConfig.POSSESSION_MANA_PER_SECOND.set(cost);
            cleanup(helper, r.getId(), target);
        }
        helper.assertTrue(slot >= 0, "Breath is a skill: " + labels);

        // Aim down the X axis at the husk.
        net.minecraft.world.phys.Vec3 eye = body.getEyePosition();
        net.minecraft.world.phys.Vec3 to = target.getBoundingBox().getCenter().subtract(eye);
        // Pitch is the negated angle of the vertical offset over the horizontal distance, since
        // Minecraft pitch is positive when looking down. Example: husk centre 1 block below the
        // eye and 5 blocks away gives atan2(-1, 5) ≈ -11.3°, so the pitch is +11.3°.
        float pitch = (float) -Math.toDegrees(Math.atan2(to.y, Math.sqrt(to.x * to.x + to.z * to.z)));
        // Sends one input frame with no movement, jump, shift or click, facing -90 (toward +X) at
        // the computed pitch, so the breath is cast toward the husk.
        PossessionService.onInput(p, new com.eldeza.network.PossessionInputPayload(
                0, 0, false, false, false, -90f, pitch, 0));
        // castSkill returns null on success and a reason string when the cast is denied.
        String cast = PossessionService.castSkill(p, slot);
        if (cast != null) {
            PossessionService.end(p, null);
            SkillConfig.POSSESSION_MANA_PER_SECOND.set(cost);
            cleanup(helper, r.getId(), target);
        }
        helper.assertTrue(cast == null, "Breath cast: " + cast);

        // One-element arrays let the scheduled lambdas update results that the final callback
        // reads.
        boolean[] breathed = {false};
        helper.runAfterDelay(3, () -> {
            net.minecraft.world.phys.Vec3 eye2 = body.getEyePosition();
            // The horizontal distance from the eye to the body position must exceed 0.5 blocks
            // three ticks after the cast.
            double ahead = Math.hypot(eye2.x - body.getX(), eye2.z - body.getZ());
            EldeZaMod.LOGGER.info("[BreathProbe] eye {} blocks from the body centre",
                    String.format("%.2f", ahead));
            // The eye should sit at the head, clear of the middle of the body.
            helper.assertTrue(ahead > 0.5, "the dragon's eye is still the middle of its body");
        });
        // The breathing state is sampled 12 times, every 5 ticks from 5 to 60.
        for (int t = 5; t <= 60; t += 5) {
            helper.runAfterDelay(t, () -> {
                try {
                    // Latch the flag: it only has to be seen once during the window.
                    breathed[0] |= (boolean) body.getClass()
                            .getMethod("isActuallyBreathingFire").invoke(body);
                } catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
            });
        }
        // At tick 65 everything is released before the assertion, so a failure still leaves the
        // arena clean.
        helper.runAfterDelay(65, () -> {
            PossessionService.end(p, null);
            SkillConfig.POSSESSION_MANA_PER_SECOND.set(cost);
            cleanup(helper, r.getId(), target);
            EldeZaMod.LOGGER.info("[BreathProbe] possessed fire dragon breathed: {}", breathed[0]);
            helper.assertTrue(breathed[0],
                    "the Breath skill did not make the dragon breathe");
            GameTestSupport.pass(helper, p);
        });
    }

    /**
     * Jump takes the possessed dragon off the ground into flight, and Shift lands it again.
     */
    @GameTest(template = "gametest_arena", timeoutTicks = 300)
    public static void possessedDragonTakesOffAndLands(GameTestHelper helper)
            throws ReflectiveOperationException {
        net.minecraft.world.entity.EntityType<?> type =
                BuiltInRegistries.ENTITY_TYPE.getOptional(ResourceLocation
                        .fromNamespaceAndPath("iceandfire", "ice_dragon")).orElse(null);
        // An unregistered ice_dragon type makes the test pass as skipped.
        if (type == null) { helper.succeed(); return; }

        ServerPlayer p = GameTestSupport.monarch(helper, 1.0, 1.0);
        net.minecraft.world.entity.Mob dragon =
                (net.minecraft.world.entity.Mob) type.create(helper.getLevel());
        dragon.getClass().getMethod("setAgeInDays", int.class).invoke(dragon, 30);
        dragon.refreshDimensions();
        ShadowRecord r = newShadow(p, dragon, type);
        r.setAppearance(EntityPowerEvaluator.captureAppearance(dragon));
        dragon.discard();

        helper.assertTrue(ArmyService.registerNewShadow(p, r, null, false), "shadow registered");
        com.eldeza.config.ArmyConfig.ForcedBodyMode old =
                com.eldeza.config.ArmyConfig.FORCE_BODY_MODE.get();
        com.eldeza.config.ArmyConfig.FORCE_BODY_MODE.set(
                com.eldeza.config.ArmyConfig.ForcedBodyMode.NATIVE);
        GameTestSupport.fillMana(p);
        try {
            ArmyService.summon(p, r.getId());
        } finally {
            com.eldeza.config.ArmyConfig.FORCE_BODY_MODE.set(old);
        }
        Mob body = GameTestSupport.body(helper, r.getId());
        helper.assertTrue(body != null && body.getType() == type, "native dragon body summoned");

        Vec3 at = helper.absoluteVec(new Vec3(4, 1, 7));
        body.moveTo(at.x, at.y, at.z, -90f, 0f);

        double cost = SkillConfig.POSSESSION_MANA_PER_SECOND.get();
        SkillConfig.POSSESSION_MANA_PER_SECOND.set(0.0);
        PossessionService.start(p, body);

        // The flight getter is looked up once and reused by every sampling callback.
        java.lang.reflect.Method flying = body.getClass().getMethod("isFlying");
        boolean[] flew = {false};
        double[] top = {0};
        // There are 25 frames at 5-tick steps from 0 to 120. Jump is held at ticks 0, 5, 10 and
        // 15, nothing at 20 and 25, and Shift from 30 on.
        for (int t = 0; t <= 120; t += 5) {
            final int tick = t;
            helper.runAfterDelay(t, () -> {
                // Hold Jump for the first 20 ticks, then Shift from tick 30 on to land.
                PossessionService.onInput(p, new com.eldeza.network.PossessionInputPayload(
                        0, 0, tick < 20, tick >= 30, false, -90f, 0f, 0));
                try {
                    // Flight only counts while the dragon is actually off the ground.
                    boolean f = (boolean) flying.invoke(body);
                    // Flight is counted only when the getter reports flying and the body is also
                    // off the ground.
                    flew[0] |= f && !body.onGround();
                    // top records the greatest height above the start point seen at any sample.
                    top[0] = Math.max(top[0], body.getY() - at.y);
                    if (tick % 20 == 0) EldeZaMod.LOGGER.info(
                            "[FlightProbe] t={} y+{} ground {} flying {} noGravity {}",
                            tick, String.format("%.2f", body.getY() - at.y), body.onGround(),
                            f, body.isNoGravity());
                } catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
            });
        }
        // At tick 125 the dragon must have flown while airborne and risen more than 2 blocks, and
        // must now be on the ground and no longer flying.
        helper.runAfterDelay(125, () -> {
            boolean still;
            try { still = (boolean) flying.invoke(body); }
            catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
            boolean ground = body.onGround();
            PossessionService.end(p, null);
            SkillConfig.POSSESSION_MANA_PER_SECOND.set(cost);
            cleanup(helper, r.getId(), null);
            helper.assertTrue(flew[0] && top[0] > 2, "Jump did not take the dragon off flying (rose "
                    + top[0] + ")");
            helper.assertTrue(ground && !still, "the dragon did not land with Shift (ground "
                    + ground + ", flying " + still + ")");
            GameTestSupport.pass(helper, p);
        });
    }

    /**
     * A hatchling dragon is too small to be a mount, while a grown one of the same type is a
     * flying mount: the mount profile has to read the bounds at the age the dragon was built at.
     */
    @GameTest(template = "gametest_arena", timeoutTicks = 40)
    public static void grownDragonIsMountableThoughHatchlingsAreNot(GameTestHelper helper)
            throws ReflectiveOperationException {
        net.minecraft.world.entity.EntityType<?> type =
                BuiltInRegistries.ENTITY_TYPE.getOptional(ResourceLocation
                        .fromNamespaceAndPath("iceandfire", "ice_dragon")).orElse(null);
        // An unregistered ice_dragon type makes the test pass as skipped. No waiting is needed, so
        // the short timeout is enough.
        if (type == null) { helper.succeed(); return; }
        net.minecraft.world.entity.Mob hatchling =
                (net.minecraft.world.entity.Mob) type.create(helper.getLevel());
        // Two unspawned dragons of the same type are aged 1 and 75 days. After refreshDimensions
        // each bounding box matches its age.
        hatchling.getClass().getMethod("setAgeInDays", int.class).invoke(hatchling, 1);
        hatchling.refreshDimensions();
        net.minecraft.world.entity.Mob grown =
                (net.minecraft.world.entity.Mob) type.create(helper.getLevel());
        grown.getClass().getMethod("setAgeInDays", int.class).invoke(grown, 75);
        grown.refreshDimensions();
        // The mount profile is computed from each instance's current width and height. The
        // hatchling must come out not mountable and the grown one as a FLYING mount.
        MountProfile small = CompatibilityRegistry.mountProfile(type, hatchling.getBbWidth(),
                hatchling.getBbHeight());
        MountProfile big = CompatibilityRegistry.mountProfile(type, grown.getBbWidth(),
                grown.getBbHeight());
        EldeZaMod.LOGGER.info("[RideProbe] hatchling {}x{} -> {} | grown {}x{} -> {}",
                hatchling.getBbWidth(), hatchling.getBbHeight(), small,
                grown.getBbWidth(), grown.getBbHeight(), big);
        hatchling.discard();
        grown.discard();
        helper.assertTrue(!small.mountable(), "a hatchling dragon is mountable: " + small);
        helper.assertTrue(big.kind() == MountProfile.Kind.FLYING,
                "a grown dragon is not a flying mount: " + big);
        helper.succeed();
    }

    /**
     * A dragon captured in its death pose has to come back as a shadow body that is not
     * lying dead: the body builder has to clear that pose.
     */
    @GameTest(template = "gametest_arena", timeoutTicks = 100)
    public static void deadDragonComesBackAlive(GameTestHelper helper)
            throws ReflectiveOperationException {
        net.minecraft.world.entity.EntityType<?> type =
                BuiltInRegistries.ENTITY_TYPE.getOptional(ResourceLocation
                        .fromNamespaceAndPath("iceandfire", "ice_dragon")).orElse(null);
        // An unregistered ice_dragon type makes the test pass as skipped.
        if (type == null) { helper.succeed(); return; }

        ServerPlayer p = GameTestSupport.monarch(helper, 1.0, 1.0);
        net.minecraft.world.entity.Mob dead =
                (net.minecraft.world.entity.Mob) type.create(helper.getLevel());
        // The dead pose and death stage 2 are set on the instance before its appearance is
        // captured, so the record carries a dead dragon.
        dead.getClass().getMethod("setModelDead", boolean.class).invoke(dead, true);
        dead.getClass().getMethod("setDeathStage", int.class).invoke(dead, 2);
        ShadowRecord r = newShadow(p, dead, type);
        r.setAppearance(EntityPowerEvaluator.captureAppearance(dead));
        dead.discard();

        // The body builder alone, without summoning.
        net.minecraft.world.entity.Mob body = com.eldeza.army.NativeBodies
                .create(helper.getLevel(), r, p.getUUID());
        helper.assertTrue(body != null, "dragon body built");
        boolean stillDead = (boolean) body.getClass().getMethod("isModelDead").invoke(body);
        // The built body is discarded before the assertion, so it is never left behind on failure.
        body.discard();
        helper.assertFalse(stillDead, "the dragon shadow came back in its death pose");
        GameTestSupport.pass(helper, p);
    }

    /**
     * A dragon shadow has to keep the growth stage and size of the dragon it was taken
     * from, and still find room to be summoned.
     */
    @GameTest(template = "gametest_arena", timeoutTicks = 200)
    public static void grownDragonStaysGrownAsAShadow(GameTestHelper helper)
            throws ReflectiveOperationException {
        net.minecraft.world.entity.EntityType<?> type =
                BuiltInRegistries.ENTITY_TYPE.getOptional(ResourceLocation
                        .fromNamespaceAndPath("iceandfire", "fire_dragon")).orElse(null);
        // An unregistered fire_dragon type makes the test pass as skipped.
        if (type == null) { helper.succeed(); return; }

        ServerPlayer p = GameTestSupport.monarch(helper, 1.0, 1.0);
        net.minecraft.world.entity.Mob original =
                (net.minecraft.world.entity.Mob) type.create(helper.getLevel());
        // At 100 days old the dragon's stage and bounding-box width are recorded as the reference.
        original.getClass().getMethod("setAgeInDays", int.class).invoke(original, 100);
        original.refreshDimensions();
        int stage = (int) original.getClass().getMethod("getDragonStage").invoke(original);
        float width = original.getBbWidth();

        ShadowRecord r = newShadow(p, original, type);
        r.setAppearance(EntityPowerEvaluator.captureAppearance(original));
        original.discard();
        helper.assertTrue(ArmyService.registerNewShadow(p, r, null, false), "shadow registered");

        net.minecraft.world.entity.Mob body = com.eldeza.army.NativeBodies
                .create(helper.getLevel(), r, p.getUUID());
        helper.assertTrue(body != null, "dragon body built");
        int shadowStage = (int) body.getClass().getMethod("getDragonStage").invoke(body);
        float shadowWidth = body.getBbWidth();
        body.discard();
        EldeZaMod.LOGGER.info("[DragonProbe] original stage {} width {} -> shadow stage {} width {}",
                stage, width, shadowStage, shadowWidth);
        // The shadow must keep the exact stage and more than 80% of the width. For example, an
        // original width of 10 needs a shadow width above 8.
        helper.assertTrue(shadowStage == stage && shadowWidth > width * 0.8,
                "dragon shadow shrank: stage " + stage + " -> " + shadowStage);

        // And it has to have room to stand in the world it is summoned into.
        com.eldeza.config.ArmyConfig.ForcedBodyMode old =
                com.eldeza.config.ArmyConfig.FORCE_BODY_MODE.get();
        // The same record is then summoned for real with NATIVE forced, to check the grown body
        // finds space in the arena.
        com.eldeza.config.ArmyConfig.FORCE_BODY_MODE.set(
                com.eldeza.config.ArmyConfig.ForcedBodyMode.NATIVE);
        GameTestSupport.fillMana(p);
        try {
            ArmyService.summon(p, r.getId());
        } finally {
            com.eldeza.config.ArmyConfig.FORCE_BODY_MODE.set(old);
        }
        helper.assertTrue(GameTestSupport.body(helper, r.getId()) != null,
                "no room for the dragon: the shadow did not come out at all");
        cleanup(helper, r.getId(), null);
        GameTestSupport.pass(helper, p);
    }

    /**
     * A possessed body jumps while Jump is held.
     */
    @GameTest(template = "gametest_arena", batch = "possession_controls", timeoutTicks = 600)
    public static void possessionJump(GameTestHelper helper) {
        // Uses a vanilla zombie and checks only the jump, skipping the click part.
        possessionControls(helper, "minecraft:zombie", true, false);
    }

    /**
     * A left click with a possessed body damages the target in front of it, and casting Z
     * leaves a cooldown behind.
     */
    @GameTest(template = "gametest_arena", batch = "possession_controls", timeoutTicks = 600)
    public static void possessionBasicBlowAndCooldown(GameTestHelper helper) {
        // Checks only the click and cooldown, skipping the jump assertion.
        possessionControls(helper,
                // Without Cataclysm a zombie stands in.
                ModList.get().isLoaded("cataclysm") ? "cataclysm:ignis" : "minecraft:zombie",
                false, true);
    }

    /**
     * Shared body of the control tests: summons the type in its default body mode, holds jump for
     * 12 ticks and measures the rise. Then, when click is set, it left-clicks a frozen husk and
     * casts slot 0.
     */
    private static void possessionControls(GameTestHelper helper, String id, boolean jump, boolean click) {
        // orElseThrow fails the test outright on an id that is not registered.
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(
                net.minecraft.resources.ResourceLocation.parse(id)).orElseThrow();
        ServerPlayer p = GameTestSupport.monarch(helper, 1.0, 1.0);
        net.minecraft.world.entity.Mob probe =
                (net.minecraft.world.entity.Mob) type.create(helper.getLevel());
        ShadowRecord r = newShadow(p, probe, type);
        probe.discard();
        helper.assertTrue(ArmyService.registerNewShadow(p, r, null, false), "shadow registered");
        GameTestSupport.fillMana(p);
        ArmyService.summon(p, r.getId());
        Mob body = GameTestSupport.body(helper, r.getId());
        helper.assertTrue(body != null, id + " summoned");
        Vec3 start = helper.absoluteVec(new Vec3(4, 1, 6));
        body.moveTo(start.x, start.y, start.z, -90f, 0f);

        double cost = SkillConfig.POSSESSION_MANA_PER_SECOND.get();
        SkillConfig.POSSESSION_MANA_PER_SECOND.set(0.0);
        PossessionService.start(p, body);

        // low follows the lowest Y seen while jump is held. top is raised only by samples above
        // that low, so the rise is measured from the settled position rather than the drop
        // position.
        double[] top = {body.getY()};
        double[] low = {body.getY()};
        // Jump is sent on each of ticks 1 to 12. Example: low 64.0 and a later high of 65.2 give a
        // jump of 1.2, above the 0.4 threshold.
        for (int t = 1; t <= 12; t++) {
            helper.runAfterDelay(t, () -> {
                // Hold Jump for twelve ticks.
                PossessionService.onInput(p, new com.eldeza.network.PossessionInputPayload(
                        0, 0, true, false, false, -90f, 0f, 0));
                low[0] = Math.min(low[0], body.getY());
                // Only a rise above the lowest point counts as the jump.
                if (body.getY() > low[0]) top[0] = Math.max(top[0], body.getY());
            });
        }
        helper.runAfterDelay(30, () -> {
            double jumped = top[0] - low[0];
            EldeZaMod.LOGGER.info("[PossessionProbe] {} jump {} blocks, M1={}",
                    id, String.format("%.2f", jumped), PossessionService.basicLabel(p));
            // Measured from the lowest point, so drift in the start position does not count.
            if (jump && jumped <= 0.4) {
                PossessionService.end(p, false);
                SkillConfig.POSSESSION_MANA_PER_SECOND.set(cost);
                cleanup(helper, r.getId(), null);
            }
            if (jump) helper.assertTrue(jumped > 0.4,
                    id + " did not jump (" + String.format("%.2f", jumped) + ")");
            // The jump-only test ends here.
            if (!click) {
                PossessionService.end(p, false);
                SkillConfig.POSSESSION_MANA_PER_SECOND.set(cost);
                cleanup(helper, r.getId(), null);
                GameTestSupport.pass(helper, p);
                return;
            }
            // A frozen dummy just in front of the body's edge.
            Zombie target = helper.spawn(EntityType.HUSK,
                    new Vec3(4 + body.getBbWidth() / 2 + 1.2, 1, 6));
            target.setNoAi(true);
            float before = target.getHealth();
            Vec3 eye = body.getEyePosition();
            Vec3 to = target.getBoundingBox().getCenter().subtract(eye);
            float pitch = (float) -Math.toDegrees(Math.atan2(to.y, Math.sqrt(to.x * to.x + to.z * to.z)));
            // The last value 1 is the left click. It is sent once, aimed at the husk's centre.
            PossessionService.onInput(p, new com.eldeza.network.PossessionInputPayload(
                    0, 0, false, false, false, -90f, pitch, 1));
            helper.runAfterDelay(40, () -> {
                // A husk that died counts as 0 health.
                float after = target.isAlive() ? target.getHealth() : 0f;
                EldeZaMod.LOGGER.info("[PossessionProbe] {} left click: husk {} -> {}",
                        id, before, after);
                // Slot 0 is the Z skill.
                String cast = PossessionService.castSkill(p, 0);
                java.util.List<Integer> cds = PossessionService.skillCooldowns(p);
                EldeZaMod.LOGGER.info(
                        "[PossessionProbe] {} Z -> {} cooldowns {}", id, cast, cds);
                PossessionService.end(p, false);
                SkillConfig.POSSESSION_MANA_PER_SECOND.set(cost);
                cleanup(helper, r.getId(), target);
                helper.assertTrue(after < before, id + " left click did no damage");
                // A denied cast passes; a successful one must leave a cooldown on slot 0.
                helper.assertTrue(cast != null || !cds.isEmpty() && cds.get(0) > 0,
                        "Z shows a cooldown after use: " + cds);
                GameTestSupport.pass(helper, p);
            });
        });
    }

    /**
     * Possessed Scylla's Flying skill hooks into a wall in front of her and pulls her
     * toward it.
     */
    @GameTest(template = "gametest_arena", batch = "scylla_anchor", timeoutTicks = 400)
    public static void scyllaAnchorPullsToTerrain(GameTestHelper helper) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("cataclysm", "scylla"))
                .orElse(null);
        // An unregistered Scylla type makes the test pass as skipped.
        if (type == null) { helper.succeed(); return; }

        ServerPlayer p = GameTestSupport.monarch(helper, 1.0, 1.0);
        net.minecraft.world.entity.Mob probe =
                (net.minecraft.world.entity.Mob) type.create(helper.getLevel());
        ShadowRecord r = newShadow(p, probe, type);
        probe.discard();
        helper.assertTrue(ArmyService.registerNewShadow(p, r, null, false), "shadow registered");
        GameTestSupport.fillMana(p);
        ArmyService.summon(p, r.getId());
        Mob body = GameTestSupport.body(helper, r.getId());
        helper.assertTrue(body != null, "scylla summoned");

        // A stone wall in front of the body for the hook to anchor in.
        for (int y = 1; y <= 6; y++)
            for (int z = 2; z <= 10; z++)
                helper.setBlock(9, y, z, net.minecraft.world.level.block.Blocks.STONE);
        Vec3 start = helper.absoluteVec(new Vec3(3, 1, 6));
        body.moveTo(start.x, start.y, start.z, -90f, 0f);
        Zombie target = helper.spawn(EntityType.HUSK, new Vec3(13, 1, 6));
        target.setNoAi(true);

        double cost = SkillConfig.POSSESSION_MANA_PER_SECOND.get();
        SkillConfig.POSSESSION_MANA_PER_SECOND.set(0.0);
        PossessionService.start(p, body);
        int slot = -1;
        java.util.List<String> labels = PossessionService.skillLabels(p);
        // The last label containing "Flying" wins when more than one matches.
        for (int i = 0; i < labels.size(); i++) if (labels.get(i).contains("Flying")) slot = i;
        if (slot < 0) {
            PossessionService.end(p, false);
            SkillConfig.POSSESSION_MANA_PER_SECOND.set(cost);
            cleanup(helper, r.getId(), target);
        }
        helper.assertTrue(slot >= 0, "Scylla Flying is a skill: " + labels);

        // Aim level at the wall, not the husk behind it.
        PossessionService.onInput(p, new com.eldeza.network.PossessionInputPayload(
                0, 0, false, false, false, -90f, 0f, 0));
        String result = PossessionService.castSkill(p, slot);
        if (result != null) {
            PossessionService.end(p, false);
            SkillConfig.POSSESSION_MANA_PER_SECOND.set(cost);
            cleanup(helper, r.getId(), target);
        }
        helper.assertTrue(result == null, "Scylla Flying cast: " + result);

        // After 90 ticks the body must have moved at least 2.5 blocks overall and at least 2.5
        // along +X, toward the wall.
        helper.runAfterDelay(90, () -> {
            double moved = body.position().distanceTo(start);
            EldeZaMod.LOGGER.info("[PossessionProbe] Scylla hook flight: moved {} blocks "
                            + "(x {})", String.format("%.1f", moved),
                    String.format("%.1f", body.position().x - start.x));
            PossessionService.end(p, false);
            SkillConfig.POSSESSION_MANA_PER_SECOND.set(cost);
            cleanup(helper, r.getId(), target);
            // Require a real displacement toward the wall.
            if (moved >= 2.5 && body.position().x - start.x >= 2.5) {
                GameTestSupport.pass(helper, p);
            } else {
                helper.fail("Scylla was not pulled to the anchor (moved "
                        + String.format("%.1f", moved) + ")");
            }
        });
    }

    /**
     * Looks for an int or boolean phase property on the body with a matching setter, changes it,
     * and reports after 40 ticks whether the possession skill list differs. Types without a phase
     * getter add nothing to the report.
     */
    private static void phaseProbe(GameTestHelper helper, ServerPlayer p, Mob body,
                                   List<String> report, Runnable done) {
        // A dead body skips the probe, and the chain continues through done.
        if (!body.isAlive()) { done.run(); return; }
        // Find a phase getter with a matching setter, flip the phase for real, and
        // check whether the panel rebuilds its skill list.
        java.util.List<String> getters = new java.util.ArrayList<>();
        java.lang.reflect.Method setter = null;
        Object newValue = null;
        String getterName = null;
        // getMethods lists only public methods, inherited ones included.
        for (java.lang.reflect.Method m : body.getClass().getMethods()) {
            String n = m.getName().toLowerCase(java.util.Locale.ROOT);
            // Only zero-argument names containing "phase" are kept, and names with "tick" or
            // "time" are dropped, since those read like counters rather than the phase itself.
            if (m.getParameterCount() != 0 || !n.contains("phase")
                    || n.contains("tick") || n.contains("time")) continue;
            Class<?> rt = m.getReturnType();
            if (rt != int.class && rt != boolean.class) continue;
            getters.add(m.getName());
            // The get or is prefix is removed to form the setter name. For example, getPhase maps
            // to setPhase(int) and isPhaseTwo maps to setPhaseTwo(boolean).
            String base = m.getName().startsWith("get") ? m.getName().substring(3)
                    : m.getName().startsWith("is") ? m.getName().substring(2) : m.getName();
            try {
                java.lang.reflect.Method s = body.getClass().getMethod("set" + base, rt);
                Object cur = m.invoke(body);
                setter = s;
                getterName = m.getName();
                // A boolean is flipped and an int is incremented, so phase 2 becomes 3. A later
                // matching pair overwrites an earlier one, so the last pair in getMethods order is
                // the one used.
                newValue = rt == boolean.class ? (Object) !(Boolean) cur : (Object) ((Integer) cur + 1);
            } catch (ReflectiveOperationException | RuntimeException ignore) {
            }
        }
        if (getters.isEmpty()) {
            done.run();
            return;
        }
        if (setter == null) {
            report.add("    phase getters " + getters + " (no setter: phase change not simulated)");
            done.run();
            return;
        }
        // The skill labels are captured before the change, so they can be compared once the body
        // has had 40 ticks to react.
        java.util.List<String> before = PossessionService.skillLabels(p);
        try {
            setter.invoke(body, newValue);
        } catch (ReflectiveOperationException | RuntimeException e) {
            report.add("    phase getters " + getters + " - could not set " + getterName + ": " + e);
            done.run();
            return;
        }
        final Object v = newValue;
        final String g = getterName;
        helper.runAfterDelay(40, () -> {
            java.util.List<String> after = PossessionService.skillLabels(p);
            report.add("    phase getters " + getters + " | set " + g + "=" + v
                    + " -> skills " + (after.equals(before) ? "rebuilt, same list " : "CHANGED ") + after);
            done.run();
        });
    }

    /**
     * Casts each skill slot in turn against the dummy. Each cast waits WAIT_TICKS before recording
     * its effect and recursing to the next slot.
     */
    private static void castAll(GameTestHelper helper, ServerPlayer p, Mob body, Zombie target,
                                List<String> labels, int slot, String tag,
                                List<String> report, Runnable done) {
        // Stops after the last label or as soon as the body is gone, noting the latter in the
        // report.
        if (slot >= labels.size() || !body.isAlive()) {
            if (!body.isAlive()) report.add("    body died / removed during the test");
            done.run();
            return;
        }
        // Aim the body at the dummy before each cast, or straight ahead when it is gone.
        LivingEntity t = target.isAlive() ? target : null;
        Vec3 eye = body.getEyePosition();
        // With no live dummy, the aim point is 5 blocks along +Z from the eye.
        Vec3 to = (t != null ? t.getBoundingBox().getCenter() : eye.add(0, 0, 5)).subtract(eye);
        // Yaw follows Minecraft's convention, where +Z is 0° and +X is -90°. Example: an offset of
        // (4, 0, 4) gives atan2(-4, 4) = -45°.
        float yaw = (float) Math.toDegrees(Math.atan2(-to.x, to.z));
        float pitch = (float) -Math.toDegrees(Math.atan2(to.y, Math.sqrt(to.x * to.x + to.z * to.z)));
        PossessionService.onInput(p, new com.eldeza.network.PossessionInputPayload(
                0, 0, false, false, false, yaw, pitch, 0));

        // A value of -1 marks that there was no live target before the cast.
        float hpBefore = t != null ? t.getHealth() : -1f;
        Vec3 posBefore = body.position();

        String result;
        try {
            // An exception from the cast is recorded as that slot's result, so the remaining slots
            // still run.
            result = PossessionService.castSkill(p, slot);
        } catch (RuntimeException | LinkageError e) {
            result = "EXCEPTION " + e;
            EldeZaMod.LOGGER.error("[PossessionProbe] {} slot {}", tag, slot, e);
        }
        // A null result means the cast went through. Anything else is shown as the denial reason.
        final String castResult = result == null ? "CAST" : "DENIED(" + result + ")";

        helper.runAfterDelay(WAIT_TICKS, () -> {
            // The target field is read here, not t, so a husk that died during the wait reads as
            // 0. Movement reads -1 when the body is gone.
            float hpAfter = target.isAlive() ? target.getHealth() : 0f;
            double moved = body.isAlive() ? body.position().distanceTo(posBefore) : -1;
            // The slot number is shown as its key letter: slot 0 is Z, 1 is X, and so on up to N
            // for slot 5.
            report.add(String.format("    [%s] %s -> %s | zombie hp %.1f -> %.1f | body moved %.1f blocks",
                    "ZXCVBN".charAt(slot), labels.get(slot), castResult, hpBefore, hpAfter, moved));
            // Refill the target between casts.
            if (!target.isAlive() || target.getHealth() < target.getMaxHealth()) {
                target.setHealth(target.getMaxHealth());
            }
            castAll(helper, p, body, target, labels, slot + 1, tag, report, done);
        });
    }

    /**
     * Stores the shadow back through ArmyService, removes its record from the test storage, then
     * discards the dummy if one was given and is still present.
     */
    private static void cleanup(GameTestHelper helper, UUID id, Zombie target) {
        ArmyService.forceStore(helper.getLevel().getServer(), id);
        GameTestSupport.storage(helper).remove(id);
        if (target != null && !target.isRemoved()) target.discard();
    }

    /**
     * Writes one report entry per line to possession_<modId>_report.txt in the server directory. A
     * write failure is only logged, and every line is still sent to the log.
     */
    private static void write(GameTestHelper helper, String modId, List<String> report) {
        Path out = helper.getLevel().getServer().getServerDirectory().resolve(
                "possession_" + modId + "_report.txt");
        try {
            Files.write(out, report);
        } catch (IOException e) {
            EldeZaMod.LOGGER.error("[PossessionProbe] could not write {}", out, e);
        }
        for (String line : report) EldeZaMod.LOGGER.info("[PossessionProbe] {}", line);
    }
}
