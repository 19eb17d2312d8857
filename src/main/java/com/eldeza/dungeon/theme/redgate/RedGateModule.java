/*
 * Wires the Red Gate content into the mod. init hands the three deferred registers from
 * RedGateRegistry to the mod event bus and registers a RedGateTheme with DungeonRegistry. Two
 * static handlers, subscribed through the class annotation, then attach attribute maps to the six
 * monster types and add the theme's blocks and spawn eggs to the progression creative tab. Both
 * handlers resolve registry holders with get(), so they depend on init having attached the
 * registers before registration ran.
 */
package com.eldeza.dungeon.theme.redgate;

import com.eldeza.dungeon.DungeonRegistry;
import com.eldeza.dungeon.theme.redgate.entity.AlphaIceBear;
import com.eldeza.dungeon.theme.redgate.entity.Baruka;
import com.eldeza.dungeon.theme.redgate.entity.IceBear;
import com.eldeza.dungeon.theme.redgate.entity.IceElfArcher;
import com.eldeza.dungeon.theme.redgate.entity.IceElfWarrior;
import com.eldeza.dungeon.theme.redgate.entity.KimChul;
import com.eldeza.progression.ProgressionRegistries;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

/**
 * The Red Gate dungeon theme: ice-elf minions, themed rooms,
 * mini bosses (Ice Bear / Alpha / Kim Chul) and the Baruka boss.
 */
@EventBusSubscriber(modid = "eldeza")
public final class RedGateModule {

    private RedGateModule() {}

    /**
     * Must be called while the mod is being constructed: deferred registers only take part in
     * registration if they are attached to the bus before the registry events fire.
     */
    public static void init(IEventBus modBus, ModContainer container) {
        RedGateRegistry.ENTITY_TYPES.register(modBus);
        RedGateRegistry.BLOCKS.register(modBus);
        RedGateRegistry.ITEMS.register(modBus);
        DungeonRegistry.register(new RedGateTheme());
    }

    @SubscribeEvent
    public static void onAttributes(EntityAttributeCreationEvent event) {
        event.put(RedGateRegistry.ICE_ELF_WARRIOR.get(), IceElfWarrior.createAttributes().build());
        event.put(RedGateRegistry.ICE_ELF_ARCHER.get(), IceElfArcher.createAttributes().build());
        event.put(RedGateRegistry.ICE_BEAR.get(), IceBear.createAttributes().build());
        event.put(RedGateRegistry.ICE_BEAR_ALPHA.get(), AlphaIceBear.createAttributes().build());
        event.put(RedGateRegistry.KIM_CHUL.get(), KimChul.createAttributes().build());
        event.put(RedGateRegistry.BARUKA.get(), Baruka.createAttributes().build());
    }

    @SubscribeEvent
    public static void onCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // The event fires once for each creative tab, so this check keeps the Red Gate items out
        // of every tab except the progression tab.
        if (!event.getTabKey().equals(ProgressionRegistries.TAB.getKey())) return;
        event.accept(RedGateRegistry.FROZEN_BRICKS_ITEM.get());
        event.accept(RedGateRegistry.ICE_CRYSTAL_ITEM.get());
        event.accept(RedGateRegistry.ICE_ELF_WARRIOR_SPAWN_EGG.get());
        event.accept(RedGateRegistry.ICE_ELF_ARCHER_SPAWN_EGG.get());
        event.accept(RedGateRegistry.ICE_BEAR_SPAWN_EGG.get());
        event.accept(RedGateRegistry.ICE_BEAR_ALPHA_SPAWN_EGG.get());
        event.accept(RedGateRegistry.KIM_CHUL_SPAWN_EGG.get());
        event.accept(RedGateRegistry.BARUKA_SPAWN_EGG.get());
    }
}
