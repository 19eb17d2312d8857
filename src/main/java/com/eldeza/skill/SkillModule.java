package com.eldeza.skill;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;

/** Skill subsystem registrar. Registers nothing. */
public final class SkillModule {
    /**
     * This class holds only static members and is never instantiated.
     */
    private SkillModule() {}

    /** Called during mod construction; currently a no-op. */
    public static void init(IEventBus modBus, ModContainer container) {}
}
