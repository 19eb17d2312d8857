// Stand-in for the host's net.minecraft.world.entity.ai.memory.MemoryModuleType (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.ai.memory;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.PositionTracker;
import net.minecraft.world.entity.player.Player;

/** A kind of brain memory, registered under minecraft:&lt;name&gt; when this class loads. */
public class MemoryModuleType<U> {

    public static final MemoryModuleType<Void> DUMMY = register("dummy");
    public static final MemoryModuleType<LivingEntity> ATTACK_TARGET = register("attack_target");
    public static final MemoryModuleType<Boolean> ATTACK_COOLING_DOWN = register("attack_cooling_down");
    public static final MemoryModuleType<LivingEntity> AVOID_TARGET = register("avoid_target");
    public static final MemoryModuleType<LivingEntity> NEAREST_ATTACKABLE = register("nearest_attackable");
    public static final MemoryModuleType<LivingEntity> HURT_BY_ENTITY = register("hurt_by_entity");
    public static final MemoryModuleType<Player> NEAREST_VISIBLE_PLAYER = register("nearest_visible_player");
    public static final MemoryModuleType<UUID> ANGRY_AT = register("angry_at");
    public static final MemoryModuleType<Boolean> UNIVERSAL_ANGER = register("universal_anger");
    public static final MemoryModuleType<Boolean> ADMIRING_ITEM = register("admiring_item");
    public static final MemoryModuleType<Boolean> ADMIRING_DISABLED = register("admiring_disabled");
    public static final MemoryModuleType<BlockPos> NEAREST_REPELLENT = register("nearest_repellent");
    public static final MemoryModuleType<WalkTarget> WALK_TARGET = register("walk_target");
    public static final MemoryModuleType<PositionTracker> LOOK_TARGET = register("look_target");
    /** The current path (the stand-in computes none, so this is only ever erased). */
    public static final MemoryModuleType<Object> PATH = register("path");
    public static final MemoryModuleType<Long> CANT_REACH_WALK_TARGET_SINCE = register("cant_reach_walk_target_since");
    public static final MemoryModuleType<Boolean> IS_PANICKING = register("is_panicking");

    private MemoryModuleType() {
    }

    /**
     * Every type here is registered without a codec; in Minecraft some, such as angry_at, carry
     * one so the memory is saved with the entity.
     */
    private static <U> MemoryModuleType<U> register(String name) {
        return Registry.register(BuiltInRegistries.MEMORY_MODULE_TYPE, ResourceLocation.withDefaultNamespace(name),
                new MemoryModuleType<>());
    }

    @Override
    public String toString() {
        ResourceLocation key = BuiltInRegistries.MEMORY_MODULE_TYPE.getKey(this);
        return key == null ? "unregistered" : key.toString();
    }
}
