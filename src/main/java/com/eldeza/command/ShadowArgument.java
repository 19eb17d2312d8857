package com.eldeza.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.Dynamic2CommandExceptionType;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.eldeza.army.ArmyService;
import com.eldeza.shadow.ShadowRecord;
import com.eldeza.shadow.ShadowStorage;
import com.eldeza.sharing.ShadowResolver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * The shadow-side argument: a single string token fed straight into
 * {@link ShadowResolver}. Going through {@link StringArgumentType} rather than a
 * UUID/entity argument lets the same word drive both the suggestions and the parse.
 *
 * <p>{@link #suggestions} offers the resolver labels and custom names, with the
 * hover carrying rank/level, narrowed to the chosen pool. {@link #get} resolves the
 * typed text against that same pool and turns every non-success
 * {@link ShadowResolver.Status} into a localized error.
 */
public final class ShadowArgument {

    /** Which slice of the roster the command is allowed to see. */
    public enum Pool {
        /** Owned shadows: transfer, lend. */
        OWNED,
        /** Summon / recall: shadows the player may command. */
        COMMANDABLE,
        /** Read-only info: shadows the player owns or holds. */
        VISIBLE,
        /** Shadows this player owns and has lent out to someone else. */
        LENT_OUT;

        /**
         * Each pool is built fresh from storage on every call. VISIBLE keeps records the player
         * owns or holds. LENT_OUT keeps only records the player owns whose holder is set and is
         * someone else, so a shadow held by its own owner does not count as lent.
         */
        public List<ShadowRecord> collect(ShadowStorage storage, UUID player) {
            return switch (this) {
                case OWNED -> storage.ownedBy(player);
                case COMMANDABLE -> storage.commandableBy(player);
                case VISIBLE -> storage.filter(r -> player.equals(r.getOwner()) || player.equals(r.getHolder()));
                case LENT_OUT -> storage.filter(r -> player.equals(r.getOwner()) && r.getHolder() != null
                        && !player.equals(r.getHolder()));
            };
        }
    }

    private static final DynamicCommandExceptionType NOT_FOUND = new DynamicCommandExceptionType(
            in -> Component.translatable("command.eldeza.shadow.not_found", in));
    private static final Dynamic2CommandExceptionType AMBIGUOUS = new Dynamic2CommandExceptionType(
            (in, n) -> Component.translatable("command.eldeza.shadow.ambiguous", in, n));
    private static final DynamicCommandExceptionType TOO_SHORT = new DynamicCommandExceptionType(
            n -> Component.translatable("command.eldeza.shadow.too_short", n));

    private ShadowArgument() {
    }

    public static StringArgumentType type() {
        // Brigadier's quoted-string type accepts one unquoted word or a quoted phrase. Custom
        // names are therefore passed through escapeIfRequired when suggested, so a name with
        // spaces comes back as one token.
        return StringArgumentType.string();
    }

    /** Tab suggestions drawing from one of the {@code /shadow} rosters. */
    public static SuggestionProvider<CommandSourceStack> suggestions(Pool pool) {
        return suggestions(pool, null);
    }

    /** As above, from the roster of the player named by the argument {@code playerArg} (the source if null). */
    public static SuggestionProvider<CommandSourceStack> suggestions(Pool pool, String playerArg) {
        return (ctx, builder) -> {
            ServerPlayer player = playerArg == null ? ctx.getSource().getPlayer() : EntityArgument.getPlayer(ctx, playerArg);
            // Non-player sources have no roster, so they get an empty suggestion list instead of
            // an error.
            if (player == null) {
                return builder.buildFuture();
            }
            String typed = builder.getRemainingLowerCase();
            // Insertion order keeps suggestions in roster order. The set spans all records, so if
            // two shadows share a string, only the first is offered and its hover text is the one
            // shown.
            Set<String> seen = new LinkedHashSet<>();
            for (ShadowRecord r : pool.collect(ShadowStorage.get(ctx.getSource().getServer()), player.getUUID())) {
                Component who = Component.empty()
                        .append(ArmyService.displayName(r))
                        .append(" · Lv " + r.getLevel() + " · ")
                        .append(Component.translatable(r.getRank().translationKey()));
                // Generals are labelled by their general id instead of their display name.
                String name = r.getGeneral().isGeneral()
                        ? r.getGeneral().id()
                        : ArmyService.displayName(r).getString();
                String label = ShadowResolver.label(name, r.getId());
                // Offer both the resolver label and the custom name, skipping duplicates.
                for (String s : new String[]{ label,
                        r.getCustomName().isEmpty() ? null : StringArgumentType.escapeIfRequired(r.getCustomName()) }) {
                    // Both sides are lower-cased, the candidate with Locale.ROOT, so matching
                    // ignores case.
                    if (s != null && seen.add(s)
                            && SharedSuggestionProvider.matchesSubStr(typed, s.toLowerCase(Locale.ROOT))) {
                        builder.suggest(s, who);
                    }
                }
            }
            return builder.buildFuture();
        };
    }

    /**
     * Resolve the typed shadow reference for this player, within the pool.
     *
     * @throws CommandSyntaxException with a localized message for
     *         ambiguous / too short / unknown references
     */
    public static ShadowRecord get(CommandContext<CommandSourceStack> ctx, String name, ServerPlayer player, Pool pool)
            throws CommandSyntaxException {
        String input = StringArgumentType.getString(ctx, name);
        ShadowStorage storage = ShadowStorage.get(ctx.getSource().getServer());
        // Resolution uses the same pool the suggestions use, so a command cannot reach a shadow
        // outside its slice even by typing that shadow's id.
        List<ShadowRecord> records = pool.collect(storage, player.getUUID());
        List<ShadowResolver.Candidate> candidates = new ArrayList<>(records.size());
        for (ShadowRecord r : records) {
            candidates.add(new ShadowResolver.Candidate(r.getId(), r.getCustomName()));
        }
        ShadowResolver.Resolution res = ShadowResolver.resolve(input, candidates);
        // A switch expression over the enum must be exhaustive, so a new Status constant will not
        // compile until it is handled here.
        return switch (res.status()) {
            case FOUND -> {
                ShadowRecord found = storage.get(res.id());
                // A resolved id with no stored record is reported as not found instead of
                // returning null.
                if (found == null) {
                    throw NOT_FOUND.create(input);
                }
                yield found;
            }
            case AMBIGUOUS -> throw AMBIGUOUS.create(input, res.matches().size());
            // The length shown in the message is this literal 4 and is not read from
            // ShadowResolver.
            case TOO_SHORT -> throw TOO_SHORT.create(4);
            case NOT_FOUND -> throw NOT_FOUND.create(input);
        };
    }
}
