/*
 * Builds the operator-only /smadmin command tree for Brigadier and implements its handlers. The
 * handlers edit per-player hunter data, the global berserk config flag and the server-wide shadow
 * storage. Handlers that change a player's hunter data end with refresh, which clamps mana,
 * reapplies attribute effects and syncs the player. The two shadow-removing paths, reset wipe and
 * shadows clear, share clearShadows. It returns borrowed shadows, cancels offers, force-stores and
 * deletes the owned records, then resyncs the online players affected. Each executor is wrapped in
 * CommandUtil.guarded under a label naming its command path.
 */
package com.eldeza.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.eldeza.EldeZaMod;
import com.eldeza.army.ArmyBalance;
import com.eldeza.army.ArmyService;
import com.eldeza.army.ShadowStats;
import com.eldeza.compatibility.EntityPowerEvaluator;
import com.eldeza.compatibility.ExtractionEligibility;
import com.eldeza.compatibility.PowerProfile;
import com.eldeza.config.ArmyConfig;
import com.eldeza.mana.ManaService;
import com.eldeza.player.HunterClass;
import com.eldeza.player.HunterData;
import com.eldeza.player.HunterStat;
import com.eldeza.player.Hunters;
import com.eldeza.progression.ProgressionService;
import com.eldeza.progression.XpSource;
import com.eldeza.quest.QuestService;
import com.eldeza.registry.ModEntities;
import com.eldeza.shadow.ShadowRank;
import com.eldeza.shadow.ShadowRecord;
import com.eldeza.shadow.ShadowState;
import com.eldeza.shadow.ShadowStorage;
import com.eldeza.sharing.ReturnReason;
import com.eldeza.sharing.SharingService;
import com.eldeza.skill.SkillId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceArgument;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/**
 * {@code /smadmin ...} — operator (permission level 2) administration commands.
 *
 * <ul>
 *   <li>{@code level set|add Player n} — sets level & clears XP.</li>
 *   <li>{@code berserk on|off|status} — the global berserk toggle (persisted).</li>
 *   <li>{@code xp add Player n} — grants XP via {@link ProgressionService}.</li>
 *   <li>{@code points add Player n} — grants/deducts unspent stat points (clamped at ≥ 0).</li>
 *   <li>{@code stats set Player Stat N} — sets one core stat.</li>
 *   <li>class / skills / mana / cooldown / shadow maintenance + {@code reset} +
 *       {@code debug storage}.</li>
 * </ul>
 */
public final class AdminCommand {
    /**
     * Argument names shared by the tree built in register and the getters in the handlers. A name
     * used in a getter must match one declared on that branch, or Brigadier throws when the
     * command runs. TARGETS names multi-player selectors and TARGET names single-player selectors.
     */
    private static final String TARGETS = "targets";
    private static final String TARGET = "target";
    private static final String VALUE = "value";
    private static final String STAT = "stat";
    private static final String ENTITY = "entity_type";
    private static final String RANK = "rank";
    private static final String SHADOW = "shadow";

    /** Admin caps: level 1,000,000; stats 1,000,000. */
    private static final int MAX_LEVEL = 1_000_000;
    /**
     * Also bounds points add in both directions and is the upper bound of stats set.
     */
    private static final int MAX_STAT = 1_000_000;

    /**
     * Static holder only; never instantiated.
     */
    private AdminCommand() {
    }

    /**
     * Each subtree is attached to the one root literal, so the permission check on the root gates
     * every subcommand. A source below level 2 neither sees nor runs any of them.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher,
                                CommandBuildContext buildContext) {
        // LEVEL_GAMEMASTERS is permission level 2, the operator level named in the class comment.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("smadmin")
                .requires(s -> s.hasPermission(Commands.LEVEL_GAMEMASTERS));

        // level
        root.then(Commands.literal("level")
                .then(Commands.literal("set").then(Commands.argument(TARGETS, EntityArgument.players())
                        .then(Commands.argument(VALUE, IntegerArgumentType.integer(1, MAX_LEVEL))
                                .executes(CommandUtil.guarded("smadmin level set", c -> level(c, false))))))
                .then(Commands.literal("add").then(Commands.argument(TARGETS, EntityArgument.players())
                        .then(Commands.argument(VALUE, IntegerArgumentType.integer(-MAX_LEVEL, MAX_LEVEL))
                                .executes(CommandUtil.guarded("smadmin level add", c -> level(c, true)))))));

        // berserk
        root.then(Commands.literal("berserk")
                .then(Commands.literal("on").executes(CommandUtil.guarded("smadmin berserk on", c -> berserk(c, true))))
                .then(Commands.literal("off").executes(CommandUtil.guarded("smadmin berserk off", c -> berserk(c, false))))
                .then(Commands.literal("status").executes(CommandUtil.guarded("smadmin berserk status", c -> berserk(c, null)))));

        // xp
        root.then(Commands.literal("xp").then(Commands.literal("add")
                .then(Commands.argument(TARGETS, EntityArgument.players())
                        .then(Commands.argument(VALUE, LongArgumentType.longArg(1, 1_000_000_000_000L))
                                .executes(CommandUtil.guarded("smadmin xp add", AdminCommand::xpAdd))))));

        // points
        root.then(Commands.literal("points").then(Commands.literal("add")
                .then(Commands.argument(TARGETS, EntityArgument.players())
                        .then(Commands.argument(VALUE, IntegerArgumentType.integer(-MAX_STAT, MAX_STAT))
                                .executes(CommandUtil.guarded("smadmin points add", AdminCommand::pointsAdd))))));

        // stats
        root.then(Commands.literal("stats").then(Commands.literal("set")
                .then(Commands.argument(TARGET, EntityArgument.player())
                        .then(Commands.argument(STAT, StringArgumentType.word())
                                .suggests((ctx, b) -> SharedSuggestionProvider.suggest(
                                        Arrays.stream(HunterStat.values()).map(HunterStat::id), b))
                                .then(Commands.argument(VALUE, IntegerArgumentType.integer(0, MAX_STAT))
                                        .executes(CommandUtil.guarded("smadmin stats set", AdminCommand::statSet)))))));

        // class
        root.then(Commands.literal("class").then(Commands.literal("set")
                .then(Commands.argument(TARGET, EntityArgument.player())
                        .then(Commands.literal("none")
                                .executes(CommandUtil.guarded("smadmin class set",
                                        c -> classSet(c, HunterClass.NONE))))
                        .then(Commands.literal("shadow_monarch")
                                .executes(CommandUtil.guarded("smadmin class set",
                                        c -> classSet(c, HunterClass.SHADOW_MONARCH)))))));

        // skills
        root.then(Commands.literal("skills")
                .then(Commands.literal("unlockall").then(Commands.argument(TARGET, EntityArgument.player())
                        .executes(CommandUtil.guarded("smadmin skills unlockall", c -> skills(c, true)))))
                .then(Commands.literal("reset").then(Commands.argument(TARGET, EntityArgument.player())
                        .executes(CommandUtil.guarded("smadmin skills reset", c -> skills(c, false))))));

        // mana
        root.then(Commands.literal("mana").then(Commands.literal("fill")
                .then(Commands.argument(TARGET, EntityArgument.player())
                        .executes(CommandUtil.guarded("smadmin mana fill", AdminCommand::manaFill)))));

        // cooldowns
        root.then(Commands.literal("cooldowns").then(Commands.literal("reset")
                .then(Commands.argument(TARGET, EntityArgument.player())
                        .executes(CommandUtil.guarded("smadmin cooldowns reset", AdminCommand::cooldownsReset)))));

        // shadows
        root.then(Commands.literal("shadows")
                .then(Commands.literal("list").then(Commands.argument(TARGET, EntityArgument.player())
                        .executes(CommandUtil.guarded("smadmin shadows list", AdminCommand::shadowsList))))
                .then(Commands.literal("give").then(Commands.argument(TARGET, EntityArgument.player())
                        .then(Commands.argument(ENTITY, ResourceArgument.resource(buildContext, Registries.ENTITY_TYPE))
                                .executes(CommandUtil.guarded("smadmin shadows give", c -> shadowsGive(c, false)))
                                .then(Commands.argument(RANK, StringArgumentType.word())
                                        .suggests((ctx, b) -> SharedSuggestionProvider.suggest(
                                                Arrays.stream(ShadowRank.values()).map(ShadowRank::id), b))
                                        .executes(CommandUtil.guarded("smadmin shadows give", c -> shadowsGive(c, true)))))))
                .then(Commands.literal("clear").then(Commands.argument(TARGET, EntityArgument.player())
                        .executes(CommandUtil.guarded("smadmin shadows clear", AdminCommand::shadowsClear))))
                .then(Commands.literal("levelup").then(Commands.argument(TARGET, EntityArgument.player())
                        .then(Commands.argument(VALUE, IntegerArgumentType.integer(1, MAX_LEVEL))
                                .executes(CommandUtil.guarded("smadmin shadows levelup", c -> shadowsLevelUp(c, false)))
                                .then(Commands.argument(SHADOW, ShadowArgument.type())
                                        .suggests(ShadowArgument.suggestions(ShadowArgument.Pool.OWNED, TARGET))
                                        .executes(CommandUtil.guarded("smadmin shadows levelup", c -> shadowsLevelUp(c, true))))))));

        // reset
        root.then(Commands.literal("reset").then(Commands.argument(TARGET, EntityArgument.player())
                .executes(CommandUtil.guarded("smadmin reset", c -> reset(c, false)))
                .then(Commands.literal("wipe").executes(CommandUtil.guarded("smadmin reset wipe", c -> reset(c, true))))));

        // debug storage
        root.then(Commands.literal("debug").then(Commands.literal("storage")
                .executes(CommandUtil.guarded("smadmin debug storage", AdminCommand::debugStorage))));

        // Registration comes last so the root is registered with every branch attached above.
        dispatcher.register(root);
    }

    // ----------------------------------------------------------------- level/xp/points

    private static int level(CommandContext<CommandSourceStack> ctx, boolean add) throws CommandSyntaxException {
        // getPlayers throws a CommandSyntaxException when the selector matches no players, so the
        // loop never runs on an empty collection.
        Collection<ServerPlayer> players = EntityArgument.getPlayers(ctx, TARGETS);
        int value = IntegerArgumentType.getInteger(ctx, VALUE);
        for (ServerPlayer p : players) {
            HunterData data = Hunters.get(p);
            // Widening to long keeps the add case from overflowing before the clamp. For example,
            // level 1,000,000 plus 1,000,000 gives 2,000,000 and is capped to 1,000,000, while
            // level 5 plus -10 gives -5 and is raised to 1.
            long target = add ? (long) data.getLevel() + value : value;
            data.setLevel((int) Math.max(1, Math.min(MAX_LEVEL, target)));
            // XP is cleared on both set and add, so the player starts the new level with no
            // progress toward the next.
            data.setXp(0);
            refresh(p);
        }
        // The message reports the argument as typed and the number of matched players, not each
        // player's resulting level.
        return CommandUtil.okAdmin(ctx.getSource(),
                add ? "command.eldeza.admin.level.added" : "command.eldeza.admin.level.set",
                value, players.size());
    }

    /**
     * A null flag means status only. True or false writes the config value and saves it so it
     * persists.
     */
    private static int berserk(CommandContext<CommandSourceStack> ctx, Boolean on) {
        if (on != null) {
            ArmyConfig.BERSERK.set(on);
            ArmyConfig.BERSERK.save();
        }
        // The reported state is read back through ArmyBalance rather than echoed from the
        // argument. Status therefore shows whatever ArmyBalance reads after any change.
        boolean now = ArmyBalance.berserk();
        // Passing true to sendSuccess also broadcasts the line to other operators.
        ctx.getSource().sendSuccess(() -> Component.literal("Berserk: " + (now ? "ON" : "OFF")), true);
        return 1;
    }

    /**
     * Unlike level and points, this handler does not call refresh itself; each grant goes through
     * ProgressionService tagged with the ADMIN source.
     */
    private static int xpAdd(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        Collection<ServerPlayer> players = EntityArgument.getPlayers(ctx, TARGETS);
        // The argument is limited to 1 through 1,000,000,000,000, so zero or negative XP cannot be
        // granted here.
        long amount = LongArgumentType.getLong(ctx, VALUE);
        for (ServerPlayer p : players) {
            ProgressionService.grantXp(p, amount, XpSource.ADMIN);
        }
        return CommandUtil.okAdmin(ctx.getSource(), "command.eldeza.admin.xp.added",
                amount, players.size());
    }

    private static int pointsAdd(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        Collection<ServerPlayer> players = EntityArgument.getPlayers(ctx, TARGETS);
        int value = IntegerArgumentType.getInteger(ctx, VALUE);
        for (ServerPlayer p : players) {
            HunterData data = Hunters.get(p);
            // The sum is taken in long and clamped to 0 through Integer.MAX_VALUE. For example, 3
            // unspent points plus -10 gives -7 and is stored as 0, and a sum above
            // Integer.MAX_VALUE is stored as Integer.MAX_VALUE.
            data.setUnspentPoints((int) Math.max(0, Math.min(Integer.MAX_VALUE, (long) data.getUnspentPoints() + value)));
            refresh(p);
        }
        return CommandUtil.okAdmin(ctx.getSource(), "command.eldeza.admin.points.added",
                value, players.size());
    }

    // ------------------------------------------------------------------------ stats/class/skills

    private static int statSet(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer p = EntityArgument.getPlayer(ctx, TARGET);
        String statId = StringArgumentType.getString(ctx, STAT);
        // The stat argument is a free word; suggestions only offer the ids. The id is therefore
        // looked up here case-insensitively, and null marks an id that matched nothing.
        HunterStat stat = null;
        for (HunterStat s : HunterStat.values()) {
            if (s.id().equalsIgnoreCase(statId)) {
                stat = s;
            }
        }
        // An unknown id fails with the typed text and changes nothing.
        if (stat == null) {
            return CommandUtil.fail(ctx.getSource(), "command.eldeza.admin.stats.unknown", statId);
        }
        int value = IntegerArgumentType.getInteger(ctx, VALUE);
        // The value, 0 through MAX_STAT, is written straight to the stat; unspent points are not
        // touched.
        Hunters.get(p).setStat(stat, value);
        refresh(p);
        return CommandUtil.okAdmin(ctx.getSource(), "command.eldeza.admin.stats.set",
                Component.translatable(stat.translationKey()), p.getGameProfile().getName(), value);
    }

    /**
     * Both literals share this handler. NONE is written directly, while SHADOW_MONARCH first goes
     * through the progression unlock.
     */
    private static int classSet(CommandContext<CommandSourceStack> ctx, HunterClass hunterClass)
            throws CommandSyntaxException {
        ServerPlayer p = EntityArgument.getPlayer(ctx, TARGET);
        HunterData data = Hunters.get(p);
        // Granting the Monarch class goes through ProgressionService first.
        if (hunterClass == HunterClass.SHADOW_MONARCH) {
            // A player who is already a monarch skips the unlock call, so running the command
            // twice does not unlock twice.
            if (!data.isMonarch()) {
                ProgressionService.unlockMonarch(p);
            }
            // If the regular unlock path did not grant the class, set it directly.
            if (!Hunters.get(p).isMonarch()) {
                EldeZaMod.LOGGER.warn(
                        "[EldeZa/Command] unlockMonarch did not grant the class to {}; setting it directly",
                        p.getGameProfile().getName());
                Hunters.get(p).setHunterClass(HunterClass.SHADOW_MONARCH);
            }
        } else {
            data.setHunterClass(HunterClass.NONE);
        }
        refresh(p);
        return CommandUtil.okAdmin(ctx.getSource(), "command.eldeza.admin.class.set",
                p.getGameProfile().getName(), Component.translatable(hunterClass.translationKey()));
    }

    /**
     * Applies to every SkillId value: unlockall unlocks each one and reset locks each one, with no
     * partial selection.
     */
    private static int skills(CommandContext<CommandSourceStack> ctx, boolean unlock) throws CommandSyntaxException {
        ServerPlayer p = EntityArgument.getPlayer(ctx, TARGET);
        HunterData data = Hunters.get(p);
        for (SkillId skill : SkillId.values()) {
            if (unlock) {
                data.unlockSkill(skill.id());
            } else {
                data.lockSkill(skill.id());
            }
        }
        refresh(p);
        return CommandUtil.okAdmin(ctx.getSource(), unlock
                ? "command.eldeza.admin.skills.unlocked" : "command.eldeza.admin.skills.reset",
                p.getGameProfile().getName());
    }

    // ----------------------------------------------------------------- mana/cooldowns

    private static int manaFill(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer p = EntityArgument.getPlayer(ctx, TARGET);
        HunterData data = Hunters.get(p);
        // The raw setter writes the full maximum computed from this data; refresh then clamps mana
        // against the same data.
        data.setManaRaw(ManaService.getMaxMana(data));
        refresh(p);
        return CommandUtil.okAdmin(ctx.getSource(), "command.eldeza.admin.mana.filled", p.getGameProfile().getName());
    }

    private static int cooldownsReset(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer p = EntityArgument.getPlayer(ctx, TARGET);
        HunterData data = Hunters.get(p);
        // The key set is copied first, so writing each cooldown inside the loop cannot disturb
        // iteration of the live map. Ends are set to 0 rather than the keys being removed.
        for (String key : List.copyOf(data.getCooldowns().keySet())) {
            data.setCooldownEnd(key, 0);
        }
        refresh(p);
        return CommandUtil.okAdmin(ctx.getSource(), "command.eldeza.admin.cooldowns.reset",
                p.getGameProfile().getName());
    }

    // ------------------------------------------------------------------------------ reset

    private static int reset(CommandContext<CommandSourceStack> ctx, boolean wipeShadows) throws CommandSyntaxException {
        // Writes into the existing HunterData object rather than replacing it, so code holding
        // this player's data object keeps the same object.
        ServerPlayer p = EntityArgument.getPlayer(ctx, TARGET);
        // Load a fresh blank document instead of hand-resetting each field.
        Hunters.get(p).load(new HunterData().save());

        // The wipe runs before refresh and the army sync, so the synced army already lacks the
        // removed shadows. Without a wipe the count is 0 and is still passed to the message.
        int removed = wipeShadows ? clearShadows(p.server, p.getUUID()) : 0;

        // Refresh runs after the blank load, so mana is clamped against the reset data before
        // syncing.
        refresh(p);
        // Resync quests and army; failures are logged rather than failing the completed reset.
        try {
            QuestService.syncQuests(p);
            ArmyService.syncArmy(p);
        } catch (RuntimeException e) {
            EldeZaMod.LOGGER.error("[EldeZa/Command] post-reset sync failed for {}",
                    p.getGameProfile().getName(), e);
        }
        // The log names both the issuing source and the target, along with the wipe flag and the
        // removed count.
        EldeZaMod.LOGGER.info("[EldeZa/Command] {} reset hunter data of {} (wipe shadows: {}, removed {})",
                ctx.getSource().getTextName(), p.getGameProfile().getName(), wipeShadows, removed);
        return CommandUtil.okAdmin(ctx.getSource(), wipeShadows
                ? "command.eldeza.admin.reset.wiped" : "command.eldeza.admin.reset.done",
                p.getGameProfile().getName(), removed);
    }

    /**
     * Order matters here: mana is clamped before the sync so the client never receives mana above
     * the maximum. Attribute effects are also reapplied before Hunters.sync sends the data.
     */
    private static void refresh(ServerPlayer p) {
        // Handlers may set stats, level or mana directly, and this clamp brings mana back within
        // the maximum for the new data.
        ManaService.clamp(Hunters.get(p));
        // A failing attribute pass must not prevent the sync below.
        try {
            ProgressionService.applyAttributeEffects(p);
        } catch (RuntimeException e) {
            EldeZaMod.LOGGER.error("[EldeZa/Command] applyAttributeEffects failed for {}",
                    p.getGameProfile().getName(), e);
        }
        Hunters.sync(p);
    }

    // ----------------------------------------------------------------- shadows maintenance

    private static int shadowsList(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Printing is delegated to ShadowCommand.printArmy, keyed by the target's UUID with the
        // profile name for display.
        ServerPlayer p = EntityArgument.getPlayer(ctx, TARGET);
        ShadowCommand.printArmy(ctx.getSource(), p.getUUID(), p.getGameProfile().getName());
        return 1;
    }

    /**
     * Without a rank argument the shadow is a SOLDIER. The rank is chosen before the entity type
     * is checked, so an unknown rank fails before any entity is created.
     */
    private static int shadowsGive(CommandContext<CommandSourceStack> ctx, boolean withRank)
            throws CommandSyntaxException {
        ServerPlayer p = EntityArgument.getPlayer(ctx, TARGET);
        Holder.Reference<EntityType<?>> holder = ResourceArgument.getEntityType(ctx, ENTITY);
        EntityType<?> type = holder.value();
        // The string form is used only in messages and logs; the record stores the key's location.
        String typeId = holder.key().location().toString();

        ShadowRank rank = ShadowRank.SOLDIER;
        if (withRank) {
            String rankId = StringArgumentType.getString(ctx, RANK);
            // Cleared to null so a rank id that matches nothing is detectable after the
            // case-insensitive scan.
            rank = null;
            for (ShadowRank r : ShadowRank.values()) {
                if (r.id().equalsIgnoreCase(rankId)) {
                    rank = r;
                }
            }
            if (rank == null) {
                return CommandUtil.fail(ctx.getSource(), "command.eldeza.admin.shadows.unknown_rank", rankId);
            }
        }

        // Players, shadows and corpses cannot be given as shadows.
        if (type == EntityType.PLAYER || type == ModEntities.SHADOW.get() || type == ModEntities.CORPSE.get()) {
            return CommandUtil.fail(ctx.getSource(), "command.eldeza.admin.shadows.not_living", typeId);
        }

        // A temporary instance is created only for evaluation and is always discarded afterwards.
        Entity temp = null;
        PowerProfile profile;
        CompoundTag appearance;
        try {
            // The instance is created in the target's level but never added to it, and is used
            // only to read power and appearance. A null from create fails the instanceof test and
            // gives the same not_living message as a non-living type.
            temp = type.create(p.serverLevel());
            if (!(temp instanceof LivingEntity living)) {
                return CommandUtil.fail(ctx.getSource(), "command.eldeza.admin.shadows.not_living", typeId);
            }
            profile = EntityPowerEvaluator.evaluate(living);
            appearance = EntityPowerEvaluator.captureAppearance(living);
        } catch (RuntimeException | LinkageError e) {
            EldeZaMod.LOGGER.error("[EldeZa/Command] Could not create/evaluate a temporary {}", typeId, e);
            return CommandUtil.fail(ctx.getSource(), "command.eldeza.admin.shadows.create_failed", typeId);
        } finally {
            if (temp != null) {
                try {
                    temp.discard();
                } catch (RuntimeException e) {
                    EldeZaMod.LOGGER.warn("[EldeZa/Command] Discarding temporary {} failed", typeId, e);
                }
            }
        }

        // Each given shadow gets a fresh random id, with the target as owner and the entity type's
        // registry key as its type.
        ShadowRecord record = new ShadowRecord(UUID.randomUUID(), p.getUUID(), holder.key().location());
        record.setRank(rank);
        // The evaluator's values are narrowed to float for the record's base stats.
        record.setBaseHealth((float) profile.maxHealth());
        record.setBaseDamage((float) profile.attackDamage());
        record.setBaseArmor((float) profile.armor());
        record.setBaseSpeed((float) profile.movementSpeed());
        record.setPower(profile.power());
        record.setThreatRank(profile.threatRank());
        record.setFromBoss(profile.boss());
        record.setAppearance(appearance);
        record.setAbilities(profile.abilities());
        // The creation time comes from SharingService.gameTime for this server.
        record.setCreatedAt(SharingService.gameTime(p.server));

        // A false return from registration fails the command with the type and the player's name.
        if (!ArmyService.registerNewShadow(p, record, null, false)) {
            return CommandUtil.fail(ctx.getSource(), "command.eldeza.admin.shadows.give_failed",
                    typeId, p.getGameProfile().getName());
        }
        // Eligibility is checked only after registration, so it never blocks the give; it only
        // adds a notice line naming the reason.
        if (profile.eligibility() != ExtractionEligibility.ALLOWED) {
            // Ineligible types are still given, but with a notice.
            CommandUtil.line(ctx.getSource(), Component.translatable(
                    "command.eldeza.admin.shadows.give_ineligible",
                    Component.translatable(profile.eligibility().translationKey())));
        }
        return CommandUtil.okAdmin(ctx.getSource(), "command.eldeza.admin.shadows.given",
                typeId, Component.translatable(rank.translationKey()), p.getGameProfile().getName());
    }

    /**
     * With a shadow argument only that owned shadow is leveled; without one, every shadow the
     * target owns is leveled. An owner with no shadows still gets a success message with a count
     * of 0.
     */
    private static int shadowsLevelUp(CommandContext<CommandSourceStack> ctx, boolean single)
            throws CommandSyntaxException {
        ServerPlayer p = EntityArgument.getPlayer(ctx, TARGET);
        int levels = IntegerArgumentType.getInteger(ctx, VALUE);
        // The owned list is copied, so the loop walks a fixed list while XP is granted through
        // ArmyService.
        List<ShadowRecord> list = single
                ? List.of(ShadowArgument.get(ctx, SHADOW, p, ShadowArgument.Pool.OWNED))
                : new ArrayList<>(ShadowStorage.get(p.server).ownedBy(p.getUUID()));
        // Balance parameters are read once and used for every record in this run.
        ShadowStats.Params params = ArmyBalance.params();
        for (ShadowRecord r : list) {
            // Grants the XP that xpToGainLevels computes from each shadow's own current level and
            // XP. Shadows at different levels get different amounts for the same number of levels.
            ArmyService.grantShadowXp(p.server, r,
                    ShadowStats.xpToGainLevels(r.getLevel(), r.getXp(), levels, params));
        }
        return CommandUtil.okAdmin(ctx.getSource(), "command.eldeza.admin.shadows.leveled",
                list.size(), levels, p.getGameProfile().getName());
    }

    /**
     * Same removal as reset wipe, but hunter data is left untouched.
     */
    private static int shadowsClear(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer p = EntityArgument.getPlayer(ctx, TARGET);
        int removed = clearShadows(p.server, p.getUUID());
        return CommandUtil.okAdmin(ctx.getSource(), "command.eldeza.admin.shadows.cleared",
                removed, p.getGameProfile().getName());
    }

    /**
     * Deletes every shadow the player owns. Shadows the player has borrowed are returned
     * first, pending offers on the removed shadows are cancelled, and affected online
     * players are resynced.
     */
    private static int clearShadows(MinecraftServer server, UUID player) {
        // The affected set collects the owner and every borrower of the owner's shadows, so each
        // gets exactly one army sync at the end.
        ShadowStorage storage = ShadowStorage.get(server);
        Set<UUID> affected = new HashSet<>();

        // Return shadows this player holds on loan from other owners.
        for (ShadowRecord r : storage.filter(s -> player.equals(s.getHolder()) && !player.equals(s.getOwner()))) {
            SharingService.returnLoan(server, r.getId(), ReturnReason.ADMIN, null);
        }

        int removed = 0;
        // Iterates over a copy because storage.remove deletes from the storage inside the loop.
        for (ShadowRecord r : new ArrayList<>(storage.ownedBy(player))) {
            // Offers are cancelled before the record is deleted, so no pending offer is left
            // pointing at a removed shadow.
            SharingService.cancelOffersForShadow(server, r.getId());
            // The holder is noted before removal, since the record is gone afterwards; a borrower
            // needs a resync to drop the shadow.
            if (r.getHolder() != null) {
                affected.add(r.getHolder()); // a borrower
            }
            // A failed forceStore is logged and removal continues, so one bad shadow does not stop
            // the rest from being cleared.
            try {
                ArmyService.forceStore(server, r.getId());
            } catch (RuntimeException e) {
                EldeZaMod.LOGGER.error("[EldeZa/Command] forceStore failed for shadow {} during clear", r.getId(), e);
            }
            // Only removals that returned a record are counted. For example, three owned records
            // with one already gone give a count of 2.
            if (storage.remove(r.getId()) != null) {
                removed++;
            }
        }
        // The owner is always resynced; the HashSet drops the duplicate when the owner was also
        // listed as a holder.
        affected.add(player);
        for (UUID id : affected) {
            // getPlayer returns null for offline players, so only online players are synced; each
            // sync failure is logged without stopping the others.
            ServerPlayer online = server.getPlayerList().getPlayer(id);
            if (online != null) {
                try {
                    ArmyService.syncArmy(online);
                } catch (RuntimeException e) {
                    EldeZaMod.LOGGER.error("[EldeZa/Command] syncArmy failed", e);
                }
            }
        }
        EldeZaMod.LOGGER.info("[EldeZa/Command] Removed {} shadow(s) owned by {}", removed, player);
        return removed;
    }

    // ----------------------------------------------------------------------- debug

    private static int debugStorage(CommandContext<CommandSourceStack> ctx) {
        // Tallies the whole storage in one pass. For example, three records from two owners, one
        // summoned and one held by a non-owner, report total 3, owners 2, summoned 1 and lent 1.
        ShadowStorage storage = ShadowStorage.get(ctx.getSource().getServer());
        int total = 0;
        int summoned = 0;
        int recovering = 0;
        int lent = 0;
        int generals = 0;
        Set<UUID> owners = new HashSet<>();
        for (ShadowRecord r : storage.all()) {
            total++;
            owners.add(r.getOwner());
            if (r.getState() == ShadowState.SUMMONED) {
                summoned++;
            }
            if (r.getState() == ShadowState.RECOVERING) {
                recovering++;
            }
            // A record counts as lent when it has a holder who is not its owner; a null holder or
            // the owner holding it is not counted.
            if (r.getHolder() != null && !r.getHolder().equals(r.getOwner())) {
                lent++;
            }
            if (r.getGeneral().isGeneral()) {
                generals++;
            }
        }
        // Uses CommandUtil.ok rather than okAdmin and adds the sharing service's pending offer
        // count to the storage totals.
        return CommandUtil.ok(ctx.getSource(), "command.eldeza.admin.debug.storage",
                total, owners.size(), summoned, recovering, lent, generals, SharingService.pendingOfferCount());
    }
}
