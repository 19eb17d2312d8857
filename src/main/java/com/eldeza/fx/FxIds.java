/*
 * Only string constants, grouped by theme below; each is the kind of value Fx's methods take as
 * fxId and put into an FxEventPayload.
 */
package com.eldeza.fx;

/**
 * String ids for server→client effect payloads.
 */
public final class FxIds {
    // Summoning lifecycle
    public static final String ARISE_START = "arise_start";
    /**
     * Success and failure have separate ids, so each outcome of an arise attempt is its own event.
     */
    public static final String ARISE_SUCCESS = "arise_success";
    public static final String ARISE_FAIL = "arise_fail";
    public static final String SUMMON = "summon";
    public static final String RECALL = "recall";
    public static final String RESURRECT = "resurrect";

    // Hunter moments
    public static final String PROMOTION = "promotion";
    public static final String LEVEL_UP = "level_up";
    public static final String QUEST_COMPLETE = "quest_complete";
    public static final String MONARCH_AWAKEN = "monarch_awaken";

    // Abilities
    public static final String DOMAIN_START = "domain_start";
    public static final String DOMAIN_AURA = "domain_aura";
    public static final String SHADOW_EXCHANGE = "shadow_exchange";
    public static final String TELEKINESIS = "telekinesis";
    public static final String STEALTH = "stealth";

    // Screen shake
    public static final String CAMERA_SHAKE = "camera_shake";

    // Refusal feedback
    public static final String DENIED = "denied";

    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private FxIds() {}
}
