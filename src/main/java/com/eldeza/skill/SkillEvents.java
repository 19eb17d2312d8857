package com.eldeza.skill;

import com.eldeza.player.Hunters;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Event wiring for the skill system.
 * <p>
 * Every hook here is a public NeoForge event; no mixins are needed.
 */
@EventBusSubscriber( modid = "eldeza" )
public final class SkillEvents {

	private SkillEvents( ) {
	}

	/**
	 * One clock read per tick, shared by all timed skills.
	 */
	@SubscribeEvent
	public static void onServerTick( ServerTickEvent.Post event ) {

		MinecraftServer server = event.getServer( );
		// The Post phase runs after the world has ticked. Every timed skill sees the same now
		// within one tick.
		long now = SkillService.now( server );

		ManaRegeneration.tick( server, now );
		StealthSkill.tick( server, now );
		MonarchDomainSkill.tick( server, now );
		TelekinesisSkill.tick( server, now );
	}

	/**
	 * Server side only; target changes are handed to stealth.
	 */
	@SubscribeEvent( priority = EventPriority.LOW )
	public static void onChangeTarget( LivingChangeTargetEvent event ) {

		// Client-side target changes are ignored; stealth state exists only on the server.
		if ( event.getEntity( ).level( ).isClientSide( ) ) return;

		StealthSkill.onChangeTarget( event );
	}

	/**
	 * A player's melee attack, unless cancelled, counts as attacking for stealth.
	 */
	@SubscribeEvent
	public static void onAttack( AttackEntityEvent event ) {

		// Cancelled attacks do not break stealth.
		if ( event.getEntity( ) instanceof ServerPlayer player && !event.isCanceled( ) ) StealthSkill.onPlayerAttacked( player );
	}

	/**
	 * Combat bookkeeping for mana regeneration, plus stealth breaking for
	 * attacking players.
	 */
	@SubscribeEvent
	public static void onDamage( LivingDamageEvent.Post event ) {

		if ( event.getEntity( ).level( ).isClientSide( ) ) return;

		Entity attacker = event.getSource( ).getEntity( );

		/*
		 * Both sides of a fight are in combat: the victim when hurt by
		 * someone else, the attacker when hurting someone else.
		 */
		if ( event.getEntity ( ) instanceof ServerPlayer victim && attacker != null && attacker != victim ) ManaRegeneration.markCombat( victim );

		// Self-inflicted damage neither marks combat nor breaks stealth.
		if ( attacker instanceof ServerPlayer player && attacker != event.getEntity( ) ) {

			ManaRegeneration.markCombat( player );
			StealthSkill.onPlayerAttacked( player );
		}

	}

	/**
	 * Death quietly ends stealth and the domain, and drops telekinesis.
	 */
	@SubscribeEvent
	public static void onDeath( LivingDeathEvent event ) {

		if ( event.getEntity( ) instanceof ServerPlayer player ) {

			// Passing false ends stealth and the domain without an action bar message.
			StealthSkill.end( player, false );
			MonarchDomainSkill.end( player, false );
			// Telekinesis is only dropped, with no end notice.
			TelekinesisSkill.forget( player.getUUID( ) );
		}

	}

	/**
	 * Stealth state saved with the player is cleared on login.
	 */
	@SubscribeEvent
	public static void onLogin( PlayerEvent.PlayerLoggedInEvent event ) {

		// Cleared again at login in case the saved expiry was still present.
		if ( event.getEntity( ) instanceof ServerPlayer player ) StealthSkill.clearPersisted( player );
	}

	/**
	 * Drops the saved stealth expiry and every per-player skill state, so no
	 * field or timer outlives its owner.
	 */
	@SubscribeEvent
	public static void onLogout( PlayerEvent.PlayerLoggedOutEvent event ) {

		if ( event.getEntity( ) instanceof ServerPlayer player ) {

			UUID id = player.getUUID( );

			// The saved expiry is removed before the in-memory state goes, so it is not restored
			// on the next login.
			Hunters.get( player ).moduleTag( "skills" ).remove( "stealthEnd" );

			StealthSkill.forget( id );
			MonarchDomainSkill.forget( id );
			TelekinesisSkill.forget( id );
			ManaRegeneration.forget( id );
			SkillService.forget( id );
		}

	}

	/**
	 * Changing dimension ends the domain, with notice.
	 */
	@SubscribeEvent
	public static void onChangedDimension( PlayerEvent.PlayerChangedDimensionEvent event ) {

		// True here, so the player is told the domain ended. The domain tick would otherwise drop
		// it silently on the dimension mismatch.
		if ( event.getEntity( ) instanceof ServerPlayer player ) MonarchDomainSkill.end( player, true );
	}

	@SubscribeEvent
	public static void onServerStopping( ServerStoppingEvent event ) {

		/*
		 * No per-player state survives a server shutdown.
		 */
		StealthSkill.clearAll( );
		MonarchDomainSkill.clearAll( );
		TelekinesisSkill.clearAll( );
		ManaRegeneration.clearAll( );
		SkillService.clearAll( );
	}
}
