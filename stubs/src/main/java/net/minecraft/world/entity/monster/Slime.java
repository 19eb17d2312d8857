// Stand-in for the host's net.minecraft.world.entity.monster.Slime (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.monster;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.MobSplitEvent;

/** A slime: a size (1, 2 or 4 by default) that sets its health, and squish values for the model. */
public class Slime extends Mob implements Enemy {
    public float targetSquish;
    public float squish;
    public float oSquish;
    private int size = 1;

    public Slime(EntityType<? extends Slime> type, Level level) {
        super(type, level);
    }

    /** Sets the size; health, speed and damage follow it; {@code resetHealth} also fills health. */
    public void setSize(int size, boolean resetHealth) {
        this.size = Math.max(1, Math.min(127, size));
        if (getAttribute(Attributes.MAX_HEALTH) != null) {
            getAttribute(Attributes.MAX_HEALTH).setBaseValue(this.size * this.size);
        }
        if (getAttribute(Attributes.MOVEMENT_SPEED) != null) {
            getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.2F + 0.1F * this.size);
        }
        if (getAttribute(Attributes.ATTACK_DAMAGE) != null) {
            getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(this.size);
        }
        if (resetHealth) {
            setHealth(getMaxHealth());
        }
        this.xpReward = this.size;
    }

    public int getSize() {
        return size;
    }

    public boolean isTiny() {
        return size <= 1;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Size", size - 1);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        setSize(tag.getInt("Size") + 1, false);
    }

    /**
     * Killed and bigger than tiny, it splits: 2 to 4 slimes of half its size are made around it, then
     * MobSplitEvent is posted with them (cancellable: none are added), then it is removed.
     */
    @Override
    public void remove(RemovalReason reason) {
        if (!level().isClientSide && size > 1 && isDeadOrDying() && reason == RemovalReason.KILLED
                && !isRemoved()) {
            int half = size / 2;
            int count = 2 + random.nextInt(3);
            List<Mob> children = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                Mob child = (Mob) getType().create(level());
                if (child == null) {
                    continue;
                }
                if (child instanceof Slime slime) {
                    slime.setSize(half, true);
                }
                float dx = ((i % 2) - 0.5F) * size / 2.0F;
                float dz = ((i / 2) - 0.5F) * size / 2.0F;
                child.moveTo(getX() + dx, getY() + 0.5, getZ() + dz, random.nextFloat() * 360.0F, 0.0F);
                children.add(child);
            }
            if (!NeoForge.EVENT_BUS.post(new MobSplitEvent(this, children)).isCanceled()) {
                for (Mob child : children) {
                    level().addFreshEntity(child);
                }
            }
        }
        super.remove(reason);
    }

    @Override
    public void tick() {
        oSquish = squish;
        squish += (targetSquish - squish) * 0.5F;
        targetSquish *= 0.6F;
        super.tick();
    }
}
