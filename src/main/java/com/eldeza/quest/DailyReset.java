package com.eldeza.quest;

import com.eldeza.config.ProgressionConfig;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;

/**
 * The daily reset clock. Both modes are pure functions of time: a <b>period key</b> that changes
 * exactly when the day rolls over, plus a "ticks until the next reset" helper.
 *
 * <h2>Game days</h2>
 *
 * A Minecraft day is {@link #TICKS_PER_DAY} overworld day-time ticks. The day number is
 * {@code floor(dayTime / TICKS_PER_DAY)}.
 *
 * <h2>Real days</h2>
 *
 * The key is the local calendar date in the configured zone, as an epoch day.
 *
 * <p>
 * Nothing is granted by this class; it only decides <i>when</i> a period changes.
 */
public final class DailyReset {
    /** Overworld day-time ticks in one Minecraft day. */
    public static final long TICKS_PER_DAY = 24_000L;

    private DailyReset() {
    }

    /** Resolves the configured zone, falling back to the host's default so a bad id never throws. */
    public static ZoneId parseZone(final String id) {
        // A null or blank id falls back to the host zone without attempting a parse.
        if (id == null || id.isBlank()) {
            return ZoneId.systemDefault();
        }
        try {
            return ZoneId.of(id.trim());
        } catch (RuntimeException ignored) {
            return ZoneId.systemDefault();
        }
    }

    /**
     * The reset period a moment belongs to. Equal keys mean "same day"; a different key means the day
     * rolled over.
     *
     * <p>
     * {@code gameTime} is the overworld's day time and is only consulted in
     * {@link ProgressionConfig.DailyResetMode#GAME_DAY}; otherwise {@code epochMillis} + {@code zone}
     * are used.
     */
    public static long periodKey(
            final ProgressionConfig.DailyResetMode mode,
            final long epochMillis,
            final ZoneId zone,
            final long gameTime
    ) {
        if (mode == ProgressionConfig.DailyResetMode.GAME_DAY) {
            // floorDiv keeps day numbers consistent for negative day time: 23999 maps to 0, 24000
            // to 1 and -1 to -1, not 0.
            return Math.floorDiv(gameTime, TICKS_PER_DAY);
        }
        return Instant.ofEpochMilli(epochMillis).atZone(zone).toLocalDate().toEpochDay();
    }

    /** Milliseconds from {@code epochMillis} until the next local midnight in {@code zone}, at least 1. */
    public static long millisUntilMidnight(final long epochMillis, final ZoneId zone) {
        ZonedDateTime now = Instant.ofEpochMilli(epochMillis).atZone(zone);
        LocalDate tomorrow = now.toLocalDate().plusDays(1);
        // atStartOfDay(zone) returns the first valid instant of the day, so a zone whose midnight
        // falls in a daylight-saving gap still gets a reset time.
        long next = tomorrow.atStartOfDay(zone).toInstant().toEpochMilli();
        // The clamp means callers never get a zero or negative delay.
        return Math.max(1L, next - epochMillis);
    }

    /**
     * Ticks until the next daily reset. For real days it approximates wall-clock time by assuming
     * 50 ms per tick.
     */
    public static long ticksUntilReset(
            final ProgressionConfig.DailyResetMode mode,
            final long epochMillis,
            final ZoneId zone,
            final long gameTime
    ) {
        if (mode == ProgressionConfig.DailyResetMode.GAME_DAY) {
            long into = Math.floorMod(gameTime, TICKS_PER_DAY);
            // The result is always 1..24000. Exactly on a day boundary it gives a full 24000,
            // never 0. For example, gameTime 30000 is 6000 into the day, so 18000 ticks remain.
            return TICKS_PER_DAY - into;
        }
        // Integer division floors, so 120049 ms gives 2400 ticks. Anything under 50 ms is raised
        // to 1.
        return Math.max(1L, millisUntilMidnight(epochMillis, zone) / 50L);
    }

    /**
     * Level-scaled integer quest value: {@code base + perLevel*level}, clamped to {@code 1..cap} and
     * guarded against NaN/infinity. A negative {@code perLevel} is treated as 0.
     */
    public static int scaled(final int base, final double perLevel, final int cap, final int level) {
        // A level below 1 counts as 1. For example, base 5, perLevel 0.5 and level 10 give 10.0.
        double v = base + Math.max(0D, perLevel) * Math.max(1, level);
        if (!Double.isFinite(v)) {
            // A cap below 1 is treated as 1, so the result always stays at least 1.
            return Math.max(1, cap);
        }
        // The value is floored and then clamped. For example, 10.7 with cap 8 gives 8.
        return (int) Math.max(1D, Math.min(Math.max(1, cap), Math.floor(v)));
    }
}
