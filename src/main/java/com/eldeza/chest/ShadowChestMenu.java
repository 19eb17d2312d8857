package com.eldeza.chest;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The shadow chest's open menu: a scrollable window onto a far bigger container than one screen
 * can show.
 *
 * <p>Six rows of the chest are visible at a time and the rest are reached by scrolling.
 */
public class ShadowChestMenu extends AbstractContainerMenu {

    public static final int COLUMNS = ShadowChestData.COLUMNS;
    public static final int ROWS = ShadowChestData.ROWS;
    public static final int VISIBLE_ROWS = 6;
    /**
     * 16 × 6 = 96. Menu slots 0–95 are the chest view and everything after is the player
     * inventory, which quickMoveStack relies on.
     */
    public static final int VIEW_SIZE = COLUMNS * VISIBLE_ROWS;

    public static final int SLOTS_X = 8;
    public static final int SLOTS_Y = 18;
    public static final int PLAYER_Y = 140;
    /** Width of the panel that holds the chest grid. */
    public static final int WIDTH = 316;

    private final Container chest;
    private int row;

    /** Client side: a blank container of the chest's size, filled in by the server's sync. */
    public ShadowChestMenu(int id, Inventory inventory) {
        // Must be the full chest size, because the view reads up to row 114 × 16 + 95 = index
        // 1,919.
        this(id, inventory, new SimpleContainer(ShadowChestData.SIZE));
    }

    /** Server side: the player's own chest; clicks edit it directly. */
    public ShadowChestMenu(int id, Inventory inventory, Container chest) {
        super(ShadowChestModule.MENU.get(), id);
        this.chest = chest;

        // The view slots are added first so they take menu indices 0–95. The 36 inventory slots
        // follow as 96–131.
        Container view = new View();
        for (int r = 0; r < VISIBLE_ROWS; r++) {
            for (int c = 0; c < COLUMNS; c++) {
                addSlot(new Slot(view, r * COLUMNS + c, SLOTS_X + c * 18, SLOTS_Y + r * 18));
            }
        }

        // The player's inventory sits centred under the wider chest grid.
        int playerX = 77;
        // 77 = (WIDTH − 9 × 18) / 2 = (316 − 162) / 2, centring the 162-wide inventory in the
        // panel.
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) {
                addSlot(new Slot(inventory, c + r * 9 + 9, playerX + c * 18, PLAYER_Y + r * 18));
            }
        }
        // The hotbar (inventory 0–8) sits 58 px below the main rows: the three rows of 18 plus a 4
        // px gap.
        for (int c = 0; c < 9; c++) {
            addSlot(new Slot(inventory, c, playerX + c * 18, PLAYER_Y + 58));
        }
    }

    /** The top row of the grid that is currently on screen. */
    public int row() {
        return row;
    }

    /** Set the visible row, clamped so the window never runs off either end of the chest. */
    public void setRow(int row) {
        this.row = Math.max(0, Math.min(maxRow(), row));
    }

    private static int maxRow() {
        // 120 − 6 = 114, so the last window shows rows 114–119.
        return ROWS - VISIBLE_ROWS;
    }

    /** A click on the scrollbar, sent as a menu button whose id is the new top row. */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Out-of-range ids are rejected rather than clamped. On success every slot is resent,
        // because the same slot indices now show different items.
        if (id < 0 || id > maxRow()) return false;
        setRow(id);
        sendAllDataToRemote();
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();

        if (index < VIEW_SIZE) {
            // Out of the chest. Anything the inventory cannot take stays where it is.
            ItemStack moved = stack.copy();
            // The reversed search fills from the hotbar end first. A false result means nothing
            // moved, so the chest slot is left as it was.
            if (!moveItemStackTo(stack, VIEW_SIZE, slots.size(), true)) return ItemStack.EMPTY;
            slot.setChanged();
            return stack.isEmpty() ? ItemStack.EMPTY : moved;
        }

        // Into the chest — anywhere in its 1,920 slots, not just the rows on screen. Only the
        // server does this; the client picks up the result from the next sync.
        if (player.level().isClientSide) return ItemStack.EMPTY;
        // Always returns EMPTY here, so the shift-click is never repeated. Whatever does not fit
        // stays in the player's slot.
        insertIntoChest(stack);
        slot.setChanged();
        return ItemStack.EMPTY;
    }

    /** Merge into stacks the chest already has, then fill empty slots, scrolled or not. */
    void insertIntoChest(ItemStack stack) {
        // Merging into existing stacks first tops them up before any empty slot is taken. The cap
        // is the lower of the item's and the chest's stack limit.
        for (int i = 0; i < chest.getContainerSize() && !stack.isEmpty(); i++) {
            ItemStack in = chest.getItem(i);
            if (in.isEmpty() || !ItemStack.isSameItemSameComponents(in, stack)) continue;
            int space = Math.min(in.getMaxStackSize(), chest.getMaxStackSize()) - in.getCount();
            int move = Math.min(stack.getCount(), space);
            if (move > 0) {
                in.grow(move);
                stack.shrink(move);
            }
        }
        for (int i = 0; i < chest.getContainerSize() && !stack.isEmpty(); i++) {
            if (chest.getItem(i).isEmpty()) {
                // Each new slot takes at most the chest's stack limit, so an oversized stack
                // spreads over several slots.
                chest.setItem(i, stack.split(Math.min(stack.getCount(), chest.getMaxStackSize())));
            }
        }
        // grow() changes stored stacks in place without setItem, so this call is what fires the
        // chest's listener.
        chest.setChanged();
    }

    @Override
    public boolean stillValid(Player player) {
        // The chest is not tied to a block, so there is no distance check. The menu stays valid
        // while the player is alive.
        return player.isAlive();
    }

    /**
     * The visible window onto the chest. Slot indices are relative to the top row on screen,
     * so the slots stay in place while the window scrolls underneath them.
     */
    private final class View implements Container {

        private int at(int index) {
            // For example, row 3 and view index 5 map to chest slot 3 × 16 + 5 = 53.
            return row * COLUMNS + index;
        }

        @Override
        public int getContainerSize() {
            return VIEW_SIZE;
        }

        @Override
        public boolean isEmpty() {
            // Only the visible rows are checked, so an empty view says nothing about the rest of
            // the chest.
            for (int i = 0; i < VIEW_SIZE; i++) {
                if (!getItem(i).isEmpty()) return false;
            }
            return true;
        }

        @Override
        public ItemStack getItem(int index) {
            return chest.getItem(at(index));
        }

        @Override
        public ItemStack removeItem(int index, int count) {
            return chest.removeItem(at(index), count);
        }

        @Override
        public ItemStack removeItemNoUpdate(int index) {
            return chest.removeItemNoUpdate(at(index));
        }

        @Override
        public void setItem(int index, ItemStack stack) {
            chest.setItem(at(index), stack);
        }

        @Override
        public void setChanged() {
            chest.setChanged();
        }

        @Override
        public boolean stillValid(Player player) {
            // Validity is decided by the menu's own stillValid.
            return true;
        }

        @Override
        public void clearContent() {
            // Left as a no-op so the view never clears the backing chest.
        }
    }
}
