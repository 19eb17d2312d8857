/*
 * Runs the client and the server together. The store is right-clicked from the client, the NPC
 * screen opens after the round trip, and clicking its Buy button charges the price and delivers a
 * mana potion. The result is read back from the rendered gold line and the inventory.
 */
package com.eldeza.npc.client;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldeza.config.UiConfig;
import com.eldeza.npc.NpcModule;
import com.eldeza.testutil.TestGame;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.Drawn;
import net.minecraft.world.item.ItemStack;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** U8: right-clicking an NPC opens its screen; its options act on the server. */
class NpcScreenTest {

    @Test
    void rightClickOpensTheStoreAndBuyingAPotionSpendsGold() {
        ServerPlayer dev = TestGame.player();
        Minecraft mc = Minecraft.getInstance();
        UiConfig.MENU_ANIMATIONS.set(false);
        TestGame.run(dev, "/smadmin npc spawn store");
        TestGame.run(dev, "/smadmin npc gold Dev 1000");
        // A client tick, a server tick, then another client tick carry the click to the server and
        // process the reply before the check.
        mc.tick();
        mc.click(0, 0, 1);
        mc.tick();
        TestGame.tick(1);
        mc.tick();
        assertInstanceOf(NpcScreen.class, mc.screen);
        GuiGraphics g = mc.renderFrame(0f);
        assertTrue(g.hasText("Gold: 1000") && g.hasText("Mana Potion"), g.texts().toString());
        // The first drawn "Buy" is skipped, and the second is the one clicked.
        Drawn buy = g.drawn().stream().filter(d -> "Buy".equals(d.text())).skip(1).findFirst().orElseThrow();
        mc.click(buy.x0() + 1, buy.y0() + 1, 0);
        mc.tick();
        // Going from 1000 to 850 means one potion cost 150 gold.
        assertTrue(mc.renderFrame(0f).hasText("Gold: 850"), "the store page came back with the new balance");
        assertTrue(dev.getInventory().contains(new ItemStack(NpcModule.MANA_POTION.get())));
    }
}
