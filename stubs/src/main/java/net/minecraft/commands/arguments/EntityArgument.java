// Stand-in for the host's net.minecraft.commands.arguments.EntityArgument (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.commands.arguments;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * One or many entities or players, typed as a player name, a UUID or a selector ({@code @p @a @r @s},
 * and {@code @e} where entities are allowed). Selectors need permission level 2.
 */
public class EntityArgument implements ArgumentType<EntitySelector> {
    public static final SimpleCommandExceptionType ERROR_NOT_SINGLE_ENTITY = new SimpleCommandExceptionType(
            new LiteralMessage("Only one entity is allowed, but the provided selector allows more than one"));
    public static final SimpleCommandExceptionType ERROR_NOT_SINGLE_PLAYER = new SimpleCommandExceptionType(
            new LiteralMessage("Only one player is allowed, but the provided selector allows more than one"));
    public static final SimpleCommandExceptionType ERROR_ONLY_PLAYERS_ALLOWED = new SimpleCommandExceptionType(
            new LiteralMessage("Only players may be affected by this command, but the provided selector includes entities"));
    public static final SimpleCommandExceptionType NO_ENTITIES_FOUND = EntitySelector.NO_ENTITIES_FOUND;
    public static final SimpleCommandExceptionType NO_PLAYERS_FOUND = EntitySelector.NO_PLAYERS_FOUND;
    public static final SimpleCommandExceptionType ERROR_SELECTORS_NOT_ALLOWED = new SimpleCommandExceptionType(
            new LiteralMessage("Selector not allowed"));
    public static final DynamicCommandExceptionType ERROR_UNKNOWN_SELECTOR = new DynamicCommandExceptionType(
            s -> new LiteralMessage("Unknown selector type '" + s + "'"));
    public static final SimpleCommandExceptionType ERROR_EXPECTED_NAME = new SimpleCommandExceptionType(
            new LiteralMessage("Expected name or UUID"));

    private final boolean single;
    private final boolean playersOnly;

    protected EntityArgument(boolean single, boolean playersOnly) {
        this.single = single;
        this.playersOnly = playersOnly;
    }

    public static EntityArgument entity() {
        return new EntityArgument(true, false);
    }

    public static EntityArgument entities() {
        return new EntityArgument(false, false);
    }

    public static EntityArgument player() {
        return new EntityArgument(true, true);
    }

    public static EntityArgument players() {
        return new EntityArgument(false, true);
    }

    public static Entity getEntity(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).findSingleEntity(context.getSource());
    }

    public static Collection<? extends Entity> getEntities(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        Collection<? extends Entity> entities = getOptionalEntities(context, name);
        if (entities.isEmpty()) {
            throw NO_ENTITIES_FOUND.create();
        }
        return entities;
    }

    public static Collection<? extends Entity> getOptionalEntities(CommandContext<CommandSourceStack> context,
                                                                   String name) {
        return context.getArgument(name, EntitySelector.class).findEntities(context.getSource());
    }

    public static Collection<ServerPlayer> getOptionalPlayers(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, EntitySelector.class).findPlayers(context.getSource());
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).findSinglePlayer(context.getSource());
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        List<ServerPlayer> players = context.getArgument(name, EntitySelector.class).findPlayers(context.getSource());
        if (players.isEmpty()) {
            throw NO_PLAYERS_FOUND.create();
        }
        return players;
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        return parse(reader, true);
    }

    @Override
    public <S> EntitySelector parse(StringReader reader, S source) throws CommandSyntaxException {
        boolean allowSelectors = !(source instanceof CommandSourceStack stack) || stack.hasPermission(2);
        return parse(reader, allowSelectors);
    }

    private EntitySelector parse(StringReader reader, boolean allowSelectors) throws CommandSyntaxException {
        int start = reader.getCursor();
        EntitySelector selector;
        if (reader.canRead() && reader.peek() == '@') {
            if (!allowSelectors) {
                throw ERROR_SELECTORS_NOT_ALLOWED.createWithContext(reader);
            }
            reader.skip();
            if (!reader.canRead()) {
                reader.setCursor(start);
                throw ERROR_UNKNOWN_SELECTOR.createWithContext(reader, "");
            }
            char c = reader.read();
            EntitySelector.Kind kind = switch (c) {
                case 'p' -> EntitySelector.Kind.NEAREST_PLAYER;
                case 'a' -> EntitySelector.Kind.ALL_PLAYERS;
                case 'r' -> EntitySelector.Kind.RANDOM_PLAYER;
                case 's' -> EntitySelector.Kind.SELF;
                case 'e' -> EntitySelector.Kind.ALL_ENTITIES;
                default -> null;
            };
            if (kind == null) {
                reader.setCursor(start);
                throw ERROR_UNKNOWN_SELECTOR.createWithContext(reader, "@" + c);
            }
            // This stub reads only the selector letter. The game's parser also reads bracket
            // options such as [type=...] after it, so here any bracket is left in the reader.
            selector = new EntitySelector(kind, null, null);
        } else {
            String text = reader.readUnquotedString();
            if (text.isEmpty()) {
                reader.setCursor(start);
                throw ERROR_EXPECTED_NAME.createWithContext(reader);
            }
            UUID uuid = null;
            // Unlike the game's parser, which refuses a name longer than 16 characters that is not
            // a UUID, this stub takes any non-empty unquoted string as a name.
            if (text.indexOf('-') > 0) {
                try {
                    uuid = UUID.fromString(text);
                } catch (IllegalArgumentException ignored) {
                    // a name after all
                }
            }
            selector = uuid != null ? new EntitySelector(EntitySelector.Kind.UUID, null, uuid)
                    : new EntitySelector(EntitySelector.Kind.NAME, text, null);
        }
        if (single && !selector.isSingle()) {
            reader.setCursor(start);
            throw playersOnly ? ERROR_NOT_SINGLE_PLAYER.createWithContext(reader)
                    : ERROR_NOT_SINGLE_ENTITY.createWithContext(reader);
        }
        if (playersOnly && selector.getKind() == EntitySelector.Kind.ALL_ENTITIES) {
            reader.setCursor(start);
            throw ERROR_ONLY_PLAYERS_ALLOWED.createWithContext(reader);
        }
        return selector;
    }

    /** Online player names, and the selectors when the source may use them. */
    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        List<String> candidates = new ArrayList<>();
        S source = context.getSource();
        if (source instanceof SharedSuggestionProvider provider) {
            candidates.addAll(provider.getOnlinePlayerNames());
        }
        boolean allowSelectors = !(source instanceof CommandSourceStack stack) || stack.hasPermission(2);
        if (allowSelectors) {
            candidates.add("@p");
            if (!single) {
                candidates.add("@a");
            }
            candidates.add("@r");
            candidates.add("@s");
            if (!playersOnly && !single) {
                candidates.add("@e");
            }
        }
        return SharedSuggestionProvider.suggest(candidates, builder);
    }

    @Override
    public Collection<String> getExamples() {
        return List.of("Player", "0123", "@e", "@e[type=foo]", "dd12be42-52a9-4a91-a8a1-11c01849e498");
    }
}
