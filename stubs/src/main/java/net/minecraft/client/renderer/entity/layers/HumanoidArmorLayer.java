// Stand-in for the host's net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import com.mojang.blaze3d.vertex.PoseStack;

/**
 * Draws worn armour: for each armour slot holding an item, the inner (legs) or outer model posed
 * like the parent and textured {@code textures/models/armor/<item>_layer_1|2.png}.
 */
public class HumanoidArmorLayer<T extends LivingEntity, M extends HumanoidModel<T>, A extends HumanoidModel<T>>
        extends RenderLayer<T, M> {
    private final A innerModel;
    private final A outerModel;

    public HumanoidArmorLayer(RenderLayerParent<T, M> renderer, A innerModel, A outerModel, ModelManager modelManager) {
        super(renderer);
        this.innerModel = innerModel;
        this.outerModel = outerModel;
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffers, int packedLight, T entity, float limbSwing,
                       float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET,
            EquipmentSlot.HEAD}) {
            ItemStack stack = entity.getItemBySlot(slot);
            // Any non-empty stack is drawn, unlike the game, which draws only armour items made
            // for that slot, with dye, trims and glint.
            if (stack.isEmpty()) {
                continue;
            }
            boolean inner = slot == EquipmentSlot.LEGS;
            A model = inner ? innerModel : outerModel;
            getParentModel().copyPropertiesTo(model);
            // The texture is named from the item id, where the game uses the armour material's
            // layers.
            ResourceLocation item = BuiltInRegistries.ITEM.getKey(stack.getItem());
            ResourceLocation texture = ResourceLocation.fromNamespaceAndPath(item.getNamespace(),
                    "textures/models/armor/" + item.getPath() + "_layer_" + (inner ? 2 : 1) + ".png");
            model.renderToBuffer(poseStack, buffers.getBuffer(RenderType.entityCutoutNoCull(texture)), packedLight,
                    OverlayTexture.NO_OVERLAY, -1);
        }
    }
}
