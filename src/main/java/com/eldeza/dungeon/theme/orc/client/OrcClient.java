/*
 * Binds each orc entity type to a renderer built from a mesh layer, a Rig and a texture name, on
 * the client only. onLayers registers four mesh layers, and onRenderers creates one Renderer per
 * entity type whose constructor bakes that layer into an OrcModel, so the layers must be
 * registered before any renderer is built. Variants of one family share a mesh and differ only by
 * Rig, texture and scale.
 */
package com.eldeza.dungeon.theme.orc.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.eldeza.EldeZaMod;
import com.eldeza.dungeon.theme.orc.OrcRegistry;
import com.eldeza.dungeon.theme.orc.client.gen.HighOrcAnimations;
import com.eldeza.dungeon.theme.orc.client.gen.HighOrcMesh;
import com.eldeza.dungeon.theme.orc.client.gen.HwangDongsukAnimations;
import com.eldeza.dungeon.theme.orc.client.gen.HwangDongsukMesh;
import com.eldeza.dungeon.theme.orc.client.gen.KargalganAnimations;
import com.eldeza.dungeon.theme.orc.client.gen.KargalganMesh;
import com.eldeza.dungeon.theme.orc.client.gen.RogueHunterAnimations;
import com.eldeza.dungeon.theme.orc.client.gen.RogueHunterMesh;
import com.eldeza.dungeon.theme.orc.entity.OrcAnim;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/** Renderers and model layers for the orc entities. */
@EventBusSubscriber(modid = "eldeza", value = Dist.CLIENT)
public final class OrcClient {

    static final ModelLayerLocation HIGH_ORC = layer("high_orc");
    static final ModelLayerLocation KARGALGAN = layer("kargalgan");
    static final ModelLayerLocation ROGUE_HUNTER = layer("rogue_hunter");
    static final ModelLayerLocation HWANG_DONGSUK = layer("hwang_dongsuk");

    /**
     * Prefixes the name with "orc_" and always uses layer name "main", so layer("kargalgan") gives
     * id "orc_kargalgan", layer "main".
     */
    private static ModelLayerLocation layer(String name) {
        return new ModelLayerLocation(EldeZaMod.id("orc_" + name), "main");
    }

    private OrcClient() {}

    /**
     * Reads the varargs as alternating key and clip. A repeated key keeps the later clip, an odd
     * count throws ArrayIndexOutOfBoundsException, and a misplaced type throws ClassCastException.
     * The EnumMap iterates in OrcAnim declaration order, which is the order OrcModel updates and
     * plays the one-shots.
     */
    private static java.util.Map<OrcAnim, net.minecraft.client.animation.AnimationDefinition> map(Object... pairs) {
        java.util.Map<OrcAnim, net.minecraft.client.animation.AnimationDefinition> m = new java.util.EnumMap<>(OrcAnim.class);
        for (int i = 0; i < pairs.length; i += 2) m.put((OrcAnim) pairs[i], (net.minecraft.client.animation.AnimationDefinition) pairs[i + 1]);
        return m;
    }

    // High Orc family — per-class weapon hiding and skill poses.
    private static OrcModel.Rig highOrc(net.minecraft.client.animation.AnimationDefinition ranged,
                                         net.minecraft.client.animation.AnimationDefinition special, String... hidden) {
        // ATTACK and COMBO both play the attack clip, and SPECIAL and SPECIAL2 both play the
        // passed special clip. There is no BLOCK entry, so OrcModel never advances or draws BLOCK
        // for these rigs. Set.of throws IllegalArgumentException on a repeated bone name.
        return new OrcModel.Rig(HighOrcAnimations.IDLE, HighOrcAnimations.WALK, HighOrcAnimations.RUN,
                map(OrcAnim.ATTACK, HighOrcAnimations.ATTACK, OrcAnim.COMBO, HighOrcAnimations.ATTACK,
                        OrcAnim.CHARGE, HighOrcAnimations.CHARGE, OrcAnim.RANGED, ranged,
                        OrcAnim.SPECIAL, special, OrcAnim.SPECIAL2, special, OrcAnim.SUMMON, HighOrcAnimations.SUMMON,
                        OrcAnim.DEFEAT, HighOrcAnimations.DEFEAT), java.util.Set.of(hidden));
    }

    /**
     * The warrior reuses the attack clip for its ranged and special moves and hides the staff,
     * bow, quiver and headdress bones.
     */
    static final OrcModel.Rig WARRIOR = highOrc(HighOrcAnimations.ATTACK, HighOrcAnimations.ATTACK,
            "staff", "bow", "quiver", "headdress");
    static final OrcModel.Rig ARCHER = highOrc(HighOrcAnimations.SHOOT, HighOrcAnimations.SHOOT,
            "staff", "axe", "headdress");
    static final OrcModel.Rig SHAMAN = highOrc(HighOrcAnimations.CAST, HighOrcAnimations.CAST,
            "axe", "bow", "quiver");
    /**
     * BLOCK maps to the barrier clip, and CHANT serves both SPECIAL2 and CHARGE; the empty set
     * hides no bone.
     */
    static final OrcModel.Rig KARGALGAN_RIG = new OrcModel.Rig(KargalganAnimations.IDLE, KargalganAnimations.WALK, KargalganAnimations.RUN,
            map(OrcAnim.ATTACK, KargalganAnimations.ATTACK, OrcAnim.COMBO, KargalganAnimations.ATTACK,
                    OrcAnim.RANGED, KargalganAnimations.FIREBOLT, OrcAnim.SPECIAL, KargalganAnimations.FIRESTORM,
                    OrcAnim.BLOCK, KargalganAnimations.BARRIER, OrcAnim.SPECIAL2, KargalganAnimations.CHANT,
                    OrcAnim.CHARGE, KargalganAnimations.CHANT, OrcAnim.SUMMON, KargalganAnimations.SUMMON,
                    OrcAnim.DEFEAT, KargalganAnimations.DEFEAT), java.util.Set.of());
    /**
     * Both rogue hunter classes share every clip: RANGED, SPECIAL and SPECIAL2 all play the cast
     * clip, and there is no BLOCK entry.
     */
    private static OrcModel.Rig rogue(String... hidden) {
        return new OrcModel.Rig(RogueHunterAnimations.IDLE, RogueHunterAnimations.WALK, RogueHunterAnimations.RUN,
                map(OrcAnim.ATTACK, RogueHunterAnimations.ATTACK, OrcAnim.COMBO, RogueHunterAnimations.ATTACK,
                        OrcAnim.CHARGE, RogueHunterAnimations.CHARGE, OrcAnim.RANGED, RogueHunterAnimations.CAST,
                        OrcAnim.SPECIAL, RogueHunterAnimations.CAST, OrcAnim.SPECIAL2, RogueHunterAnimations.CAST,
                        OrcAnim.SUMMON, RogueHunterAnimations.SUMMON, OrcAnim.DEFEAT, RogueHunterAnimations.DEFEAT), java.util.Set.of(hidden));
    }

    /**
     * The swordsman hides staff, hood and coat while the mage hides only the sword, so one mesh
     * shows two outfits.
     */
    static final OrcModel.Rig SWORDSMAN = rogue("staff", "hood", "coat");
    static final OrcModel.Rig MAGE = rogue("sword");
    /**
     * CHARGE plays the dash clip, BLOCK and RANGED reuse attack, and SPECIAL2 reuses combo.
     */
    static final OrcModel.Rig HWANG_RIG = new OrcModel.Rig(HwangDongsukAnimations.IDLE, HwangDongsukAnimations.WALK, HwangDongsukAnimations.RUN,
            map(OrcAnim.ATTACK, HwangDongsukAnimations.ATTACK, OrcAnim.COMBO, HwangDongsukAnimations.COMBO,
                    OrcAnim.CHARGE, HwangDongsukAnimations.DASH, OrcAnim.SPECIAL, HwangDongsukAnimations.RAGE,
                    OrcAnim.SPECIAL2, HwangDongsukAnimations.COMBO, OrcAnim.BLOCK, HwangDongsukAnimations.ATTACK,
                    OrcAnim.RANGED, HwangDongsukAnimations.ATTACK,
                    OrcAnim.SUMMON, HwangDongsukAnimations.SUMMON, OrcAnim.DEFEAT, HwangDongsukAnimations.DEFEAT), java.util.Set.of());

    /**
     * OrcModel looks bones up by name in the baked result, so a mesh here without a "head" bone
     * fails when its renderer is built.
     */
    @SubscribeEvent
    public static void onLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(HIGH_ORC, HighOrcMesh::createLayer);
        event.registerLayerDefinition(KARGALGAN, KargalganMesh::createLayer);
        event.registerLayerDefinition(ROGUE_HUNTER, RogueHunterMesh::createLayer);
        event.registerLayerDefinition(HWANG_DONGSUK, HwangDongsukMesh::createLayer);
    }

    /**
     * The three High Orc types share HIGH_ORC and both rogue hunters share ROGUE_HUNTER. Texture
     * names are base names expanded in Renderer, and the last argument scales model and shadow.
     */
    @SubscribeEvent
    public static void onRenderers(EntityRenderersEvent.RegisterRenderers event) {
        register(event, OrcRegistry.HIGH_ORC_WARRIOR.get(), HIGH_ORC, WARRIOR, "high_orc", 1.0f);
        register(event, OrcRegistry.HIGH_ORC_ARCHER.get(), HIGH_ORC, ARCHER, "high_orc_archer", 1.0f);
        register(event, OrcRegistry.HIGH_ORC_SHAMAN.get(), HIGH_ORC, SHAMAN, "high_orc_shaman", 1.0f);
        register(event, OrcRegistry.KARGALGAN.get(), KARGALGAN, KARGALGAN_RIG, "kargalgan", 1.15f);
        register(event, OrcRegistry.ROGUE_HUNTER_SWORDSMAN.get(), ROGUE_HUNTER, SWORDSMAN, "rogue_hunter", 0.95f);
        register(event, OrcRegistry.ROGUE_HUNTER_MAGE.get(), ROGUE_HUNTER, MAGE, "rogue_hunter_mage", 0.95f);
        register(event, OrcRegistry.HWANG_DONGSUK.get(), HWANG_DONGSUK, HWANG_RIG, "hwang_dongsuk", 1.0f);
    }

    /**
     * The Mob & OrcAnim.Animated bound lets OrcModel fetch per-key AnimationState through orcAnim.
     * The lambda bakes a new model each time a renderer is built but captures the same Rig
     * instance.
     */
    private static <T extends Mob & OrcAnim.Animated> void register(EntityRenderersEvent.RegisterRenderers event,
                                                                    EntityType<T> type, ModelLayerLocation layer,
                                                                    OrcModel.Rig rig, String texture, float scale) {
        event.registerEntityRenderer(type, ctx -> new Renderer<>(ctx, layer, rig, texture, scale));
    }

    /** Cutout entity with a glowing-eyes layer, on the shared rig. */
    static final class Renderer<T extends Mob & OrcAnim.Animated> extends MobRenderer<T, OrcModel<T>> {
        private final ResourceLocation texture;
        private final float scale;

        Renderer(EntityRendererProvider.Context ctx, ModelLayerLocation layer, OrcModel.Rig rig,
                 String texture, float scale) {
            // Shadow radius follows scale: Kargalgan's 1.15 gives 0.6 × 1.15 = 0.69.
            super(ctx, new OrcModel<>(ctx.bakeLayer(layer), rig), 0.6f * scale);
            this.texture = EldeZaMod.id("textures/entity/orc/" + texture + ".png");
            this.scale = scale;
            // The glow texture sits beside the base one with a "_glow" suffix, e.g.
            // "high_orc_archer_glow.png".
            RenderType glow = RenderType.eyes(EldeZaMod.id("textures/entity/orc/" + texture + "_glow.png"));
            // The anonymous EyesLayer returns the glow type built once here instead of creating
            // one per frame.
            addLayer(new EyesLayer<>(this) {
                @Override
                public RenderType renderType() {
                    return glow;
                }
            });
        }

        @Override
        protected void scale(T entity, PoseStack poseStack, float partialTick) {
            // At exactly 1.0 the pose stack is left untouched; any other value scales all three
            // axes alike.
            if (scale != 1.0f) poseStack.scale(scale, scale, scale);
        }

        @Override
        protected float getFlipDegrees(T entity) {
            // LivingEntityRenderer tilts a dying body by up to this many degrees as deathTime
            // rises. Zero keeps it upright, so only the DEFEAT clip poses it.
            return 0f; // no death tip - the animations make the defeat
        }

        @Override
        public ResourceLocation getTextureLocation(T entity) {
            return texture;
        }
    }
}
