package com.eldeza.skill;

import com.eldeza.fx.Fx;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * Every message a skill can show its caster.
 * <p>
 * Messages go to the action bar. Text is translatable, keyed under
 * {@link #PREFIX}.
 */
public final class SkillFeedback {

	public static final String PREFIX = "skills.eldeza.";

	private SkillFeedback( ) {
	}

	public static Component msg( String key, Object... args ) {

		// For example "domain.end" becomes "skills.eldeza.domain.end". Skill names use a
		// different namespace, "skill.eldeza.".
		return Component.translatable( PREFIX + key, args );
	}

	/**
	 * The translated display name — used directly or as a %1$s argument in a
	 * larger sentence.
	 */
	public static Component skillName( SkillId skill ) {

		return Component.translatable( skill.translationKey( ) );
	}

	/**
	 * A whole number for display, rounded; non-finite values show as "0".
	 */
	public static String number( double value ) {

		if ( !Double.isFinite( value ) ) return "0";

		// Math.round rounds halves upward: 2.5 shows "3" and -2.5 shows "-2".
		return Long.toString( Math.round( value ) );
	}

	/**
	 * Action bar message plus the "denied" effect.
	 */
	public static void deny( ServerPlayer player, Component message ) {

		// The true flag sends the message to the action bar, not the chat.
		player.displayClientMessage( message, true );
		Fx.toPlayer( player, "denied", 0.0F );
	}

	public static void deny( ServerPlayer player, String key, Object... args ) {

		deny( player, msg( key, args ) );
	}

	/**
	 * Plain action bar message.
	 */
	public static void info( ServerPlayer player, String key, Object... args ) {

		player.displayClientMessage( msg( key, args ), true );
	}

	/**
	 * Result of preparing a cast: either a refusal or the effect to run.
	 *
	 * @param error  set when the cast is refused.
	 * @param effect the commit phase, run later.
	 */
	public record Prepared (

		@Nullable Component error,
		@Nullable Runnable effect

	) {

		/**
		 * A refusal, nothing to apply.
		 */
		public static Prepared fail( String key, Object... args ) {

			return new Prepared ( msg ( key, args ), null );
		}

		/**
		 * The commit phase, run later.
		 */
		public static Prepared ok( Runnable effect ) {

			return new Prepared ( null, effect );
		}

		public boolean failed( ) {

			// A result with neither an error nor an effect, such as ok(null), also counts as
			// failed.
			return error != null || effect == null;
		}

	}
}
