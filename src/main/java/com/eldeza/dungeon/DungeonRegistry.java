package com.eldeza.dungeon;

import com.eldeza.EldeZaMod;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Theme lookup by id, kept in registration order.
 */
public final class DungeonRegistry {

    /**
     * LinkedHashMap keeps registration order. The synchronized wrapper guards single calls, but
     * iteration still needs its lock.
     */
    private static final Map<String, DungeonTheme> THEMES = Collections.synchronizedMap(new LinkedHashMap<>());

    private DungeonRegistry() {
    }

    /** Registers a theme; first registration wins, later duplicates are logged and ignored. */
    public static void register(DungeonTheme theme) {
        if (THEMES.putIfAbsent(theme.id(), theme) != null) {
            EldeZaMod.LOGGER.warn("Dungeon theme {} registered twice; keeping the first", theme.id());
        }
    }

    @Nullable
    public static DungeonTheme get(String id) {
        return THEMES.get(id);
    }

    public static Collection<DungeonTheme> all() {
        // Iterating a synchronized map's values requires holding its lock. The copy lets callers
        // iterate without it.
        synchronized (THEMES) {
            return List.copyOf(THEMES.values());
        }
    }
}
