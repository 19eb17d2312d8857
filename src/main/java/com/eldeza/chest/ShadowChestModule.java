package com.eldeza.chest;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Shadow chests: one container per player, stored server-side in {@link ShadowChestData}, and
 * the menu type that opens them.
 */
public final class ShadowChestModule {

    /**
     * The namespace has to match the mod id used elsewhere, "eldeza".
     */
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "eldeza");

    public static final DeferredHolder<MenuType<?>, MenuType<ShadowChestMenu>> MENU =
            MENUS.register("shadow_chest", () -> new MenuType<>(ShadowChestMenu::new, FeatureFlags.DEFAULT_FLAGS));

    private ShadowChestModule() {
    }

    public static void init(IEventBus modBus, ModContainer container) {
        // Must be given the mod event bus so the menu type is registered with the game.
        MENUS.register(modBus);
        // Persisted via ShadowChestData, a world SavedData — no manual attachment registry here.
    }

    /** Opens (server side) the player's shadow chest. */
    public static void open(ServerPlayer player) {
        // The menu wraps the very container stored in the saved data, so every click edits
        // persisted state directly.
        MenuProvider provider = new SimpleMenuProvider(
                (id, inventory, p) -> new ShadowChestMenu(id, inventory,
                        ShadowChestData.get(player.server).of(player.getUUID())),
                Component.translatable("gui.eldeza.shadow_chest.title"));
        player.openMenu(provider);
    }
}
