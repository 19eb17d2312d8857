// Stand-in for the host's net.minecraft.commands.CommandSourceStack (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

/**
 * Who runs a command and from where: output target, position, rotation, level, permission level,
 * names, the server and (if any) the entity. Immutable; the {@code with...} methods make copies.
 */
public class CommandSourceStack implements SharedSuggestionProvider {
    /**
     * The message is fixed English text, where Minecraft's errors carry a translatable message.
     */
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER = new SimpleCommandExceptionType(
            new LiteralMessage("A player is required to run this command here"));
    public static final SimpleCommandExceptionType ERROR_NOT_ENTITY = new SimpleCommandExceptionType(
            new LiteralMessage("An entity is required to run this command here"));

    private final CommandSource source;
    private final Vec3 worldPosition;
    private final Vec2 rotation;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final Entity entity;
    private final boolean silent;

    public CommandSourceStack(CommandSource source, Vec3 worldPosition, Vec2 rotation, ServerLevel level,
                              int permissionLevel, String textName, Component displayName, MinecraftServer server,
                              Entity entity) {
        this(source, worldPosition, rotation, level, permissionLevel, textName, displayName, server, entity, false);
    }

    protected CommandSourceStack(CommandSource source, Vec3 worldPosition, Vec2 rotation, ServerLevel level,
                                 int permissionLevel, String textName, Component displayName,
                                 MinecraftServer server, Entity entity, boolean silent) {
        this.source = source;
        this.worldPosition = worldPosition;
        this.rotation = rotation;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
        this.silent = silent;
    }

    /**
     * Every with... method builds a new stack even when nothing changes, unlike Minecraft's, which
     * returns this for an unchanged value.
     */
    private CommandSourceStack copy(CommandSource source, Vec3 pos, Vec2 rot, ServerLevel level, int permission,
                                    Entity entity, boolean silent) {
        return new CommandSourceStack(source, pos, rot, level, permission, textName, displayName, server, entity,
                silent);
    }

    public CommandSourceStack withSource(CommandSource newSource) {
        return copy(newSource, worldPosition, rotation, level, permissionLevel, entity, silent);
    }

    /**
     * The name and display name stay those of the old stack, unlike Minecraft, which takes them
     * from the new entity.
     */
    public CommandSourceStack withEntity(Entity newEntity) {
        return copy(source, worldPosition, rotation, level, permissionLevel, newEntity, silent);
    }

    public CommandSourceStack withPosition(Vec3 pos) {
        return copy(source, pos, rotation, level, permissionLevel, entity, silent);
    }

    public CommandSourceStack withRotation(Vec2 rot) {
        return copy(source, worldPosition, rot, level, permissionLevel, entity, silent);
    }

    public CommandSourceStack withLevel(ServerLevel newLevel) {
        return copy(source, worldPosition, rotation, newLevel, permissionLevel, entity, silent);
    }

    public CommandSourceStack withPermission(int permission) {
        return copy(source, worldPosition, rotation, level, permission, entity, silent);
    }

    public CommandSourceStack withMaximumPermission(int permission) {
        return permission <= permissionLevel ? this : withPermission(permission);
    }

    public CommandSourceStack withSuppressedOutput() {
        return copy(source, worldPosition, rotation, level, permissionLevel, entity, true);
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public Vec3 getPosition() {
        return worldPosition;
    }

    public Vec2 getRotation() {
        return rotation;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public String getTextName() {
        return textName;
    }

    public Component getDisplayName() {
        return displayName;
    }

    public CommandSource getSource() {
        return source;
    }

    public boolean isSilent() {
        return silent;
    }

    public Entity getEntity() {
        return entity;
    }

    public Entity getEntityOrException() throws CommandSyntaxException {
        if (entity == null) {
            throw ERROR_NOT_ENTITY.create();
        }
        return entity;
    }

    public boolean isPlayer() {
        return entity instanceof ServerPlayer;
    }

    /** The running player, or null when the source is not a player. */
    public ServerPlayer getPlayer() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw ERROR_NOT_PLAYER.create();
    }

    /**
     * Tells the source (unless silent or it ignores successes); with {@code broadcastToAdmins} also tells
     * the other online operators, as "[name: message]" in grey.
     */
    public void sendSuccess(Supplier<Component> messageSupplier, boolean broadcastToAdmins) {
        boolean toSource = source.acceptsSuccess() && !silent;
        boolean toAdmins = broadcastToAdmins && source.shouldInformAdmins() && !silent;
        if (!toSource && !toAdmins) {
            return;
        }
        Component message = messageSupplier.get();
        if (toSource) {
            source.sendSystemMessage(message);
        }
        if (toAdmins) {
            broadcastToAdmins(message);
        }
    }

    /**
     * Unlike Minecraft, no game rule is checked, nothing goes to the server log, operators are
     * found by permission level, and the line is literal text rather than the translated italic
     * admin format.
     */
    private void broadcastToAdmins(Component message) {
        if (server == null || server.getPlayerList() == null) {
            return;
        }
        Component line = Component.literal("[" + textName + ": ").append(message).append("]")
                .withStyle(ChatFormatting.GRAY);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player != source && player != entity && player.hasPermissions(Commands.LEVEL_GAMEMASTERS)) {
                player.sendSystemMessage(line);
            }
        }
    }

    /** Tells the source, in red, unless silent or it ignores failures. */
    public void sendFailure(Component message) {
        if (source.acceptsFailure() && !silent) {
            source.sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED));
        }
    }

    /**
     * Drops the message when silent and always sends to the source, unlike Minecraft, which
     * ignores silence and sends to the player entity when there is one.
     */
    public void sendSystemMessage(Component message) {
        if (!silent) {
            source.sendSystemMessage(message);
        }
    }

    @Override
    public Collection<String> getOnlinePlayerNames() {
        List<String> names = new ArrayList<>();
        if (server != null && server.getPlayerList() != null) {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                names.add(player.getGameProfile().getName());
            }
        }
        return names;
    }
}
