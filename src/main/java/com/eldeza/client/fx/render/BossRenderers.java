/*
 * Builds the renderers for the three boss entities. Each factory takes the renderer context and
 * returns a GeneralRenderer paired with that boss's general model and rig. The factories differ
 * only in that pair and in the final float argument. Their context-to-renderer shape fits a
 * renderer-provider method reference.
 */
package com.eldeza.client.fx.render;

import com.eldeza.boss.AbyssalMarshalBoss;
import com.eldeza.boss.AntKingBoss;
import com.eldeza.boss.RedKnightBoss;
import com.eldeza.client.fx.generals.GeneralModels;
import com.eldeza.client.fx.generals.GeneralRenderer;
import com.eldeza.client.fx.generals.GeneralRig;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

public final class BossRenderers {

    private BossRenderers() {}

    public static GeneralRenderer<RedKnightBoss> redKnight(EntityRendererProvider.Context ctx) {
        return new GeneralRenderer<>(ctx, GeneralModels.IGRIS, GeneralRig.IGRIS, 1.0f, 0.7f);
    }

    public static GeneralRenderer<AntKingBoss> antKing(EntityRendererProvider.Context ctx) {
        return new GeneralRenderer<>(ctx, GeneralModels.BERU, GeneralRig.BERU, 1.0f, 0.8f);
    }

    public static GeneralRenderer<AbyssalMarshalBoss> abyssalMarshal(EntityRendererProvider.Context ctx) {
        return new GeneralRenderer<>(ctx, GeneralModels.BELLION, GeneralRig.BELLION, 1.0f, 0.9f);
    }
}
