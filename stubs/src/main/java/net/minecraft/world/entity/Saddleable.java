// Stand-in for the host's net.minecraft.world.entity.Saddleable (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity;

import org.jetbrains.annotations.Nullable;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;

/** An entity that can wear a saddle. */
public interface Saddleable {

    boolean isSaddleable();

    void equipSaddle(ItemStack stack, @Nullable SoundSource source);

    boolean isSaddled();
}
