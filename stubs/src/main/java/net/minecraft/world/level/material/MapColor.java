// Stand-in for the host's net.minecraft.world.level.material.MapColor (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.level.material;

/** A map colour: an id and an RGB value. */
public class MapColor {
    public static final MapColor NONE = new MapColor(0, 0);
    public static final MapColor GRASS = new MapColor(1, 0x7FB238);
    public static final MapColor SAND = new MapColor(2, 0xF7E9A3);
    public static final MapColor WOOL = new MapColor(3, 0xC7C7C7);
    public static final MapColor FIRE = new MapColor(4, 0xFF0000);
    public static final MapColor ICE = new MapColor(5, 0xA0A0FF);
    public static final MapColor METAL = new MapColor(6, 0xA7A7A7);
    public static final MapColor STONE = new MapColor(11, 0x707070);
    public static final MapColor WATER = new MapColor(12, 0x4040FF);
    public static final MapColor WOOD = new MapColor(13, 0x8F7748);
    public static final MapColor COLOR_PURPLE = new MapColor(24, 0x7F3FB2);
    public static final MapColor COLOR_BLACK = new MapColor(29, 0x191919);
    public static final MapColor CRIMSON_STEM = new MapColor(54, 0x5C191D);
    public static final MapColor DEEPSLATE = new MapColor(59, 0x646464);

    public final int id;
    public final int col;

    /**
     * Unlike the game's MapColor, this constructor is public and does not record the colour in a
     * table indexed by id; the game's constructor is private, fills that table and rejects ids
     * outside 0 to 63.
     */
    public MapColor(int id, int col) {
        this.id = id;
        this.col = col;
    }
}
