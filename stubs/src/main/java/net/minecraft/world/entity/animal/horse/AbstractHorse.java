// Stand-in for the host's net.minecraft.world.entity.animal.horse.AbstractHorse (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.animal.horse;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.Saddleable;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

/** A rideable horse-like animal: tamed flag, owner and saddle, saved with the entity. */
public abstract class AbstractHorse extends Animal implements Saddleable, OwnableEntity {
    private boolean tamed;
    private boolean saddled;
    private ItemStack saddle = ItemStack.EMPTY;
    @Nullable
    private UUID ownerUUID;

    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) {
        super(type, level);
    }

    public boolean isTamed() {
        return tamed;
    }

    public void setTamed(boolean tamed) {
        this.tamed = tamed;
    }

    @Override
    @Nullable
    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public void setOwnerUUID(@Nullable UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    /** Alive, adult and tamed. */
    @Override
    public boolean isSaddleable() {
        return isAlive() && !isBaby() && isTamed();
    }

    @Override
    public void equipSaddle(ItemStack stack, @Nullable SoundSource source) {
        // This stub ignores the sound source and keeps the stack in a field, unlike Minecraft,
        // which puts the saddle in the horse's inventory and plays a sound when the source is not
        // null.
        this.saddle = stack.copy();
        this.saddled = true;
    }

    @Override
    public boolean isSaddled() {
        return saddled;
    }

    public ItemStack getSaddle() {
        return saddle;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("Tame", tamed);
        // Only a flag is saved, not the saddle stack, so getSaddle stays empty after loading.
        tag.putBoolean("Saddled", saddled);
        if (ownerUUID != null) {
            tag.putUUID("Owner", ownerUUID);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        tamed = tag.getBoolean("Tame");
        saddled = tag.getBoolean("Saddled");
        ownerUUID = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
    }
}
