/*
 * Holds static client-side FX state: a tick counter, a shared per-tick particle budget and a map
 * from corpse id to extraction animation duration. tick must run once per client tick to advance
 * the clock and refill the budget from the config, and reset clears the durations and refills the
 * budget.
 */
package com.eldeza.client.fx;

import com.eldeza.config.VisualConfig;
import com.eldeza.fx.ParticleBudget;

import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;

/** Client-side FX bookkeeping: effect budget, animation clock and extraction durations. */
public final class ClientFxState {

    private static long ticks;
    /**
     * Starts with 160; each tick and reset then replaces it with the configured per-tick maximum.
     */
    private static final ParticleBudget BUDGET = new ParticleBudget(160);

    /** corpse entity id → progressive-animation duration in ticks. */
    private static final Int2IntOpenHashMap EXTRACTION_DURATION = new Int2IntOpenHashMap();
    public static final int DEFAULT_EXTRACTION_TICKS = 40;

    private ClientFxState() {
    }

    static void tick() {
        ticks += 1;
        BUDGET.reset(VisualConfig.maxEffectsPerTick());
        // Entries are never removed one by one, so the whole map is dropped once it passes 256,
        // and the affected corpses fall back to the default.
        if (EXTRACTION_DURATION.size() > 256) {
            EXTRACTION_DURATION.clear();
        }
    }

    public static long ticks() {
        return ticks;
    }

    /** Per-tick effect budget, reset every client tick. */
    public static ParticleBudget budget() {
        return BUDGET;
    }

    static void setExtractionDuration(int corpseId, int duration) {
        // Durations are clamped to 1–1200 ticks, so 0 becomes 1 and 5000 becomes 1200.
        EXTRACTION_DURATION.put(corpseId, Math.max(1, Math.min(1200, duration)));
    }

    public static int extractionDuration(int corpseId) {
        // Corpses with no recorded start, or whose entry was cleared, get the 40-tick default.
        return EXTRACTION_DURATION.getOrDefault(corpseId, DEFAULT_EXTRACTION_TICKS);
    }

    static void reset() {
        EXTRACTION_DURATION.clear();
        BUDGET.reset(VisualConfig.maxEffectsPerTick());
    }
}
