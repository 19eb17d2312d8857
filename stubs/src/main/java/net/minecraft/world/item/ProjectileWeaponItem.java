// Stand-in for the host's net.minecraft.world.item.ProjectileWeaponItem (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.item;

/** A weapon that shoots projectiles (bows, crossbows). */
public abstract class ProjectileWeaponItem extends Item {
    public ProjectileWeaponItem(Item.Properties properties) {
        super(properties);
    }

    public abstract int getDefaultProjectileRange();
}
