package com.eldeza.skill;

import com.eldeza.config.SkillConfig;
import com.eldeza.mana.ManaService;
import com.eldeza.player.HunterData;
import com.eldeza.player.HunterStat;
import com.eldeza.player.Hunters;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Passive mana recovery, computed on the server tick loop.
 * <p>
 * Regen is recomputed on the server tick (never the client), and synced only
 * when the visible value changes. While in combat the combat multiplier from
 * the config is applied to the regeneration amount.
 * </p>
 * <p>
 * Combat is tracked as a last-damage timestamp fed by {@link SkillEvents},
 * read against the server clock.
 * </p>
 */
public final class ManaRegeneration {

	/* UUID -> server tick of the last combat event.
	 */
	private static final Map<UUID, Long> LAST_COMBAT = new ConcurrentHashMap < > ( );

	private ManaRegeneration( ) { }

	/**
	 * Records the current server tick as the player's last combat moment.
	 */
	public static void markCombat( ServerPlayer player ) {

		MinecraftServer server = player.getServer( );

		// Without a server no timestamp is stored, so every entry is on the SkillService.now clock
		// that isInCombat compares against.
		if ( server != null ) LAST_COMBAT.put ( player.getUUID ( ), SkillService.now ( server ) );
	}

	/**
	 * True while the last combat event lies within the configured combat window.
	 */
	public static boolean isInCombat( ServerPlayer player, long now ) {

		Long last = LAST_COMBAT.get ( player.getUUID ( ) );

		if ( last == null ) return false;

		// The window is in ticks, seconds times 20; for example 5 seconds gives 100 ticks, so
		// combat holds from the marked tick through 99 ticks later.
		long window = SkillSettings.i ( SkillConfig.COMBAT_SECONDS ) * 20L;

		/*
		    A clock that appears to have moved backwards does not count as combat.
		 */
		return now - last < window && now >= last;
	}

	static void tick( MinecraftServer server, long now ) {

		if ( ! SkillSettings.b ( SkillConfig.REGEN_ENABLED ) ) return;

		// This counter only staggers players across ticks; timing uses the shared now.
		int tick = server.getTickCount ( );

		for ( ServerPlayer player : server.getPlayerList ( ).getPlayers ( ) ) {

			/*
			    Once per second per player, offset by the UUID hash so players
			    are spread across different ticks.
			 */
			if ( Math.floorMod ( tick + player.getUUID ( ).hashCode ( ), 20 ) != 0 ) continue;

			if ( ! player.isAlive ( ) ) continue;

			regen ( player, now );
		}
	}

	/**
	 * One second's worth of regeneration for a single player.
	 */
	private static void regen( ServerPlayer player, long now ) {

		HunterData data = Hunters.get ( player );

		double max = ManaService.getMaxMana ( data );

		double before = data.getMana ( );

		// Over the ceiling, this second is spent on the clamp and its sync, and no regen is added.
		if ( before > max ) {

			/*
			    The ceiling dropped below the current mana: clamp once and
			    sync the lowered bar.
			 */
			ManaService.clamp ( data );

			Hunters.sync ( player );

			return;

		}

		// At exactly full mana nothing is written and nothing is synced.
		if ( before >= max ) return;

		double amount = SkillMath.regenPerSecond (

			SkillSettings.d ( SkillConfig.REGEN_BASE_PER_SECOND ),
			SkillSettings.d ( SkillConfig.REGEN_PER_INT ),
			data.getStat ( HunterStat.INTELLIGENCE ),
			SkillSettings.d ( SkillConfig.REGEN_PERCENT_OF_MAX ),
			max,
			isInCombat ( player, now ),
			SkillSettings.d ( SkillConfig.COMBAT_REGEN_MULTIPLIER )

		);

		// A zero or negative amount leaves mana untouched and sends no sync.
		if ( amount <= 0.0 ) return;

		double after = SkillMath.applyRegen ( before, amount, max );

		data.setManaRaw ( after );

		/*
		    Sync only when the visible whole number changes.
		 */
		if ( (long) Math.floor ( after ) != (long) Math.floor ( before ) ) Hunters.sync ( player );
	}

	/**
	 * Called on logout, so a returning player starts out of combat.
	 */
	static void forget( UUID player ) {

		LAST_COMBAT.remove ( player );
	}

	static void clearAll( ) {

		LAST_COMBAT.clear ( );
	}
}
