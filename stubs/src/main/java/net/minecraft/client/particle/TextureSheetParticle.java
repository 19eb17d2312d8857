// Stand-in for the host's net.minecraft.client.particle.TextureSheetParticle (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/** A quad particle textured with a sprite picked from its sprite set. */
public abstract class TextureSheetParticle extends SingleQuadParticle {
    protected TextureAtlasSprite sprite;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }

    protected void setSprite(TextureAtlasSprite sprite) {
        this.sprite = sprite;
    }

    /** The sprite now shown (for tests). */
    public TextureAtlasSprite getSprite() {
        return sprite;
    }

    public void pickSprite(SpriteSet sprites) {
        setSprite(sprites.get(random));
    }

    public void setSpriteFromAge(SpriteSet sprites) {
        if (!removed) {
            setSprite(sprites.get(age, lifetime));
        }
    }

    @Override
    protected float getU0() {
        return sprite == null ? 0f : sprite.getU0();
    }

    @Override
    protected float getU1() {
        return sprite == null ? 1f : sprite.getU1();
    }

    @Override
    protected float getV0() {
        return sprite == null ? 0f : sprite.getV0();
    }

    @Override
    protected float getV1() {
        return sprite == null ? 1f : sprite.getV1();
    }
}
