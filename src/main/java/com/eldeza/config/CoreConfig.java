/*
 * Defines the mana-pool settings as a NeoForge ModConfigSpec with one "mana" section, built in the
 * static initializer after its four range-checked values.
 */
package com.eldeza.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class CoreConfig {
	public static final ModConfigSpec SPEC;

	public static final ModConfigSpec.DoubleValue BASE_MANA;
	public static final ModConfigSpec.DoubleValue MANA_PER_INTELLIGENCE;
	public static final ModConfigSpec.DoubleValue MANA_PER_LEVEL;
	public static final ModConfigSpec.DoubleValue MAX_MANA_CAP;

	static {
		ModConfigSpec.Builder b = new ModConfigSpec.Builder();
		// By this formula with the defaults, intelligence 3 at level 5 gives 50 + 3*50 + 4*2 =
		// 208, far below the cap.
		b.comment("Mana pool. maxMana = baseMana + INT * manaPerIntelligence + (level - 1) * manaPerLevel, capped at maxManaCap").push("mana");
		BASE_MANA = b.defineInRange("baseMana", 50.0D, 0.0D, 1_000_000.0D);
		MANA_PER_INTELLIGENCE = b.defineInRange("manaPerIntelligence", 50.0D, 0.0D, 10_000.0D);
		MANA_PER_LEVEL = b.defineInRange("manaPerLevel", 2.0D, 0.0D, 10_000.0D);
		// The lower bound of 1.0 means the cap can never be set to zero.
		MAX_MANA_CAP = b.defineInRange("maxManaCap", 1_000_000.0D, 1.0D, 1_000_000_000.0D);
		b.pop();
		SPEC = b.build();
	}

	private CoreConfig() {
	}
}
