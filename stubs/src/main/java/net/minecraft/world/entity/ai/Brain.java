// Stand-in for the host's net.minecraft.world.entity.ai.Brain (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.ai;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.ExpirableValue;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

/**
 * The memories of a brain-driven mob. Only registered memory types can hold values; the
 * stand-in keeps and expires memories but runs no brain behaviours.
 */
public class Brain<E extends LivingEntity> {

    private final Map<MemoryModuleType<?>, Optional<? extends ExpirableValue<?>>> memories = new LinkedHashMap<>();

    /**
     * The game's Brain constructor also takes sensor types, starting memory values and a codec
     * supplier, and it registers the memories those sensors need; this one registers only the
     * memory types it is given.
     */
    public Brain(Collection<? extends MemoryModuleType<?>> memoryTypes) {
        for (MemoryModuleType<?> t : memoryTypes) {
            memories.put(t, Optional.empty());
        }
    }

    /** Every registered memory type with its value (empty when unset). */
    public Map<MemoryModuleType<?>, Optional<? extends ExpirableValue<?>>> getMemories() {
        return memories;
    }

    public boolean hasMemoryValue(MemoryModuleType<?> type) {
        return checkMemory(type, MemoryStatus.VALUE_PRESENT);
    }

    public <U> void eraseMemory(MemoryModuleType<U> type) {
        setMemory(type, Optional.empty());
    }

    public <U> void setMemory(MemoryModuleType<U> type, U value) {
        setMemory(type, Optional.ofNullable(value));
    }

    public <U> void setMemory(MemoryModuleType<U> type, Optional<? extends U> value) {
        setMemoryInternal(type, value.map(ExpirableValue::of));
    }

    public <U> void setMemoryWithExpiry(MemoryModuleType<U> type, U value, long ttl) {
        setMemoryInternal(type, Optional.of(ExpirableValue.of(value, ttl)));
    }

    private <U> void setMemoryInternal(MemoryModuleType<U> type, Optional<? extends ExpirableValue<?>> value) {
        if (memories.containsKey(type)) {
            if (value.isPresent() && isEmptyCollection(value.get().getValue())) {
                eraseMemory(type);
            } else {
                memories.put(type, value);
            }
        }
    }

    private static boolean isEmptyCollection(Object value) {
        return value instanceof Collection<?> c && c.isEmpty();
    }

    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) {
        Optional<? extends ExpirableValue<?>> v = memories.get(type);
        if (v == null) {
            throw new IllegalStateException("Unregistered memory fetched: " + type);
        }
        return v.map(e -> (U) e.getValue());
    }

    public boolean checkMemory(MemoryModuleType<?> type, MemoryStatus status) {
        Optional<? extends ExpirableValue<?>> v = memories.get(type);
        if (v == null) {
            return false;
        }
        return status == MemoryStatus.REGISTERED
                || status == MemoryStatus.VALUE_PRESENT && v.isPresent()
                || status == MemoryStatus.VALUE_ABSENT && v.isEmpty();
    }

    /** Counts memories down and forgets expired ones. */
    public void tick(E entity) {
        // The game's tick also takes the server level and, after forgetting expired memories,
        // ticks sensors and runs behaviours; here only the memory countdown happens.
        for (Map.Entry<MemoryModuleType<?>, Optional<? extends ExpirableValue<?>>> e : memories.entrySet()) {
            if (e.getValue().isPresent()) {
                ExpirableValue<?> v = e.getValue().get();
                if (v.hasExpired()) {
                    e.setValue(Optional.empty());
                } else {
                    v.tick();
                }
            }
        }
    }
}
