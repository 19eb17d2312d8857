// Stand-in for the host's net.neoforged.fml.common.EventBusSubscriber (NeoForge 21.1 / Minecraft 1.21.1): plain, written from the mod's calls.
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.neoforged.api.distmarker.Dist;

/** Marks a class whose static {@code @SubscribeEvent} methods the loader registers. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    /** Sides on which the class is registered. */
    Dist[] value() default {Dist.CLIENT, Dist.DEDICATED_SERVER};

    /** Owning mod id. */
    String modid() default "";

    /** The bus named; listeners are placed by their event type in the stand-in. */
    Bus bus() default Bus.GAME;

    /** The two buses. */
    enum Bus {
        GAME,
        MOD
    }
}
