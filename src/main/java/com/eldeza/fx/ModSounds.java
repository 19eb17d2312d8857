/*
 * Declares the mod's sound events in one deferred register under "eldeza". Each constant passes a
 * dotted name to register, which builds a variable-range SoundEvent whose id comes from
 * EldeZaMod.id with that same name. Names fall into voice, fx and ui groups by prefix. The holders
 * resolve only once SOUND_EVENTS is registered to the mod event bus.
 */
package com.eldeza.fx;

import com.eldeza.EldeZaMod;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Layered event sounds.
 */
public final class ModSounds {

    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(Registries.SOUND_EVENT, "eldeza");

    public static final DeferredHolder<SoundEvent, SoundEvent> VOICE_ARISE = register("voice.arise");

    /**
     * Each name is both the registry path and the id handed to the event, so names must stay
     * unique within SOUND_EVENTS.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> FX_EXTRACTION = register("fx.extraction");
    public static final DeferredHolder<SoundEvent, SoundEvent> FX_EXTRACTION_FAIL = register("fx.extraction_fail");
    public static final DeferredHolder<SoundEvent, SoundEvent> FX_SUMMON = register("fx.summon");
    public static final DeferredHolder<SoundEvent, SoundEvent> FX_RECALL = register("fx.recall");
    public static final DeferredHolder<SoundEvent, SoundEvent> FX_RESURRECT = register("fx.resurrect");
    public static final DeferredHolder<SoundEvent, SoundEvent> FX_LEVEL_UP = register("fx.level_up");
    public static final DeferredHolder<SoundEvent, SoundEvent> FX_QUEST_COMPLETE = register("fx.quest_complete");
    public static final DeferredHolder<SoundEvent, SoundEvent> FX_PROMOTION = register("fx.promotion");
    public static final DeferredHolder<SoundEvent, SoundEvent> FX_MONARCH_AWAKEN = register("fx.monarch_awaken");
    public static final DeferredHolder<SoundEvent, SoundEvent> FX_DOMAIN = register("fx.domain");
    public static final DeferredHolder<SoundEvent, SoundEvent> FX_EXCHANGE = register("fx.exchange");
    public static final DeferredHolder<SoundEvent, SoundEvent> FX_TELEKINESIS = register("fx.telekinesis");
    public static final DeferredHolder<SoundEvent, SoundEvent> FX_STEALTH = register("fx.stealth");

    public static final DeferredHolder<SoundEvent, SoundEvent> UI_MENU_OPEN = register("ui.menu_open");
    public static final DeferredHolder<SoundEvent, SoundEvent> UI_NOTIFICATION = register("ui.notification");
    public static final DeferredHolder<SoundEvent, SoundEvent> UI_DENIED = register("ui.denied");

    private ModSounds() {
    }

    /**
     * The name is used twice: as the register key and, through EldeZaMod.id, as the event's
     * location. With a variable-range event, the audible distance follows the volume the sound is
     * played at.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        return SOUND_EVENTS.register(name,
                () -> SoundEvent.createVariableRangeEvent(EldeZaMod.id(name)));
    }
}
