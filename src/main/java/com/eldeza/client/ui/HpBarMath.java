package com.eldeza.client.ui;

/**
 * Pure distance/LOD/alpha math for the overhead hologram HP bars, kept free of Minecraft classes.
 * <ul>
 *   <li><b>Scale up with distance</b> so an HP bar stays readable from far away, up to a cap.</li>
 *   <li><b>Fade out near the maximum distance</b> instead of popping: on the outer slice of
 *       {@link #FADE_START}–1.0 of the maximum distance the bar's alpha ramps to 0.</li>
 *   <li><b>Level of detail in groups</b>: only the first {@link #DETAIL_LIMIT} entities get a name
 *       plate and meter details; the rest are ghosted further when the group is larger.</li>
 * </ul>
 */
public final class HpBarMath {
	private HpBarMath() {}

	/** Overhead nameplates are only drawn for the first N entities per bar pass. */
	public static final int DETAIL_LIMIT = 6;

	/** Fraction of the maximum distance where the fade-out begins. */
	public static final double FADE_START = 0.75;

	/**
	 * Distance response: exactly 1.0 up to 6 blocks, then it grows as
	 * {@code 1 + min(1, (d-6)/30) * 0.8}, reaching the 1.8x cap at 36 blocks.
	 */
	public static float distanceScale(double distance) {
		// The negated test also sends NaN to 1.
		if (!(distance > 6.0)) return 1f;
		// At 21 blocks: 1 + (15 / 30) * 0.8 = 1.4.
		return (float) (1.0 + Math.min(1.0, (distance - 6.0) / 30.0) * 0.8);
	}

	/**
	 * Overall bar alpha (0..1): full up to {@link #FADE_START} of the range, then a fade to
	 * 0 at {@code maxDist}. Entities beyond {@code maxDist} are 0. Entries beyond {@link #DETAIL_LIMIT}
	 * are further ghosted when more than that many are drawn.
	 *
	 * @param distance    camera distance in blocks
	 * @param maxDist     the cull / fade-end distance
	 * @param detailIndex 0-based rank of this entity in the pass
	 * @param detailCount total number of entities in the pass
	 */
	public static float alpha(double distance, double maxDist, int detailIndex, int detailCount) {
		// Written negated so NaN inputs also give 0, along with negative, zero or out-of-range
		// values.
		if (!(maxDist > 0 && distance >= 0 && !(distance > maxDist))) return 0f;
		double fadeStart = maxDist * FADE_START;
		// maxDist 40 starts the fade at 30; at 35 blocks alpha is 1 - 5 / 10 = 0.5.
		float a = distance <= fadeStart ? 1f : (float) (1.0 - (distance - fadeStart) / (maxDist - fadeStart));
		// LOD: outside the first DETAIL_LIMIT, ghost further so a big group stays calm.
		if (detailCount > DETAIL_LIMIT && detailIndex >= DETAIL_LIMIT) a *= 0.65f;
		return UiMath.clamp01(a);
	}

	/** Whether this entity (0-based) gets the full nameplate + meters; names off hides the plate
	 * for everyone. */
	public static boolean showDetails(int detailIndex, boolean showNames) {
		return showNames && detailIndex < DETAIL_LIMIT;
	}

	/** Whether an entity's bar should draw at all: own always allowed, others only when enabled. */
	public static boolean visibleFor(boolean isSelf, boolean showOthers) { return isSelf || showOthers; }

	/** Converts the faded alpha to an 0..255 alpha byte with a small floor of 16. */
	public static int alphaByte(float alpha) {
		// Never below 16, so an alpha of 0 still gives 16; alpha 0.5 gives 128.
		return Math.max(16, Math.min(255, Math.round(alpha * 255f)));
	}
}
