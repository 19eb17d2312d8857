/*
 * Measures server tick cost and army operation timings with many shadows, logs the figures, and
 * asserts upper bounds. The army test raises the player to level 200 so the active limit covers 40
 * shadows, waits 100 ticks, and summons them all. After 200 more ticks it compares the average
 * tick time with the earlier reading. The storage test adds 5000 records under 50 random owners,
 * times summon, syncArmy and recall for the player's own shadows, and removes the records it
 * added. The two tests run in separate batches.
 */
package com.eldeza.gametest;

import com.eldeza.EldeZaMod;
import com.eldeza.army.ArmyService;
import com.eldeza.player.Hunters;
import com.eldeza.shadow.ShadowRecord;
import com.eldeza.shadow.ShadowState;
import com.eldeza.shadow.ShadowStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Server performance with a large army: average server tick time before
 * and after summoning 40 shadow bodies, and the same with a large shadow
 * storage. Results are logged to the server log; the assertions cap
 * them at a generous ceiling (50 ms per tick).
 */
@GameTestHolder("eldeza")
@PrefixGameTestTemplate(false)
public final class PerformanceGameTests {

	private PerformanceGameTests() {}

	/**
	 * Number of shadows summoned in the army test, and also the minimum active limit that test
	 * requires.
	 */
	private static final int ARMY = 40;
	private static final int BULK_RECORDS = 5000;

	/**
	 * Converts nanoseconds to milliseconds by dividing by one million; for example, 12,500,000 ns
	 * becomes 12.5 ms.
	 */
	private static double avgTickMs(MinecraftServer server) {
		return server.getAverageTickTimeNanos() / 1_000_000.0;
	}

	@GameTest(template = "gametest_arena", batch = "perf_army", timeoutTicks = 400)
	public static void fortySummonedShadowsTickCost(GameTestHelper helper) {
		MinecraftServer server = helper.getLevel().getServer();
		ServerPlayer p = GameTestSupport.monarch(helper, 8, 8);
		Hunters.get(p).setLevel(200);
		GameTestSupport.fillMana(p);
		helper.assertTrue(ArmyService.getActiveLimit(p) >= ARMY,
				"active limit >= " + ARMY + " at level 200");
		// Shadows are only stored here; summoning waits for the 100-tick delay below.
		for (int i = 0; i < ARMY; i++) GameTestSupport.addShadow(helper, p);

		helper.runAfterDelay(100, () -> {
			// The baseline is taken after 100 ticks with no shadow bodies out.
			double baseline = avgTickMs(server);
			long t0 = System.nanoTime();
			// The null id must summon every stored shadow, because the next assertion requires all
			// 40 to be SUMMONED.
			ArmyService.summon(p, null);
			double summonMs = (System.nanoTime() - t0) / 1_000_000.0;
			long summoned = GameTestSupport.storage(helper).ownedBy(p.getUUID()).stream()
					.filter(r -> r.getState() == ShadowState.SUMMONED).count();
			helper.assertValueEqual((int) summoned, ARMY, "all summoned");

			helper.runAfterDelay(200, () -> {
				double loaded = avgTickMs(server);
				int alive = 0;
				for (ShadowRecord r : GameTestSupport.storage(helper).ownedBy(p.getUUID())) {
					// A record counts only while it is still SUMMONED and its id still has a live
					// entity.
					if (r.getState() == ShadowState.SUMMONED
							&& !GameTestSupport.liveEntities(helper, r.getId()).isEmpty()) {
						alive++;
					}
				}
				EldeZaMod.LOGGER.info("[QA] perf: {} shadows: summon batch {} ms; "
						+ "avg server tick {} ms -> {} ms (+{} ms, {} still alive)",
						ARMY, String.format("%.2f", summonMs),
						String.format("%.2f", baseline), String.format("%.2f", loaded),
						String.format("%.2f", loaded - baseline), alive);
				helper.assertValueEqual(alive, ARMY, "all shadows still alive and consistent");
				// 50 ms is the full per-tick budget at 20 ticks per second.
				helper.assertTrue(loaded < 50.0, "average tick below 50 ms with " + ARMY
						+ " shadows, got " + loaded);
				GameTestSupport.pass(helper, p);
			});
		});
	}

	@GameTest(template = "gametest_arena", batch = "perf_storage", timeoutTicks = 300)
	public static void largeStorageScans(GameTestHelper helper) {
		MinecraftServer server = helper.getLevel().getServer();
		ShadowStorage storage = GameTestSupport.storage(helper);

		// Bulk-fill the storage with records owned by other, random owners.
		List<java.util.UUID> bulk = new ArrayList<>();
		UUID[] owners = new UUID[50];
		// Record i goes to owners[i % 50], so each owner gets 100 of the 5000 records.
		for (int i = 0; i < owners.length; i++) owners[i] = UUID.randomUUID();
		for (int i = 0; i < BULK_RECORDS; i++) {
			ShadowRecord r = new ShadowRecord(UUID.randomUUID(),
					owners[i % owners.length], ResourceLocation.withDefaultNamespace("zombie"));
			storage.add(r);
			bulk.add(r.getId());
		}

		ServerPlayer p = GameTestSupport.monarch(helper, 8, 8);
		Hunters.get(p).setLevel(200);
		GameTestSupport.fillMana(p);
		// The player's own shadows are capped at 300 even if the storage limit is higher.
		int own = Math.min(ArmyService.getStorageLimit(p), 300);
		for (int i = 0; i < own; i++) GameTestSupport.addShadow(helper, p);

		long t0 = System.nanoTime();
		ArmyService.summon(p, null);
		double summonMs = (System.nanoTime() - t0) / 1_000_000.0;
		t0 = System.nanoTime();
		ArmyService.syncArmy(p);
		double syncMs = (System.nanoTime() - t0) / 1_000_000.0;
		t0 = System.nanoTime();
		ArmyService.recall(p, null);
		double recallMs = (System.nanoTime() - t0) / 1_000_000.0;
		// The baseline is read right after the timed calls, when the shadows have already been
		// recalled.
		double baseline = avgTickMs(server);

		helper.runAfterDelay(120, () -> {
			double loaded = avgTickMs(server);
			EldeZaMod.LOGGER.info("[QA] perf: storage {} records ({} own): batch summon {} ms, "
					+ "syncArmy {} ms, recall-all {} ms; avg tick {} ms -> {} ms",
					storage.all().size(), own, String.format("%.2f", summonMs),
					String.format("%.2f", syncMs), String.format("%.2f", recallMs),
					String.format("%.2f", baseline), String.format("%.2f", loaded));
			// Removes the bulk records and the player's own records, leaving the storage without
			// anything this test added.
			for (java.util.UUID id : bulk) storage.remove(id);
			for (ShadowRecord r : storage.ownedBy(p.getUUID())) storage.remove(r.getId());
			// Only the summon time is asserted; the syncArmy and recall times are just logged.
			helper.assertTrue(summonMs < 250.0,
					"batch summon with a large storage < 250 ms, got " + summonMs);
			GameTestSupport.pass(helper, p);
		});
	}
}
