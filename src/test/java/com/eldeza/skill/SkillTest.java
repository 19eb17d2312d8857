/*
 * Drives skills end to end along the client's path: each cast sends a UseSkillPayload through
 * PacketDistributor and reads the answer from the player's action bar, so dispatch, cooldown and
 * mana checks and each skill's effect are tested together. Casts and regeneration checks advance
 * the server in 20-tick steps. The main player comes from TestGame's booted game, and a separately
 * joined player checks that leaving the player list ends stealth and domain.
 */
package com.eldeza.skill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldeza.army.ArmyService;
import com.eldeza.chest.ShadowChestMenu;
import com.eldeza.mana.ManaService;
import com.eldeza.network.UseSkillPayload;
import com.eldeza.player.HunterData;
import com.eldeza.player.Hunters;
import com.eldeza.progression.ProgressionService;
import com.eldeza.shadow.ShadowBodies;
import com.eldeza.shadow.ShadowRecord;
import com.eldeza.testutil.TestGame;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** K1-K3: skills cast from the client's payload, mana regeneration, cleanup on logout. */
class SkillTest {

    /**
     * Owner player of the booted game; every cast below is sent as it.
     */
    private final ServerPlayer player = TestGame.player();

    /** A level-100 monarch with full mana. */
    private static HunterData monarch(ServerPlayer p) {
        // Level and monarch unlock come first, since the skills tested here are refused without
        // them.
        HunterData data = Hunters.get(p);
        data.setLevel(100);
        ProgressionService.unlockMonarch(p);
        return data;
    }

    /**
     * Returns the last action-bar message's translation key, its plain text if it is not
     * translatable, or "" when the cast said nothing.
     */
    private String use(SkillId skill, int target) {
        // Cleared first so only this cast's replies are read.
        player.actionBarMessages.clear();
        TestGame.tick(20); // past the delegated skills' anti-spam window
        PacketDistributor.sendToServer(new UseSkillPayload(skill, target));
        List<Component> bar = player.actionBarMessages;
        return bar.isEmpty() ? "" : bar.get(bar.size() - 1).getContents() instanceof TranslatableContents t
                ? t.getKey() : bar.get(bar.size() - 1).getString();
    }

    private List<Entity> bodies() {
        List<Entity> out = new java.util.ArrayList<>();
        TestGame.overworld().getAllEntities().forEach(e -> {
            // Removed bodies are skipped, so after a recall the list is empty even if removed
            // entities are still listed by the level.
            if (ShadowBodies.isBody(e) && !e.isRemoved()) out.add(e);
        });
        return out;
    }

    private Zombie zombie(double dx) {
        Zombie z = EntityType.ZOMBIE.create(TestGame.overworld());
        // Places the zombie dx blocks along x from the player, so 3 and −4 put the two zombies on
        // opposite sides.
        z.moveTo(player.getX() + dx, player.getY(), player.getZ(), 0, 0);
        TestGame.overworld().addFreshEntity(z);
        return z;
    }

    @Test
    void eachSkillRunsFromItsPayloadAndCooldownAndManaRefuse() {
        HunterData data = monarch(player);
        // A registered shadow is needed so SUMMON has a body to spawn.
        ArmyService.registerNewShadow(player, new ShadowRecord(UUID.randomUUID(), player.getUUID(),
                ResourceLocation.parse("minecraft:zombie")), null, false);

        use(SkillId.SUMMON, -1);
        assertEquals(1, bodies().size());
        Entity body = bodies().get(0);

        Vec3 bodyAt = body.position();
        Vec3 playerAt = player.position();
        // The exchange targets the body by entity id; afterwards the player and body must stand at
        // each other's old positions.
        assertEquals("skills.eldeza.exchange.done", use(SkillId.SHADOW_EXCHANGE, body.getId()));
        assertTrue(player.position().distanceTo(bodyAt) < 0.01 && body.position().distanceTo(playerAt) < 0.01);

        assertEquals("skills.eldeza.domain.start", use(SkillId.MONARCH_DOMAIN, -1));
        assertTrue(SkillService.isDomainActive(player));
        // Still refused after the 20 ticks use() waits, so the domain's cooldown outlasts one
        // second.
        assertEquals("skills.eldeza.cooldown", use(SkillId.MONARCH_DOMAIN, -1));

        Zombie target = zombie(3);
        // Emptied mana must block the cast with no_mana before any effect; it is refilled to the
        // maximum for the real cast.
        data.setManaRaw(0);
        assertEquals("skills.eldeza.no_mana", use(SkillId.TELEKINESIS, target.getId()));
        data.setManaRaw(ManaService.getMaxMana(data));
        use(SkillId.TELEKINESIS, target.getId());
        // A successful telekinesis shows as upward motion on the zombie.
        assertTrue(target.getDeltaMovement().y > 0);

        Zombie hunter = zombie(-4);
        hunter.setTarget(player);
        assertEquals("skills.eldeza.stealth.start", use(SkillId.STEALTH, -1));
        assertTrue(player.isInvisible() && SkillService.isStealthed(player));
        // Entering stealth must also clear a mob's existing target, not only hide the player.
        assertNull(hunter.getTarget());

        use(SkillId.SHADOW_CHEST, -1);
        assertTrue(player.getOpenMenu() instanceof ShadowChestMenu);

        use(SkillId.RECALL, -1);
        // Recall removes every summoned body.
        assertTrue(bodies().isEmpty());
    }

    @Test
    void manaRegeneratesEachSecondAndSlowerInCombat() {
        HunterData data = monarch(player);
        data.setManaRaw(0);
        // 20 ticks is one second, enough for at least one regeneration step.
        TestGame.tick(20);
        double calm = data.getMana();
        assertTrue(calm > 0);
        data.setManaRaw(0);
        // A mob attack puts the player in combat, so the same second must regenerate less than the
        // calm amount.
        player.hurt(player.damageSources().mobAttack(zombie(2)), 1f);
        TestGame.tick(20);
        assertTrue(data.getMana() > 0 && data.getMana() < calm);
    }

    @Test
    void logoutDropsStealthAndDomain() {
        ServerPlayer kim = TestGame.join("Kim");
        monarch(kim);
        SkillService.activate(kim, SkillId.MONARCH_DOMAIN, -1);
        SkillService.activate(kim, SkillId.STEALTH, -1);
        assertTrue(SkillService.isDomainActive(kim) && SkillService.isStealthed(kim));
        // Removing the player from the list is the logout path under test.
        TestGame.server().getPlayerList().remove(kim);
        assertFalse(SkillService.isDomainActive(kim) || SkillService.isStealthed(kim));
        // The saved skills module tag must not keep a stealthEnd entry after logout.
        assertFalse(Hunters.get(kim).moduleTag("skills").contains("stealthEnd"));
    }
}
