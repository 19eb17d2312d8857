package com.eldeza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldeza.chest.ShadowChestModule;
import com.eldeza.dungeon.DungeonEntities;
import com.eldeza.dungeon.theme.demon.DemonRegistries;
import com.eldeza.dungeon.theme.orc.OrcRegistry;
import com.eldeza.dungeon.theme.redgate.RedGateRegistry;
import com.eldeza.dungeon.theme.temple.TempleRegistries;
import com.eldeza.fx.ModParticles;
import com.eldeza.fx.ModSounds;
import com.eldeza.npc.NpcModule;
import com.eldeza.progression.ProgressionRegistries;
import com.eldeza.quest.QuestAttachments;
import com.eldeza.registry.ModAttachments;
import com.eldeza.registry.ModEntities;
import com.eldeza.testutil.TestGame;

import java.lang.reflect.Field;
import java.util.List;

import mezz.jei.library.StandInJei;

import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.junit.jupiter.api.Test;

/** S1, S2 and U14: the mod as the loader starts it. */
class ModLoadTest {

    /** S1: the mod is constructed and every entry of every register it declares resolves. */
    @Test
    void everyDeferredRegisterEntryResolves() throws IllegalAccessException {
        assertInstanceOf(EldeZaMod.class, TestGame.boot().mod());
        int entries = 0;
        for (Class<?> owner : List.of(ProgressionRegistries.class, QuestAttachments.class, ModSounds.class,
                ModParticles.class, NpcModule.class, ModEntities.class, ModAttachments.class, OrcRegistry.class,
                DemonRegistries.class, TempleRegistries.class, RedGateRegistry.class, DungeonEntities.class,
                ShadowChestModule.class)) {
            for (Field f : owner.getDeclaredFields()) {
                if (DeferredRegister.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    for (DeferredHolder<?, ?> holder : ((DeferredRegister<?>) f.get(null)).getEntries()) {
                        assertNotNull(holder.get(), holder.getId().toString());
                        entries++;
                    }
                }
            }
        }
        assertEquals(17, ModSounds.SOUND_EVENTS.getEntries().size());
        assertTrue(entries > 60, "entries: " + entries);
    }

    /** S2: a subscriber that listens on both buses gets each listener on its own bus. */
    @Test
    void subscribersListenOnTheBusOfTheirEvents() {
        TestGame.boot();
        // NpcEvents: attributes come from the mod bus, its commands from the game bus.
        assertTrue(DefaultAttributes.hasSupplier(NpcModule.NPC.get()));
        assertEquals(1, TestGame.run(TestGame.player(), "/smadmin npc gold Dev 5"));
        assertTrue(DefaultAttributes.hasSupplier(TempleRegistries.NAGA.get()));
    }

    /** U14: the recipe viewer finds the plugin and gets its information pages. */
    @Test
    void jeiPluginRegistersInfoPages() {
        TestGame.boot();
        assertEquals(1, StandInJei.plugins().size());
        assertFalse(StandInJei.infoPage(ProgressionRegistries.ABYSSAL_SIGIL.get()).isEmpty());
    }
}
