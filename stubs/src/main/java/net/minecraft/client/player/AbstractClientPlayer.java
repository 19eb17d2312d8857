// Stand-in for the host's net.minecraft.client.player.AbstractClientPlayer (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;

import com.mojang.authlib.GameProfile;

/** A player as the client sees it. */
public abstract class AbstractClientPlayer extends net.minecraft.world.entity.player.Player {
    public final ClientLevel clientLevel;

    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, BlockPos.ZERO, 0f, profile);
        this.clientLevel = level;
    }

    @Override
    public boolean isCreative() {
        return false;
    }
}
