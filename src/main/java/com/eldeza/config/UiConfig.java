/*
 * Declares the client UI settings as one NeoForge config spec, built in the static initializer
 * through a single Builder. Values are grouped into the sections hud, menu, notifications, radial
 * and worldBars by matching push and pop calls. SPEC is built only after every value is defined.
 * The public static fields are the handles other code reads settings through, and every value
 * except the version gets a language key from key(). The two enums supply the anchor and
 * visibility choices and give each constant a translated display name.
 */
package com.eldeza.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * UI / presentation config: System HUD placement, menu animation, notification
 * stacking and radial-wheel tuning.
 *
 * The System window is a hologram overlay while the world keeps running.
 * {@link #MENU_PAUSES_GAME} defaults to false; when true it pauses a
 * singleplayer world.
 *
 * Defaults: HUD pinned top-left, ~250 ms open animation, notifications expire
 * at ~5 s with max 3 stacked, radial wheel with an 18 px dead-zone.
 */
public final class UiConfig {
    /**
     * Assigned at the end of the static initializer, so once the class is loaded it is set and
     * covers every value defined before build().
     */
    public static final ModConfigSpec SPEC;

    /**
     * Defined before the first push, so it sits at the root of the file rather than in a section.
     * Its range is 1 to Integer.MAX_VALUE with default 1, and it is the only value here with no
     * translation key.
     */
    public static final ModConfigSpec.IntValue CONFIG_VERSION;

    /** Screen corner the System HUD is anchored to. */
    public enum HudAnchor implements net.neoforged.neoforge.common.TranslatableEnum {
        /**
         * right() and bottom() split each corner into two independent flags, so layout code can
         * choose the horizontal and vertical side separately. For example, BOTTOM_LEFT gives
         * right() false and bottom() true, while TOP_LEFT gives false for both.
         */
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT;

        public boolean right() {
            return this == TOP_RIGHT || this == BOTTOM_RIGHT;
        }

        public boolean bottom() {
            return this == BOTTOM_LEFT || this == BOTTOM_RIGHT;
        }

        @Override
        public net.minecraft.network.chat.Component getTranslatedName() {
            // Locale.ROOT keeps the lower-casing independent of the player's locale. For example,
            // TOP_LEFT becomes "config.eldeza.ui.anchor.top_left". Renaming a constant
            // changes its language key.
            return net.minecraft.network.chat.Component.translatable(
                "config.eldeza.ui.anchor." + this.name().toLowerCase(java.util.Locale.ROOT));
        }
    }

    /** Who sees the HUD overlay. */
    public enum HudVisibility implements net.neoforged.neoforge.common.TranslatableEnum {
        /**
         * Uses the same key scheme as HudAnchor, but under the visibility prefix instead of
         * anchor, so the two enums never share a language key.
         */
        ALWAYS, MONARCH_ONLY;

        @Override
        public net.minecraft.network.chat.Component getTranslatedName() {
            // For example, MONARCH_ONLY becomes "config.eldeza.ui.visibility.monarch_only".
            return net.minecraft.network.chat.Component.translatable(
                "config.eldeza.ui.visibility." + this.name().toLowerCase(java.util.Locale.ROOT));
        }
    }

    // ---- HUD ----
    public static final ModConfigSpec.BooleanValue HUD_ENABLED;
    /**
     * Default TOP_LEFT; HUD_OFFSET_X and HUD_OFFSET_Y are measured from whichever corner this
     * selects.
     */
    public static final ModConfigSpec.EnumValue<HudAnchor> HUD_ANCHOR;
    /**
     * Both offsets are limited to 0..2000 with default 4, so they are never negative: each is a
     * distance from the anchor corner, not a signed position.
     */
    public static final ModConfigSpec.IntValue HUD_OFFSET_X;
    public static final ModConfigSpec.IntValue HUD_OFFSET_Y;
    /**
     * Range 0.5..3.0, default 1.0; it multiplies on top of the vanilla GUI scale rather than
     * replacing it.
     */
    public static final ModConfigSpec.DoubleValue HUD_SCALE;
    public static final ModConfigSpec.EnumValue<HudVisibility> HUD_VISIBILITY;
    public static final ModConfigSpec.BooleanValue HUD_SHOW_COOLDOWNS;

    // ---- Menu ----
    public static final ModConfigSpec.BooleanValue MENU_ANIMATIONS;
    public static final ModConfigSpec.BooleanValue MENU_PAUSES_GAME;
    public static final ModConfigSpec.BooleanValue MENU_SCANLINES;
    /** Live 3D entity preview of the original creature of shadows/generals. */
    public static final ModConfigSpec.BooleanValue ENTITY_PREVIEWS;

    // ---- Notifications ----
    public static final ModConfigSpec.DoubleValue NOTIFICATION_SECONDS;
    /**
     * Range 1..6 with default 3, so at least one notification window can be visible at a time.
     */
    public static final ModConfigSpec.IntValue NOTIFICATION_MAX_STACK;
    public static final ModConfigSpec.BooleanValue NOTIFICATION_SOUNDS;

    // ---- Radial wheel ----
    public static final ModConfigSpec.IntValue RADIAL_DEADZONE;
    /**
     * Range 4.0..64.0 blocks, default 32.0; it bounds the client-side raycast, and the server
     * re-validates targets.
     */
    public static final ModConfigSpec.DoubleValue RADIAL_TARGET_RANGE;

    // ---- World-space HP bars ----
    public static final ModConfigSpec.BooleanValue HP_BARS_ENABLED;
    public static final ModConfigSpec.BooleanValue HP_BARS_THROUGH_WALLS;
    public static final ModConfigSpec.BooleanValue HP_BARS_SHOW_OTHERS;
    public static final ModConfigSpec.BooleanValue HP_BARS_SHOW_NAME;
    public static final ModConfigSpec.BooleanValue HP_BARS_ONLY_DAMAGED;
    public static final ModConfigSpec.DoubleValue HP_BARS_MAX_DISTANCE;
    /**
     * Range 1..128 with default 16, so at least one bar is always allowed; HP_BARS_MAX_DISTANCE
     * (4.0..128.0 blocks) limits the same bars by distance.
     */
    public static final ModConfigSpec.IntValue HP_BARS_MAX_COUNT;
    public static final ModConfigSpec.DoubleValue HP_BARS_SCALE;
    /** Hint on looked-at rideable shadows + HUD mount info while riding. */
    public static final ModConfigSpec.BooleanValue MOUNT_HINT;
    /** Show the selected squad on the System HUD. */
    public static final ModConfigSpec.BooleanValue HUD_SHOW_SQUAD;

    static {
        // Each comment() and translation() call applies to the next define on this builder, so the
        // comment, translation, define sequence for each value must stay together.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        CONFIG_VERSION = b
            .comment("Internal config format version")
            .defineInRange("configVersion", 1, 1, Integer.MAX_VALUE);

        // push opens the hud section: values defined until the matching pop get paths such as
        // hud.enabled, and the section itself gets the language key config.eldeza.ui.hud.
        b.comment("Compact mana / level / XP overlay drawn on the in-game HUD.")
            .translation(key("hud"))
            .push("hud");
        HUD_ENABLED = b
            .comment("Show the System HUD (mana bar, level, XP bar, skill cooldowns).")
            .translation(key("hud.enabled"))
            .define("enabled", true);
        // defineEnum restricts the value to HudAnchor constants and uses TOP_LEFT when the entry
        // is missing or not one of them.
        HUD_ANCHOR = b
            .comment("Screen corner the HUD is attached to.")
            .translation(key("hud.anchor"))
            .defineEnum("anchor", HudAnchor.TOP_LEFT);
        HUD_OFFSET_X = b
            .comment("Horizontal distance (GUI pixels) from the anchor corner.")
            .translation(key("hud.offsetX"))
            .defineInRange("offsetX", 4, 0, 2000);
        HUD_OFFSET_Y = b
            .comment("Vertical distance (GUI pixels) from the anchor corner.")
            .translation(key("hud.offsetY"))
            .defineInRange("offsetY", 4, 0, 2000);
        HUD_SCALE = b
            .comment("Extra scale multiplier applied on top of the vanilla GUI scale.")
            .translation(key("hud.scale"))
            .defineInRange("scale", 1.0, 0.5, 3.0);
        HUD_VISIBILITY = b
            .comment("ALWAYS: every player sees the HUD. MONARCH_ONLY: the whole HUD is "
                + "hidden until the player becomes the Shadow Monarch (the status menu "
                + "still shows mana).")
            .translation(key("hud.visibility"))
            .defineEnum("visibility", HudVisibility.ALWAYS);
        HUD_SHOW_COOLDOWNS = b
            .comment("Show small icons for skills that are currently on cooldown.")
            .translation(key("hud.showCooldowns"))
            .define("showCooldowns", true);
        // Closes hud; without it the menu section and everything after it would be nested under
        // hud, changing every later path.
        b.pop();

        b.comment("Holographic System status menu.")
            .translation(key("menu"))
            .push("menu");
        MENU_ANIMATIONS = b
            .comment("Animate the opening of menus (scale + fade, ~250 ms) and the radial wheel.")
            .translation(key("menu.animations"))
            .define("animations", true);
        MENU_PAUSES_GAME = b
            .comment("If true the status menu pauses a singleplayer world (like the inventory"
                + " pause menu). Default false: the System window is an overlay and the world"
                + " keeps running.")
            .translation(key("menu.pausesGame"))
            .define("pausesGame", false);
        MENU_SCANLINES = b
            .comment("Draw the subtle moving hologram scanlines over System windows.")
            .translation(key("menu.scanlines"))
            .define("scanlines", true);
        ENTITY_PREVIEWS = b
            .comment("Render a live 3D preview of the original creature of shadows/generals."
                + " Disable if a modded creature renders incorrectly; a silhouette is shown instead.")
            .translation(key("menu.entityPreviews"))
            .define("entityPreviews", true);
        b.pop();

        b.comment("Anime-style System notification windows.")
            .translation(key("notifications"))
            .push("notifications");
        // Range 1.0..30.0 seconds, default 5.0; the animations count toward this time, so it is
        // the whole on-screen span of a window.
        NOTIFICATION_SECONDS = b
            .comment("How long each notification stays on screen (seconds, animations included).")
            .translation(key("notifications.seconds"))
            .defineInRange("seconds", 5.0, 1.0, 30.0);
        NOTIFICATION_MAX_STACK = b
            .comment("Maximum number of notification windows visible at once; the rest wait in a queue.")
            .translation(key("notifications.maxStack"))
            .defineInRange("maxStack", 3, 1, 6);
        NOTIFICATION_SOUNDS = b
            .comment("Play a vanilla UI sound when a notification appears.")
            .translation(key("notifications.sounds"))
            .define("sounds", true);
        b.pop();

        b.comment("Radial skill / army orders wheel.")
            .translation(key("radial"))
            .push("radial");
        // Range 4..80 GUI pixels, default 18, so the centre always keeps a dead-zone with a radius
        // of at least 4 pixels.
        RADIAL_DEADZONE = b
            .comment("Radius (GUI pixels) around the centre in which no slice is selected by the mouse.")
            .translation(key("radial.deadzone"))
            .defineInRange("deadzone", 18, 4, 80);
        RADIAL_TARGET_RANGE = b
            .comment("Maximum distance (blocks) of the client-side targeting raycast used by"
                + " skills and orders. The server re-validates every target.")
            .translation(key("radial.targetRange"))
            .defineInRange("targetRange", 32.0, 4.0, 64.0);
        b.pop();

        // MOUNT_HINT and HUD_SHOW_SQUAD are also defined in this section, so their paths are
        // worldBars.mountHint and worldBars.hudShowSquad, even though the squad setting concerns
        // the System HUD.
        b.comment("Health bars drawn above summoned shadows in the world (both body modes).")
            .translation(key("worldBars"))
            .push("worldBars");
        HP_BARS_ENABLED = b
            .comment("Draw a compact name / rank / HP bar above summoned shadows. Also toggled by"
                + " its key binding and in the SETTINGS tab.")
            .translation(key("worldBars.hpBarsEnabled"))
            .define("hpBarsEnabled", true);
        HP_BARS_THROUGH_WALLS = b
            .comment("If true the bars are visible through blocks. Default false: bars are depth-tested"
                + " like the world.")
            .translation(key("worldBars.hpBarsThroughWalls"))
            .define("hpBarsThroughWalls", false);
        HP_BARS_SHOW_OTHERS = b
            .comment("Also show bars above shadows commanded by other players (default: only your own).")
            .translation(key("worldBars.hpBarsShowOthers"))
            .define("hpBarsShowOthers", false);
        // The path and language key use showName rather than a name matching HP_BARS_SHOW_NAME.
        // This key, along with onlyDamaged, maxDistance, maxCount and scale, drops the hpBars
        // prefix that the first three keys in this section carry.
        HP_BARS_SHOW_NAME = b
            .comment("Show the shadow name, level and rank above the bar (nearest bars only when many"
                + " are visible).")
            .translation(key("worldBars.showName"))
            .define("showName", true);
        HP_BARS_ONLY_DAMAGED = b
            .comment("Only show bars of shadows that are not at full health.")
            .translation(key("worldBars.onlyDamaged"))
            .define("onlyDamaged", false);
        HP_BARS_MAX_DISTANCE = b
            .comment("Maximum distance (blocks) at which bars are drawn; they fade out near the limit.")
            .translation(key("worldBars.maxDistance"))
            .defineInRange("maxDistance", 32.0, 4.0, 128.0);
        HP_BARS_MAX_COUNT = b
            .comment("Maximum number of bars drawn at once (nearest first); farther ones are hidden to avoid clutter.")
            .translation(key("worldBars.maxCount"))
            .defineInRange("maxCount", 16, 1, 128);
        // Shares the name scale with hud.scale; the different sections keep the two paths and
        // language keys apart.
        HP_BARS_SCALE = b
            .comment("Size multiplier of the bars.")
            .translation(key("worldBars.scale"))
            .defineInRange("scale", 1.0, 0.5, 3.0);
        MOUNT_HINT = b
            .comment("Show a hint when looking at one of your rideable shadows, and mount info"
                + " on the HUD while riding one.")
            .translation(key("worldBars.mountHint"))
            .define("mountHint", true);
        HUD_SHOW_SQUAD = b
            .comment("Show the selected squad on the System HUD.")
            .translation(key("worldBars.hudShowSquad"))
            .define("hudShowSquad", true);
        b.pop();

        // Built after the last pop, so every section is closed when the spec is created.
        SPEC = b.build();
    }

    /**
     * Builds language keys under one prefix. For example, key("hud.offsetX") gives
     * "config.eldeza.ui.hud.offsetX". Each call passes the same section and name as the
     * value's path.
     */
    private static String key(String path) {
        // Plain concatenation without checks: a mistyped path still yields a key, just a different
        // one.
        return "config.eldeza.ui." + path;
    }

    /**
     * Private and empty, so the class only holds its static settings and cannot be instantiated
     * from outside.
     */
    private UiConfig() {
    }
}
