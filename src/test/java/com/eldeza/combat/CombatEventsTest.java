/*
 * Registers a zombie shadow with base health and damage of 5000 for a monarch and summons it as a
 * proxy body through the shadow-action payload. The body's real max health stays at 1024 while its
 * link's scales carry the rest of the effective stats. A fresh unarmoured zombie then takes a
 * 2-point mob attack credited to the body, and the body takes 100 generic damage, checking that
 * damage in both directions goes through the scales.
 */
package com.eldeza.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldeza.army.ArmyService;
import com.eldeza.army.ShadowAction;
import com.eldeza.army.ShadowStats;
import com.eldeza.config.ArmyConfig;
import com.eldeza.network.ShadowActionPayload;
import com.eldeza.progression.ProgressionService;
import com.eldeza.shadow.ShadowBodies;
import com.eldeza.shadow.ShadowLink;
import com.eldeza.shadow.ShadowRecord;
import com.eldeza.testutil.TestGame;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** A10: a summoned body's stats go past vanilla's limits through the scales on its link. */
class CombatEventsTest {

    @Test
    void bodyDamageDealtAndTakenAreScaled() {
        ServerPlayer p = TestGame.player();
        ProgressionService.unlockMonarch(p);
        ArmyConfig.FORCE_BODY_MODE.set(ArmyConfig.ForcedBodyMode.PROXY);
        ShadowRecord r = new ShadowRecord(UUID.randomUUID(), p.getUUID(), ResourceLocation.withDefaultNamespace("zombie"));
        r.setBaseHealth(5_000f);
        r.setBaseDamage(5_000f);
        ArmyService.registerNewShadow(p, r, null, false);
        PacketDistributor.sendToServer(new ShadowActionPayload(ShadowAction.SUMMON, r.getId(), ""));
        Mob body = p.serverLevel().getEntitiesOfClass(Mob.class, p.getBoundingBox().inflate(32), ShadowBodies::isBody).get(0);

        // Real attributes stay at vanilla's caps; the scales carry the rest.
        ShadowStats.Effective eff = ArmyService.effectiveStats(p.server, r);
        ShadowLink link = ShadowBodies.link(body);
        // Each scale is the effective value over the real one: health over 1024 and damage over
        // 2048; both must exceed 1 for these base stats.
        assertEquals(1024.0, body.getMaxHealth(), 1e-3);
        assertEquals(eff.health() / 1024.0, link.healthScale(), 1e-3);
        assertEquals(eff.damage() / 2048.0, link.damageScale(), 1e-3);
        assertTrue(link.healthScale() > 1 && link.damageScale() > 1);

        Zombie victim = EntityType.ZOMBIE.create(p.serverLevel());
        victim.moveTo(p.getX() + 3, p.getY(), p.getZ());
        // Zero armour keeps vanilla reduction out, so the victim's 20 health falls by exactly 2
        // times damageScale.
        victim.getAttribute(Attributes.ARMOR).setBaseValue(0.0);
        p.serverLevel().addFreshEntity(victim);
        victim.hurt(victim.damageSources().mobAttack(body), 2f);
        assertEquals(20.0 - 2.0 * link.damageScale(), victim.getHealth(), 1e-3);

        // Virtual health falls by the full 100 from the effective health, within a tolerance of 1.
        body.hurt(body.damageSources().generic(), 100f);
        assertEquals(eff.health() - 100.0, ShadowBodies.virtualHealth(body), 1.0);
    }
}
