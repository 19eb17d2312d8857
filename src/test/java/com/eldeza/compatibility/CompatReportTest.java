/*
 * Runs /smcompat report after giving Dev a zombie shadow. It checks that the returned count equals
 * the registry's entity types that have default attributes, that the first line of chat states
 * that count, and that the zombie appears with its power.
 */
package com.eldeza.compatibility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldeza.testutil.TestGame;

import java.util.stream.StreamSupport;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import org.junit.jupiter.api.Test;

/** X3: /smcompat report counts the living entity types and lists the evaluated ones. */
class CompatReportTest {

    @Test
    void reportCountsLivingTypesAndListsEvaluatedOnes() {
        ServerPlayer dev = TestGame.player();
        TestGame.run(dev, "/smadmin shadows give Dev minecraft:zombie");
        // Drains the give command's output so the later told holds only the report.
        TestGame.told(dev);
        // A type counts as living here exactly when DefaultAttributes has a supplier for it.
        long living = StreamSupport.stream(BuiltInRegistries.ENTITY_TYPE.spliterator(), false)
                .filter(DefaultAttributes::hasSupplier).count();
        assertEquals(living, TestGame.run(dev, "/smcompat report"));
        String told = TestGame.told(dev);
        assertTrue(told.startsWith("Compatibility report: " + living + " living entity types"), told);
        assertTrue(told.contains(" * minecraft:zombie power "), told);
    }
}
