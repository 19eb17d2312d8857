package com.eldeza.skill;

import com.eldeza.army.ArmyService;
import com.eldeza.config.SkillConfig;
import com.eldeza.fx.Fx;
import com.eldeza.player.HunterData;
import com.eldeza.player.HunterStat;
import com.eldeza.shadow.ShadowBodies;
import com.eldeza.shadow.ShadowEntity;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.jetbrains.annotations.Nullable;

/**
 * Shadow Monarch Domain.
 * <p>
 * A timed field around the point where it was opened. Shadows commanded by
 * the caster inside the field get a temporary stat boost, removed the moment
 * they leave or the domain ends. Hostile mobs inside are slowed, and other
 * players only when enabled in the config and allowed by the PvP checks.
 * </p>
 */
public final class MonarchDomainSkill {

	/**
	 * Lower bound for the field radius.
	 */
	static final double MIN_RADIUS = 9.0;

	/**
	 * Duration of the slowness applied by the field; it is refreshed every
	 * second, so it fades shortly after leaving the field.
	 */
	private static final int EFFECT_TICKS = 40;

	/**
	 * Player -> active domain.
	 */
	private static final Map<UUID, Domain> ACTIVE = new ConcurrentHashMap < > ( );

	/**
	 * The centre is fixed where the domain opened and does not follow the caster. The boosted set
	 * is concurrent and owned by this domain.
	 */
	record Domain(

		ResourceKey < Level > dimension,
		Vec3 centre,
		double radius,
		long endTime,
		/* Shadows currently boosted: cleanup never needs a rescan. */
		Set < UUID > boosted

	) { }

	private MonarchDomainSkill( ) { }

	public static boolean isActive( UUID player ) {

		return ACTIVE.containsKey ( player );
	}

	/**
	 * Intelligence grows the field a little (config).
	 */
	public static double radius( HunterData data ) {

		// The lower bound wins even if the configured maximum radius is below 9.
		return Math.max (

			MIN_RADIUS,
			SkillMath.domainRadius (

				SkillSettings.d ( SkillConfig.DOMAIN_RADIUS ),
				SkillSettings.d ( SkillConfig.DOMAIN_RADIUS_PER_INT ),
				data.getStat ( HunterStat.INTELLIGENCE ),
				SkillSettings.intBaseline ( ),
				SkillSettings.d ( SkillConfig.DOMAIN_MAX_RADIUS )

			)

		);
	}

	/**
	 * Opens the domain; refused while one is already active.
	 */
	public static SkillFeedback.Prepared prepare( ServerPlayer player, HunterData data ) {

		// The refusal is decided here, at prepare time; the effect below runs later.
		if ( isActive ( player.getUUID ( ) ) ) {

			return SkillFeedback.Prepared.fail (

				"already_active",
				SkillFeedback.skillName ( SkillId.MONARCH_DOMAIN )

			);
		}

		return SkillFeedback.Prepared.ok ( ( ) -> {

			MinecraftServer server = player.getServer ( );

			if ( server == null ) return;

			double radius = radius ( data );
			int seconds = SkillSettings.i ( SkillConfig.DOMAIN_DURATION_SECONDS );
			// The duration is in ticks; for example 30 seconds gives now + 600. The long literal
			// keeps the product in long arithmetic.
			long end = SkillService.now ( server ) + seconds * 20L;

			Domain domain = new Domain (

				player.level ( ).dimension ( ),
				player.position ( ),
				radius,
				end,
				ConcurrentHashMap.newKeySet ( )

			);

			ACTIVE.put ( player.getUUID ( ), domain );

			Fx.at ( player.serverLevel ( ), "domain_start", domain.centre ( ), (float) radius );

			// Applied at once, so the field works from the opening tick rather than waiting for
			// the next whole second.
			apply ( player, domain );

			SkillFeedback.info ( player, "domain.start", seconds );
		} );

	}

	/**
	 * Ends the player's domain, if any, and withdraws every boost it handed out.
	 */
	public static void end( ServerPlayer player, boolean notify ) {

		// The entry is removed before its boosts are withdrawn, so the tick loop cannot pick up a
		// half-stopped domain.
		Domain d = ACTIVE.remove ( player.getUUID ( ) );

		if ( d == null ) return;

		stop ( player.getServer ( ), d );

		if ( notify ) SkillFeedback.info ( player, "domain.end" );
	}

	/**
	 * Logout.
	 */
	static void forget( UUID player ) {

		Domain d = ACTIVE.remove ( player );

		// A logged-out player no longer gives a server, so the current one is used. It may be
		// null, which stop accepts.
		if ( d != null ) stop ( ServerLifecycleHooks.getCurrentServer ( ), d );
	}

	static void clearAll( ) {

		ACTIVE.clear ( );

		// Boosts are cleared across the whole army service rather than by walking each domain's
		// set, because ACTIVE has just been emptied.
		ArmyService.clearDomainBoosts ( );
	}

	/**
	 * Withdraw the boosts this field delivered.
	 */
	private static void stop( @Nullable MinecraftServer server, Domain d ) {

		for ( UUID id : d.boosted ( ) ) ArmyService.clearDomainBoost ( server, id );

		// Emptying the set makes a second stop on the same domain do nothing.
		d.boosted ( ).clear ( );
	}

	/**
	 * Domain tick: expiry, field effects, and boost upkeep. A domain whose
	 * owner is gone, dead or in another dimension is dropped silently.
	 */
	static void tick( MinecraftServer server, long now ) {

		if ( ACTIVE.isEmpty ( ) ) return;

		// Every domain updates on the same tick of each second.
		boolean second = server.getTickCount ( ) % 20 == 0;

		Iterator < Map.Entry < UUID, Domain > > it = ACTIVE.entrySet ( ).iterator ( );

		while ( it.hasNext ( ) ) {

			Map.Entry < UUID, Domain > e = it.next ( );

			ServerPlayer player = server.getPlayerList ( ).getPlayer ( e.getKey ( ) );

			Domain d = e.getValue ( );

			// An owner who is offline, dead or in another dimension loses the domain with no
			// message, but the boosts are still withdrawn.
			if ( player == null || ! player.isAlive ( ) || player.level ( ).dimension ( ) != d.dimension ( ) ) {

				it.remove ( );

				stop ( server, d );

				continue;

			}

			// Expiry is checked every tick, not only on whole seconds.
			if ( now >= d.endTime ( ) ) {

				it.remove ( );

				stop ( server, d );

				SkillFeedback.info ( player, "domain.end" );

				continue;

			}

			if ( second ) {

				apply ( player, d );

				if ( SkillSettings.b ( SkillConfig.DOMAIN_PARTICLES ) ) Fx.at ( player.serverLevel ( ), "domain_aura", d.centre ( ), (float) d.radius ( ) );
			}

		}
	}

	/**
	 * Field work: slow hostile mobs (and players when enabled), boost
	 * commanded shadows, and reconcile the boost set with who is inside.
	 */
	private static void apply( ServerPlayer player, Domain d ) {

		ServerLevel level = player.serverLevel ( );

		Vec3 centre = d.centre ( );

		// Squared distances avoid square roots; for example radius 9 gives 81. The box is a cube,
		// and the filter trims it to a sphere.
		double r2 = d.radius ( ) * d.radius ( );

		AABB box = new AABB ( centre, centre ).inflate ( d.radius ( ) );

		// For example a bonus of 0.25 gives a multiplier of 1.25.
		double multiplier = 1.0 + SkillSettings.d ( SkillConfig.DOMAIN_STAT_BONUS );

		boolean slowHostiles = SkillSettings.b ( SkillConfig.DOMAIN_SLOW_HOSTILES );
		boolean affectPlayers = SkillSettings.b ( SkillConfig.DOMAIN_AFFECT_PLAYERS );
		int slow = SkillSettings.i ( SkillConfig.DOMAIN_SLOW_AMPLIFIER );

		/*
		    Players get the slowness amplifier scaled by the PvP multiplier.
		 */
		int pvpSlow = SkillMath.scaledAmplifier (

			slow,
			SkillSettings.pvpMultiplier ( SkillId.MONARCH_DOMAIN )

		);

		Set < UUID > inside = new HashSet < > ( );

		for ( LivingEntity e : level.getEntitiesOfClass ( LivingEntity.class, box, le -> le.isAlive ( ) && le.distanceToSqr ( centre ) <= r2 ) ) {

			if ( e == player ) continue;

			/*
			    Commanded shadow: gains the field, wears no effect.
			 */
			if ( e instanceof ShadowEntity || ShadowBodies.isBody ( e ) ) {

				UUID id = ArmyService.shadowIdOf ( e );

				// A shadow with no id, or one commanded by someone else, is skipped, and it is not
				// slowed either.
				if ( id == null || ! SkillTargets.isCommandedBy ( e, player ) ) continue;

				ArmyService.setDomainBoost ( e, multiplier );

				inside.add ( id );

				continue;

			}

			// Players are handled before the Enemy check, so a player is never slowed through the
			// hostile-mob path.
			if ( e instanceof Player other ) {

				/*
				    Players untouched unless opted in, and even then only through
				    the PvP check.
				 */
				if ( ! affectPlayers ) continue;

				if ( ! ( other instanceof ServerPlayer ) ) continue;

				if ( ! SkillTargets.canAffectPlayer ( player, other ) ) continue;

				give ( other, MobEffects.MOVEMENT_SLOWDOWN, pvpSlow, player );

				continue;
			}

			/*
			    Hostile mobs not allied with the caster are slowed.
			 */
			if ( slowHostiles && e instanceof Enemy && ! e.isAlliedTo ( player ) ) give ( e, MobEffects.MOVEMENT_SLOWDOWN, slow, player );

		}

		/*
		    Reconcile: who no longer qualifies loses the boost.
		 */
		for ( UUID id : d.boosted ( ) ) if ( ! inside.contains ( id ) ) ArmyService.clearDomainBoost ( player.getServer ( ), id );

		// Ids that left have already lost their boost above. These two steps leave the set equal
		// to exactly the shadows inside.
		d.boosted ( ).retainAll ( inside );

		d.boosted ( ).addAll ( inside );
	}

	/**
	 * Applies a short ambient effect without particles; a negative amplifier
	 * means no effect.
	 */
	private static void give( LivingEntity e, Holder < MobEffect > effect, int amplifier, ServerPlayer source ) {

		// A configured or scaled amplifier below zero turns slowing off for that target.
		if ( amplifier < 0 ) return;

		// The 40-tick effect is renewed every 20 ticks, so it stays unbroken inside the field and
		// lapses within two seconds of leaving. It is ambient, has no particles and shows its
		// icon.
		e.addEffect ( new MobEffectInstance ( effect, EFFECT_TICKS, amplifier, true, false, true ), source );
	}
}
