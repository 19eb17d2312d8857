/*
 * Game tests that carve the two orc gate themes inside a Cell, populate each room through a
 * recording DungeonRun, and then run boss and mob skills live in the test arena. buildAndPopulate
 * drives one theme from start to finish. It checks the registry settings, builds the layout, and
 * populates the rooms one at a time, comparing the live mobs against the recorder after each room.
 * It then spawns the boss and a four-mob break wave. Its finally block discards everything the
 * recorder tracked, even when an assertion throws. The skill tests spawn mobs with helper.spawn,
 * run skills after five ticks and check the outcome around tick 100 or 120.
 */
package com.eldeza.gametest;

import com.eldeza.dungeon.DungeonLayout;
import com.eldeza.dungeon.DungeonRegistry;
import com.eldeza.dungeon.DungeonRun;
import com.eldeza.dungeon.DungeonTheme;
import com.eldeza.dungeon.GateRank;
import com.eldeza.dungeon.theme.orc.Cell;
import com.eldeza.dungeon.theme.orc.HighOrcGateTheme;
import com.eldeza.dungeon.theme.orc.OrcRegistry;
import com.eldeza.dungeon.theme.orc.RogueHuntersTheme;
import com.eldeza.dungeon.theme.orc.entity.HighOrcEntity;
import com.eldeza.dungeon.theme.orc.entity.HwangDongsukBoss;
import com.eldeza.dungeon.theme.orc.entity.KargalganBoss;
import com.eldeza.dungeon.theme.orc.entity.OrcCombat;
import com.eldeza.dungeon.theme.orc.entity.RogueHunterEntity;
import com.eldeza.necromancy.CorpseEntity;
import com.eldeza.necromancy.CorpseTracker;
import com.eldeza.progression.ManagedMobs;
import com.eldeza.shadow.GeneralType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Orc gate dungeon themes. Each theme carves its room chain, populates
 * every room, spawns the boss and a break wave for real inside a Cell —
 * classes, spawn points, minion registration, entity ids and positions
 * asserted live; the cleanup contract (every spawn through the tracked
 * dungeon run) is checked by diffing each room's mobs against the
 * recorder.
 */
@GameTestHolder("eldeza")
@PrefixGameTestTemplate(false)
public final class OrcGateGameTests {

	private OrcGateGameTests() {}

	/** Recorder standing in for the dungeon run: tracks every spawn. */
	static final class FakeRun implements DungeonRun {
		/**
		 * Every mob passed to track or trackBoss, in spawn order. buildAndPopulate reads index
		 * ranges of this list to see what a single room or wave added.
		 */
		final List<Mob> tracked = new ArrayList<>();
		/**
		 * The last mob given to trackBoss; it stays null until spawnBoss runs, which the "boss
		 * tracked" assertion relies on.
		 */
		Mob boss;
		final GateRank rank;

		FakeRun(GateRank rank) {
			this.rank = rank;
		}

		@Override
		public UUID id() {
			// A name-based UUID built from fixed bytes, so every call returns the same id.
			return UUID.nameUUIDFromBytes("orc-test".getBytes());
		}

		@Override
		public String themeId() {
			return "test";
		}

		@Override
		public GateRank rank() {
			return rank;
		}

		@Override
		public boolean red() {
			return false;
		}

		@Override
		public void track(Mob mob) {
			tracked.add(mob);
		}

		@Override
		public void trackBoss(Mob boss) {
			// The boss is also added to tracked, so discardAll removes it and the break-wave count
			// starts after it.
			this.boss = boss;
			tracked.add(boss);
		}

		void discardAll() {
			// Discards every tracked mob, dead or alive; buildAndPopulate calls this from its
			// finally block.
			tracked.forEach(Entity::discard);
		}
	}

	/**
	 * Registry key of the mob's entity type as namespace:path text, used for the boss id
	 * comparison and in failure messages.
	 */
	private static String id(Mob m) {
		return BuiltInRegistries.ENTITY_TYPE.getKey(m.getType()).toString();
	}

	/**
	 * origin is an absolute position away from the arena, and every Cell.contains check is made
	 * against it. bossId is the expected registry key of the spawned boss. At least one
	 * specialClass mob must appear among the mobs added by the room whose kind equals specialRoom.
	 */
	private static void buildAndPopulate(GameTestHelper helper, String themeId, GateRank rank,
			BlockPos origin, String bossId, Class<? extends Mob> specialClass, String specialRoom) {
		ServerLevel level = helper.getLevel();
		DungeonTheme theme = DungeonRegistry.get(themeId);
		// If the theme is missing, this assertion throws first, so the next line never
		// dereferences null.
		helper.assertTrue(theme != null, "theme registered: " + themeId);
		helper.assertTrue(theme.randomGates(), "random gates enabled");
		// The comparison uses enum ordinals and is inclusive at both ends, so a rank equal to
		// minRank or maxRank passes.
		helper.assertTrue(rank.ordinal() >= theme.minRank().ordinal()
				&& rank.ordinal() <= theme.maxRank().ordinal(), "rank in range");

		Cell cell = new Cell(level, origin, level.random);
		// Any theme that is neither HighOrcGateTheme nor RogueHuntersTheme fails here with
		// ClassCastException.
		DungeonLayout layout = theme instanceof HighOrcGateTheme t ? t.buildIn(cell, rank)
				: ((RogueHuntersTheme) theme).buildIn(cell, rank);
		helper.assertValueEqual(cell.outside, 0, "writes outside the cell");
		// Requires more than 5000 block writes as evidence that the carve really ran.
		helper.assertTrue(cell.placed > 5000, "blocks placed: " + cell.placed);
		for (BlockPos p : List.of(layout.start(), layout.bossPos(), layout.exitPos())) {
			helper.assertTrue(Cell.contains(origin, p), "inside cell: " + p);
		}
		// Standable means the start block is air and the block beneath it is not.
		helper.assertTrue(level.getBlockState(layout.start()).isAir()
				&& !level.getBlockState(layout.start().below()).isAir(), "start is standable");
		helper.assertTrue(layout.rooms().size() >= 4, "rooms: " + layout.rooms().size());

		FakeRun run = new FakeRun(rank);
		try {
			boolean specialSeen = false;
			for (DungeonLayout.Room room : layout.rooms()) {
				helper.assertTrue(Cell.contains(origin, room.center()), "room inside cell");
				helper.assertTrue(room.spawnPoints().size() >= 4,
						room.kind() + " spawn points: " + room.spawnPoints().size());
				for (BlockPos p : room.spawnPoints()) {
					helper.assertTrue(Cell.contains(origin, p), "spawn point inside cell");
				}

				// Tracked size before this room; every entry from this index onward came from
				// populating this room.
				int before = run.tracked.size();
				theme.populateRoom(level, room, run, level.random);
				// Each room must add at least one tracked mob.
				helper.assertTrue(run.tracked.size() > before,
						"room " + room.kind() + " spawned tracked mobs");

				// Cleanup contract: nothing alive in the room escaped the run.
				List<Mob> roomMobs = level.getEntitiesOfClass(Mob.class,
						new AABB(room.center()).inflate(room.radius() + 2, 6, room.radius() + 2),
						LivingEntity::isAlive);
				// tracked still holds earlier rooms' mobs, so a mob that wandered in from a
				// neighbouring room passes. Only a mob the run never saw fails.
				for (Mob m : roomMobs) {
					helper.assertTrue(run.tracked.contains(m),
							"untracked mob " + id(m) + " in " + room.kind());
				}
				// specialSeen is assigned rather than combined, so if several rooms share the
				// special kind, the last one decides.
				if (room.kind().equals(specialRoom)) {
					// subList(before, size) is exactly what this room added.
					specialSeen = run.tracked.subList(before, run.tracked.size()).stream()
							.anyMatch(specialClass::isInstance);
				}
			}
			helper.assertTrue(specialSeen, specialRoom + " room holds "
					+ specialClass.getSimpleName());
			// Once all rooms are populated and before the boss spawns, every tracked mob must be
			// alive and inside the cell.
			for (Mob m : run.tracked) {
				helper.assertTrue(m.isAlive() && Cell.contains(origin, m.blockPosition()),
						"tracked mob alive inside cell: " + id(m));
			}

			theme.spawnBoss(level, layout.bossPos(), run, level.random);
			helper.assertTrue(run.boss != null, "boss tracked");
			helper.assertValueEqual(id(run.boss), bossId, "boss entity id");

			int before = run.tracked.size();
			// The wave spawns at arena-relative (8,1,8) made absolute, not inside the cell, and
			// asks for 4 mobs; exactly 4 new tracked entries are required.
			theme.spawnBreakWave(level, helper.absolutePos(new BlockPos(8, 1, 8)), run, 4,
					level.random);
			helper.assertValueEqual(run.tracked.size() - before, 4, "break wave tracked");
		} finally {
			// Runs on both success and assertion failure, so the spawned mobs never outlive the
			// test.
			run.discardAll();
		}
		// Reached only when every assertion above has passed and cleanup has run.
		helper.succeed();
	}

	@GameTest(template = "gametest_arena", timeoutTicks = 400)
	public static void highOrcGateBuildsInCell(GameTestHelper helper) {
		// S rank; the boss must register as eldeza:kargalgan, and a HighOrcEntity must appear in
		// the totem_hall room.
		buildAndPopulate(helper, "eldeza:high_orc_gate", GateRank.S,
				new BlockPos(1_900_000, 60, 1_900_000), "eldeza:kargalgan",
				HighOrcEntity.class, "totem_hall");
	}

	@GameTest(template = "gametest_arena", timeoutTicks = 400)
	public static void rogueHuntersGateBuildsInCell(GameTestHelper helper) {
		// C rank, with an origin 512 blocks further along x; a RogueHunterEntity must appear in
		// the ambush room.
		buildAndPopulate(helper, "eldeza:rogue_hunters", GateRank.C,
				new BlockPos(1_900_512, 60, 1_900_000), "eldeza:hwang_dongsuk",
				RogueHunterEntity.class, "ambush");
	}

	/**
	 * Kills the boss through NecromancyGameTests.killBy. It then expects exactly one non-removed
	 * corpse whose killer is this player and whose general type matches; any second such corpse
	 * fails the count.
	 */
	private static void killedGivesGeneral(GameTestHelper helper, ServerPlayer p, Mob boss,
			GeneralType expected) {
		NecromancyGameTests.killBy(p, boss);
		helper.assertTrue(boss.isDeadOrDying(), "boss died");
		List<CorpseEntity> corpses = CorpseTracker.all().stream()
				.filter(c -> p.getUUID().equals(c.getKiller()) && !c.isRemoved()).toList();
		helper.assertValueEqual(corpses.size(), 1, "one corpse");
		helper.assertValueEqual(corpses.get(0).getGeneral(), expected, "general corpse");
	}

	/** Kargalgan's scripted skills delivered for real; his death leaves a general corpse. */
	@GameTest(template = "gametest_arena", timeoutTicks = 300)
	public static void kargalganSkills(GameTestHelper helper) {
		// The player is invulnerable in survival mode, so the boss skills aimed at them cannot end
		// the test early.
		ServerPlayer p = GameTestSupport.monarch(helper, 3, 3);
		p.setGameMode(GameType.SURVIVAL);
		p.setInvulnerable(true);

		// The casts require the registered entity types to create these exact classes.
		KargalganBoss boss = (KargalganBoss) helper.spawn(OrcRegistry.KARGALGAN.get(), 10, 1, 10);
		HighOrcEntity ally = (HighOrcEntity) helper.spawn(OrcRegistry.HIGH_ORC_WARRIOR.get(), 12, 1, 12);

		helper.runAfterDelay(5, () -> {
			boss.setTarget(p);
			boss.fireStorm(p);
			boss.performRangedAttack(p, 1.0f);
			// Requires warChant to return at least 1 while the warrior ally spawned nearby is
			// present.
			helper.assertTrue(boss.warChant() >= 1, "war chant buffs the orc ally");
			helper.assertTrue(ally.hasEffect(MobEffects.DAMAGE_BOOST), "ally empowered");

			// Reinforcements: per-call cap, then total cap.
			for (int i = 0; i < 6; i++) boss.callReinforcements();
			// After six calls, this counts live HighOrcEntity within 64 blocks whose ManagedMobs
			// owner is the boss. The count must be between 1 and 4, and reinforcementsSummoned
			// must not exceed 8.
			long minions = helper.getLevel().getEntitiesOfClass(HighOrcEntity.class,
					boss.getBoundingBox().inflate(64), m -> m.isAlive()
							&& boss.getUUID().equals(ManagedMobs.ownerOf(m))).size();
			helper.assertTrue(minions <= 4 && minions > 0, "reinforcements capped: " + minions);
			helper.assertTrue(boss.reinforcementsSummoned() <= 8, "total cap");

			// Barrier soaks most of the next hit.
			boss.raiseBarrier();
			helper.assertTrue(boss.barrierUp(), "barrier up");
			// Health is read before a 20-point player attack. A loss under 6 means the barrier
			// took more than 14 of the 20.
			float hp = boss.getHealth();
			boss.hurt(p.damageSources().playerAttack(p), 20f);
			helper.assertTrue(hp - boss.getHealth() < 6f,
					"barrier absorbed most damage: " + (hp - boss.getHealth()));
		});
		helper.runAfterDelay(100, () -> {
			// The boss must survive until tick 100 after all its skills and the barrier test.
			helper.assertTrue(boss.isAlive(), "Kargalgan alive after its skills ran");
			helper.assertValueEqual(BuiltInRegistries.ENTITY_TYPE.getKey(boss.getType()).toString(),
					"eldeza:kargalgan", "id");
			killedGivesGeneral(helper, p, boss, GeneralType.TUSK);
			// Discards every HighOrcEntity within 64 blocks of the dead boss, minions and the
			// spawned ally alike.
			for (Mob m : helper.getLevel().getEntitiesOfClass(HighOrcEntity.class,
					boss.getBoundingBox().inflate(64))) {
				m.discard();
			}
			GameTestSupport.pass(helper, p);
		});
	}

	/** Hwang's combo, dash and rage, delivered for real. */
	@GameTest(template = "gametest_arena", timeoutTicks = 300)
	public static void hwangDongsukSkills(GameTestHelper helper) {
		ServerPlayer p = GameTestSupport.monarch(helper, 3, 3);
		p.setGameMode(GameType.SURVIVAL);
		p.setInvulnerable(true);

		HwangDongsukBoss boss = (HwangDongsukBoss) helper.spawn(OrcRegistry.HWANG_DONGSUK.get(), 10, 1, 10);

		helper.runAfterDelay(5, () -> {
			boss.setTarget(p);
			boss.startCombo();
			boss.dash(p);
			boss.rage();
			// rage must put DAMAGE_BOOST on the boss itself.
			helper.assertTrue(boss.hasEffect(MobEffects.DAMAGE_BOOST), "rage empowers");
		});
		helper.runAfterDelay(100, () -> {
			helper.assertTrue(boss.isAlive(), "Hwang alive after his skills ran");
			helper.assertValueEqual(BuiltInRegistries.ENTITY_TYPE.getKey(boss.getType()).toString(),
					"eldeza:hwang_dongsuk", "id");
			// This boss's corpse must carry the GREED general type.
			killedGivesGeneral(helper, p, boss, GeneralType.GREED);
			GameTestSupport.pass(helper, p);
		});
	}

	/** Every theme mob is alive, hunts the player and interacts with allies. */
	@GameTest(template = "gametest_arena", timeoutTicks = 300)
	public static void orcGateMobsRunAi(GameTestHelper helper) {
		ServerPlayer p = GameTestSupport.player(helper, 8, 8);
		p.setGameMode(GameType.SURVIVAL);
		p.setInvulnerable(true);

		// List order matters: index 0 is the warrior, 2 the shaman and 3 the rogue swordsman, as
		// the casts and faction check below expect.
		List<EntityType<? extends Mob>> types = List.of(
				OrcRegistry.HIGH_ORC_WARRIOR.get(), OrcRegistry.HIGH_ORC_ARCHER.get(),
				OrcRegistry.HIGH_ORC_SHAMAN.get(), OrcRegistry.ROGUE_HUNTER_SWORDSMAN.get(),
				OrcRegistry.ROGUE_HUNTER_MAGE.get());
		List<Mob> mobs = new ArrayList<>();
		for (int i = 0; i < types.size(); i++) {
			// x = 2 + i*3 places the five mobs at x 2, 5, 8, 11 and 14 in one row at z 13.
			mobs.add((Mob) helper.spawn(types.get(i), 2 + i * 3, 1, 13));
		}
		helper.runAfterDelay(5, () -> {
			HighOrcEntity warrior = (HighOrcEntity) mobs.get(0);
			HighOrcEntity shaman = (HighOrcEntity) mobs.get(2);
			warrior.setTarget(p);
			warrior.cleave();
			warrior.dash(p, 1.2, 4.0f);
			// The warrior takes a 10-point player hit just before the shaman's support check.
			warrior.hurt(p.damageSources().playerAttack(p), 10.0f);
			helper.assertTrue(shaman.support(), "shaman heals / buffs");
			// allies must be true within the orc side and false between a high orc warrior and a
			// rogue hunter swordsman.
			helper.assertTrue(OrcCombat.allies(warrior, shaman)
					&& !OrcCombat.allies(warrior, mobs.get(3)), "factions");
		});
		helper.runAfterDelay(120, () -> {
			// After 120 ticks of AI, all five must be alive and at least one must be targeting the
			// player.
			for (Mob m : mobs) helper.assertTrue(m.isAlive(), "alive after AI: " + m.getType());
			helper.assertTrue(mobs.stream().anyMatch(mob -> mob.getTarget() == p),
					"they hunt the player");
			mobs.forEach(Entity::discard);
			GameTestSupport.pass(helper, p);
		});
	}
}
