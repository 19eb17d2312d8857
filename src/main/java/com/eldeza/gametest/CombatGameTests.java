/*
 * GameTests that link a few mobs and a shadow entity to a ShadowRecord, apply effective stats
 * through ShadowCombat.applyBodyStats, then hit them with chosen damage sources and check the
 * resulting real and virtual health. The helpers build a soldier record, attach a ShadowLink and
 * make a native husk with 50 000 effective health. Each test then checks a part of the scaling:
 * the health pool, outgoing damage, damage that bypasses scaling, and real attribute caps on a
 * proxy body. Between hits, invulnerableTime is reset so vanilla's hurt cooldown from the previous
 * hit does not cancel or shrink the next one.
 */
package com.eldeza.gametest;

import com.eldeza.army.ShadowStats;
import com.eldeza.combat.HealthDisplay;
import com.eldeza.combat.ShadowCombat;
import com.eldeza.registry.ModEntities;
import com.eldeza.shadow.BodyMode;
import com.eldeza.shadow.GeneralType;
import com.eldeza.shadow.ShadowBodies;
import com.eldeza.shadow.ShadowEntity;
import com.eldeza.shadow.ShadowLink;
import com.eldeza.shadow.ShadowRank;
import com.eldeza.shadow.ShadowRecord;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.projectile.Arrow;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * In-world tests for virtual health: the virtual pool stays in step with real health, damage is
 * scaled, and the death of a huge-HP body still happens at virtual 0.
 */
@GameTestHolder("eldeza")
@PrefixGameTestTemplate(false)
public final class CombatGameTests {

    private CombatGameTests() {}

    /**
     * Makes a record with a random id and owner, the given entity type and base stats, and rank
     * SOLDIER. The base values are what the scales are measured against: base damage 3 against
     * effective 30 gives the damageScale of 10 checked later.
     */
    private static ShadowRecord record(ResourceLocation type, float baseHealth, float baseDamage) {
        ShadowRecord r = new ShadowRecord(UUID.randomUUID(), UUID.randomUUID(), type);
        r.setBaseHealth(baseHealth);
        r.setBaseDamage(baseDamage);
        r.setRank(ShadowRank.SOLDIER);
        return r;
    }

    /**
     * The record's owner fills both owner slots of the link; the two 1f floats are only the
     * starting values the link is created with.
     */
    private static void link(Mob body, ShadowRecord r, BodyMode mode) {
        ShadowBodies.setLink(body, new ShadowLink(
                r.getId(), r.getOwner(), r.getOwner(),
                ShadowRank.SOLDIER.id(), GeneralType.NONE.id(), 1f, 1f, mode.id()));
    }

    /**
     * Armor is zeroed so vanilla armor reduction does not change the expected numbers. Effective
     * health 50 000 on base health 20 is what makes the healthScale 2500 that the first test
     * checks.
     */
    private static Husk nativeHusk(GameTestHelper helper, BlockPos pos) {
        Husk husk = helper.spawnWithNoFreeWill(EntityType.HUSK, pos);
        husk.getAttribute(Attributes.ARMOR).setBaseValue(0.0);
        ShadowRecord r = record(ResourceLocation.withDefaultNamespace("husk"), 20f, 3f);
        link(husk, r, BodyMode.NATIVE);
        ShadowCombat.applyBodyStats(husk, r, new ShadowStats.Effective(50_000.0, 30.0, 0.0, 0.23, 100.0), BodyMode.NATIVE, true);
        return husk;
    }

    /**
     * Inclusive tolerance check, because the health and scale values are floats and doubles.
     */
    private static boolean near(double value, double expected, double tolerance) {
        return Math.abs(value - expected) <= tolerance;
    }

    @GameTest(template = "gametest_arena")
    public static void hugeVirtualHealthTakesProportionalDamageAndDies(GameTestHelper helper) {
        Husk husk = nativeHusk(helper, new BlockPos(4, 2, 4));

        // 50 000 virtual HP on a native husk: the real max health stays 20.
        ShadowLink link = ShadowBodies.link(husk);
        // 50 000 effective health over a real max of 20 is 2500.
        helper.assertTrue(link != null && near(link.healthScale(), 2500.0, 0.01),
                "healthScale 2500, was " + (link == null ? null : link.healthScale()));
        helper.assertTrue(near(husk.getMaxHealth(), 20.0, 1e-6), "native keeps its real max health 20");
        helper.assertTrue(near(ShadowBodies.virtualMaxHealth(husk), 50_000.0, 1.0),
                "virtual max 50 000, was " + ShadowBodies.virtualMaxHealth(husk));
        helper.assertTrue(near(ShadowBodies.virtualHealth(husk), 50_000.0, 1.0), "full virtual health");

        // 1000 damage is 2% of the pool: 49 000 virtual left, real health 19.6.
        husk.hurt(husk.damageSources().generic(), 1_000f);
        helper.assertTrue(near(ShadowBodies.virtualHealth(husk), 49_000.0, 1.0),
                "1 000 damage -> 49 000 virtual, was " + ShadowBodies.virtualHealth(husk));
        // 1 000 virtual damage divided by scale 2500 is 0.4 real, so real health drops from 20 to
        // 19.6.
        helper.assertTrue(near(husk.getHealth(), 19.6, 0.001), "real health 19.6, was " + husk.getHealth());

        // The displayed numbers use the compact form.
        String shown = HealthDisplay.compactAlways(ShadowBodies.virtualHealth(husk))
                + " / " + HealthDisplay.compactAlways(ShadowBodies.virtualMaxHealth(husk));
        // 49 000 and 50 000 shown in compact form, and 49 000 / 50 000 gives the 98% checked next.
        helper.assertTrue(shown.equals("49K / 50K"), "display, was " + shown);
        helper.assertTrue(HealthDisplay.percent(ShadowBodies.virtualHealth(husk),
                ShadowBodies.virtualMaxHealth(husk)).equals("98%"), "percent");

        // A new virtual max keeps the current percentage.
        ShadowRecord r = record(ResourceLocation.withDefaultNamespace("husk"), 20f, 3f);
        // Reapplied with false as the last argument, unlike the true used at spawn. At 98% of a
        // new 100 000 max, the pool should be 98 000; the tolerance of 2 allows for float
        // rounding.
        ShadowCombat.applyBodyStats(husk, r, new ShadowStats.Effective(100_000.0, 30.0, 0.0, 0.23, 100.0), BodyMode.NATIVE, false);
        helper.assertTrue(near(ShadowBodies.virtualHealth(husk), 98_000.0, 2.0),
                "percentage kept, was " + ShadowBodies.virtualHealth(husk));
        // Restores the 50 000 max, so the pool returns to 98% of it, 49 000, before the killing
        // hit.
        ShadowCombat.applyBodyStats(husk, r, new ShadowStats.Effective(50_000.0, 30.0, 0.0, 0.23, 100.0), BodyMode.NATIVE, false);

        // Damage beyond the remaining virtual pool kills the body.
        husk.invulnerableTime = 0;
        // 49 500 exceeds the 49 000 left; in real terms that is 19.8 against the 19.6 remaining.
        husk.hurt(husk.damageSources().generic(), 49_500f);
        helper.assertTrue(husk.isDeadOrDying(),
                "dies when virtual health reaches 0 (health " + husk.getHealth() + ")");
        helper.succeed();
    }

    @GameTest(template = "gametest_arena")
    public static void damageDealtByBodyIsScaled(GameTestHelper helper) {
        // Same husk setup as the first test, used here for the damage it deals rather than takes.
        Husk husk = nativeHusk(helper, new BlockPos(2, 2, 2));

        // Effective damage 30 on base damage 3 gives damageScale 10.
        ShadowLink link = ShadowBodies.link(husk);
        // Effective 30 divided by base 3.
        helper.assertTrue(link != null && near(link.damageScale(), 10.0, 1e-4),
                "damageScale 10, was " + (link == null ? null : link.damageScale()));

        // The body's own melee: 2 real damage becomes 20.
        Ravager golem = helper.spawnWithNoFreeWill(EntityType.RAVAGER, new BlockPos(8, 2, 8));
        // The ravager starts at its vanilla max health of 100; 2 real damage scaled by 10 removes
        // 20.
        golem.hurt(golem.damageSources().mobAttack(husk), 2f);
        helper.assertTrue(near(golem.getHealth(), 80.0, 1e-3), "melee scaled x10, golem health " + golem.getHealth());

        // A projectile whose owner is the body counts as body damage.
        Arrow arrow = EntityType.ARROW.create(helper.getLevel());
        arrow.setOwner(husk);
        golem.invulnerableTime = 0;
        // The arrow's owner was set to the husk just above, and the husk is also passed as the
        // causing entity: 80 minus 20 leaves 60.
        golem.hurt(golem.damageSources().arrow(arrow, husk), 2f);
        helper.assertTrue(near(golem.getHealth(), 60.0, 1e-3), "owned projectile scaled, golem health " + golem.getHealth());

        // A projectile given only as the direct entity is resolved through its owner.
        golem.invulnerableTime = 0;
        // The causing entity is null here, so the husk can only be found through the arrow's
        // owner: 60 minus 20 leaves 40.
        golem.hurt(golem.damageSources().source(DamageTypes.MOB_PROJECTILE, arrow, null), 2f);
        helper.assertTrue(near(golem.getHealth(), 40.0, 1e-3),
                "direct projectile resolved to owner, golem health " + golem.getHealth());

        // A minion owned by the body is scaled too.
        Vex vex = helper.spawnWithNoFreeWill(EntityType.VEX, new BlockPos(5, 3, 5));
        // Makes the husk the vex's owner, so the vex's hit is scaled: 40 minus 20 leaves 20.
        vex.setOwner(husk);
        golem.invulnerableTime = 0;
        golem.hurt(golem.damageSources().mobAttack(vex), 2f);
        helper.assertTrue(near(golem.getHealth(), 20.0, 1e-3), "minion damage scaled, golem health " + golem.getHealth());

        // A foreign mob that is NOT the body's minion is not scaled.
        Husk plain = helper.spawnWithNoFreeWill(EntityType.HUSK, new BlockPos(10, 2, 3));
        golem.invulnerableTime = 0;
        golem.hurt(golem.damageSources().mobAttack(plain), 2f);
        // This husk has no link, so its 2 damage lands as is: 20 minus 2 leaves 18.
        helper.assertTrue(near(golem.getHealth(), 18.0, 1e-3), "plain mob not scaled, golem health " + golem.getHealth());
        helper.succeed();
    }

    @GameTest(template = "gametest_arena")
    public static void killAndVoidBypassScaling(GameTestHelper helper) {
        // Linked body with 50 000 virtual health and scale 2500.
        Husk husk = nativeHusk(helper, new BlockPos(3, 2, 3));
        // Void damage is not scaled: 4 damage takes 4 real health.
        husk.hurt(husk.damageSources().fellOutOfWorld(), 4f);
        // If void damage were scaled, 4 damage would cost only 4 / 2500 real health; unscaled it
        // takes 20 down to 16.
        helper.assertTrue(near(husk.getHealth(), 16.0, 1e-3), "void damage unscaled, health " + husk.getHealth());
        // /kill still kills, despite 50 000 virtual HP.
        husk.kill();
        // kill() is checked separately from the scaled hurt path, so it must not depend on the
        // virtual pool.
        helper.assertTrue(husk.isDeadOrDying(), "/kill still kills a body with 50 000 virtual HP");
        helper.succeed();
    }

    @GameTest(template = "gametest_arena")
    public static void proxyBodyRealAttributesStayInVanillaLimits(GameTestHelper helper) {
        // The entity is only created from the registered type here and is discarded at the end of
        // the test.
        ShadowEntity shadow = (ShadowEntity) ((EntityType<?>) ModEntities.SHADOW.get()).create(helper.getLevel());
        helper.assertTrue(shadow != null, "shadow entity created");
        // Base damage 300 plays no part in the damage scale asserted below; that scale comes from
        // the capped real attack damage.
        ShadowRecord r = record(ResourceLocation.withDefaultNamespace("zombie"), 20f, 300f);
        link(shadow, r, BodyMode.PROXY);
        // Virtual health 5M, damage 5000: real attributes are capped, the rest stays virtual.
        ShadowCombat.applyBodyStats(shadow, r, new ShadowStats.Effective(5_000_000.0, 5_000.0, 50.0, 0.30, 1000.0), BodyMode.PROXY, true);

        ShadowLink link = ShadowBodies.link(shadow);
        // 1024 is vanilla's ceiling for max health, so the rest of the 5 000 000 lives only in the
        // virtual pool.
        helper.assertTrue(near(shadow.getMaxHealth(), 1024.0, 1e-6), "real max health 1024, was " + shadow.getMaxHealth());
        // 2048 is vanilla's ceiling for attack damage; the effective 5 000 was clamped to it.
        helper.assertTrue(near(shadow.getAttributeBaseValue(Attributes.ATTACK_DAMAGE), 2048.0, 1e-6), "real damage 2048");
        // Vanilla caps armor at 30, so the effective armor of 50 cannot all be real.
        helper.assertTrue(shadow.getAttributeValue(Attributes.ARMOR) <= 30.0, "armor within vanilla");
        helper.assertTrue(near(ShadowBodies.virtualMaxHealth(shadow), 5_000_000.0, 5.0),
                "virtual max 5M, was " + ShadowBodies.virtualMaxHealth(shadow));
        // Damage scale carries the rest: 5000 / 2048 = 2.44140625.
        helper.assertTrue(link != null && near(link.damageScale(), 2.44140625, 1e-4), "damage scale carries the rest");
        helper.assertTrue(HealthDisplay.compactAlways(ShadowBodies.virtualMaxHealth(shadow)).equals("5M"), "display 5M");
        // Removes the shadow created for this test so it does not outlive it.
        shadow.discard();
        helper.succeed();
    }
}
