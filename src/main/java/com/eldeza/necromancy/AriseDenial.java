package com.eldeza.necromancy;

import net.minecraft.network.chat.Component;

/**
 * Причина отказа. Translation key показывается игроку через {@link #message()}.
 *
 * <p>{@link #args} — параметры передаются в {@link Component#translatable(String, Object...)}.
 */
public record AriseDenial(Reason reason, Object... args) {

    /**
     * Each id is the suffix of the translation key. Renaming one changes the key, so the lang
     * files must match.
     */
    public enum Reason {
        NO_CORPSE("no_corpse"),
        OUT_OF_RANGE("out_of_range"),
        NOT_YOURS("not_yours"),
        NOT_MONARCH("not_monarch"),
        NO_MANA("no_mana"),
        STORAGE_FULL("storage_full"),
        POWER_TOO_LOW("power_too_low"),
        BOSS_LEVEL("boss_level"),
        INCOMPATIBLE("incompatible"),
        FORBIDDEN("forbidden"),
        ALREADY_EXTRACTING("already_extracting"),
        GENERAL_OWNED("general_owned"),
        UNKNOWN_TYPE("unknown_type"),
        NO_ATTEMPTS("no_attempts"),
        ALREADY_EXTRACTED("already_extracted"),
        REGISTER_FAILED("register_failed");

        private final String id;

        Reason(String id) { this.id = id; }

        public String id() { return id; }

        /** Полный translation key: {@code necromancy.eldeza.deny.<id>}. */
        public String translationKey() {
            // For example, NO_MANA gives necromancy.eldeza.deny.no_mana.
            return "necromancy.eldeza.deny." + id;
        }

        /**
         * «Шумный» отказ: труп не свой, моб уже в экстракции или уже извлечён.
         */
        public boolean isNoise() {
            // Only these three count as noise. Every other reason returns false.
            return this == NOT_YOURS
                    || this == ALREADY_EXTRACTING
                    || this == ALREADY_EXTRACTED;
        }
    }

    /** Фабричный метод для {@link #reason} и параметров. */
    public static AriseDenial of(Reason reason, Object... args) {
        return new AriseDenial(reason, args);
    }

    /** Локализованный компонент сообщения. */
    public Component message() {
        // The args fill the translation's placeholders in the order they were passed to of().
        return Component.translatable(reason.translationKey(), args);
    }
}
