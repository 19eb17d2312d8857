// Stand-in for the host's net.minecraft.client.multiplayer.PlayerInfo (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;

import com.mojang.authlib.GameProfile;

/** An entry of the client's player list: the profile and its skin (the default skin for the UUID). */
public class PlayerInfo {
    private final GameProfile profile;

    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile getProfile() {
        return profile;
    }

    public PlayerSkin getSkin() {
        return DefaultPlayerSkin.get(profile.getId());
    }
}
