/*
 * Tests the client with a Minecraft instance and the test server driven together. Setup makes Dev
 * a level 100 shadow_monarch with all skills and one zombie shadow, with menu animations off and
 * bodies forced to proxy mode. step runs one server tick then one client tick, so what one side
 * sends is handled on the other before the next check. The tests share the static dev and mc and
 * read results from client caches, the renderer's recorded draws and errors, sent packets, or a
 * log file written by a child process.
 */
package com.eldeza.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldeza.army.group.GroupAction;
import com.eldeza.client.ui.ExchangePickerScreen;
import com.eldeza.client.ui.UiActions;
import com.eldeza.client.ui.UiKeys;
import com.eldeza.config.ArmyConfig;
import com.eldeza.config.UiConfig;
import com.eldeza.network.PossessionInputPayload;
import com.eldeza.network.SyncKind;
import com.eldeza.testutil.TestGame;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics.Drawn;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import com.mojang.blaze3d.platform.InputConstants;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** U10-U13: client caches, renderers, possession input and the visual test driver, with the mod started as a client. */
class ClientTest {
    static ServerPlayer dev;
    static Minecraft mc;

    @BeforeAll
    static void monarchWithAShadow() {
        dev = TestGame.player();
        mc = Minecraft.getInstance();
        UiConfig.MENU_ANIMATIONS.set(false);
        ArmyConfig.FORCE_BODY_MODE.set(ArmyConfig.ForcedBodyMode.PROXY);
        TestGame.run(dev, "/smadmin level set Dev 100");
        TestGame.run(dev, "/smadmin class set Dev shadow_monarch");
        TestGame.run(dev, "/smadmin skills unlockall Dev");
        TestGame.run(dev, "/smadmin shadows give Dev minecraft:zombie");
        // Two steps let the results of the admin commands reach the client before any test runs.
        step(2);
    }

    /**
     * The server tick goes first, so each client tick sees what the server just did.
     */
    static void step(int n) {
        for (int i = 0; i < n; i++) {
            TestGame.tick(1);
            mc.tick();
        }
    }

    @Test
    void serverSyncsFillTheCachesAndLoggingOutEmptiesThem() {
        // Creating a group gives the groups cache an entry whose name can be checked after one
        // step.
        UiActions.group(GroupAction.CREATE, -1, "Vanguard", null);
        step(1);
        assertTrue(ClientHunterCache.get().isMonarch());
        assertEquals(1, ClientArmyCache.entries().size());
        assertFalse(ClientQuestCache.quests().isEmpty());
        assertEquals("Vanguard", ClientGroupsCache.groups().get(0).getString("name"));

        // Disconnecting must empty every cache; the checks run before rejoining.
        mc.disconnect();
        assertFalse(ClientHunterCache.get().isMonarch());
        assertTrue(ClientArmyCache.entries().isEmpty() && ClientQuestCache.quests().isEmpty()
                && ClientGroupsCache.groups().isEmpty());
        // After rejoining, a sync of every kind is requested and one step lets it arrive before
        // the monarch flag is read.
        mc.joinWorld(TestGame.server(), dev);
        UiActions.requestSync(SyncKind.ALL);
        step(1);
        assertTrue(ClientHunterCache.get().isMonarch());
    }

    @Test
    void everyEntityTypeHasARendererAndRendersWithoutError() {
        // Only types in the eldeza namespace are checked; vanilla types are left out.
        List<EntityType<?>> ours = BuiltInRegistries.ENTITY_TYPE.stream()
                .filter(t -> BuiltInRegistries.ENTITY_TYPE.getKey(t).getNamespace().equals("eldeza")).toList();
        var renderers = mc.getEntityRenderDispatcher().getRenderers();
        TestGame.run(dev, "/shadow summon");
        step(1);
        int i = 0;
        for (EntityType<?> type : ours) {
            assertTrue(renderers.containsKey(type), "renderer for " + type);
            Entity e = type.create(TestGame.overworld());
            assertNotNull(e, "created " + type);
            // Entities go in rows of eight from three blocks off the player; i++ % 8 uses the old
            // i for x while i / 8 uses the new one for z, so the first lands at +3, +3 and the
            // eighth at +10, +4.
            e.moveTo(dev.getX() + 3 + (i++ % 8), dev.getY(), dev.getZ() + 3 + i / 8, 0f, 0f);
            TestGame.overworld().addFreshEntity(e);
        }
        // One frame must draw everything without errors; the rendered count may exceed ours.size()
        // since the player and the summoned shadow are drawn too.
        mc.renderFrame(0f);
        assertEquals(List.of(), mc.gameRenderer.renderErrors());
        assertTrue(mc.gameRenderer.entitiesRendered() >= ours.size(), mc.gameRenderer.entitiesRendered() + " rendered");
        // Only entities of this mod's types are discarded, so other entities stay for later tests.
        for (Entity e : TestGame.overworld().getAllEntities()) {
            if (ours.contains(e.getType())) {
                e.discard();
            }
        }
    }

    @Test
    void possessingSendsTheHeldKeysEachTick() {
        TestGame.run(dev, "/shadow summon");
        step(60);
        // P is bound to the possession key so the press below reaches it whatever the default
        // binding is.
        UiKeys.POSSESSION.setKey(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_P));
        mc.pressKey(GLFW.GLFW_KEY_P);
        mc.releaseKey(GLFW.GLFW_KEY_P);
        step(2);
        // The possession key first opens the exchange picker; choosing the zombie row is what
        // starts possession.
        assertTrue(mc.screen instanceof ExchangePickerScreen, "picker: " + mc.screen);
        Drawn row = mc.renderFrame(0f).drawn().stream().filter(d -> "entity.minecraft.zombie".equals(d.text()))
                .findFirst().orElseThrow();
        mc.click(row.x0(), row.y0(), 0);
        step(2);
        assertTrue(PossessionClient.active());
        assertTrue(mc.getCameraEntity() != mc.player, "the camera follows the body");
        TestGame.sent(Object.class);
        mc.pressKey(GLFW.GLFW_KEY_W);
        step(1);
        mc.releaseKey(GLFW.GLFW_KEY_W);
        List<PossessionInputPayload> in = TestGame.sent(PossessionInputPayload.class);
        // The last input payload is read, so earlier entries do not matter; holding W gives the
        // body forward 1 while the caster's own forward impulse stays 0.
        assertEquals(1f, in.get(in.size() - 1).forward());
        assertEquals(0f, mc.player.input.forwardImpulse, "the caster itself stays put");
    }

    @Test
    void visualTestDriverStaysIdleWithoutItsProperty() {
        // After 120 steps without the eldeza.visualTest property no log file exists, and the level
        // set in setup is unchanged.
        step(120);
        assertFalse(java.nio.file.Files.exists(mc.gameDirectory.toPath().resolve("visual_test_log.txt")));
        assertEquals(100, ClientHunterCache.get().getLevel());
    }

    @Test
    void visualTestDriverRunsTheRunCommandToItsLog() throws IOException, InterruptedException {
        Path runDir = Files.createTempDirectory("eldeza-visual");
        // The run is a separate process in a fresh temp directory, with stdout sent to out.txt, so
        // it writes its own log there.
        Process run = TestGame.runCommand(runDir, "-Deldeza.visualTest=true")
                .redirectOutput(runDir.resolve("out.txt").toFile()).start();
        boolean ended;
        // The input stays open: only the client's stop ends the run.
        try (var in = run.getOutputStream()) {
            in.write("tick 1000\n".getBytes(java.nio.charset.StandardCharsets.UTF_8));
            in.flush();
            // waitFor returns false after one minute, which fails the ended check below.
            ended = run.waitFor(1, TimeUnit.MINUTES);
        }
        // The child is killed in every case, so a hung run does not outlive the test.
        run.destroyForcibly();
        assertTrue(ended, "the run ends once the driver stops the client");
        List<String> log = Files.readAllLines(runDir.resolve("visual_test_log.txt"));
        // The first log line must describe the window, and the log must hold the setup line and a
        // line for an entity type that is not installed.
        assertTrue(log.get(0).startsWith("window on monitor"), log.get(0));
        assertTrue(log.containsAll(List.of("player set up as Monarch level 60", "iceandfire:ice_dragon: not installed")), log.toString());
    }
}
