// Stand-in for the host's net.minecraft.world.entity.player.Inventory (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A player's 36 item slots, 4 armor slots and offhand; slot indices follow that order. */
public class Inventory implements Container {

    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;

    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    public final Player player;
    public int selected;
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);

    public Inventory(Player player) {
        this.player = player;
    }

    public Component getName() {
        return Component.translatable("container.inventory");
    }

    public Component getDisplayName() {
        return getName();
    }

    public ItemStack getSelected() {
        return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.EMPTY;
    }

    public static int getSelectionSize() {
        return 9;
    }

    /** Adds as much of {@code stack} as fits (merging, then empty slots); true when all of it fit. */
    public boolean add(ItemStack stack) {
        return add(-1, stack);
    }

    /**
     * In the game, damaged items take one free slot, other items merge into the selected and
     * offhand slots first, each slot gets at most a full stack, true means some of the stack went
     * in, and an unplaced stack is cleared for a player with infinite materials; this stub merges
     * only into the 36 main slots in order, puts the whole remainder into the first empty slot and
     * returns true only when nothing is left.
     */
    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        if (slot >= 0 && slot < items.size() && items.get(slot).isEmpty()) {
            items.set(slot, stack.copyAndClear());
            return true;
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            ItemStack s = items.get(i);
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack) && s.getCount() < s.getMaxStackSize()) {
                int move = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
                s.grow(move);
                stack.shrink(move);
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                items.set(i, stack.copyAndClear());
            }
        }
        return stack.isEmpty();
    }

    /** Adds {@code stack}, dropping what doesn't fit at the player. */
    public void placeItemBackInInventory(ItemStack stack) {
        // The game also sends each changed slot to a server player's client; this stub only adds
        // and drops the rest.
        if (!add(stack) && !stack.isEmpty()) {
            player.drop(stack, false);
        }
    }

    @Override
    public int countItem(Item item) {
        int n = 0;
        for (NonNullList<ItemStack> list : compartments) {
            for (ItemStack s : list) {
                if (s.is(item)) {
                    n += s.getCount();
                }
            }
        }
        return n;
    }

    public boolean contains(ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            for (ItemStack s : list) {
                if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) {
                    return true;
                }
            }
        }
        return false;
    }

    public int findSlotMatchingItem(ItemStack stack) {
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isEmpty() && ItemStack.isSameItemSameComponents(stack, items.get(i))) {
                return i;
            }
        }
        return -1;
    }

    public ItemStack getArmor(int slot) {
        return armor.get(slot);
    }

    /** The stack in an equipment slot (main hand is the selected hotbar slot). */
    ItemStack getBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> getSelected();
            case OFFHAND -> offhand.get(0);
            case BODY -> ItemStack.EMPTY;
            default -> armor.get(slot.getIndex());
        };
    }

    void setBySlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> items.set(selected, stack);
            case OFFHAND -> offhand.set(0, stack);
            case BODY -> { }
            default -> armor.set(slot.getIndex(), stack);
        }
    }

    /** Copies every slot of {@code other} into this inventory. */
    public void replaceWith(Inventory other) {
        for (int i = 0; i < getContainerSize(); i++) {
            setItem(i, other.getItem(i));
        }
        selected = other.selected;
    }

    @Override
    public int getContainerSize() {
        return items.size() + armor.size() + offhand.size();
    }

    @Override
    public boolean isEmpty() {
        for (NonNullList<ItemStack> list : compartments) {
            for (ItemStack s : list) {
                if (!s.isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    private NonNullList<ItemStack> listFor(int slot) {
        int i = slot;
        for (NonNullList<ItemStack> list : compartments) {
            if (i < list.size()) {
                return list;
            }
            i -= list.size();
        }
        return null;
    }

    private int indexIn(int slot) {
        int i = slot;
        for (NonNullList<ItemStack> list : compartments) {
            if (i < list.size()) {
                return i;
            }
            i -= list.size();
        }
        return -1;
    }

    @Override
    public ItemStack getItem(int slot) {
        NonNullList<ItemStack> list = slot < 0 ? null : listFor(slot);
        return list == null ? ItemStack.EMPTY : list.get(indexIn(slot));
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        NonNullList<ItemStack> list = slot < 0 ? null : listFor(slot);
        if (list == null) {
            return ItemStack.EMPTY;
        }
        ItemStack s = list.get(indexIn(slot));
        return s.isEmpty() ? ItemStack.EMPTY : s.split(amount);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        NonNullList<ItemStack> list = slot < 0 ? null : listFor(slot);
        if (list == null) {
            return ItemStack.EMPTY;
        }
        int i = indexIn(slot);
        ItemStack s = list.get(i);
        list.set(i, ItemStack.EMPTY);
        return s;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        NonNullList<ItemStack> list = slot < 0 ? null : listFor(slot);
        if (list != null) {
            list.set(indexIn(slot), stack);
        }
    }

    /**
     * The game counts each change here; this stub keeps no counter.
     */
    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        return !this.player.isRemoved() && player.distanceToSqr(this.player) <= 64.0;
    }

    @Override
    public void clearContent() {
        for (NonNullList<ItemStack> list : compartments) {
            list.clear();
        }
    }
}
