// Stand-in for the host's net.minecraft.client.model.geom.builders.CubeDefinition (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

/** One box before baking: origin, size, deformation, texture offset and mirroring. */
public final class CubeDefinition {
    final String comment;
    final float x;
    final float y;
    final float z;
    final float width;
    final float height;
    final float depth;
    final CubeDeformation grow;
    final int texU;
    final int texV;
    final boolean mirror;

    CubeDefinition(String comment, int texU, int texV, float x, float y, float z, float width, float height,
                   float depth, CubeDeformation grow, boolean mirror) {
        this.comment = comment;
        this.texU = texU;
        this.texV = texV;
        this.x = x;
        this.y = y;
        this.z = z;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.grow = grow;
        this.mirror = mirror;
    }

    public ModelPart.Cube bake(int texWidth, int texHeight) {
        return new ModelPart.Cube(texU, texV, x, y, z, width, height, depth, grow.growX, grow.growY, grow.growZ,
                mirror, texWidth, texHeight);
    }
}
