/*
 * Counts every registered entity type that classifies as living by its extraction eligibility, and
 * shows the counts in two places. logStartupSummary writes one log line, optionally after probing
 * every type. The smcompat report command sends the counts to the operator, plus the last power
 * breakdown and body mode of each type that has one. Both go through tally, whose EnumMap lists
 * eligibilities in enum order and leaves out those with no types.
 */
package com.eldeza.compatibility;

import com.eldeza.EldeZaMod;
import com.eldeza.command.CommandUtil;
import com.eldeza.compatibility.adapter.CompatRegistryImpl;
import com.mojang.brigadier.CommandDispatcher;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;

/**
 * Diagnostics of the compatibility layer: the operator command {@code /smcompat report} and the
 * summary logged when the server has started.
 */
public final class CompatReport {

    private CompatReport() {
    }

    /** Registers {@code /smcompat report} (permission level 2). */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Only sources at gamemaster level pass requires, and guarded turns a runtime fault into a
        // logged error and a failure line instead of letting it escape.
        dispatcher.register(Commands.literal("smcompat")
                .requires(s -> s.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("report")
                        .executes(CommandUtil.guarded("smcompat report", ctx -> report(ctx.getSource())))));
    }

    /**
     * Logs how many living entity types fall in each eligibility. With {@code probeAllTypes} every
     * type is instantiated once to classify it; otherwise only what is already known is used.
     */
    public static void logStartupSummary(boolean probeAllTypes) {
        Map<ExtractionEligibility, Integer> counts = tally(probeAllTypes);
        EldeZaMod.LOGGER.info("[compat] {} living entity types: {} (probed: {}, disabled adapters: {})",
                total(counts), counts, probeAllTypes, CompatRegistryImpl.disabledCount());
    }

    private static int report(CommandSourceStack src) {
        // Passes false, so the command classifies from what is already known and never
        // instantiates a type, as the startup probe may.
        Map<ExtractionEligibility, Integer> counts = tally(false);
        CommandUtil.line(src, Component.literal("Compatibility report: " + total(counts) + " living entity types"));
        for (Map.Entry<ExtractionEligibility, Integer> e : counts.entrySet()) {
            CommandUtil.line(src, Component.literal(" - ").append(Component.translatable(e.getKey().translationKey()))
                    .append(": " + e.getValue()));
        }
        // Types without a breakdown are skipped, so this list can hold fewer types than the counts
        // above.
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            ThreatFormula.Breakdown b = EntityPowerEvaluator.lastBreakdown(type);
            if (b != null) {
                CommandUtil.line(src, Component.literal(" * " + TypeClassifier.idOf(type) + " power "
                        + String.format("%.1f", b.power()) + ", body " + CompatRegistryImpl.bodyMode(type)));
            }
        }
        CommandUtil.line(src, Component.literal("Disabled adapters: " + CompatRegistryImpl.disabledCount()));
        // The command's result value is the number of living types counted.
        return total(counts);
    }

    private static Map<ExtractionEligibility, Integer> tally(boolean probe) {
        Map<ExtractionEligibility, Integer> counts = new EnumMap<>(ExtractionEligibility.class);
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            TypeClassifier.TypeInfo info = probe ? TypeClassifier.probe(type) : TypeClassifier.shallow(type);
            // Non-living types are not counted; merge starts an eligibility at 1 and adds 1 per
            // further type, so three types of one eligibility leave 3.
            if (info.living()) {
                counts.merge(EntityPowerEvaluator.eligibility(type, probe), 1, Integer::sum);
            }
        }
        return counts;
    }

    /**
     * Sum of the counts, which is the number of living types; 0 for an empty map.
     */
    private static int total(Map<ExtractionEligibility, Integer> counts) {
        return counts.values().stream().mapToInt(Integer::intValue).sum();
    }
}
