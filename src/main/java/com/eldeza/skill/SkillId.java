/*
 * Lists the skills; each constant carries an id used in its translation key and lookups, and
 * lookup by id or ordinal returns null when nothing matches.
 */
package com.eldeza.skill;

/**
 * The skills.
 * <p>
 * The ids are also used in the lang keys ({@code skill.eldeza.<id>}).
 */
public enum SkillId {

	ARISE( "arise" ),
	SUMMON( "summon" ),
	RECALL( "recall" ),
	SHADOW_EXCHANGE( "shadow_exchange" ),
	MONARCH_DOMAIN( "monarch_domain" ),
	TELEKINESIS( "telekinesis" ),
	STEALTH( "stealth" ),
	SHADOW_CHEST( "shadow_chest" ),
	POSSESSION( "possession" );

	private final String id;

	SkillId( String id ) {

		this.id = id;
	}

	public String id( ) {

		return id;
	}

	public String translationKey( ) {

		return "skill.eldeza." + id;
	}

	public static SkillId byId( String id ) {

		for ( SkillId v : values( ) ) if ( v.id.equals( id ) ) return v;

		return null;
	}

	/**
	 * Ordinals follow declaration order, so reordering constants changes the mapping; for example
	 * 3 gives SHADOW_EXCHANGE, while 9 or -1 gives null.
	 */
	public static SkillId byOrdinal( int ordinal ) {

		SkillId[] v = values( );

		return ordinal >= 0 && ordinal < v.length ? v[ ordinal ] : null;
	}
}
