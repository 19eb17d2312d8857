// Stand-in for the host's net.minecraft.server.level.ServerPlayer (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.Set;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec2;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * A player on the server: game mode, connection, camera, open menu, permission level from the
 * server's op list, and the messages it was sent (chat and action bar), kept for the loader to print.
 */
public class ServerPlayer extends Player implements CommandSource {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode;
    /** Every chat/system message sent to this player, in order. */
    public final List<Component> messages = new ArrayList<>();
    /** Every action bar message shown to this player, in order. */
    public final List<Component> actionBarMessages = new ArrayList<>();
    /** Every menu opened for this player, in order. */
    public final List<AbstractContainerMenu> openedMenus = new ArrayList<>();
    private final ClientInformation clientInformation;
    private Entity camera;
    private boolean disconnected;
    private int containerCounter;
    private AbstractContainerMenu openMenu;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        this(server, level, profile, ClientInformation.createDefault());
    }

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile,
            ClientInformation clientInformation) {
        super(level, level.getSharedSpawnPos(), level.getSharedSpawnAngle(), profile);
        this.server = server;
        this.clientInformation = clientInformation;
        this.gameMode = new ServerPlayerGameMode(this);
        this.camera = this;
        moveTo(level.getSharedSpawnPos().getX() + 0.5, level.getSharedSpawnPos().getY(),
                level.getSharedSpawnPos().getZ() + 0.5, level.getSharedSpawnAngle(), 0.0F);
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public ClientInformation clientInformation() {
        return clientInformation;
    }

    // ---------------------------------------------------------------- messages

    @Override
    public void sendSystemMessage(Component message) {
        // This only appends to messages; the game sends the client a system chat packet.
        messages.add(message);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        displayClientMessage(message, overlay);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        if (actionBar) {
            actionBarMessages.add(message);
        } else {
            messages.add(message);
        }
    }

    @Override
    public boolean acceptsSuccess() {
        return true;
    }

    @Override
    public boolean acceptsFailure() {
        return true;
    }

    @Override
    public boolean shouldInformAdmins() {
        return true;
    }

    // ---------------------------------------------------------------- permissions and commands

    public int getPermissionLevel() {
        return server.getProfilePermissions(getGameProfile());
    }

    public boolean hasPermissions(int level) {
        return getPermissionLevel() >= level;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position(), new Vec2(getXRot(), getYRot()), serverLevel(),
                getPermissionLevel(), getName().getString(), getDisplayName(), server, this);
    }

    // ---------------------------------------------------------------- game mode

    public boolean setGameMode(GameType mode) {
        // Unlike the game, this stub sends the client no game-mode change packet.
        if (!gameMode.changeGameModeForPlayer(mode)) {
            return false;
        }
        getAbilities().instabuild = mode == GameType.CREATIVE;
        getAbilities().mayfly = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        getAbilities().invulnerable = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        if (!getAbilities().mayfly) {
            getAbilities().flying = false;
        }
        return true;
    }

    @Override
    public boolean isCreative() {
        return gameMode.getGameModeForPlayer() == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
    }

    // ---------------------------------------------------------------- camera and menus

    public Entity getCamera() {
        return camera == null || camera.isRemoved() ? this : camera;
    }

    public void setCamera(Entity entity) {
        this.camera = entity == null ? this : entity;
    }

    public OptionalInt openMenu(MenuProvider provider) {
        return openMenu(provider, buf -> {
        });
    }

    /** Creates the provider's menu with the next container id and keeps it as the open menu. */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        // The menu already open is replaced without being closed, where the game closes it before
        // creating the new one.
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        // A null menu gives empty without a word here; the game also tells a spectator that the
        // container can't be opened.
        if (menu == null) {
            return OptionalInt.empty();
        }
        openMenu = menu;
        openedMenus.add(menu);
        // The open-screen packet: the player's own client builds its menu of that type and shows its screen.
        Player local = NetworkRegistry.clientPlayerOf.apply(this);
        if (local != null && menu.getType() != null) {
            Minecraft.getInstance().showMenu(menu.getType().create(containerCounter, local.getInventory()),
                    provider.getDisplayName());
        }
        return OptionalInt.of(containerCounter);
    }

    public AbstractContainerMenu getOpenMenu() {
        return openMenu;
    }

    public void closeContainer() {
        if (openMenu != null) {
            openMenu.removed(this);
        }
        // The stub then holds no menu at all, where the game sends a close packet and falls back
        // to the player's inventory menu.
        openMenu = null;
    }

    // ---------------------------------------------------------------- connection

    public boolean hasDisconnected() {
        return disconnected;
    }

    public void disconnect() {
        // This only sets the flag; the game also ejects passengers and wakes a sleeping player.
        disconnected = true;
    }

    // ---------------------------------------------------------------- teleporting

    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        teleportTo(level, x, y, z, Set.of(), yRot, xRot);
    }

    /**
     * Moves the player, changing level when needed: posts EntityTravelToDimensionEvent (may cancel),
     * leaves the old level, joins the new one, then posts PlayerChangedDimensionEvent.
     */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<RelativeMovement> relative,
            float yRot, float xRot) {
        // The relative set is ignored, so coordinates and angles are always taken as absolute,
        // where the game applies the flagged ones relative to the current position.
        ServerLevel from = serverLevel();
        if (level == from) {
            stopRiding();
            moveTo(x, y, z, yRot, xRot);
            setYHeadRot(yRot);
            return true;
        }
        EntityTravelToDimensionEvent travel = NeoForge.EVENT_BUS.post(
                new EntityTravelToDimensionEvent(this, level.dimension()));
        if (travel.isCanceled()) {
            return false;
        }
        stopRiding();
        from.removeEntity(this, Entity.RemovalReason.CHANGED_DIMENSION);
        moveTo(x, y, z, yRot, xRot);
        setYHeadRot(yRot);
        level.addFreshEntity(this);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.dimension(), level.dimension()));
        return true;
    }

    /** Copies what survives a respawn: copy-on-death attachments, game mode, PlayerPersisted data; all when kept. */
    public void restoreFrom(ServerPlayer old, boolean keepEverything) {
        copyAttachmentsOnDeathFrom(old);
        // Only inventory and health are kept here; the game's keepEverything also keeps food,
        // experience and more.
        if (keepEverything) {
            getInventory().replaceWith(old.getInventory());
            setHealth(old.getHealth());
        }
        // The fresh player's previous mode becomes its starting survival mode, or stays null when
        // the old mode was survival, where the game copies the old player's previous mode as well.
        gameMode.changeGameModeForPlayer(old.gameMode.getGameModeForPlayer());
        setGameModeAbilities();
        if (old.getPersistentData().contains("PlayerPersisted")) {
            getPersistentData().put("PlayerPersisted", old.getPersistentData().getCompound("PlayerPersisted").copy());
        }
        connection = old.connection;
        if (connection != null) {
            connection.setPlayer(this);
        }
    }

    private void setGameModeAbilities() {
        GameType mode = gameMode.getGameModeForPlayer();
        getAbilities().instabuild = mode == GameType.CREATIVE;
        getAbilities().mayfly = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        getAbilities().invulnerable = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
    }

    @Override
    public String toString() {
        return "ServerPlayer['" + getGameProfile().getName() + "'/" + getId() + "]";
    }
}
