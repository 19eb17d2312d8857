// Stand-in for the host's net.minecraft.world.entity.decoration.ArmorStand (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.decoration;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * An armor stand. Its saved flags (Invisible, Small, ShowArms, NoBasePlate, Marker) are read and written
 * with its data; a marker has no physics and cannot be picked.
 */
public class ArmorStand extends LivingEntity {
    private boolean small;
    private boolean showArms;
    private boolean noBasePlate;
    private boolean marker;

    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
    }

    public ArmorStand(Level level, double x, double y, double z) {
        this(EntityType.ARMOR_STAND, level);
        setPos(x, y, z);
    }

    public boolean isSmall() {
        return small;
    }

    public boolean isShowArms() {
        return showArms;
    }

    public boolean isNoBasePlate() {
        return noBasePlate;
    }

    public boolean isMarker() {
        return marker;
    }

    public void setMarker(boolean marker) {
        this.marker = marker;
        this.noPhysics = marker;
    }

    @Override
    public boolean isPickable() {
        return super.isPickable() && !marker;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // This stub writes only these flags, unlike Minecraft, which also saves armor and hand
        // items, the pose and the disabled slots.
        super.addAdditionalSaveData(tag);
        tag.putBoolean("Invisible", isInvisible());
        tag.putBoolean("Small", small);
        tag.putBoolean("ShowArms", showArms);
        tag.putBoolean("NoBasePlate", noBasePlate);
        if (marker) {
            tag.putBoolean("Marker", true);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        setInvisible(tag.getBoolean("Invisible"));
        small = tag.getBoolean("Small");
        showArms = tag.getBoolean("ShowArms");
        noBasePlate = tag.getBoolean("NoBasePlate");
        setMarker(tag.getBoolean("Marker"));
    }
}
