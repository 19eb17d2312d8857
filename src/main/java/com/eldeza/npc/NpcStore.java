package com.eldeza.npc;

import com.eldeza.config.NpcConfig;
import com.eldeza.network.NoticeKind;
import com.eldeza.network.Notices;

import java.util.List;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.ItemLike;

/** The merchant's wares — fixed, gold-priced (see {@link NpcConfig}) and granted straight to the player. */
public final class NpcStore {
    /** A stock entry: a live item stack (fresh per purchase) plus its live price. */
    public record Entry(String id, Supplier<ItemStack> stack, IntSupplier price) {}

    /**
     * Both suppliers run on each purchase. Price changes in NpcConfig apply at once, and every
     * sale gets a freshly built stack.
     */
    public static final List<Entry> ENTRIES = List.of(
            new Entry("healing_potion", () -> PotionContents.createItemStack(Items.POTION, Potions.HEALING), NpcConfig.PRICE_HEALING::get),
            new Entry("mana_potion", () -> new ItemStack((ItemLike) NpcModule.MANA_POTION.get()), NpcConfig.PRICE_MANA::get),
            new Entry("kasaka_key", () -> byId("eldeza:kasaka_key"), NpcConfig.PRICE_KASAKA_KEY::get),
            new Entry("demon_castle_key", () -> byId("eldeza:demon_castle_key"), NpcConfig.PRICE_DEMON_CASTLE_KEY::get));

    private NpcStore() {}

    /**
     * Resolve a registered item by id; an empty stack if no such item is registered, which marks
     * the entry unavailable.
     */
    static ItemStack byId(String id) {
        return BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse(id)).map(ItemStack::new).orElse(ItemStack.EMPTY);
    }

    public static Entry entry(String id) {
        for (Entry e : ENTRIES) {
            if (e.id().equals(id)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Try to sell {@code entryId} to {@code player}. Charges gold and grants the item.
     * Returns true if the purchase went through.
     */
    public static boolean buy(ServerPlayer player, String entryId) {
        Entry e = entry(entryId);
        if (e == null) {
            return false;
        }
        ItemStack stack = e.stack().get();
        // A negative configured price is clamped to 0, so trySpend never gets a negative amount.
        int price = Math.max(0, e.price().getAsInt());
        // This is checked before charging, so an unregistered item never costs the player gold.
        if (stack.isEmpty()) {
            // The backing item isn't registered — nothing to sell.
            return false;
        }
        if (!NpcGold.trySpend(player, price)) {
            Notices.send(player, "npc.eldeza.store.title", "npc.eldeza.store.no_gold",
                    NoticeKind.WARNING, price);
            return false;
        }
        // The name is captured before add, because add can take items out of the stack and change
        // what it reads as.
        Component name = stack.getHoverName();
        // When add fails, whatever is left in the stack is dropped at the player's feet. The gold
        // already spent still buys the item.
        if (!player.getInventory().add(stack)) {
            // Inventory full — drop it rather than eat the gold.
            player.drop(stack, false);
        }
        Notices.send(player, Component.translatable("npc.eldeza.store.title"),
                Component.translatable("npc.eldeza.store.bought", name, price), NoticeKind.SUCCESS);
        return true;
    }
}
