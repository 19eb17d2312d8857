// Stand-in for the host's net.minecraft.client.renderer.RenderStateShard (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.renderer;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * One piece of render state with its set-up and clear actions. The stand-in never runs GL: the
 * actions run only if code calls {@link #setupRenderState()} / {@link #clearRenderState()}.
 */
public abstract class RenderStateShard {
    protected final String name;
    private final Runnable setupState;
    private final Runnable clearState;

    protected static final ShaderStateShard NO_SHADER = new ShaderStateShard("no_shader");
    protected static final ShaderStateShard RENDERTYPE_OUTLINE_SHADER = new ShaderStateShard("rendertype_outline");
    protected static final ShaderStateShard RENDERTYPE_ENTITY_CUTOUT_SHADER = new ShaderStateShard("rendertype_entity_cutout");
    protected static final ShaderStateShard RENDERTYPE_ENTITY_TRANSLUCENT_SHADER = new ShaderStateShard("rendertype_entity_translucent");
    protected static final ShaderStateShard RENDERTYPE_EYES_SHADER = new ShaderStateShard("rendertype_eyes");
    protected static final ShaderStateShard RENDERTYPE_ENERGY_SWIRL_SHADER = new ShaderStateShard("rendertype_energy_swirl");
    protected static final ShaderStateShard POSITION_COLOR_SHADER = new ShaderStateShard("position_color");
    protected static final ShaderStateShard RENDERTYPE_TEXT_BACKGROUND_SHADER = new ShaderStateShard("rendertype_text_background");
    protected static final EmptyTextureStateShard NO_TEXTURE = new EmptyTextureStateShard();
    protected static final CullStateShard CULL = new CullStateShard(true);
    protected static final CullStateShard NO_CULL = new CullStateShard(false);
    protected static final DepthTestStateShard NO_DEPTH_TEST = new DepthTestStateShard("always", 519);
    protected static final DepthTestStateShard EQUAL_DEPTH_TEST = new DepthTestStateShard("==", 514);
    protected static final DepthTestStateShard LEQUAL_DEPTH_TEST = new DepthTestStateShard("<=", 515);

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    public void setupRenderState() {
        setupState.run();
    }

    public void clearRenderState() {
        clearState.run();
    }

    @Override
    public String toString() {
        return name;
    }

    /** A shader chosen by name. */
    public static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(String shader) {
            // The set-up and clear actions are empty. The game's shader shard selects its shader
            // on set-up.
            super("shader[" + shader + "]", () -> { }, () -> { });
        }
    }

    /** No texture, or (in subclasses) the texture a render type samples. */
    public static class EmptyTextureStateShard extends RenderStateShard {
        private final Optional<ResourceLocation> texture;

        public EmptyTextureStateShard() {
            this(Optional.empty(), "no_texture");
        }

        EmptyTextureStateShard(Optional<ResourceLocation> texture, String name) {
            super(name, () -> { }, () -> { });
            this.texture = texture;
        }

        protected Optional<ResourceLocation> cutoutTexture() {
            return texture;
        }
    }

    /** One texture, with blur and mipmap flags. */
    public static class TextureStateShard extends EmptyTextureStateShard {
        private final boolean blur;
        private final boolean mipmap;

        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            // Binds nothing on set-up. The game's texture shard binds the texture and applies the
            // blur and mipmap filter on set-up.
            super(Optional.of(texture), "texture[" + texture + "(blur=" + blur + "/mipmap=" + mipmap + ")]");
            this.blur = blur;
            this.mipmap = mipmap;
        }

        public boolean blur() {
            return blur;
        }

        public boolean mipmap() {
            return mipmap;
        }
    }

    /** A shard that is on or off. */
    public static class BooleanStateShard extends RenderStateShard {
        private final boolean enabled;

        public BooleanStateShard(String name, Runnable setupState, Runnable clearState, boolean enabled) {
            super(name, setupState, clearState);
            this.enabled = enabled;
        }

        public boolean enabled() {
            return enabled;
        }

        @Override
        public String toString() {
            return name + "[" + enabled + "]";
        }
    }

    /** Face culling on or off. */
    public static class CullStateShard extends BooleanStateShard {
        public CullStateShard(boolean useCull) {
            // Culling is never switched here. The game's shard turns face culling off on set-up
            // when useCull is false and back on when cleared.
            super("cull", () -> { }, () -> { }, useCull);
        }
    }

    /** The depth comparison used. */
    public static class DepthTestStateShard extends RenderStateShard {
        private final String functionName;

        public DepthTestStateShard(String functionName, int depthFunc) {
            // depthFunc is ignored. The game's shard applies that depth comparison on set-up and
            // restores the default on clear.
            super("depth_test", () -> { }, () -> { });
            this.functionName = functionName;
        }

        @Override
        public String toString() {
            return name + "[" + functionName + "]";
        }
    }
}
