/*
 * Drives the player's keys and screens through the client and checks both what the client drew and
 * which payloads it sent. Setup makes Dev a shadow_monarch with all skills and one zombie shadow;
 * before each test the screen is closed, mana filled, cooldowns reset and shadows recalled, and
 * the sent-packet and chat records are read off so each test sees its own traffic. key presses,
 * releases and steps once; texts renders a frame and returns its strings; click finds a drawn
 * string, scrolls its clipped panel until the string's middle shows, then clicks it.
 */
package com.eldeza.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldeza.army.ArmyCommand;
import com.eldeza.config.UiConfig;
import com.eldeza.network.AllocateStatsPayload;
import com.eldeza.network.ArmyCommandPayload;
import com.eldeza.army.group.GroupAction;
import com.eldeza.network.GroupActionPayload;
import com.eldeza.network.QuestActionPayload;
import com.eldeza.army.ShadowAction;
import com.eldeza.network.ShadowActionPayload;
import com.eldeza.network.UseSkillPayload;
import com.eldeza.quest.QuestAction;
import com.eldeza.skill.SkillId;
import com.eldeza.chest.ShadowChestMenu;
import com.eldeza.testutil.TestGame;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.Drawn;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import com.mojang.blaze3d.platform.InputConstants;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** U1-U7, U9: the player's keys, screens and HUD, driven through the client and read from what it drew. */
class ClientUiTest {
    static ServerPlayer dev;
    static Minecraft mc;

    @BeforeAll
    static void monarchWithAShadow() {
        dev = TestGame.player();
        mc = Minecraft.getInstance();
        UiConfig.MENU_ANIMATIONS.set(false);
        TestGame.run(dev, "/smadmin class set Dev shadow_monarch");
        TestGame.run(dev, "/smadmin skills unlockall Dev");
        TestGame.run(dev, "/smadmin shadows give Dev minecraft:zombie");
        step(2);
    }

    @BeforeEach
    void fresh() {
        // Closing any open screen makes the first G in a test open the status screen rather than
        // close one.
        mc.setScreen(null);
        TestGame.run(dev, "/smadmin mana fill Dev");
        TestGame.run(dev, "/smadmin cooldowns reset Dev");
        TestGame.run(dev, "/shadow recall");
        step(1);
        TestGame.sent(Object.class);
        TestGame.told(dev);
    }

    /** One server tick then one client tick, n times. */
    static void step(int n) {
        for (int i = 0; i < n; i++) {
            TestGame.tick(1);
            mc.tick();
        }
    }

    /**
     * Press and release both happen before the step, so this fits toggle and menu keys but not
     * keys that must be held, such as R in the radial tests.
     */
    static void key(int code) {
        mc.pressKey(code);
        mc.releaseKey(code);
        step(1);
    }

    /** Clicks the middle of the first text drawn exactly as {@code text}, scrolling its panel until it shows. */
    static void click(String text) {
        // The loop header has no bound; the tries > 20 branch clicks anyway, so it ends after at
        // most 22 rendered frames.
        for (int tries = 0; ; tries++) {
            GuiGraphics g = mc.renderFrame(0f);
            Drawn d = g.drawn().stream().filter(x -> text.equals(x.text())).findFirst()
                    .orElseThrow(() -> new AssertionError("no '" + text + "' in " + g.texts()));
            double x = (d.x0() + d.x1()) / 2.0;
            double y = (d.y0() + d.y1()) / 2.0;
            // clip is null for text outside any clipped panel; otherwise c[1] and c[3] bound the
            // visible band vertically.
            int[] c = d.clip();
            // A point is visible when c[1] <= y < c[3]: with a band from 40 to 200, a label
            // centred at 230 scrolls by -1 and one at 20 by +1 until it lands inside.
            if (c == null || y >= c[1] && y < c[3] || tries > 20) {
                mc.click(x, y, 0);
                step(1);
                return;
            }
            // The wheel is turned at the band's middle height so it lands on the panel, not at the
            // label's hidden spot.
            mc.scroll(x, (c[1] + c[3]) / 2.0, y < c[1] ? 1 : -1);
            step(1);
        }
    }

    static List<String> texts() {
        return mc.renderFrame(0f).texts();
    }

    @Test
    void keysOpenTheMenusAndZRaisesTheDead() {
        key(GLFW.GLFW_KEY_G);
        assertInstanceOf(StatusScreen.class, mc.screen);
        key(GLFW.GLFW_KEY_G);
        assertNull(mc.screen);
        key(GLFW.GLFW_KEY_Z);
        // Z sends ARISE; the server's reply about a missing corpse shows the packet reached it.
        assertEquals(SkillId.ARISE, TestGame.sent(UseSkillPayload.class).get(0).skill());
        assertTrue(TestGame.told(dev).contains("No corpse to extract"), "the server answers the arise");
    }

    @Test
    void statusScreenTabsDrawTheCachesAndSendTheirPayloads() {
        key(GLFW.GLFW_KEY_G);
        key(GLFW.GLFW_KEY_1);
        assertTrue(texts().contains("Shadow Monarch"));
        // Staging one point on the first + and confirming sends deltas with 1 at index 0; after
        // one step the screen shows 11, the strength synced back from the server.
        click("+");
        click("Confirm (1)");
        assertEquals(1, TestGame.sent(AllocateStatsPayload.class).get(0).deltas()[0]);
        step(1);
        assertTrue(texts().contains("11"), "strength raised on the server and synced back");

        key(GLFW.GLFW_KEY_2);
        assertTrue(texts().contains("Shadow Exchange"));
        key(GLFW.GLFW_KEY_3);
        click("Accept");
        assertEquals(QuestAction.ACCEPT, TestGame.sent(QuestActionPayload.class).get(0).action());

        key(GLFW.GLFW_KEY_4);
        assertTrue(texts().contains("Stored 1/10, summoned 0/2"));
        click("Summon");
        assertTrue(texts().contains("Stored 1/10, summoned 1/2"));
        click("Recall");
        List<ShadowActionPayload> actions = TestGame.sent(ShadowActionPayload.class);
        // The payloads must be SUMMON then RECALL, in click order.
        assertEquals(List.of(ShadowAction.SUMMON, ShadowAction.RECALL), actions.stream().map(ShadowActionPayload::action).toList());
        step(1);
        assertTrue(texts().contains("Stored 1/10, summoned 0/2"));

        key(GLFW.GLFW_KEY_5);
        click("Create");
        // Each character is typed into the name field, and Enter submits it as a CREATE action.
        for (char c : "Vanguard".toCharArray()) {
            mc.typeChar(c);
        }
        key(GLFW.GLFW_KEY_ENTER);
        assertEquals(GroupAction.CREATE, TestGame.sent(GroupActionPayload.class).get(0).action());
        step(1);
        assertTrue(texts().contains("Vanguard"), "the new squad is listed");

        key(GLFW.GLFW_KEY_6);
        assertTrue(texts().contains("Generals: 0 / 8"));
        key(GLFW.GLFW_KEY_7);
        assertTrue(texts().contains("Status Menu"));
    }

    @Test
    void radialMenuReleasedOnAnOrderSendsIt() {
        TestGame.run(dev, "/shadow summon");
        // R is held across steps, not pressed by key, since releasing it is what picks the hovered
        // entry.
        mc.pressKey(GLFW.GLFW_KEY_R);
        step(1);
        assertInstanceOf(RadialMenuScreen.class, mc.screen);
        mc.renderFrame(0f);
        // The Attack label is found on a rendered frame, the mouse is moved to its corner, and one
        // more frame is drawn before R is released.
        Drawn attack = mc.renderFrame(0f).drawn().stream().filter(d -> "Attack".equals(d.text())).findFirst().orElseThrow();
        mc.moveMouse(attack.x0(), attack.y0());
        mc.renderFrame(0f);
        mc.releaseKey(GLFW.GLFW_KEY_R);
        step(1);
        assertNull(mc.screen);
        assertEquals(ArmyCommand.ATTACK, TestGame.sent(ArmyCommandPayload.class).get(0).command());
    }

    @Test
    void exchangePickerSwapsWithTheChosenShadow() {
        TestGame.run(dev, "/shadow summon");
        step(2);
        mc.pressKey(GLFW.GLFW_KEY_R);
        step(1);
        // Pressing 4 while R is held, then releasing R, opens the exchange picker.
        key(GLFW.GLFW_KEY_4);
        mc.releaseKey(GLFW.GLFW_KEY_R);
        step(1);
        assertInstanceOf(ExchangePickerScreen.class, mc.screen);
        // The row text is read before the swap; afterwards it must equal Dev's own block position
        // with the same suffix, showing Dev now stands where the body stood.
        String row = texts().stream().filter(t -> t.endsWith(" \u00b7 Overworld")).findFirst().orElseThrow();
        click("entity.minecraft.zombie");
        step(1);
        assertEquals(SkillId.SHADOW_EXCHANGE, TestGame.sent(UseSkillPayload.class).get(0).skill());
        var at = dev.blockPosition();
        assertEquals(row, at.getX() + ", " + at.getY() + ", " + at.getZ() + " \u00b7 Overworld", "swapped to the body");
    }

    @Test
    void shadowChestKeyOpensTheChestScreenAndScrollsTheServerMenu() {
        UiKeys.SHADOW_CHEST.setKey(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_K));
        // A diamond in player inventory slot 9 must show up among the drawn items of the chest
        // screen.
        dev.getInventory().setItem(9, new ItemStack(Items.DIAMOND));
        key(GLFW.GLFW_KEY_K);
        step(1);
        assertInstanceOf(ShadowChestScreen.class, mc.screen);
        assertTrue(mc.renderFrame(0f).drawn().stream().anyMatch(d -> d.item() != null && d.item().is(Items.DIAMOND)));
        assertTrue(texts().contains("Rows 1-6 of 120"));
        // One notch down moves the view by one row, from 1-6 to 2-7 of 120, and the server menu's
        // row follows to 1.
        mc.scroll(mc.screen.width / 2.0, mc.screen.height / 2.0, -1);
        assertTrue(texts().contains("Rows 2-7 of 120"));
        assertEquals(1, ((ShadowChestMenu) dev.getOpenMenu()).row());
    }

    @Test
    void hudEditorScalesTheHud() {
        key(GLFW.GLFW_KEY_G);
        key(GLFW.GLFW_KEY_7);
        click("Move HUD");
        assertInstanceOf(HudEditScreen.class, mc.screen);
        assertTrue(texts().contains("Scale: 100%"));
        // One notch up raises the scale by 10 percent, from 100 to 110, and stores 1.1 in the
        // config.
        mc.scroll(mc.screen.width / 2.0, mc.screen.height / 2.0, 1);
        assertTrue(texts().contains("Scale: 110%"));
        assertEquals(1.1, UiConfig.HUD_SCALE.get(), 1e-9);
        // Escape returns to the status screen rather than closing every screen.
        key(GLFW.GLFW_KEY_ESCAPE);
        assertInstanceOf(StatusScreen.class, mc.screen);
    }

    @Test
    void configBrowserCyclesAnEnumValue() {
        key(GLFW.GLFW_KEY_G);
        key(GLFW.GLFW_KEY_7);
        click("Open Config");
        assertInstanceOf(ConfigBrowserScreen.class, mc.screen);
        click("TOP_LEFT");
        assertTrue(texts().contains("TOP_RIGHT"));
        assertEquals(UiConfig.HudAnchor.TOP_RIGHT, UiConfig.HUD_ANCHOR.get());
        // The anchor is set back so later tests start from TOP_LEFT.
        UiConfig.HUD_ANCHOR.set(UiConfig.HudAnchor.TOP_LEFT);
    }

    @Test
    void hudDrawsLevelManaAndNotifications() {
        // With up to 6 notifications stacked, the level-up notice is drawn alongside level and
        // mana after 100 XP.
        UiConfig.NOTIFICATION_MAX_STACK.set(6);
        TestGame.run(dev, "/smadmin xp add Dev 100");
        step(1);
        List<String> hud = texts();
        assertTrue(hud.containsAll(List.of("Lv 2", "MP 552 / 552", "[Level Up!]")), hud.toString());
    }
}
