/*
 * Declares the mod's compatibility settings as a single NeoForge ModConfigSpec, built entirely in
 * the static initializer. Each public handle is assigned there before SPEC is built from the same
 * builder. Matching push and pop calls group the settings into TOML sections, so a key's path is
 * its section plus its own name, for example "bodies.nativeBlacklist". Other code reads the typed
 * handles once the spec is registered and loaded. List entries are checked here only for being
 * strings; selector and "selector=value" syntax is left to the code that reads them.
 */
package com.eldeza.config;

import com.eldeza.compatibility.CompatExtSettings;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class CompatConfig {
	/**
	 * Built last, from the builder that defined every handle below; registering this spec is what
	 * lets those handles return loaded values.
	 */
	public static final ModConfigSpec SPEC;

	// --- meta ---
	public static final ModConfigSpec.IntValue CONFIG_VERSION;

	// --- eligibility ---
	public static final ModConfigSpec.BooleanValue WHITELIST_MODE;
	public static final ModConfigSpec.ConfigValue<List<? extends String>> BLACKLIST;
	public static final ModConfigSpec.ConfigValue<List<? extends String>> WHITELIST;
	public static final ModConfigSpec.ConfigValue<List<? extends String>> UNSAFE_ENTITIES;
	public static final ModConfigSpec.BooleanValue BLOCK_MULTIPART_ENTITIES;

	// --- bosses ---
	public static final ModConfigSpec.ConfigValue<List<? extends String>> BOSS_ENTITIES;
	/**
	 * Range 0 to 1.0E9, default 600; since 0 switches the health rule off, the lower bound doubles
	 * as the off switch.
	 */
	public static final ModConfigSpec.DoubleValue BOSS_HEALTH_THRESHOLD;
	/**
	 * The lower bound of 1.0 keeps this multiplier from ever shrinking a boss's power; default
	 * 1.85.
	 */
	public static final ModConfigSpec.DoubleValue BOSS_POWER_MULTIPLIER;
	/**
	 * Bounded to 0..1 like the per-entity resistance overrides; default 0.35.
	 */
	public static final ModConfigSpec.DoubleValue BOSS_RESISTANCE;
	public static final ModConfigSpec.BooleanValue DETECT_BOSS_BARS;

	// --- power ---
	public static final ModConfigSpec.ConfigValue<List<? extends String>> POWER_MULTIPLIERS;
	public static final ModConfigSpec.ConfigValue<List<? extends String>> POWER_OVERRIDES;
	public static final ModConfigSpec.ConfigValue<List<? extends String>> RESISTANCE_OVERRIDES;
	public static final ModConfigSpec.ConfigValue<List<? extends String>> ATTRIBUTE_OVERRIDES;

	// --- ability mapping ---
	public static final ModConfigSpec.ConfigValue<List<? extends String>> ABILITY_OVERRIDES;
	public static final ModConfigSpec.ConfigValue<List<? extends String>> BLOCKED_ABILITIES;

	// --- misc ---
	public static final ModConfigSpec.IntValue APPEARANCE_MAX_BYTES;
	public static final ModConfigSpec.BooleanValue PROBE_ALL_TYPES_ON_START;
	public static final ModConfigSpec.BooleanValue LOG_ADAPTATIONS;

	// --- threat estimate (update 2) ---
	public static final ModConfigSpec.BooleanValue USE_THREAT_SIGNALS;
	public static final ModConfigSpec.BooleanValue RECORD_OBSERVED_COMBAT;
	/**
	 * Bounded to 0..1; with the default 0.35, observed data can hold at most that share of the
	 * blend, and 0 turns blending off.
	 */
	public static final ModConfigSpec.DoubleValue OBSERVED_WEIGHT;
	/**
	 * The minimum of 1 means observed data always needs at least one sample per channel before it
	 * is used; default 5.
	 */
	public static final ModConfigSpec.IntValue OBSERVED_MIN_SAMPLES;
	/**
	 * A floor of 4 and a ceiling of 512 bound the kept history per entity type and channel;
	 * default 32.
	 */
	public static final ModConfigSpec.IntValue OBSERVED_MAX_SAMPLES;

	// --- bodies (update 2) ---
	public static final ModConfigSpec.ConfigValue<String> BODY_MODE_DEFAULT;
	public static final ModConfigSpec.ConfigValue<List<? extends String>> NATIVE_TYPES;
	public static final ModConfigSpec.ConfigValue<List<? extends String>> PROXY_TYPES;
	public static final ModConfigSpec.ConfigValue<List<? extends String>> NATIVE_BLACKLIST;
	/**
	 * Default 5, at least 1, so a single throw can be made the limit but zero is rejected.
	 */
	public static final ModConfigSpec.IntValue ADAPTER_FAILURE_LIMIT;
	public static final ModConfigSpec.ConfigValue<List<? extends String>> BLOCKED_ABILITY_ADAPTERS;

	// --- safety layer (update 2) ---
	public static final ModConfigSpec.IntValue MAX_MINIONS_PER_BODY;
	public static final ModConfigSpec.BooleanValue BLOCK_ITEM_INTERACTIONS;

	// --- mounts (update 2) ---
	public static final ModConfigSpec.ConfigValue<List<? extends String>> MOUNTS_ALLOWED;
	public static final ModConfigSpec.ConfigValue<List<? extends String>> MOUNTS_DENIED;
	/**
	 * Both mount size minimums share the range 0.1 to 16.0 with a default of 0.9.
	 */
	public static final ModConfigSpec.DoubleValue MOUNT_MIN_WIDTH;
	public static final ModConfigSpec.DoubleValue MOUNT_MIN_HEIGHT;

	/**
	 * Same list as CompatExtSettings.DEFAULT_NATIVE_BLACKLIST, used as the default of
	 * nativeBlacklist. It must stay declared above the static block, because Java runs static
	 * initializers in textual order and the block reads it by simple name.
	 */
	public static final List<String> DEFAULT_NATIVE_BLACKLIST = CompatExtSettings.DEFAULT_NATIVE_BLACKLIST;

	static {
		// One builder is shared by every section, and every define call must come before build at
		// the end, because only values defined on this builder before that call belong to SPEC.
		ModConfigSpec.Builder b = new ModConfigSpec.Builder();

		CONFIG_VERSION = b.comment("Internal config format version")
				.defineInRange("configVersion", 2, 1, Integer.MAX_VALUE);

		// push opens the "eligibility" section with this comment. Each push below is paired with a
		// pop before the next section starts; without the pop, later sections would nest inside
		// this one.
		b.comment(
				"Which creatures may become shadows.",
				"Entry syntax (all lists): exact id 'modid:name', whole mod 'modid:*', entity type tag '#namespace:path'.",
				"Invalid entries are logged and ignored."
		).push("eligibility");
		WHITELIST_MODE = b.comment("If true, ONLY entities matching 'whitelist' can be extracted (blacklist still applies).")
				.define("whitelistMode", false);
		// defineListAllowEmpty makes an empty list a valid value. The supplier gives the
		// placeholder for a newly added element, and isString is the per-element check; the same
		// pattern repeats for every list in this class.
		BLACKLIST = b.comment("Entities that can never be extracted. Example: [\"minecraft:villager\", \"somemod:*\", \"#c:bosses\"]")
				.defineListAllowEmpty("blacklist", List.of(), () -> "modid:name", CompatConfig::isString);
		WHITELIST = b.comment("Entities allowed when whitelistMode = true.")
				.defineListAllowEmpty("whitelist", List.of(), () -> "modid:name", CompatConfig::isString);
		UNSAFE_ENTITIES = b.comment(
						"Technical entities that are unsafe to recreate. They are reported as INCOMPATIBLE.",
						"Since update 2 the list is empty by default: the ender dragon is eligible and always uses a PROXY body",
						"with safe ability adapters (breath, charge). A version-1 config that still holds exactly",
						"[\"minecraft:ender_dragon\"] (the old default) is read as the new default.")
				.defineListAllowEmpty("unsafeEntities", List.of(), () -> "modid:name", CompatConfig::isString);
		BLOCK_MULTIPART_ENTITIES = b.comment(
						"Treat every multipart entity (NeoForge isMultipartEntity) as INCOMPATIBLE.",
						"false (default since update 2): multipart creatures are eligible and always use PROXY bodies (only the",
						"main body is drawn). The ender dragon is never blocked by this rule.")
				.define("blockMultipartEntities", false);
		b.pop();

		b.comment(
				"Boss detection and boss rules."
		).push("bosses");
		BOSS_ENTITIES = b.comment("Extra entities treated as bosses (in addition to the #c:bosses tag, boss-bar holders and this mod's bosses).")
				.defineListAllowEmpty("bossEntities", List.of(), () -> "modid:name", CompatConfig::isString);
		BOSS_HEALTH_THRESHOLD = b.comment("Any creature with at least this max health counts as a boss. 0 disables the rule.")
				.defineInRange("bossHealthThreshold", 600.0, 0.0, 1.0E9);
		BOSS_POWER_MULTIPLIER = b.comment("Power multiplier applied to bosses by the power formula.")
				.defineInRange("bossPowerMultiplier", 1.85, 1.0, 100.0);
		BOSS_RESISTANCE = b.comment("Extra extraction resistance (0..1) of bosses.")
				.defineInRange("bossResistance", 0.35, 0.0, 1.0);
		DETECT_BOSS_BARS = b.comment("Detect modded bosses by looking for a boss-bar field (BossEvent) in the entity class.")
				.define("detectBossBars", true);
		b.pop();

		b.comment(
				"Power estimation tuning. Entry syntax: '<selector>=<value>'."
		).push("power");
		// The default element "modid:name=1.0" shows the "<selector>=<value>" shape, but the
		// validator only requires a String, so malformed entries still pass the spec and are
		// handled by the reader.
		POWER_MULTIPLIERS = b.comment(
						"Multipliers applied to the estimated power. All matching entries multiply.",
						"Example: [\"alexsmobs:*=1.2\", \"minecraft:creeper=1.5\"]")
				.defineListAllowEmpty("powerMultipliers", List.of(), () -> "modid:name=1.0", CompatConfig::isString);
		POWER_OVERRIDES = b.comment("Absolute power values (first matching entry wins). Example: [\"minecraft:warden=300\"]")
				.defineListAllowEmpty("powerOverrides", List.of(), () -> "modid:name=100", CompatConfig::isString);
		RESISTANCE_OVERRIDES = b.comment("Extraction resistance (0..1) per entity (first match wins). Example: [\"minecraft:warden=0.25\"]")
				.defineListAllowEmpty("resistanceOverrides", List.of(), () -> "modid:name=0.2", CompatConfig::isString);
		// The value part is a comma-separated set of key:number pairs, as the default element
		// "modid:name=hp:20" shows.
		ATTRIBUTE_OVERRIDES = b.comment(
						"Base stats used for the profile/shadow (first match wins). Keys: hp, dmg, armor, toughness, speed.",
						"Example: [\"cataclysm:ignis=hp:600,dmg:20,armor:10\"]")
				.defineListAllowEmpty("attributeOverrides", List.of(), () -> "modid:name=hp:20", CompatConfig::isString);
		b.pop();

		b.comment(
				"Safe ability mapping."
		).push("abilities");
		ABILITY_OVERRIDES = b.comment(
						"Replace the detected ability set (first match wins). Use 'none' for no ability.",
						"Ids: melee, archer, fireball, frost_shot, flight, aquatic, fire_immune, shockwave, poison, wither, leap,",
						"charge, blink, regeneration, tank, swift. Example: [\"mowziesmobs:ferrous_wroughtnaut=melee,tank,charge\"]")
				.defineListAllowEmpty("abilityOverrides", List.of(), () -> "modid:name=melee", CompatConfig::isString);
		// Unlike the other lists, entries here are bare ability ids rather than selectors, hence
		// the default element "flight".
		BLOCKED_ABILITIES = b.comment("Abilities no shadow may receive (removed after detection). Example: [\"blink\", \"flight\"]")
				.defineListAllowEmpty("blockedAbilities", List.of(), () -> "flight", CompatConfig::isString);
		b.pop();

		b.comment(
				"Diagnostics and limits."
		).push("misc");
		APPEARANCE_MAX_BYTES = b.comment("Maximum (approximate) size of an appearance snapshot in bytes; largest entries are dropped first.")
				.defineInRange("appearanceMaxBytes", 8192, 512, 65536);
		// Passing two strings gives the key a two-line comment in the file.
		PROBE_ALL_TYPES_ON_START = b.comment("On server start, instantiate every living entity type once (never added to the world)",
						"to classify it. Slower start; useful together with /smcompat report.")
				.define("probeAllTypesOnStart", false);
		LOG_ADAPTATIONS = b.comment("Log (once per entity type) every behaviour that was adapted or dropped for safety.")
				.define("logAdaptations", true);
		b.pop();

		b.comment(
				"Advanced threat estimate (update 2). Power stays calibrated on the agreed reference points;",
				"per mod/type tuning uses power.powerMultipliers / power.powerOverrides."
		).push("threat");
		USE_THREAT_SIGNALS = b.comment(
						"Use ability signals (AI goal class names, brain memories, class hierarchy), special immunities and",
						"attack speed in addition to attributes.")
				.define("useThreatSignals", true);
		RECORD_OBSERVED_COMBAT = b.comment(
						"Record, per entity type, the damage creatures really deal per hit and the raw damage they take",
						"before dying (saved in data/eldeza_compat_observed.dat).")
				.define("recordObservedCombat", true);
		OBSERVED_WEIGHT = b.comment(
						"Maximum weight (0..1) of observed combat data in the power estimate (geometric blend; the observed",
						"estimate is limited to 1/3x..3x of the attribute estimate). 0 disables blending.")
				.defineInRange("observedWeight", 0.35, 0.0, 1.0);
		OBSERVED_MIN_SAMPLES = b.comment("Samples needed (per channel: damage dealt / damage taken) before observed data is used.")
				.defineInRange("observedMinSamples", 5, 1, 1000);
		OBSERVED_MAX_SAMPLES = b.comment("Most recent samples kept per entity type and channel (hard cap).")
				.defineInRange("observedMaxSamples", 32, 4, 512);
		b.pop();

		b.comment(
				"Shadow body modes (update 2).",
				"PROXY  = generic shadow entity that mimics the creature (safe for anything).",
				"NATIVE = a real instance of the original creature serving its holder: its own attacks, abilities and",
				"         animations (incl. GeckoLib or other animation libraries) run unchanged inside safety layers."
		).push("bodies");
		// The validator accepts any non-blank String and does not limit the value to AUTO, PROXY
		// or NATIVE; interpreting the text is left to the code that reads it.
		BODY_MODE_DEFAULT = b.comment(
						"AUTO, PROXY or NATIVE. AUTO = NATIVE for mobs with goal/brain AI that can fight on land and are not",
						"multipart, bosses, blacklisted or flagged unsafe; PROXY otherwise. The ender dragon, the wither and this",
						"mod's generals are always PROXY.")
				.define("bodyModeDefault", "AUTO", o -> o instanceof String s && !s.isBlank());
		NATIVE_TYPES = b.comment(
						"Force NATIVE for these selectors (when technically possible). The more specific selector wins against",
						"proxyTypes (exact > tag > mod); a tie means PROXY.")
				.defineListAllowEmpty("nativeTypes", List.of(), () -> "modid:name", CompatConfig::isString);
		PROXY_TYPES = b.comment("Force PROXY for these selectors.")
				.defineListAllowEmpty("proxyTypes", List.of(), () -> "modid:name", CompatConfig::isString);
		// This is the only list with a non-empty default, taken from DEFAULT_NATIVE_BLACKLIST, and
		// an emptied list is still valid because of defineListAllowEmpty.
		NATIVE_BLACKLIST = b.comment(
						"Never NATIVE (always wins). Defaults: warden (digs away / vibration AI), shulker (stationary,",
						"random teleports), elder guardian (water-bound, area curse), bee (dies after stinging), allay (item",
						"duplication/delivery), villager & wandering trader (trading, POIs, despawn timer).")
				.defineListAllowEmpty("nativeBlacklist", DEFAULT_NATIVE_BLACKLIST, () -> "modid:name", CompatConfig::isString);
		ADAPTER_FAILURE_LIMIT = b.comment(
						"An adapter/ability that throws this many times is disabled until restart (logged once).",
						"A type whose native configuration throws is flagged unsafe and uses PROXY from then on.")
				.defineInRange("adapterFailureLimit", 5, 1, 1000);
		// Ids take the form "<entity id>/<ability>", as the default element
		// "minecraft:warden/sonic_boom" shows.
		BLOCKED_ABILITY_ADAPTERS = b.comment("Ability adapter ids no PROXY body may use, e.g. [\"minecraft:warden/sonic_boom\"].")
				.defineListAllowEmpty("blockedAbilityAdapters", List.of(), () -> "minecraft:warden/sonic_boom", CompatConfig::isString);
		b.pop();

		b.comment(
				"Safety layer of NATIVE bodies."
		).push("safety");
		MAX_MINIONS_PER_BODY = b.comment(
						"Most creatures (vexes, modded summons with an owner) a body may have alive at once; extra",
						"summons are cancelled. 0 = bodies cannot summon.")
				.defineInRange("maxMinionsPerBody", 4, 0, 64);
		BLOCK_ITEM_INTERACTIONS = b.comment(
						"Players cannot use items on NATIVE bodies (feeding/breeding, shearing, milking, bartering,",
						"taming...). Empty-hand interaction is left to the army module.")
				.define("blockItemInteractions", true);
		b.pop();

		b.comment(
				"Which shadows can be ridden by their holder."
		).push("mounts");
		MOUNTS_ALLOWED = b.comment("Always mountable (ignores the size rule). Selectors.")
				.defineListAllowEmpty("mountsAllowed", List.of(), () -> "modid:name", CompatConfig::isString);
		MOUNTS_DENIED = b.comment("Never mountable (wins over everything). Selectors.")
				.defineListAllowEmpty("mountsDenied", List.of(), () -> "modid:name", CompatConfig::isString);
		MOUNT_MIN_WIDTH = b.comment("Minimum body width for the size rule (vanilla rideables are always mountable).")
				.defineInRange("mountMinWidth", 0.9, 0.1, 16.0);
		MOUNT_MIN_HEIGHT = b.comment("Minimum body height for the size rule (flying/aquatic bodies need half of it).")
				.defineInRange("mountMinHeight", 0.9, 0.1, 16.0);
		b.pop();

		// Built after the final pop, so every section is closed; the handles above only yield
		// values through this spec.
		SPEC = b.build();
	}

	/**
	 * Element validator shared by every list; it accepts any String regardless of content and
	 * rejects other element types, such as numbers.
	 */
	private static boolean isString(Object o) {
		return o instanceof String;
	}

	/**
	 * Private, so the class cannot be instantiated; all of its state is static.
	 */
	private CompatConfig() {
	}
}
