// Stand-in for the host's net.minecraft.client.model.geom.builders.CubeListBuilder (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

/** Collects the boxes of one part; {@link #texOffs} and {@link #mirror} apply to the boxes added after. */
public class CubeListBuilder {
    private final List<CubeDefinition> cubes = new ArrayList<>();
    private int texU;
    private int texV;
    private boolean mirror;

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    public CubeListBuilder texOffs(int u, int v) {
        this.texU = u;
        this.texV = v;
        return this;
    }

    public CubeListBuilder mirror() {
        return mirror(true);
    }

    public CubeListBuilder mirror(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth) {
        return addBox(x, y, z, width, height, depth, CubeDeformation.NONE);
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth,
                                  CubeDeformation grow) {
        cubes.add(new CubeDefinition(null, texU, texV, x, y, z, width, height, depth, grow, mirror));
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth, boolean mirror) {
        cubes.add(new CubeDefinition(null, texU, texV, x, y, z, width, height, depth, CubeDeformation.NONE, mirror));
        return this;
    }

    public CubeListBuilder addBox(String name, float x, float y, float z, int width, int height, int depth,
                                  CubeDeformation grow, int texU, int texV) {
        cubes.add(new CubeDefinition(name, texU, texV, x, y, z, width, height, depth, grow, mirror));
        return this;
    }

    public CubeListBuilder addBox(String name, float x, float y, float z, float width, float height, float depth) {
        cubes.add(new CubeDefinition(name, texU, texV, x, y, z, width, height, depth, CubeDeformation.NONE, mirror));
        return this;
    }

    public List<CubeDefinition> getCubes() {
        return List.copyOf(cubes);
    }
}
