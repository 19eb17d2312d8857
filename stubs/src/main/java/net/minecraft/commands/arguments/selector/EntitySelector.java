// Stand-in for the host's net.minecraft.commands.arguments.selector.EntitySelector (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.commands.arguments.selector;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * A parsed entity reference: a player name, a UUID, or one of the selectors {@code @p @a @r @s @e}
 * (without bracket options). Resolved against the running source's server.
 */
public class EntitySelector {
    public static final SimpleCommandExceptionType NO_ENTITIES_FOUND =
            new SimpleCommandExceptionType(new LiteralMessage("No entity was found"));
    public static final SimpleCommandExceptionType NO_PLAYERS_FOUND =
            new SimpleCommandExceptionType(new LiteralMessage("No player was found"));

    /** The selector kinds. */
    public enum Kind {
        NAME, UUID, NEAREST_PLAYER, ALL_PLAYERS, RANDOM_PLAYER, SELF, ALL_ENTITIES
    }

    private final Kind kind;
    private final String name;
    private final UUID uuid;

    public EntitySelector(Kind kind, String name, UUID uuid) {
        this.kind = kind;
        this.name = name;
        this.uuid = uuid;
    }

    public Kind getKind() {
        return kind;
    }

    /** Whether it can only ever name players. */
    public boolean includesEntities() {
        return kind == Kind.ALL_ENTITIES || kind == Kind.SELF || kind == Kind.UUID;
    }

    /** Whether it can name more than one. */
    public boolean isSingle() {
        return kind != Kind.ALL_PLAYERS && kind != Kind.ALL_ENTITIES;
    }

    /**
     * Neither find method here checks the source's permission or throws. The game's selector
     * refuses @-selectors from sources below permission level 2 when resolving them.
     */
    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        MinecraftServer server = source.getServer();
        List<ServerPlayer> result = new ArrayList<>();
        if (server == null) {
            return result;
        }
        List<ServerPlayer> online = new ArrayList<>(server.getPlayerList().getPlayers());
        switch (kind) {
            case NAME -> {
                ServerPlayer p = server.getPlayerList().getPlayerByName(name);
                if (p != null) {
                    result.add(p);
                }
            }
            case UUID -> {
                ServerPlayer p = server.getPlayerList().getPlayer(uuid);
                if (p != null) {
                    result.add(p);
                }
            }
            case SELF -> {
                if (source.getEntity() instanceof ServerPlayer p) {
                    result.add(p);
                }
            }
            case ALL_PLAYERS, ALL_ENTITIES -> result.addAll(online);
            case RANDOM_PLAYER -> {
                if (!online.isEmpty()) {
                    result.add(online.get(source.getLevel().random.nextInt(online.size())));
                }
            }
            // The game's @p skips dead players, but this stub's search does not check whether a
            // player is alive.
            case NEAREST_PLAYER -> {
                Vec3 at = source.getPosition();
                ServerPlayer best = null;
                double bestDist = Double.MAX_VALUE;
                for (ServerPlayer p : online) {
                    if (source.getLevel() != null && p.level() != source.getLevel()) {
                        continue;
                    }
                    double d = p.position().distanceToSqr(at);
                    if (d < bestDist) {
                        bestDist = d;
                        best = p;
                    }
                }
                if (best != null) {
                    result.add(best);
                }
            }
        }
        return result;
    }

    public List<? extends Entity> findEntities(CommandSourceStack source) {
        MinecraftServer server = source.getServer();
        switch (kind) {
            case SELF:
                return source.getEntity() == null ? List.of() : List.of(source.getEntity());
            case UUID: {
                if (server != null) {
                    for (ServerLevel level : server.getAllLevels()) {
                        Entity e = level.getEntity(uuid);
                        if (e != null) {
                            return List.of(e);
                        }
                    }
                }
                return List.of();
            }
            case ALL_ENTITIES: {
                List<Entity> all = new ArrayList<>();
                if (server != null) {
                    for (ServerLevel level : server.getAllLevels()) {
                        for (Entity e : level.getAllEntities()) {
                            if (e.isAlive()) {
                                all.add(e);
                            }
                        }
                    }
                }
                return all;
            }
            default:
                return findPlayers(source);
        }
    }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> players = findPlayers(source);
        if (players.size() != 1) {
            throw NO_PLAYERS_FOUND.create();
        }
        return players.get(0);
    }

    /**
     * This stub returns the first of several matches. The game throws the not-single-entity error
     * when it finds more than one entity.
     */
    public Entity findSingleEntity(CommandSourceStack source) throws CommandSyntaxException {
        List<? extends Entity> entities = findEntities(source);
        if (entities.isEmpty()) {
            throw NO_ENTITIES_FOUND.create();
        }
        return entities.get(0);
    }

    @Override
    public String toString() {
        return switch (kind) {
            case NAME -> name;
            case UUID -> uuid.toString();
            default -> kind.name();
        };
    }
}
