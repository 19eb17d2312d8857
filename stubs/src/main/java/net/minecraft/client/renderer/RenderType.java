// Stand-in for the host's net.minecraft.client.renderer.RenderType (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

/**
 * A named way of drawing: vertex format, primitive mode and a composite of state shards (texture,
 * shader, cull, depth). Factories return one shared instance per name and texture, so render
 * types compare by identity as in the game.
 */
public abstract class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> CACHE = new ConcurrentHashMap<>();

    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final boolean affectsCrumbling;
    private final boolean sortOnUpload;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.affectsCrumbling = affectsCrumbling;
        this.sortOnUpload = sortOnUpload;
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    public int bufferSize() {
        return bufferSize;
    }

    public boolean affectsCrumbling() {
        return affectsCrumbling;
    }

    public boolean sortOnUpload() {
        return sortOnUpload;
    }

    /** The render type's name (e.g. "entity_cutout"). */
    public String name() {
        return name;
    }

    public static CompositeRenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                             CompositeState state) {
        return create(name, format, mode, bufferSize, false, false, state);
    }

    public static CompositeRenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                             boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    private static RenderType textured(String name, ResourceLocation texture, ShaderStateShard shader,
                                       CullStateShard cull, boolean translucent) {
        Objects.requireNonNull(texture, "texture");
        // Every entity type here gets only texture, shader and cull shards, with none of the
        // transparency, lightmap or overlay shards the game sets. entity_solid uses the cutout
        // shader and entity_translucent_emissive the plain translucent shader, not the game's own
        // solid and emissive shaders.
        return CACHE.computeIfAbsent(name + "|" + texture, k -> create(name, DefaultVertexFormat.NEW_ENTITY,
                VertexFormat.Mode.QUADS, 1536, true, translucent, CompositeState.builder()
                        .setShaderState(shader)
                        .setTextureState(new TextureStateShard(texture, false, false))
                        .setCullState(cull)
                        .createCompositeState(true)));
    }

    private static RenderType plain(String name, VertexFormat format, ShaderStateShard shader,
                                    DepthTestStateShard depth) {
        return CACHE.computeIfAbsent(name, k -> create(name, format, VertexFormat.Mode.QUADS, 1536,
                CompositeState.builder().setShaderState(shader).setDepthTestState(depth).createCompositeState(false)));
    }

    public static RenderType entitySolid(ResourceLocation texture) {
        return textured("entity_solid", texture, RENDERTYPE_ENTITY_CUTOUT_SHADER, CULL, false);
    }

    public static RenderType entityCutout(ResourceLocation texture) {
        return textured("entity_cutout", texture, RENDERTYPE_ENTITY_CUTOUT_SHADER, CULL, false);
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return textured("entity_cutout_no_cull", texture, RENDERTYPE_ENTITY_CUTOUT_SHADER, NO_CULL, false);
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return textured("entity_translucent", texture, RENDERTYPE_ENTITY_TRANSLUCENT_SHADER, NO_CULL, true);
    }

    public static RenderType entityTranslucentEmissive(ResourceLocation texture) {
        return textured("entity_translucent_emissive", texture, RENDERTYPE_ENTITY_TRANSLUCENT_SHADER, NO_CULL, true);
    }

    public static RenderType eyes(ResourceLocation texture) {
        return textured("eyes", texture, RENDERTYPE_EYES_SHADER, CULL, true);
    }

    /** The swirling-texture type; its texture offset is part of its identity. */
    public static RenderType energySwirl(ResourceLocation texture, float u, float v) {
        return CACHE.computeIfAbsent("energy_swirl|" + texture + "|" + u + "|" + v, k -> create("energy_swirl",
                DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 1536, false, true, CompositeState.builder()
                        .setShaderState(RENDERTYPE_ENERGY_SWIRL_SHADER)
                        .setTextureState(new TextureStateShard(texture, false, false))
                        .setCullState(NO_CULL)
                        .createCompositeState(false)));
    }

    public static RenderType gui() {
        return plain("gui", DefaultVertexFormat.POSITION_COLOR, POSITION_COLOR_SHADER, LEQUAL_DEPTH_TEST);
    }

    public static RenderType textBackground() {
        return plain("text_background", DefaultVertexFormat.POSITION_COLOR_LIGHTMAP, RENDERTYPE_TEXT_BACKGROUND_SHADER,
                LEQUAL_DEPTH_TEST);
    }

    public static RenderType textBackgroundSeeThrough() {
        return plain("text_background_see_through", DefaultVertexFormat.POSITION_COLOR_LIGHTMAP,
                RENDERTYPE_TEXT_BACKGROUND_SHADER, NO_DEPTH_TEST);
    }

    /** A render type built from a composite state. */
    public static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                    () -> state.states().forEach(RenderStateShard::setupRenderState),
                    () -> state.states().forEach(RenderStateShard::clearRenderState));
            this.state = state;
        }

        public CompositeState state() {
            return state;
        }

        @Override
        public String toString() {
            return "RenderType[" + name + ":" + state + "]";
        }
    }

    /** The shards of a composite render type. */
    public static final class CompositeState {
        final EmptyTextureStateShard textureState;
        final ShaderStateShard shaderState;
        final CullStateShard cullState;
        final DepthTestStateShard depthTestState;
        final boolean outline;

        CompositeState(EmptyTextureStateShard textureState, ShaderStateShard shaderState, CullStateShard cullState,
                       DepthTestStateShard depthTestState, boolean outline) {
            this.textureState = textureState;
            this.shaderState = shaderState;
            this.cullState = cullState;
            this.depthTestState = depthTestState;
            this.outline = outline;
        }

        public static CompositeStateBuilder builder() {
            return new CompositeStateBuilder();
        }

        java.util.List<RenderStateShard> states() {
            // Only these four shards are run by the composite's set-up and clear, and all four do
            // nothing here. The game's composite state holds and runs many more shards.
            return java.util.List.of(textureState, shaderState, cullState, depthTestState);
        }

        public EmptyTextureStateShard textureState() {
            return textureState;
        }

        @Override
        public String toString() {
            return "CompositeState[" + textureState + ", " + shaderState + ", " + cullState + ", " + depthTestState
                    + ", outline=" + outline + "]";
        }

        /** Collects the shards of a composite state. */
        public static final class CompositeStateBuilder {
            private EmptyTextureStateShard textureState = NO_TEXTURE;
            private ShaderStateShard shaderState = NO_SHADER;
            private CullStateShard cullState = CULL;
            private DepthTestStateShard depthTestState = LEQUAL_DEPTH_TEST;

            CompositeStateBuilder() {
            }

            public CompositeStateBuilder setTextureState(EmptyTextureStateShard state) {
                this.textureState = state;
                return this;
            }

            public CompositeStateBuilder setShaderState(ShaderStateShard state) {
                this.shaderState = state;
                return this;
            }

            public CompositeStateBuilder setCullState(CullStateShard state) {
                this.cullState = state;
                return this;
            }

            public CompositeStateBuilder setDepthTestState(DepthTestStateShard state) {
                this.depthTestState = state;
                return this;
            }

            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState(textureState, shaderState, cullState, depthTestState, outline);
            }
        }
    }
}
