/*
 * Wires the NPC layer into the game and mod event buses. Player choices arriving from the client
 * are passed to NpcDialogs.choose, and screen payloads from the server open the client view. Admin
 * commands, natural spawning and the spawn helper all create entities through spawn. Kill and
 * dungeon-clear gold is credited through NpcGold on death. The player tick runs once per second,
 * driving DungeonQuests.tick and, less often, naturalSpawns. Logout drops the player's dialog
 * session.
 */
package com.eldeza.npc;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.eldeza.EldeZaMod;
import com.eldeza.boss.SystemBoss;
import com.eldeza.command.CommandUtil;
import com.eldeza.config.NpcConfig;
import com.eldeza.dungeon.DungeonRun;
import com.eldeza.dungeon.DungeonService;
import com.eldeza.npc.client.NpcClient;
import com.eldeza.progression.ProgressionRegistries;
import com.eldeza.shadow.ShadowBodies;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.jetbrains.annotations.Nullable;

/**
 * Event wiring for the NPC layer: entity attributes, creative tab, payload handlers, commands, gold
 * payouts on death, village/gate spawning on the player tick and session cleanup on logout.
 * Everything is server-authoritative; the client is a pure view ({@link NpcPayloads}).
 */
@EventBusSubscriber(modid = "eldeza")
public final class NpcEvents {

	private NpcEvents() {}

	@SubscribeEvent
	public static void onAttributes(EntityAttributeCreationEvent event) {
		event.put(NpcModule.NPC.get(), NpcEntity.createAttributes().build());
	}

	@SubscribeEvent
	public static void onCreativeTab(BuildCreativeModeTabContentsEvent event) {
		if (event.getTabKey() == ProgressionRegistries.TAB.getKey()) {
			event.accept(NpcModule.MANA_POTION.get());
		}
	}

	@SubscribeEvent
	public static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
		// Both payloads below are registered under this one registrar version string.
		PayloadRegistrar r = event.registrar("1");
		r.playToServer(NpcPayloads.Choice.TYPE, NpcPayloads.Choice.STREAM_CODEC,
				(p, ctx) -> {
					Player player = ctx.player();
					// Validation is left to NpcDialogs.choose, which rebuilds the offered page
					// itself. Its boolean result is ignored here.
					if (player instanceof ServerPlayer sp && sp.isAlive()) {
						NpcDialogs.choose(sp, p.entityId(), p.optionId());
					}
				});
		r.playToClient(NpcPayloads.Screen.TYPE, NpcPayloads.Screen.STREAM_CODEC,
				(p, ctx) -> NpcClient.open(p));
	}

	@SubscribeEvent
	public static void onRegisterCommands(RegisterCommandsEvent event) {
		LiteralArgumentBuilder<CommandSourceStack> npc = Commands.literal("npc");
		// Each role gets its own literal branch under spawn. Without a variant the command passes
		// -1, which spawnCmd turns into a random variant. The explicit variant is limited to 0..15
		// by the argument, not by role.variants().
		for (NpcRole role : NpcRole.values()) {
			npc.then(Commands.literal("spawn")
					.then(Commands.literal(role.id())
							.executes(CommandUtil.guarded("smadmin npc spawn",
									ctx -> spawnCmd(ctx.getSource(), role, -1)))
							.then(Commands.argument("variant", IntegerArgumentType.integer(0, 15))
									.executes(CommandUtil.guarded("smadmin npc spawn",
											ctx -> spawnCmd(ctx.getSource(), role,
													IntegerArgumentType.getInteger(ctx, "variant")))))));
		}
		// The amount may be negative to deduct gold. NpcGold.add floors the balance at 0 and caps
		// it at MAX, so balance 50 with amount -100 ends at 0.
		npc.then(Commands.literal("gold")
				.then(Commands.argument("targets", EntityArgument.players())
						.then(Commands.argument("amount", LongArgumentType.longArg(
										-NpcGold.MAX, NpcGold.MAX))
								.executes(CommandUtil.guarded("smadmin npc gold", ctx -> {
									long amount = LongArgumentType.getLong(ctx, "amount");
									int n = 0;
									for (ServerPlayer p : EntityArgument.getPlayers(ctx, "targets")) {
										long bal = NpcGold.add(p, amount);
										CommandUtil.okAdmin(ctx.getSource(), "npc.eldeza.command.gold",
												p.getName(), bal);
										n++;
									}
									// The command result is the number of players whose balance
									// was changed.
									return n;
								})))));
		// Every npc subcommand inherits this permission level 2 requirement from the smadmin root.
		event.getDispatcher().register(Commands.literal("smadmin")
				.requires(s -> s.hasPermission(2))
				.then(npc));
	}

	private static int spawnCmd(CommandSourceStack src, NpcRole role, int variant) {
		ServerLevel level = src.getLevel();
		// A random variant is drawn from 0 up to role.variants() - 1.
		int v = variant < 0 ? level.random.nextInt(role.variants()) : variant;
		NpcEntity e = spawn(level, BlockPos.containing(src.getPosition()), role, v, -1L);
		if (e == null) return 0;
		return CommandUtil.okAdmin(src, "npc.eldeza.command.spawned", e.getName());
	}

	/** Spawn one NPC at {@code pos}; {@code null} if it could not be created or added. */
	@Nullable
	public static NpcEntity spawn(ServerLevel level, BlockPos pos, NpcRole role, int variant, long expireAt) {
		NpcEntity e = NpcModule.NPC.get().create(level);
		if (e == null) return null;
		e.setRole(role, variant);
		e.setExpireAt(expireAt);
		// The NPC stands at the centre of the block column, facing a random yaw.
		e.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
				level.random.nextFloat() * 360.0F, 0.0F);
		// The head yaw is set to match the body yaw, so the NPC does not spawn looking sideways.
		e.setYHeadRot(e.getYRot());
		// If the level refuses the entity, null is returned, and spawnCmd then reports 0.
		return level.addFreshEntity(e) ? e : null;
	}

	// ===================================================================== game-bus hooks

	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onDeath(LivingDeathEvent event) {
		LivingEntity victim = event.getEntity();
		// Players, NPCs and shadow-army bodies never pay gold, and neither does anything on the
		// client side.
		if (victim.level().isClientSide || victim instanceof Player || victim instanceof NpcEntity
				|| ShadowBodies.isBody(victim)) {
			return;
		}
		ServerPlayer player = creditedPlayer(victim, event.getSource().getEntity());
		if (player == null) return;

		// Dungeon clears first: a boss with a traceable run pays the clear gold.
		DungeonRun run = victim instanceof SystemBoss ? DungeonService.runOf(victim) : null;
		long gold;
		// Clear gold, e.g. base 100 with rank ordinal 2 on a red gate: 100 × 3 × 2 = 600.
		if (run != null) {
			gold = NpcGold.clearGold(NpcConfig.GOLD_DUNGEON_CLEAR.get(), run.rank(), run.red());
		} else if (victim instanceof Enemy) {
			gold = NpcGold.killGold(victim.getMaxHealth(), NpcConfig.GOLD_PER_KILL_HP.get(),
					NpcConfig.GOLD_KILL_MIN.get());
		} else {
			return; // passive mobs never pay
		}
		// A zero or negative payout, such as from a non-positive rate, leaves the balance
		// untouched.
		if (gold <= 0) return;
		NpcGold.add(player, gold);
		// Only dungeon clears show an action-bar message; kill gold is added silently.
		if (run != null) {
			player.displayClientMessage(NpcDialogs.key("gold.gained", gold), true);
		}
	}

	/** A human attacker directly, or the {@link ShadowBodies} host of a shadow-army attacker. */
	@Nullable
	private static ServerPlayer creditedPlayer(LivingEntity victim, Entity killer) {
		if (killer instanceof ServerPlayer sp) return sp;
		// A shadow body's holder gets the credit. A null killer, or one with no holder, yields no
		// player.
		UUID holder = killer == null ? null : ShadowBodies.holder(killer);
		// The holder must be online on this server, or nobody is credited.
		return holder != null && victim.getServer() != null
				? victim.getServer().getPlayerList().getPlayer(holder) : null;
	}

	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) return;
		// player.tickCount is used, so each player's once-per-second slot depends on when that
		// player's count started.
		if (player.tickCount % 20 != 0) return; // once per second
		// Any runtime failure is logged and swallowed, so it does not escape the tick event.
		try {
			DungeonQuests.tick(player);
			// tickCount is already a multiple of 20 here, so this fires every SPAWN_CHECK_SECONDS.
			// For example, 30 seconds means every 600 ticks.
			if (player.tickCount % (NpcConfig.SPAWN_CHECK_SECONDS.get() * 20) == 0) {
				naturalSpawns(player);
			}
		} catch (RuntimeException e) {
			// Log the failure and keep ticking.
			EldeZaMod.LOGGER.error("NPC tick failed for {}", player.getGameProfile().getName(), e);
		}
	}

	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		// Without this, a stale session for the departed player's UUID would stay in the session
		// map.
		NpcDialogs.forget(event.getEntity().getUUID());
	}

	// ===================================================================== natural spawns

	/** Officers in villages; officers and hunters near gates, the gate ones despawning on a timer. */
	static void naturalSpawns(ServerPlayer player) {
		ServerLevel level = player.serverLevel();
		RandomSource rnd = level.random;
		BlockPos pos = player.blockPosition();

		// Village officers need the overworld, a village position, a successful chance roll and no
		// officer in range. They never expire (-1).
		if (NpcConfig.VILLAGE_OFFICERS.get() && level.dimension() == Level.OVERWORLD
				&& level.isVillage(pos)
				&& rnd.nextDouble() < NpcConfig.VILLAGE_SPAWN_CHANCE.get()
				&& !near(level, pos, NpcRole.OFFICER, 96)) {
			spawn(level, ground(level, pos, rnd), NpcRole.OFFICER, 0, -1L);
		}

		if (!NpcConfig.GATE_NPCS.get()) return;
		// Only the single nearest gate is considered, and only when it is within 64 blocks
		// (distSqr ≤ 4096).
		for (GateIntel.GateInfo gate : GateIntel.nearest(level, pos, 1)) {
			if (gate.pos().distSqr(pos) > 64.0 * 64.0) continue;
			long now = level.getGameTime();
			// The flag lives in the persistent store tag, so it survives relogs.
			CompoundTag tag = NpcGold.tag(player);
			// The first gate a player comes near gets an officer, once per player.
			if (!tag.getBoolean("firstGateOfficer")) {
				// The flag is set before spawning, so a failed spawn is not retried.
				tag.putBoolean("firstGateOfficer", true);
				// This officer expires 24,000 game ticks after spawning.
				spawn(level, ground(level, gate.pos(), rnd), NpcRole.OFFICER, 0, now + 24_000L);
			}
			// Hunters at the gate, unless some are already there.
			if (!near(level, gate.pos(), NpcRole.HUNTER, 24)) {
				// One or two hunters are spawned, each with a random variant from 0 to 2.
				for (int i = 1 + rnd.nextInt(2); i > 0; i--) {
					spawn(level, ground(level, gate.pos(), rnd), NpcRole.HUNTER,
							rnd.nextInt(3), now + 12_000L); // ~10 real-minutes at TPS 20
				}
			}
		}
	}

	/** Already an NPC with this role within {@code radius} blocks — the natural-spawn quota read. */
	private static boolean near(ServerLevel level, BlockPos pos, NpcRole role, int radius) {
		// The search box is the block's AABB grown by radius on every axis, a cube rather than a
		// sphere.
		return !level.getEntitiesOfClass(NpcEntity.class, new AABB(pos).inflate(radius),
				e -> e.role() == role).isEmpty();
	}

	/** A rough ground point a short walk from the trigger position (motion-blocking heightmap, no leaves). */
	private static BlockPos ground(ServerLevel level, BlockPos around, RandomSource rnd) {
		// Each horizontal offset is 3 to 8 blocks with a random sign. For example, nextInt 2 with
		// a negative sign gives dx = -5.
		int dx = (3 + rnd.nextInt(6)) * (rnd.nextBoolean() ? 1 : -1);
		int dz = (3 + rnd.nextInt(6)) * (rnd.nextBoolean() ? 1 : -1);
		// The Y value comes from the surface heightmap at the offset column, ignoring the Y of
		// around.
		return level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, around.offset(dx, 0, dz));
	}
}
