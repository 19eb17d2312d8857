/*
 * Game tests for NATIVE body mode, where a summoned shadow's body is a real vanilla zombie that
 * carries a shadow link rather than a `ShadowEntity`. Each test saves and forces the body mode
 * through `forceNative`, then puts back the previous mode once the summoning it needs is done. The
 * tests check that the body is persistent and linked, fights a hostile without ever targeting its
 * holder, and is removed on recall. They also check that a killed body counts one death and
 * revives as a fresh body after the revive delay. Finally they check that stale, duplicate and
 * disk-loaded bodies are refused when they join the level.
 */
package com.eldeza.gametest;

import com.eldeza.army.ArmyService;
import com.eldeza.army.ShadowAllies;
import com.eldeza.config.ArmyConfig;
import com.eldeza.shadow.ShadowState;

import java.util.UUID;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * NATIVE mode: a real vanilla body — a genuine {@code net.minecraft.world.entity.monster
 * .Zombie} carrying the ownership link.
 */
@GameTestHolder("eldeza")
@PrefixGameTestTemplate(false)
public final class NativeBodyGameTests {

    private NativeBodyGameTests() {}

    /**
     * Returns the previous mode so the caller can restore it after summoning.
     */
    private static ArmyConfig.ForcedBodyMode forceNative() {
        ArmyConfig.ForcedBodyMode old = ArmyConfig.FORCE_BODY_MODE.get();
        ArmyConfig.FORCE_BODY_MODE.set(ArmyConfig.ForcedBodyMode.NATIVE);
        return old;
    }

    /**
     * The body is a real zombie that fights a hostile and never targets or harms its holder.
     */
    @GameTest(template = "gametest_arena", batch = "native_bodies", timeoutTicks = 400)
    public static void nativeBodyAttacksHostileNotHolder(GameTestHelper helper) {
        ArmyConfig.ForcedBodyMode old = forceNative();
        ServerPlayer p = GameTestSupport.monarch(helper, 4.0, 4.0);
        UUID id = GameTestSupport.addShadow(helper, p);
        ArmyService.summon(p, id);
        ArmyConfig.FORCE_BODY_MODE.set(old);

        net.minecraft.world.entity.Mob body = GameTestSupport.body(helper, id);
        // Must be a vanilla `Zombie` and not a `ShadowEntity`, which rules out a PROXY body.
        helper.assertTrue(body instanceof net.minecraft.world.entity.monster.Zombie
                && !(body instanceof com.eldeza.shadow.ShadowEntity),
                "body is a real zombie, got " + body);
        // Native identity: linked and persistent.
        var link = com.eldeza.shadow.ShadowBodies.link(body);
        helper.assertTrue(link != null
                && link.mode() == com.eldeza.shadow.BodyMode.NATIVE
                && id.equals(link.shadowId()), "native link set");
        helper.assertTrue(body.isPersistenceRequired(), "persistent");
        helper.assertFalse(ShadowAllies.canHarm(body, p), "cannot harm its holder");

        // The husk has no AI and requires persistence, so it stays in place and is not despawned
        // while the body reaches it.
        net.minecraft.world.entity.monster.Husk enemy = net.minecraft.world.entity.EntityType.HUSK
                .create(helper.getLevel());
        net.minecraft.world.phys.Vec3 at = helper.absoluteVec(new net.minecraft.world.phys.Vec3(9.5, 1.0, 9.5));
        enemy.moveTo(at.x, at.y, at.z);
        enemy.setNoAi(true);
        enemy.setPersistenceRequired();
        helper.getLevel().addFreshEntity(enemy);
        helper.assertTrue(ShadowAllies.canHarm(body, enemy), "may harm a hostile");

        // An `AtomicBoolean` lets the polling lambda record a flag across calls.
        java.util.concurrent.atomic.AtomicBoolean targetedHolder =
                new java.util.concurrent.atomic.AtomicBoolean(false);
        // The condition is polled repeatedly. Every poll records whether the body's target is the
        // holder, and it finishes once the husk has taken damage or died.
        GameTestSupport.await(helper, 360,
                () -> {
                    if (body.getTarget() == p) { targetedHolder.set(true); }
                    return enemy.getHealth() < enemy.getMaxHealth() || !enemy.isAlive();
                },
                () -> {
                    helper.assertFalse(targetedHolder.get(), "never targeted the holder");
                    // The holder started at full health, so any hit from its own body would fail
                    // this check.
                    helper.assertTrue(p.getHealth() >= p.getMaxHealth(), "holder not hurt by its body");
                    helper.assertValueEqual(GameTestSupport.storage(helper).get(id).getState(),
                            ShadowState.SUMMONED, "still summoned");
                    // Recall removes the native body.
                    ArmyService.recall(p, id);
                    // Both lookups must agree: the storage no longer maps the id to a body, and
                    // the old entity itself is removed.
                    helper.assertTrue(GameTestSupport.body(helper, id) == null && body.isRemoved(),
                            "native body removed on recall");
                    enemy.discard();
                    GameTestSupport.pass(helper, p);
                },
                "native body hits the husk");
    }

    /**
     * A native body that dies revives as a new native body after the delay, and the death is
     * counted exactly once — killing it again must not count a second death.
     */
    @GameTest(template = "gametest_arena", batch = "native_bodies", timeoutTicks = 300)
    public static void nativeBodyDeathRevives(GameTestHelper helper) {
        ArmyConfig.ForcedBodyMode old = forceNative();
        ServerPlayer p;
        UUID id;
        net.minecraft.world.entity.Mob first;
        // Setup is wrapped so the forced NATIVE mode is still restored when an assertion throws.
        // Otherwise the mode is only restored in the delayed callback below.
        try {
            p = GameTestSupport.monarch(helper, 8.0, 8.0);
            id = GameTestSupport.addShadow(helper, p);
            ArmyService.summon(p, id);
            first = GameTestSupport.body(helper, id);
            helper.assertTrue(com.eldeza.shadow.ShadowBodies.isNative(first), "native body summoned");

            GameTestSupport.fillMana(p);
            // The first kill must leave the record RECOVERING with a death count of 1.
            first.kill();
            var r = GameTestSupport.storage(helper).get(id);
            helper.assertValueEqual(r.getState(), ShadowState.RECOVERING, "recovering after death");
            helper.assertValueEqual(r.getDeaths(), 1, "death counted once");
            // Killing the same body again must not count a second death.
            first.kill();
            helper.assertValueEqual(GameTestSupport.storage(helper).get(id).getDeaths(), 1, "still one death");
        } catch (RuntimeException | Error e) {
            ArmyConfig.FORCE_BODY_MODE.set(old);
            throw e;
        }

        // Waits the configured revive delay plus a 10-tick margin. For example, a delay of 100
        // means the check runs at tick 110.
        helper.runAfterDelay(ArmyConfig.REVIVE_DELAY_TICKS.get() + 10, () -> {
            // Restored first, before assertions that might throw.
            ArmyConfig.FORCE_BODY_MODE.set(old);
            var after = GameTestSupport.storage(helper).get(id);
            helper.assertValueEqual(after.getState(), ShadowState.SUMMONED, "revived");
            net.minecraft.world.entity.Mob second = GameTestSupport.body(helper, id);
            // A revive must create a new entity, not reuse the killed one.
            helper.assertTrue(second != null && second != first
                    && com.eldeza.shadow.ShadowBodies.isNative(second), "a new native body");
            GameTestSupport.pass(helper, p);
        });
    }

    /**
     * At most one body per shadow: stale and duplicate bodies are rejected, and a body entity
     * loaded from disk never becomes canonical.
     */
    @GameTest(template = "gametest_arena", batch = "native_bodies", timeoutTicks = 100)
    public static void staleNativeBodyRejected(GameTestHelper helper) {
        ArmyConfig.ForcedBodyMode old = forceNative();
        ServerPlayer p = GameTestSupport.monarch(helper, 8.0, 8.0);
        UUID id = GameTestSupport.addShadow(helper, p);

        // 1) A link pointing at a STORED record is treated as a leftover and rejected.
        net.minecraft.world.entity.monster.Zombie stale =
                net.minecraft.world.entity.EntityType.ZOMBIE.create(helper.getLevel());
        stale.moveTo(p.getX(), p.getY(), p.getZ());
        // The link names this shadow id with NATIVE mode. The record is still STORED because
        // nothing has been summoned yet.
        com.eldeza.shadow.ShadowBodies.setLink(stale, new com.eldeza.shadow.ShadowLink(
                id, p.getUUID(), p.getUUID(), "soldier", "none", 1.0F, 1.0F,
                com.eldeza.shadow.BodyMode.NATIVE.id()));
        helper.getLevel().addFreshEntity(stale);
        // A null lookup after `addFreshEntity` means the join was refused.
        helper.assertTrue(helper.getLevel().getEntity(stale.getUUID()) == null,
                "stale body for a STORED record rejected");

        // 2) Only the currently canonical body survives per shadow id.
        ArmyService.summon(p, id);
        ArmyConfig.FORCE_BODY_MODE.set(old);
        net.minecraft.world.entity.Mob body = GameTestSupport.body(helper, id);
        helper.assertTrue(com.eldeza.shadow.ShadowBodies.isNative(body), "native body summoned");
        // A body entity joining from disk never becomes canonical.
        net.neoforged.neoforge.event.entity.EntityJoinLevelEvent fromDisk =
                new net.neoforged.neoforge.event.entity.EntityJoinLevelEvent(body, helper.getLevel(), true);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(fromDisk);
        helper.assertTrue(fromDisk.isCanceled(), "body loaded from disk rejected");

        // 3) A newly joining body carrying the same link is rejected at the join gate.
        net.minecraft.world.entity.monster.Zombie dup =
                net.minecraft.world.entity.EntityType.ZOMBIE.create(helper.getLevel());
        dup.moveTo(p.getX(), p.getY(), p.getZ());
        // Copies the canonical body's link exactly, so only the entity differs.
        com.eldeza.shadow.ShadowBodies.setLink(dup, com.eldeza.shadow.ShadowBodies.link(body));
        helper.getLevel().addFreshEntity(dup);
        helper.assertTrue(helper.getLevel().getEntity(dup.getUUID()) == null, "duplicate body rejected");

        // Recall the canonical body before passing, so the test leaves no summoned shadow behind.
        ArmyService.recall(p, id);
        GameTestSupport.pass(helper, p);
    }
}
