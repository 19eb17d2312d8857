/*
 * Handlers for NeoForge game events in this module, found through @EventBusSubscriber. They
 * register attributes for the five temple mob types and add every item in TempleRegistries.ITEMS
 * to the mod's creative tab. They can also add a Kasaka key to the drops of a System boss that is
 * not the Kasaka itself.
 */
package com.eldeza.dungeon.theme.temple;

import com.eldeza.EldeZaMod;
import com.eldeza.boss.SystemBoss;
import com.eldeza.dungeon.theme.temple.entity.AngelStatue;
import com.eldeza.dungeon.theme.temple.entity.GuardianStatue;
import com.eldeza.dungeon.theme.temple.entity.Kasaka;
import com.eldeza.dungeon.theme.temple.entity.Naga;
import com.eldeza.dungeon.theme.temple.entity.StatueOfGod;
import com.eldeza.dungeon.theme.temple.item.KasakaKey;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

/** Temple entity attributes, creative-tab contents and the Kasaka key drop rule. */
@EventBusSubscriber(modid = "eldeza")
public final class TempleEvents {

    /** Chance that a player kill of a System boss drops a Kasaka key. */
    public static final float KEY_DROP_CHANCE = 0.12F;
    /**
     * Key of the mod's own creative tab. onCreativeTab matches incoming tabs against it, so it
     * must equal the id that tab was registered under.
     */
    private static final ResourceKey<CreativeModeTab> TAB =
            ResourceKey.create(Registries.CREATIVE_MODE_TAB, EldeZaMod.id("eldeza"));

    /**
     * Holds only static handlers and constants; it is never instantiated.
     */
    private TempleEvents() { }

    @SubscribeEvent
    public static void onAttributes(EntityAttributeCreationEvent event) {
        // Each of the five entity types in TempleRegistries gets its attributes from its own
        // class's createAttributes.
        event.put(TempleRegistries.GUARDIAN_STATUE.get(), GuardianStatue.createAttributes().build());
        event.put(TempleRegistries.ANGEL_STATUE.get(), AngelStatue.createAttributes().build());
        event.put(TempleRegistries.STATUE_OF_GOD.get(), StatueOfGod.createAttributes().build());
        event.put(TempleRegistries.NAGA.get(), Naga.createAttributes().build());
        event.put(TempleRegistries.KASAKA.get(), Kasaka.createAttributes().build());
    }

    /** Adds this module's blocks/items to the mod's existing creative tab. */
    @SubscribeEvent
    public static void onCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // This event fires once for every creative tab, so all tabs other than the mod's are
        // skipped.
        if (!event.getTabKey().equals(TAB)) return;
        // Every entry registered in ITEMS is added: block items, the key, the venom gland and all
        // five spawn eggs.
        TempleRegistries.ITEMS.getEntries().forEach(h -> event.accept(h.get()));
    }

    /** A System boss other than the Kasaka, killed by a player, may drop a Kasaka key. */
    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        // The cheap type and source checks run first, so the random roll happens only for a
        // qualifying player kill.
        if (!(event.getEntity() instanceof SystemBoss boss)) return;
        if (boss instanceof Kasaka) return;
        if (!(event.getSource().getEntity() instanceof Player)) return;
        // nextFloat is in [0, 1), so only rolls below 0.12 go on. A roll of 0.05 drops a key,
        // while 0.5 returns.
        if (boss.getRandom().nextFloat() >= KEY_DROP_CHANCE) return;
        // The key entity is placed one block above the boss's feet and goes into the event's drop
        // list.
        event.getDrops().add(new ItemEntity(boss.level(), boss.getX(), boss.getY() + 1, boss.getZ(),
                KasakaKey.stack()));
    }
}
