package com.eldeza.client.ui;

import com.eldeza.EldeZaMod;
import com.eldeza.client.ClientHunterCache;
import com.eldeza.config.NecromancyConfig;
import com.eldeza.config.UiConfig;
import com.eldeza.mana.ManaService;
import com.eldeza.necromancy.ExtractionMath;
import com.eldeza.player.HunterData;
import com.eldeza.player.HunterStat;
import com.eldeza.progression.ProgressionService;
import com.eldeza.shadow.ShadowRecord;
import com.eldeza.skill.SkillId;
import com.eldeza.skill.SkillService;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

/**
 * Small client-side helpers for the UI: lookups that fall back to a default when a value is not
 * available yet, display names, and UI sounds.
 */
public final class UiData {

    /** Set after the first failed lookup so the debug message is logged only once. */
    private static boolean warned;

    private UiData() {
    }

    /**
     * The fallback argument is evaluated by the caller before this runs, so it must not throw
     * itself. A null result or any RuntimeException from the supplier returns the fallback.
     */
    private static <T> T safe(Supplier<T> s, T fallback) {
        try {
            T v = s.get();
            return v == null ? fallback : v;
        } catch (RuntimeException e) {
            // The flag is static and never reset, so only the first failure in the whole client
            // session is logged, whichever value caused it.
            if (!warned) {
                warned = true;
                EldeZaMod.LOGGER.debug("UI value unavailable (config not loaded yet?): {}", e.toString());
            }
            return fallback;
        }
    }

    /** Max Mana, falling back to the current mana (at least 1). */
    public static double maxMana(HunterData d) {
        // The floor of 1 keeps a mana/max ratio from dividing by zero when the real maximum cannot
        // be read.
        return safe(() -> ManaService.getMaxMana(d), Math.max(1, d.getMana()));
    }

    /** Necromancy Power for the HUD line, 0 when unavailable. */
    public static double necroPower(HunterData d) {
        // Any missing piece (stats, progression or config params) collapses the whole value to 0,
        // not just that term.
        return safe(() -> ExtractionMath.necroPower(ProgressionService.getHunterPower(d),
                d.getStat(HunterStat.INTELLIGENCE), d.getStat(HunterStat.PERCEPTION),
                NecromancyConfig.extractionParams()), 0d);
    }

    /** Current mana, falling back to the raw stored value. */
    public static double mana(HunterData d) {
        return safe(() -> ManaService.getMana(d), d.getMana());
    }

    public static double manaCost(SkillId id) {
        // The cache lookup is inside the supplier, so a failure there also yields 0.
        return safe(() -> SkillService.getManaCost(id, ClientHunterCache.get()), 0d);
    }

    public static int cooldownTicks(SkillId id) {
        return safe(() -> SkillService.getCooldownTicks(id, ClientHunterCache.get()), 0);
    }

    public static int unlockLevel(SkillId id) {
        // Defaults to level 1 when the skill service cannot answer.
        return safe(() -> SkillService.getUnlockLevel(id), 1);
    }

    /** Game time of the client level, 0 with no level. */
    public static long gameTime() {
        Minecraft mc = Minecraft.getInstance();
        return mc.level == null ? 0L : mc.level.getGameTime();
    }

    /** Remaining cooldown ticks for one skill, 0 when ready. */
    public static long remainingCooldown(HunterData d, SkillId id) {
        long end = d.getCooldownEnd(id.id());
        // An end of 0 or less means no cooldown was recorded. For example, end 1200 at time 1150
        // leaves 50; at time 1300 it is clamped to 0.
        return end <= 0L ? 0L : Math.max(0L, end - gameTime());
    }

    /** {@code 0..1} cooldown-remaining fraction for the radial sweep / HUD dots. */
    public static float cooldownFraction(HunterData d, SkillId id) {
        long rem = remainingCooldown(d, id);
        if (rem <= 0L) {
            return 0f;
        }
        // Example: 50 ticks left of 200 gives 0.25. If the configured total is now shorter than
        // what remains, the clamp holds it at 1.
        int total = cooldownTicks(id);
        // With time remaining but no usable total, the sweep shows as fully on cooldown.
        return total <= 0 ? 1f : UiMath.clamp01((float) rem / total);
    }

    // ===== display names =================================================================

    public static Component entityTypeName(ResourceLocation type) {
        // An id that is not in the registry is shown as its raw "namespace:path" text.
        return BuiltInRegistries.ENTITY_TYPE.getOptional(type)
                .map(t -> (Component) t.getDescription())
                .orElseGet(() -> Component.literal(type.toString()));
    }

    /** Best display name for a shadow: custom name → general title → entity-type name. */
    public static Component shadowName(ShadowRecord r) {
        // A custom name always wins, even over a general's title.
        if (!r.getCustomName().isEmpty()) {
            return Component.literal(r.getCustomName());
        }
        if (r.getGeneral().isGeneral()) {
            return Component.translatable(r.getGeneral().translationKey());
        }
        return entityTypeName(r.getEntityType());
    }

    public static String shadowNamePlain(ShadowRecord r) {
        return shadowName(r).getString();
    }

    /** Display name for a player by uuid (own player, tab-list profile, else a short uuid). */
    public static Component playerName(UUID id) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && mc.player.getUUID().equals(id)) {
            return mc.player.getName();
        }
        if (mc.getConnection() != null) {
            PlayerInfo info = mc.getConnection().getPlayerInfo(id);
            if (info != null) {
                return Component.literal(info.getProfile().getName());
            }
        }
        // UUID.toString is always 36 characters, so this keeps the first hyphen group.
        return Component.literal(id.toString().substring(0, 8));
    }

    /** This client's own player uuid, or {@code null} before join. */
    public static UUID selfId() {
        Minecraft mc = Minecraft.getInstance();
        return mc.player == null ? null : mc.player.getUUID();
    }

    // ===== sounds ========================================================================

    public static void click() {
        play(SoundEvents.UI_BUTTON_CLICK, 1f);
    }

    public static void deny() {
        play(SoundEvents.NOTE_BLOCK_BASS, 0.6f);
    }

    /** Play a registry UI sound by holder. */
    public static void play(Holder<SoundEvent> sound, float pitch) {
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(sound, pitch));
    }

    /** Play a sound event directly with the given pitch and volume. */
    public static void play(SoundEvent sound, float pitch, float volume) {
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(sound, pitch, volume));
    }

    public static boolean animations() {
        // Animations stay on when the config value cannot be read.
        return safe(UiConfig.MENU_ANIMATIONS::get, true);
    }

    /**
     * Shares the single warning flag with every other lookup here.
     */
    public static <T> T config(Supplier<T> getter, T fallback) {
        return safe(getter, fallback);
    }
}
