/*
 * Tests possession through the same payloads the client sends. The summoned helper builds a
 * level-100 monarch with full mana, registers one zombie shadow with CHARGE in proxy body mode,
 * and finds its body by shadow id. The possess helper clears the skill cooldown and sends
 * UseSkillPayload with the body's entity id, so calling it a second time ends possession. Results
 * are read from the last PossessionStatePayload sent and the last action-bar translation key.
 */
package com.eldeza.possession;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldeza.army.ArmyService;
import com.eldeza.config.ArmyConfig;
import com.eldeza.mana.ManaService;
import com.eldeza.network.PossessionInputPayload;
import com.eldeza.network.PossessionStatePayload;
import com.eldeza.network.UseSkillPayload;
import com.eldeza.player.HunterData;
import com.eldeza.player.Hunters;
import com.eldeza.progression.ProgressionService;
import com.eldeza.shadow.ShadowAbility;
import com.eldeza.shadow.ShadowRecord;
import com.eldeza.skill.SkillId;
import com.eldeza.skill.SkillService;
import com.eldeza.testutil.TestGame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** P1-P4: a monarch takes over a summoned shadow body from the client and drives it. */
class PossessionTest {

    private final ServerPlayer player = TestGame.player();

    /** A level-100 monarch with full mana and one summoned proxy shadow that can CHARGE; returns its body. */
    private static Mob summoned(ServerPlayer p) {
        // Proxy mode is forced before the shadow is registered, so its body is summoned as a
        // proxy.
        ArmyConfig.FORCE_BODY_MODE.set(ArmyConfig.ForcedBodyMode.PROXY);
        HunterData data = Hunters.get(p);
        data.setLevel(100);
        ProgressionService.unlockMonarch(p);
        data.setManaRaw(ManaService.getMaxMana(data));
        ShadowRecord r = new ShadowRecord(UUID.randomUUID(), p.getUUID(), ResourceLocation.parse("minecraft:zombie"));
        r.setAbilities(List.of(ShadowAbility.CHARGE));
        ArmyService.registerNewShadow(p, r, null, true);
        TestGame.tick(60); // past the body's emergence
        // Scans every overworld entity for the one the army service ties to the new shadow's id;
        // finding none fails the test.
        for (Entity e : TestGame.overworld().getAllEntities()) {
            if (r.getId().equals(ArmyService.shadowIdOf(e))) return (Mob) e;
        }
        throw new AssertionError("no body");
    }

    private static String lastKey(ServerPlayer p) {
        List<Component> bar = p.actionBarMessages;
        // A message that is not translatable yields "", so plain text never matches a key.
        return bar.get(bar.size() - 1).getContents() instanceof TranslatableContents t ? t.getKey() : "";
    }

    private PossessionStatePayload lastState() {
        List<PossessionStatePayload> sent = TestGame.sent(PossessionStatePayload.class);
        return sent.get(sent.size() - 1);
    }

    private void possess(Mob body) {
        // A cooldown end of 0 lets every call through, so a second possess toggles possession off
        // instead of hitting the cooldown.
        Hunters.get(player).setCooldownEnd(SkillId.POSSESSION.id(), 0);
        PacketDistributor.sendToServer(new UseSkillPayload(SkillId.POSSESSION, body.getId()));
    }

    @Test
    void p1PossessPlacesADecoyAndUsingItAgainReturnsThePlayer() {
        Mob body = summoned(player);
        Vec3 at = player.position();
        possess(body);
        assertTrue(PossessionService.isPossessing(player));
        assertEquals("skills.eldeza.possession.start", lastKey(player));
        PossessedBodyEntity decoy = TestGame.overworld().getEntitiesOfClass(PossessedBodyEntity.class,
                player.getBoundingBox().inflate(1)).get(0);
        assertEquals(player.getUUID(), decoy.owner().orElseThrow());
        TestGame.tick(1);
        assertTrue(player.isInvisible(), "still invisible a tick later");
        PossessionStatePayload state = lastState();
        assertEquals(body.getId(), state.entityId());
        // The state carries the body's entity id and lists its abilities by display name.
        assertEquals(List.of("Charge"), state.skills());

        // Moving the decoy 5 blocks shows that ending possession returns the player to the decoy,
        // not to where possession began.
        decoy.moveTo(at.x + 5, at.y, at.z, 0, 0);
        possess(body);
        assertFalse(PossessionService.isPossessing(player));
        // An entity id of -1 in the state tells the client that possession has ended.
        assertEquals(-1, lastState().entityId());
        assertTrue(player.position().distanceTo(new Vec3(at.x + 5, at.y, at.z)) < 0.01);
        assertTrue(decoy.isRemoved() && !player.isInvisible());
    }

    @Test
    void p2InputMovesTheBodyAndCastsASlot() {
        Mob body = summoned(player);
        possess(body);
        // Forward input 1 with a yaw of -90 turns the body toward +x, so within two ticks its
        // motion exceeds 0.1 along x.
        PacketDistributor.sendToServer(new PossessionInputPayload(1, 0, false, false, false, -90, 0, 0));
        TestGame.tick(2);
        assertEquals(-90, body.getYRot());
        assertTrue(body.getDeltaMovement().x > 0.1, body.getDeltaMovement().toString());

        // The last value, 3, casts a slot; the state then shows a single cooldown of 100, and an
        // immediate repeat is refused with the ability_cooldown key.
        PacketDistributor.sendToServer(new PossessionInputPayload(0, 0, false, false, false, -90, 0, 3));
        assertEquals(List.of(100), lastState().cooldowns());
        PacketDistributor.sendToServer(new PossessionInputPayload(0, 0, false, false, false, -90, 0, 3));
        assertEquals("skills.eldeza.possession.ability_cooldown", lastKey(player));
        PossessionService.end(player, false);
    }

    @Test
    void p3ManaDrainDeathAndLogoutEndIt() {
        Mob body = summoned(player);
        possess(body);
        // With mana at 0, one second of ticks ends possession with the no_mana key.
        Hunters.get(player).setManaRaw(0);
        TestGame.tick(20);
        assertFalse(PossessionService.isPossessing(player));
        assertEquals("skills.eldeza.possession.no_mana", lastKey(player));

        ServerPlayer bob = TestGame.join("Bob");
        // Bob starts possession through SkillService directly instead of the payload.
        SkillService.activate(bob, SkillId.POSSESSION, summoned(bob).getId());
        assertTrue(PossessionService.isPossessing(bob));
        PossessedBodyEntity decoy = TestGame.overworld().getEntitiesOfClass(PossessedBodyEntity.class,
                bob.getBoundingBox().inflate(1)).get(0);
        // Killing the decoy kills its owner, and that ends possession.
        decoy.kill();
        assertTrue(bob.isDeadOrDying());
        assertFalse(PossessionService.isPossessing(bob));

        ServerPlayer cat = TestGame.join("Cat");
        SkillService.activate(cat, SkillId.POSSESSION, summoned(cat).getId());
        assertTrue(PossessionService.isPossessing(cat));
        // Removing Cat from the player list, as a logout does, ends possession.
        cat.server.getPlayerList().remove(cat);
        assertFalse(PossessionService.isPossessing(cat));
    }

    @Test
    void p4ProfileFileWrittenWithDefaultsAndReReadOnChange() throws Exception {
        Mob body = summoned(player);
        possess(body);
        // The first possession has already written the defaults to
        // config/eldeza-possession-profiles.json, including an entry for cataclysm:ignis.
        Path file = PossessionProfiles.path();
        assertTrue(file.endsWith(Path.of("config", "eldeza-possession-profiles.json")));
        assertTrue(Files.readString(file).contains("\"cataclysm:ignis\""));
        PossessionService.end(player, false);

        Files.writeString(file, "{\"minecraft:zombie\": [{\"match\": \"Charge\", \"name\": \"Rush\"}]}");
        // The modification time is pushed 5 s ahead, so the file reads as newer than the copy
        // already loaded.
        Files.setLastModifiedTime(file, java.nio.file.attribute.FileTime.fromMillis(System.currentTimeMillis() + 5000));
        possess(body);
        // The override renames the zombie's Charge to Rush, and the next possession reports the
        // new name.
        assertEquals(List.of("Rush"), lastState().skills());
        PossessionService.end(player, false);
    }
}
