package com.eldeza.client.fx.render;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.opengl.GL11;

/**
 * The outline hull render layer: the body model drawn once more with vanilla's
 * {@code rendertype_outline} shader, front faces culled, textured with the
 * body's own texture and colored through the vertex color.
 */
public final class OutlineTypes extends RenderType {

    /**
     * One RenderType per texture, built once and reused. computeIfAbsent builds each entry at most
     * once.
     */
    private static final Map<ResourceLocation, RenderType> CACHE = new ConcurrentHashMap<>();

    /**
     * Culls front faces so only the hull's back faces draw; back-face culling
     * is restored afterwards.
     */
    private static final RenderStateShard.CullStateShard FRONT_CULL =
            new RenderStateShard.CullStateShard(true) {
                @Override
                public void setupRenderState() {
                    RenderSystem.enableCull();
                    // Only the hull's back faces draw, so the hull shows around the model rather
                    // than over it.
                    GL11.glCullFace(GL11.GL_FRONT);
                }

                @Override
                public void clearRenderState() {
                    // Cull state is left enabled; only the face selection is restored.
                    GL11.glCullFace(GL11.GL_BACK);
                }
            };

    private OutlineTypes() {
        // This constructor only gives access to RenderType's protected shards and create(). It is
        // never called.
        super("eldeza_unused", DefaultVertexFormat.POSITION,
                VertexFormat.Mode.QUADS, 0, false, false, () -> {}, () -> {});
    }

    /**
     * Hull layer for a texture, falling back to the silhouette texture when
     * none is given. Cached per texture.
     */
    public static RenderType hull(@Nullable ResourceLocation texture) {
        // A null texture maps to the silhouette key, so null never reaches the map.
        // ConcurrentHashMap rejects null keys.
        return CACHE.computeIfAbsent(texture != null ? texture : ShadowEntityRenderer.SILHOUETTE_TEXTURE,
                tex -> create("eldeza_outline_hull",
                        DefaultVertexFormat.POSITION_TEX_COLOR, VertexFormat.Mode.QUADS,
                        1536, RenderType.CompositeState.builder()
                                .setShaderState(RENDERTYPE_OUTLINE_SHADER)
                                .setTextureState(new RenderStateShard.TextureStateShard(tex, false, false))
                                .setCullState(FRONT_CULL)
                                .setDepthTestState(LEQUAL_DEPTH_TEST)
                                .createCompositeState(false)));
    }

    /** Hull layer using the texture of the requested render type. */
    public static RenderType hullFor(RenderType requested) {
        return hull(TranslucentTypes.texture(requested));
    }
}
