// Stand-in for the host's net.minecraft.client.renderer.LightTexture (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.renderer;

/** Packed block/sky light values. */
public final class LightTexture {
    public static final int FULL_BRIGHT = 0x00F000F0;
    public static final int FULL_SKY = 0x00F00000;
    public static final int FULL_BLOCK = 0x000000F0;

    private LightTexture() {
    }

    public static int pack(int blockLight, int skyLight) {
        return blockLight << 4 | skyLight << 20;
    }

    public static int block(int packed) {
        return (packed & 0xFFFF) >> 4;
    }

    public static int sky(int packed) {
        return (packed >> 20) & 0xFFFF;
    }
}
