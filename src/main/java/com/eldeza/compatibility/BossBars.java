package com.eldeza.compatibility;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Hides the boss bars that an entity carries itself (vanilla bosses, this mod's bosses, modded
 * bosses holding a {@link BossEvent} field), so no shadow body shows a bar. Only server-side bars
 * ({@link ServerBossEvent}) have a visibility to switch off. The fields are found
 * once per class by a reflection scan up the hierarchy and cached; any fault hides nothing.
 */
public final class BossBars {

    /** Boss-bar fields per concrete entity class, empty when there are none or the scan failed. */
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    private BossBars() {
    }

    /** Makes every boss bar held by this entity invisible. Null-safe and never throws. */
    public static void hide(Entity entity) {
        if (entity == null) {
            return;
        }
        for (Field f : FIELDS.computeIfAbsent(entity.getClass(), BossBars::scan)) {
            try {
                if (f.get(entity) instanceof ServerBossEvent bar && bar.isVisible()) {
                    bar.setVisible(false);
                }
            } catch (Throwable ignored) {
                // an unreadable field keeps its bar
            }
        }
    }

    private static List<Field> scan(Class<?> cls) {
        List<Field> out = new ArrayList<>();
        try {
            // Walks up to (not into) LivingEntity, like the boss-bar detection of TypeClassifier.
            for (Class<?> c = cls; c != null && c != LivingEntity.class && c != Entity.class && c != Object.class;
                    c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (BossEvent.class.isAssignableFrom(f.getType())
                            && !Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        out.add(f);
                    }
                }
            }
        } catch (Throwable t) {
            return List.of();
        }
        return List.copyOf(out);
    }
}
