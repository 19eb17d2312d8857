// Stand-in for the host's net.minecraft.client.multiplayer.MultiPlayerGameMode (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

/**
 * The client's side of the player's actions. In the stand-in each action is carried out at once on
 * the linked server player (as the packet it would send does on the server): menu buttons,
 * shift-clicks on slots (quick move), attacks and entity interactions. Every slot click is also
 * recorded ({@link #slotClicks()}).
 */
public class MultiPlayerGameMode {
    /** One slot click asked for. */
    public record SlotClick(int containerId, int slotId, int button, ClickType type) {
    }

    private final ServerPlayer serverPlayer;
    private final List<SlotClick> slotClicks = new ArrayList<>();

    public MultiPlayerGameMode(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    /** Presses a menu button of the open container (e.g. a stash's scroll row). */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        AbstractContainerMenu menu = serverPlayer.getOpenMenu();
        if (menu != null && menu.containerId == containerId) {
            menu.clickMenuButton(serverPlayer, buttonId);
        }
    }

    /** Clicks a slot of the open container: a quick move runs the menu's shift-click; all are recorded. */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType clickType, Player player) {
        slotClicks.add(new SlotClick(containerId, slotId, button, clickType));
        AbstractContainerMenu menu = serverPlayer.getOpenMenu();
        if (menu != null && menu.containerId == containerId && clickType == ClickType.QUICK_MOVE && slotId >= 0
                && slotId < menu.slots.size()) {
            menu.quickMoveStack(serverPlayer, slotId);
            menu.broadcastChanges();
        }
    }

    /** The slot clicks asked for so far. */
    public List<SlotClick> slotClicks() {
        return Collections.unmodifiableList(slotClicks);
    }

    public void attack(Player player, Entity target) {
        serverPlayer.attack(target);
    }

    public InteractionResult interact(Player player, Entity target, InteractionHand hand) {
        return serverPlayer.interactOn(target, hand);
    }
}
