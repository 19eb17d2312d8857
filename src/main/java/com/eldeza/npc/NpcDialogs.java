package com.eldeza.npc;

import com.eldeza.compatibility.ThreatRank;
import com.eldeza.config.NpcConfig;
import com.eldeza.dungeon.DungeonRegistry;
import com.eldeza.dungeon.DungeonTheme;
import com.eldeza.player.Hunters;
import com.eldeza.progression.ProgressionService;
import com.eldeza.quest.QuestAction;
import com.eldeza.quest.QuestAttachments;
import com.eldeza.quest.QuestDefinition;
import com.eldeza.quest.QuestRegistry;
import com.eldeza.quest.QuestService;
import com.eldeza.quest.QuestState;
import com.eldeza.quest.QuestStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * <b>The NPC dialog pages — <i>server-authoritative choices</i>.</b> The client screen is a pure view:
 * it sends {@link NpcPayloads.Choice#optionId()} and nothing else. On a choice the server rebuilds the
 * page from the player's live state and acts only if that exact option is in it — a hand-crafted packet
 * (a forged buy, a forged quest accept) can never do anything the generated page did not offer.
 *
 * <p>{@link #choose} checks the live {@link NpcEntity} id, the attached {@link NpcDialogs.Session}, and
 * {@link NpcDialogs#inReach} on <b>every</b> choice, and a failing reach check closes the session.</p>
 */
public final class NpcDialogs {

	/**
	 * Page ids double as the argument of "page:" option ids. Any id other than GATES, EVALUATE or
	 * QUESTS, ROOT included, falls to the role's root page in build.
	 */
	public static final String ROOT = "root";
	public static final String GATES = "gates";
	public static final String EVALUATE = "evaluate";
	public static final String QUESTS = "quests";

	/** Random flavour/rumor lines a hunter-NPC draws from (rerolled every 6000 ticks of day time). */
	private static final int HUNTER_LINES = 6;

	/** The session a player has open with one entity. */
	public record Session(int entityId, String page) {}

	/** A fully built page (server-side shape; {@link NpcDialogs#open} packs it for the wire). */
	record Page(boolean store, Component title, List<Component> lines, List<NpcPayloads.Option> options) {}

	/**
	 * Keyed by player UUID, so a player holds at most one session; opening another NPC's page
	 * replaces the previous entry.
	 */
	private static final Map<UUID, Session> SESSIONS = new ConcurrentHashMap<>();

	private NpcDialogs() {}

	/** Open {@code page} for the player — packs the live page into the wire payload. */
	public static void open(ServerPlayer player, NpcEntity npc, String page) {
		// Out of reach, nothing is built or sent and any earlier session entry is left as it was.
		if (!inReach(player, npc)) return;
		Page p = build(player, npc, page);
		// Only the page id is stored, not the built options; choose rebuilds from this id, so
		// every check runs against the player's current state.
		SESSIONS.put(player.getUUID(), new Session(npc.getId(), page));
		// Without a connection that has the Screen channel, the session is still recorded but no
		// packet goes out.
		if (player.connection != null && player.connection.hasChannel(NpcPayloads.Screen.TYPE)) {
			PacketDistributor.sendToPlayer(player, new NpcPayloads.Screen(
					npc.getId(), p.store(), p.title(), p.lines(), p.options(), NpcGold.get(player)));
		}
	}

	/** The player's live session, or {@code null}. */
	@Nullable
	public static Session session(ServerPlayer player) {
		return SESSIONS.get(player.getUUID());
	}

	/** Drop a player's session without choosing (disconnect). */
	static void forget(UUID id) {
		SESSIONS.remove(id);
	}

	/** {@code true} if {@code e} is a live {@link NpcEntity} in the player's level within interact range. */
	static boolean inReach(ServerPlayer player, @Nullable Entity e) {
		double d = NpcConfig.INTERACT_DISTANCE.get();
		return e instanceof NpcEntity && e.isAlive()
				&& e.level() == player.level() && player.isAlive()
				&& player.distanceToSqr(e) <= d * d;
	}

	/**
	 * Perform the {@code optionId} the player picked on entity {@code entityId}. Re-validates everything
	 * server-side. @return {@code false} ⇒ the click did not do anything (no open session, the NPC left,
	 * or the option was not in the offered page) — the session is force-closed when the NPC is out of reach.
	 */
	public static boolean choose(ServerPlayer player, int entityId, String optionId) {
		Session s = SESSIONS.get(player.getUUID());
		// A choice naming a different entity than the session's is ignored, and the session stays
		// open.
		if (s == null || s.entityId() != entityId || optionId == null) return false;
		Entity e = player.serverLevel().getEntity(entityId);
		// inReach also fails for a null entity, so an NPC that has despawned or been removed
		// closes the session.
		if (!inReach(player, e)) {
			SESSIONS.remove(player.getUUID());
			return false;
		}
		NpcEntity npc = (NpcEntity) e;
		// The option must be one this exact page would have offered, and enabled.
		boolean offered = build(player, npc, s.page()).options().stream()
				.anyMatch(o -> o.enabled() && o.id().equals(optionId));
		if (!offered) return false;

		// Ids are "verb:arg" split at the first colon only, so arg may contain further colons:
		// "buy:a:b" gives verb "buy" and arg "a:b", and "close" gives verb "close" and arg "".
		int colon = optionId.indexOf(':');
		String verb = colon < 0 ? optionId : optionId.substring(0, colon);
		String arg = colon < 0 ? "" : optionId.substring(colon + 1);
		switch (verb) {
			case "page" -> open(player, npc, arg);
			case "accept", "claim" -> {
				QuestService.handleAction(player,
						verb.equals("accept") ? QuestAction.ACCEPT : QuestAction.CLAIM, arg);
				DungeonQuests.payClaims(player);
				// QUESTS is reopened after both accept and claim, so the list shows the changed
				// status.
				open(player, npc, QUESTS); // refresh the page
			}
			case "buy" -> {
				NpcStore.buy(player, arg);
				open(player, npc, ROOT);
			}
			// "close", and any other offered verb without a case, ends the session.
			default -> { SESSIONS.remove(player.getUUID()); }
		}
		return true;
	}

	// ===================================================================== dialog pages

	/** Build the page for the NPC's role and {@code page} from live player state. */
	static Page build(ServerPlayer player, NpcEntity npc, String page) {
		NpcRole role = npc.role();
		Component title = npc.getName();
		List<Component> lines = new ArrayList<>();
		List<NpcPayloads.Option> options = new ArrayList<>();

		// A store NPC ignores the page id; every page it builds is the item list.
		if (role == NpcRole.STORE) {
			lines.add(key("store.greeting"));
			long gold = NpcGold.get(player);
			for (NpcStore.Entry entry : NpcStore.ENTRIES) {
				ItemStack stack = entry.stack().get();
				if (stack.isEmpty()) continue; // empty stack — omitted
				// A negative configured price is shown and compared as 0.
				int price = Math.max(0, entry.price().getAsInt());
				// Enabled only when the current balance covers the price; choose rejects disabled
				// options, so an unaffordable buy never reaches NpcStore.buy.
				options.add(new NpcPayloads.Option(
						"buy:" + entry.id(),
						stack.getHoverName(),
						key("store.price", price),
						stack,
						gold >= price));
			}
			options.add(option("close", "close"));
			return new Page(true, title, lines, options);
		}

		switch (page) {
			case GATES -> gatesPage(player, lines);
			case EVALUATE -> evaluatePage(player, lines);
			case QUESTS -> questsPage(player, lines, options);
			default -> {
				if (role == NpcRole.OFFICER) {
					lines.add(key("officer.greeting", player.getName()));
					options.add(option("page:" + GATES, "gates"));
					options.add(option("page:" + EVALUATE, "evaluate"));
					options.add(option("page:" + QUESTS, "quests"));
				} else {
					// The line is stable for one NPC across 6000 ticks of day time. floorMod keeps
					// the index in 0..5 even for a negative hash: hash -7 at day time 12000 gives
					// -7 + 2 = -5, and floorMod(-5, 6) is 1.
					int line = Math.floorMod(npc.getUUID().hashCode()
							+ (int) (player.level().getDayTime() / 6000L), HUNTER_LINES);
					lines.add(key("hunter.line" + line));
					options.add(option("page:" + GATES, "rumors"));
				}
				options.add(option("close", "close"));
				return new Page(false, title, lines, options);
			}
		}
		// Every sub-page ends with back and close, so the root page can be reached from any of
		// them.
		options.add(option("page:" + ROOT, "back"));
		options.add(option("close", "close"));
		return new Page(false, title, lines, options);
	}

	private static void gatesPage(ServerPlayer player, List<Component> lines) {
		List<GateIntel.GateInfo> gates = GateIntel.nearest(player.serverLevel(), player.blockPosition(), 5);
		if (gates.isEmpty()) {
			lines.add(key("gates.none"));
		} else {
			lines.add(key("gates.header"));
		}
		for (GateIntel.GateInfo g : gates) {
			DungeonTheme theme = DungeonRegistry.get(g.themeId());
			Component name = theme == null ? Component.literal(g.themeId()) : theme.displayName();
			// Whole blocks, truncated: a distSqr of 50 shows as 7.
			int dist = (int) Math.sqrt(g.pos().distSqr(player.blockPosition()));
			lines.add(key(g.red() ? "gates.entry_red" : "gates.entry",
					Component.translatable(g.rank().translationKey()), name,
					g.pos().getX(), g.pos().getY(), g.pos().getZ(), dist).withColor(g.red() ? 0xFF5F6D : g.rank().color()));
		}
		// Also the themes that can appear as random gates.
		List<DungeonTheme> known = DungeonRegistry.all().stream().filter(DungeonTheme::randomGates).toList();
		if (!known.isEmpty()) {
			lines.add(key("gates.known"));
			for (DungeonTheme t : known) {
				lines.add(key("gates.theme", t.displayName(),
						Component.translatable(t.minRank().translationKey()),
						Component.translatable(t.maxRank().translationKey())));
			}
		}
	}

	private static void evaluatePage(ServerPlayer player, List<Component> lines) {
		// The player's hunter power, mapped onto the threat-rank ladder.
		double power = ProgressionService.getHunterPower(Hunters.get(player));
		ThreatRank rank = NpcGold.rankFor(power);
		lines.add(key("evaluate.measure", Math.round(power)));
		lines.add(key("evaluate.rank", Component.translatable(rank.translationKey())));
		lines.add(key("evaluate.comment." + rank.id()));
	}

	private static void questsPage(ServerPlayer player, List<Component> lines, List<NpcPayloads.Option> options) {
		// Refreshed first so the listed statuses and the accept/claim options match what
		// QuestService will act on.
		QuestService.refresh(player); // refresh quest states before listing
		List<String> ids = new ArrayList<>(DungeonQuests.CHAIN);
		ids.add("daily_close_gates");
		boolean any = false;
		for (String id : ids) {
			QuestDefinition def = QuestRegistry.byId(id);
			QuestState st = QuestAttachments.get(player).get(id);
			QuestStatus status = st == null ? QuestStatus.LOCKED : st.status();
			// A quest with no stored state counts as LOCKED; locked and unregistered quests are
			// hidden rather than listed.
			if (def == null || status == QuestStatus.LOCKED) continue;
			any = true;
			lines.add(key("quests.entry", Component.translatable(def.titleKey()),
					Component.translatable(status.translationKey())));
			// An AVAILABLE quest whose requirements are not met is still listed, but it gets no
			// accept option.
			if (status == QuestStatus.AVAILABLE
					&& QuestService.requirementsMet(player, def, QuestAttachments.get(player))) {
				options.add(new NpcPayloads.Option("accept:" + id,
						key("option.accept", Component.translatable(def.titleKey())),
						Component.translatable(def.descriptionKey()),
						ItemStack.EMPTY, true));
			} else if (status == QuestStatus.COMPLETED) {
				options.add(new NpcPayloads.Option("claim:" + id,
						key("option.claim", Component.translatable(def.titleKey())),
						Component.empty(), ItemStack.EMPTY, true));
			}
		}
		if (!any) lines.add(key("quests.none"));
	}

	// ===================================================================== helpers

	private static NpcPayloads.Option option(String id, String labelKey) {
		return new NpcPayloads.Option(id, Component.translatable("npc.eldeza.option." + labelKey),
				Component.empty(), ItemStack.EMPTY, true);
	}

	static MutableComponent key(String suffix, Object... args) {
		return Component.translatable("npc.eldeza." + suffix, args);
	}
}
