package com.eldeza.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.eldeza.possession.PossessedBodyEntity;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws the body a possessing player left behind as that player: the player model in the
 * owner's skin, wearing the copied armour and held items, at the player's render size.
 */
public class PossessedBodyRenderer extends HumanoidMobRenderer<PossessedBodyEntity, PlayerModel<PossessedBodyEntity>> {

    public PossessedBodyRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new PlayerModel<>(ctx.bakeLayer(ModelLayers.PLAYER), false), 0.5F);
        addLayer(new HumanoidArmorLayer<>(this,
                new HumanoidModel<>(ctx.bakeLayer(ModelLayers.PLAYER_INNER_ARMOR)),
                new HumanoidModel<>(ctx.bakeLayer(ModelLayers.PLAYER_OUTER_ARMOR)),
                ctx.getModelManager()));
    }

    @Override
    protected void scale(PossessedBodyEntity body, PoseStack poseStack, float partialTick) {
        // Players are drawn at 15/16 size.
        poseStack.scale(0.9375F, 0.9375F, 0.9375F);
    }

    /** The owner's skin from the tab list, else the default skin for their UUID. */
    @Override
    public ResourceLocation getTextureLocation(PossessedBodyEntity body) {
        UUID owner = body.owner().orElse(null);
        if (owner == null) {
            return DefaultPlayerSkin.getDefaultTexture();
        }
        Minecraft mc = Minecraft.getInstance();
        PlayerInfo info = mc.getConnection() == null ? null : mc.getConnection().getPlayerInfo(owner);
        return info != null ? info.getSkin().texture() : DefaultPlayerSkin.get(owner).texture();
    }
}
