// Stand-in for the host's net.minecraft.client.renderer.texture.TextureAtlasSprite (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/** One texture in an atlas; the stand-in keeps its name and full 0..1 UV range. */
public class TextureAtlasSprite {
    private final ResourceLocation name;

    public TextureAtlasSprite(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation contents() {
        return name;
    }

    public float getU0() {
        return 0f;
    }

    public float getU1() {
        return 1f;
    }

    public float getV0() {
        return 0f;
    }

    public float getV1() {
        return 1f;
    }

    @Override
    public String toString() {
        return "Sprite[" + name + "]";
    }
}
