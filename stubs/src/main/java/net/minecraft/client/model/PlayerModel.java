// Stand-in for the host's net.minecraft.client.model.PlayerModel (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.world.entity.LivingEntity;

/** The player biped, with the slim-arm flag. */
public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    private final boolean slim;

    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
        this.slim = slim;
    }

    public boolean isSlim() {
        return slim;
    }

    public static MeshDefinition createMesh(CubeDeformation grow, boolean slim) {
        return HumanoidModel.createMesh(grow, 0f);
    }
}
