// Stand-in for the host's net.minecraft.client.resources.DefaultPlayerSkin (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

/** The built-in skins, one picked from a player's UUID. */
public final class DefaultPlayerSkin {
    private static final String[] NAMES = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};

    private DefaultPlayerSkin() {
    }

    public static ResourceLocation getDefaultTexture() {
        return texture("steve", PlayerSkin.Model.WIDE);
    }

    public static PlayerSkin get(UUID id) {
        int index = Math.floorMod(id.hashCode(), NAMES.length * 2);
        PlayerSkin.Model model = index >= NAMES.length ? PlayerSkin.Model.SLIM : PlayerSkin.Model.WIDE;
        String name = NAMES[index % NAMES.length];
        return new PlayerSkin(texture(name, model), model);
    }

    private static ResourceLocation texture(String name, PlayerSkin.Model model) {
        return ResourceLocation.withDefaultNamespace("textures/entity/player/"
                + (model == PlayerSkin.Model.SLIM ? "slim" : "wide") + "/" + name + ".png");
    }
}
