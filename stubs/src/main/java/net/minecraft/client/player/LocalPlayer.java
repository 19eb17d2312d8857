// Stand-in for the host's net.minecraft.client.player.LocalPlayer (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;

/**
 * The player of this client. In the stand-in it is the client-side twin of one server player in
 * the same process: it has the same id and UUID; each tick it reads the movement keys into
 * {@link #input} (posting MovementInputUpdateEvent), takes position, vehicle and inventory from the
 * server player (the server decides where the player is and what it holds) and hands its own look
 * rotation to the server player (the client decides where the player looks), as the game's packets do.
 */
public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener connection;
    public Input input;
    private final ServerPlayer serverPlayer;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ClientPacketListener connection, ServerPlayer serverPlayer) {
        super(level, serverPlayer.getGameProfile());
        this.connection = connection;
        this.serverPlayer = serverPlayer;
        this.input = new KeyboardInput(minecraft.options);
        setId(serverPlayer.getId());
        setUUID(serverPlayer.getUUID());
        setYRot(serverPlayer.getYRot());
        setXRot(serverPlayer.getXRot());
        yRotO = getYRot();
        xRotO = getXRot();
        syncFromServer();
        xo = getX();
        yo = getY();
        zo = getZ();
    }

    /** The server player this client player stands for. */
    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    @Override
    public void tick() {
        xo = getX();
        yo = getY();
        zo = getZ();
        yRotO = getYRot();
        xRotO = getXRot();
        input.tick(isShiftKeyDown(), 0.3f);
        NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, input));
        syncFromServer();
        sendRotation();
        tickCount++;
    }

    /** Takes position, ground state and copies of the inventory's changed stacks from the server player. */
    public void syncFromServer() {
        setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        setOnGround(serverPlayer.onGround());
        for (int i = 0; i < getInventory().getContainerSize(); i++) {
            ItemStack held = serverPlayer.getInventory().getItem(i);
            if (!ItemStack.matches(getInventory().getItem(i), held)) {
                getInventory().setItem(i, held.copy());
            }
        }
        setShiftKeyDown(input != null && input.shiftKeyDown);
    }

    /** Hands the look rotation to the server player. */
    public void sendRotation() {
        serverPlayer.setYRot(getYRot());
        serverPlayer.setXRot(getXRot());
        serverPlayer.setYHeadRot(getYRot());
        serverPlayer.setShiftKeyDown(isShiftKeyDown());
    }

    @Nullable
    @Override
    public Entity getVehicle() {
        return serverPlayer.getVehicle();
    }

    @Override
    public boolean isPassenger() {
        return serverPlayer.isPassenger();
    }

    @Override
    public boolean isSpectator() {
        return serverPlayer.isSpectator();
    }

    @Override
    public boolean isCreative() {
        return serverPlayer.isCreative();
    }

    @Override
    public void closeContainer() {
        serverPlayer.closeContainer();
    }
}
