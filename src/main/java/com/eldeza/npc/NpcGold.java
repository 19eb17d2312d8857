package com.eldeza.npc;

import com.eldeza.compatibility.ThreatRank;
import com.eldeza.dungeon.GateRank;
import com.eldeza.player.Hunters;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

/**
 * <b>The Company Gold balance</b> — one soft currency, living in the {@code "store"} module subtree.
 * The balance is a plain {@code long} under {@link #KEY}; payouts saturate at {@link #MAX} so
 * compounding rewards can never overflow it into a negative.
 *
 * <p>This class also hosts the shared rank arithmetic as pure functions: kill gold scales with the
 * victim's max health, clear gold with the baseline × gate-rank × red-gate doubling, and the
 * evaluation maps power onto the {@link ThreatRank} ladder.</p>
 */
public final class NpcGold {

	/** The module tag holding the store data. */
	public static final String MODULE = "store";
	/** The balance tag under {@link #MODULE}. */
	public static final String KEY = "gold";
	/** Hard clamp on a balance — 1 trillion. */
	public static final long MAX = 1_000_000_000_000L;

	private NpcGold() {}

	/** The persistent store tag of the player. */
	public static CompoundTag tag(Player player) {
		return Hunters.get(player).moduleTag(MODULE);
	}

	/** The player's current balance (≥ 0). */
	public static long get(Player player) {
		// A negative stored value reads as 0.
		return Math.max(0L, tag(player).getLong(KEY));
	}

	/** Add {@code amount} (saturating at {@link #MAX}); returns the new balance. */
	public static long add(Player player, long amount) {
		long next = clampAdd(get(player), amount);
		tag(player).putLong(KEY, next);
		return next;
	}

	/** Spend {@code price} if the balance covers it; returns whether it was deducted. */
	public static boolean trySpend(Player player, long price) {
		long bal = get(player);
		// A negative price is refused, so spending can never raise the balance.
		if (price < 0 || bal < price) return false;
		tag(player).putLong(KEY, bal - price);
		return true;
	}

	/** Saturating addition: never exceeds {@link #MAX}, never goes negative. */
	public static long clampAdd(long balance, long amount) {
		// Compares against MAX - amount before adding, so the sum cannot wrap: a balance of MAX-5
		// plus 10 gives MAX.
		long sum = amount > 0 && balance > MAX - amount ? MAX : balance + amount;
		return Math.max(0, Math.min(MAX, sum));
	}

	// ===================================================================== payout formulas

	/**
	 * Kill gold: max health (clamped to 0..1e7) × rate, at least {@code min}. A non-positive rate or
	 * non-finite health pays nothing.
	 */
	public static long killGold(double maxHealth, double perHp, int min) {
		if (perHp <= 0 || !Double.isFinite(maxHealth)) return 0L;
		// Health 20 at rate 0.5 with min 3 pays 10; health 4 would pay 2, so it is raised to 3.
		return Math.max(min, Math.round(Math.max(0, Math.min(1e7, maxHealth)) * perHp));
	}

	/** Clear gold: baseline × gate-rank multiplier × (2 on a red gate). */
	public static long clearGold(int base, GateRank rank, boolean red) {
		// The multiplier is ordinal + 1, so the first GateRank pays ×1. Base 100 at ordinal 2 on a
		// red gate pays 600. The cast to long happens before the multiplication.
		return (long) base * (rank.ordinal() + 1) * (red ? 2 : 1);
	}

	/** Maps hunter power onto the {@link ThreatRank} ladder. */
	public static ThreatRank rankFor(double power) {
		// Thresholds roughly double per rank: 15, 35, 70, 140, 280. Anything below 15, including
		// negative power, is E.
		if (power >= 280) return ThreatRank.S;
		if (power >= 140) return ThreatRank.A;
		if (power >= 70) return ThreatRank.B;
		if (power >= 35) return ThreatRank.C;
		if (power >= 15) return ThreatRank.D;
		return ThreatRank.E;
	}
}
