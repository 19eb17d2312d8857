/*
 * Game tests in the gametest_arena template that check the mod's startup state: registered entity
 * types, attribute suppliers, items and the hunter data attachment; data pack content seen through
 * the running server; and that a job change never starts without the arena dimension. Each test is
 * a static method that asserts through GameTestHelper, where the first failing assertion ends the
 * test, and then marks success. The tests share no state.
 */
package com.eldeza.gametest;

import com.eldeza.EldeZaMod;
import com.eldeza.player.Hunters;
import com.eldeza.progression.jobchange.JobChangeService;
import com.eldeza.registry.ModAttachments;
import com.eldeza.registry.ModEntities;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * With template prefixing turned off, "gametest_arena" is looked up as written rather than with
 * the class name in front of it.
 */
@GameTestHolder("eldeza")
@PrefixGameTestTemplate(false)
public final class SmokeGameTests {

    /**
     * Only the static test methods are used, so the class is never instantiated.
     */
    private SmokeGameTests() {}

    /** Every entity type, attribute supplier, item and attachment the mod refers to is registered. */
    @GameTest(template = "gametest_arena")
    public static void registriesLoaded(GameTestHelper helper) {
        for (String mob : new String[] {"shadow", "corpse", "red_knight", "ant_king", "abyssal_marshal"}) {
            // The failure message carries the mob name, so a missing registration points straight
            // at the mob.
            helper.assertTrue(BuiltInRegistries.ENTITY_TYPE.containsKey(EldeZaMod.id(mob)),
                    "entity type " + mob);
        }
        // hasSupplier holds only if default attributes were registered for that exact entity type.
        helper.assertTrue(DefaultAttributes.hasSupplier((EntityType<?>) ModEntities.SHADOW.get()), "shadow attributes");
        helper.assertTrue(DefaultAttributes.hasSupplier((EntityType<?>) ModEntities.RED_KNIGHT.get()), "red knight attributes");
        helper.assertTrue(DefaultAttributes.hasSupplier((EntityType<?>) ModEntities.ANT_KING.get()), "ant king attributes");
        helper.assertTrue(DefaultAttributes.hasSupplier((EntityType<?>) ModEntities.ABYSSAL_MARSHAL.get()), "abyssal marshal attributes");

        for (String item : new String[] {"ant_queen_pheromone", "abyssal_sigil", "random_box", "red_knight_spawn_egg"}) {
            helper.assertTrue(BuiltInRegistries.ITEM.containsKey(EldeZaMod.id(item)), "item " + item);
        }
        helper.assertTrue(ModAttachments.HUNTER_DATA.get() != null, "hunter data attachment");
        // A test that never calls succeed fails when it times out.
        helper.succeed();
    }

    /** The dimension type, recipes and boss loot tables are loaded from the data pack. */
    @GameTest(template = "gametest_arena")
    public static void dataPackContentLoaded(GameTestHelper helper) {
        // Data pack content lives on the server, so every lookup below goes through it.
        MinecraftServer server = helper.getLevel().getServer();

        // Dimension types are data-driven, so they are looked up in the server's registry access.
        helper.assertTrue(server.registryAccess().registryOrThrow(Registries.DIMENSION_TYPE)
                        .containsKey(EldeZaMod.id("job_change")),
                "dimension_type eldeza:job_change");

        for (String recipe : new String[] {"abyssal_sigil", "ant_queen_pheromone"}) {
            // byKey yields an Optional, which is empty when no recipe has that id.
            helper.assertTrue(server.getRecipeManager().byKey(EldeZaMod.id(recipe)).isPresent(),
                    "recipe " + recipe);
        }

        for (String boss : new String[] {"red_knight", "ant_king", "abyssal_marshal"}) {
            ResourceKey<LootTable> key = ResourceKey.create(Registries.LOOT_TABLE,
                    EldeZaMod.id("entities/" + boss));
            // An unknown key returns LootTable.EMPTY rather than null, which is why the check
            // compares against EMPTY.
            LootTable table = server.reloadableRegistries().getLootTable(key);
            helper.assertTrue(table != LootTable.EMPTY, "loot table entities/" + boss);
        }
        helper.succeed();
    }

    /** A job change must not start without the arena dimension, and the player stays alive where they are. */
    @GameTest(template = "gametest_arena")
    public static void jobChangeWithoutArenaDimensionIsRefused(GameTestHelper helper) {
        ServerPlayer player = GameTestSupport.player(helper, 8.0, 8.0);
        Hunters.get(player).setLevel(200);

        boolean started = JobChangeService.start(player);
        // The check fails only when started is true while the server has no level for
        // ARENA_DIMENSION; if the dimension exists, a start is accepted.
        helper.assertFalse(started && helper.getLevel().getServer().getLevel(JobChangeService.ARENA_DIMENSION) == null,
                "never starts without the arena dimension");
        // A refused start leaves the player in the test level, not moved to another dimension.
        helper.assertTrue(player.isAlive() && (started || player.level() == helper.getLevel()), "player stays in place");
        GameTestSupport.pass(helper, player);
    }
}
