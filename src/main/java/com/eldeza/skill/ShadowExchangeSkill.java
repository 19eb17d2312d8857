package com.eldeza.skill;

import com.eldeza.army.ArmyService;
import com.eldeza.config.SkillConfig;
import com.eldeza.fx.Fx;
import com.eldeza.player.HunterData;
import com.eldeza.shadow.ShadowBodies;
import com.eldeza.shadow.ShadowEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Shadow Exchange.
 * <p>
 * A spatial swap between the hunter and one of her shadows.
 * </p>
 */
public final class ShadowExchangeSkill {

	private ShadowExchangeSkill( ) {
	}

	public static SkillFeedback.Prepared prepare( ServerPlayer player, HunterData data, int targetEntityId ) {

		ServerLevel level = player.serverLevel( );
		LivingEntity shadow;

		// A negative id means no explicit target was chosen.
		if ( targetEntityId >= 0 ) {

			Entity e = byIdAnyLevel( player, targetEntityId );

			/*
			 * Explicit target: must be a living shadow body commanded by this
			 * player, in any dimension.
			 */
			if ( e instanceof LivingEntity s && isBody( s ) && s.isAlive( ) && SkillTargets.isCommandedBy( s, player ) ) {

				shadow = s;
			} else {

				/*
				 * A selected shadow body that does not qualify is an error the
				 * hunter should see; anything else falls through to automatic
				 * selection.
				 */
				shadow = e != null && isBody( e ) ? null : pickAutomatic( player );

				// The error key follows the selected entity: a shadow body that failed the checks
				// gives not_yours, and anything else gives no_shadow.
				if ( shadow == null ) return SkillFeedback.Prepared.fail( isBody( e ) ? "exchange.not_yours" : "exchange.no_shadow" );
			}

		} else {

			shadow = pickAutomatic( player );

			if ( shadow == null ) return SkillFeedback.Prepared.fail( "exchange.no_shadow" );
		}

		if ( !( shadow.level( ) instanceof ServerLevel shadowLevel ) ) return SkillFeedback.Prepared.fail( "invalid_target" );

		// Both positions are captured at prepare time, and the effect uses them even if either
		// entity moves before it runs.
		Vec3 playerPos = player.position( );
		Vec3 shadowPos = shadow.position( );

		if ( shadowLevel != level ) {

			/*
			 * Cross-dimension: the body is moved to the player's position
			 * through the army service, and the player takes the shadow's place.
			 */
			if ( !isSafe( shadowLevel, player, shadowPos ) ) return SkillFeedback.Prepared.fail( "exchange.unsafe" );

			LivingEntity far = shadow;
			return SkillFeedback.Prepared.ok( ( ) -> {

				// Riders are dismounted first so the teleport moves the player alone.
				if ( player.isPassenger( ) ) player.stopRiding( );

				// The body is moved before the player leaves this dimension.
				ArmyService.moveBodyToHolder( player, far, playerPos );
				Fx.send( level, "shadow_exchange", player, playerPos, 0.0F );
				player.teleportTo( shadowLevel, shadowPos.x, shadowPos.y, shadowPos.z, Set.of( ), player.getYRot( ), player.getXRot( ) );
				player.resetFallDistance( );
				SkillFeedback.info( player, "exchange.done" );
			} );
		}

		// Each destination is tested with the bounding box of the entity that will stand there.
		if ( !isSafe( level, player, shadowPos ) || !isSafe( level, shadow, playerPos ) ) return SkillFeedback.Prepared.fail( "exchange.unsafe" );

		LivingEntity target = shadow;
		return SkillFeedback.Prepared.ok( ( ) -> {

			if ( player.isPassenger( ) ) player.stopRiding( );

			if ( target.isPassenger( ) ) target.stopRiding( );

			// An empty flag set means absolute coordinates; the player's rotation is kept.
			player.teleportTo( level, shadowPos.x, shadowPos.y, shadowPos.z, Set.of( ), player.getYRot( ), player.getXRot( ) );
			target.teleportTo( playerPos.x, playerPos.y, playerPos.z );

			/*
			 * Drop whatever path the body was following before the swap.
			 */
			if ( target instanceof Mob mob ) mob.getNavigation( ).stop( );

			player.resetFallDistance( );
			target.resetFallDistance( );
			Fx.send( level, "shadow_exchange", player, playerPos, 0.0F );
			SkillFeedback.info( player, "exchange.done" );
		} );
	}

	/**
	 * Looks up the entity near the player first, then across every dimension.
	 */
	static @Nullable Entity byIdAnyLevel( ServerPlayer player, int entityId ) {

		Entity e = SkillTargets.byId( player, entityId );

		// A negative id never triggers the search across all dimensions.
		if ( e != null || entityId < 0 ) return e;

		for ( ServerLevel l : player.server.getAllLevels( ) ) {

			e = l.getEntity( entityId );

			if ( e != null ) return e;
		}

		return null;
	}

	static boolean isBody( @Nullable Entity e ) {

		return e instanceof ShadowEntity || ShadowBodies.isBody( e );
	}

	/**
	 * The shadow best aligned with the gaze within a cone; when none is in
	 * the cone, the farthest shadow instead. Only living bodies this player
	 * commands in the player's own level qualify.
	 */
	static @Nullable LivingEntity pickAutomatic( ServerPlayer player ) {

		List < LivingEntity > list = new ArrayList < > ( );

		// This scans every entity in the player's level, so the cost grows with the entity count.
		for ( Entity e : player.serverLevel( ).getAllEntities( ) ) if ( e instanceof LivingEntity s && isBody( s ) && s.isAlive( ) && SkillTargets.isCommandedBy( s, player ) ) list.add( s );

		if ( list.isEmpty( ) ) return null;

		Vec3 eye = player.getEyePosition( );
		Vec3 look = player.getViewVector( 1.0F ).normalize( );
		// For example a cone of 20 degrees gives a cosine of about 0.94; a shadow is inside the
		// cone when its cosine is at least that.
		double cosCone = Math.cos( Math.toRadians( SkillSettings.d( SkillConfig.EXCHANGE_AIM_CONE_DEGREES ) ) );
		LivingEntity best = null;
		// These start values lie below any real cosine and any real distance, so the first
		// candidate always replaces them.
		double bestCos = -2;
		LivingEntity farthest = null;
		double farDist = -1;

		for ( LivingEntity s : list ) {

			Vec3 to = s.getBoundingBox( ).getCenter( ).subtract( eye );
			double len = to.length( );

			// A body at eye position has no direction and cannot win the cone, but it still counts
			// toward the farthest choice.
			if ( len > 1.0E-4 ) {

				double cos = to.scale( 1.0 / len ).dot( look );

				if ( cos >= cosCone && cos > bestCos ) {

					bestCos = cos;
					best = s;
				}

			}

			double d = s.distanceToSqr( player );

			// The comparison is strict, so on equal distances the earlier entity in the list is
			// kept.
			if ( d > farDist ) {

				farDist = d;
				farthest = s;
			}

		}

		return best != null ? best : farthest;
	}

	/**
	 * No lava, no fire, no collision and no unloaded blocks in the destination
	 * box, and nowhere outside the world border.
	 */
	static boolean isSafe( ServerLevel level, Entity entity, Vec3 pos ) {

		if ( !level.getWorldBorder( ).isWithinBounds( BlockPos.containing( pos ) ) ) return false;

		// The entity's own box is shifted to the destination, keeping its size.
		AABB box = entity.getBoundingBox( ).move( pos.subtract( entity.position( ) ) );

		if ( !level.noCollision( entity, box ) ) return false;

		int x0 = Mth.floor( box.minX );
		int y0 = Mth.floor( box.minY ) - 1; // include the blocks below the feet
		int z0 = Mth.floor( box.minZ );
		int x1 = Mth.floor( box.maxX );
		int y1 = Mth.floor( box.maxY );
		int z1 = Mth.floor( box.maxZ );

		for ( BlockPos p : BlockPos.betweenClosed( x0, y0, z0, x1, y1, z1 ) ) {

			// Unloaded blocks count as unsafe, since their contents cannot be checked.
			if ( !level.isLoaded( p ) ) return false;

			if ( level.getFluidState( p ).is( FluidTags.LAVA ) ) return false;

			BlockState state = level.getBlockState( p );

			if ( state.isBurning( level, p ) ) return false;
		}

		return true;
	}
}
