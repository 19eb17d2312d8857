// Stand-in for the host's net.minecraft.world.entity.monster.EnderMan (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** An enderman: may carry a block, and stares ("creepy") when angered. */
public class EnderMan extends Monster {
    private BlockState carriedBlock;
    private boolean creepy;

    public EnderMan(EntityType<? extends EnderMan> type, Level level) {
        super(type, level);
    }

    public void setCarriedBlock(BlockState state) {
        this.carriedBlock = state;
    }

    public BlockState getCarriedBlock() {
        return carriedBlock;
    }

    public boolean isCreepy() {
        return creepy;
    }

    public void setBeingStaredAt() {
        this.creepy = true;
    }
}
