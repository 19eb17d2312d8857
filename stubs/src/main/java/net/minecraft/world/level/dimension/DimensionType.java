// Stand-in for the host's net.minecraft.world.level.dimension.DimensionType (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.level.dimension;

/** A dimension type: build range and a few flags (read from the data pack JSON when present). */
public record DimensionType(int minY, int height, boolean hasSkyLight, boolean hasCeiling, boolean ultraWarm,
        boolean natural, double coordinateScale) {
    public static final DimensionType OVERWORLD = new DimensionType(-64, 384, true, false, false, true, 1.0);
    public static final DimensionType NETHER = new DimensionType(0, 256, false, true, true, false, 8.0);
    public static final DimensionType END = new DimensionType(0, 256, false, false, false, false, 1.0);

    public int logicalHeight() {
        return height;
    }
}
