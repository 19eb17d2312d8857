package com.eldeza.compatibility;

import com.eldeza.shadow.BodyMode;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

/**
 * Pure proxy-vs-native body-mode policy.
 */
public final class BodyModeRules {

    /**
     * Global body preference. AUTO picks native only for goal/brain AI mobs
     * that can fight and are not water-bound; PROXY/NATIVE force that choice
     * for every eligible mob.
     */
    public enum DefaultMode {
        AUTO, PROXY, NATIVE;

        /** Unknown or absent value means AUTO. */
        public static DefaultMode parse(String input) {
            // Trims and ignores case, so " native " parses as NATIVE.
            if (input == null) {
                return AUTO;
            }
            try {
                return DefaultMode.valueOf(input.trim().toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException unknown) {
                return AUTO;
            }
        }
    }

    /** Tag-agnostic inputs — callers resolve tag membership into booleans. */
    public record Inputs(
            boolean mob,
            boolean multipart,
            boolean hardProxy,
            boolean unsafeFlagged,
            boolean blacklisted,
            int nativeSpecificity,
            int proxySpecificity,
            @Nullable BodyMode adapterPreference,
            DefaultMode defaultMode,
            boolean goalOrBrainAi,
            boolean canFight,
            boolean waterBound) {
        @Nullable
        public BodyMode adapterPreference() {
            return adapterPreference;
        }
    }

    private BodyModeRules() {
    }

    public static BodyMode decide(Inputs in) {
        // Non-mobs, multipart, hard-proxy and unsafe-flagged entities are always proxied.
        if (!in.mob() || in.multipart() || in.hardProxy() || in.unsafeFlagged()) {
            return BodyMode.PROXY;
        }
        // Checked before type selectors, so a nativeTypes match cannot override the blacklist.
        if (in.blacklisted()) {
            return BodyMode.PROXY;
        }
        // Explicit native/proxy type selectors win over adapter and default preferences.
        if (in.nativeSpecificity() > 0 || in.proxySpecificity() > 0) {
            // Ties go to PROXY. Native 2 vs proxy 2 gives PROXY; NATIVE needs strictly higher
            // specificity.
            return in.nativeSpecificity() > in.proxySpecificity() ? BodyMode.NATIVE : BodyMode.PROXY;
        }
        if (in.adapterPreference() != null) {
            return in.adapterPreference();
        }
        return switch (in.defaultMode()) {
            case PROXY -> BodyMode.PROXY;
            case NATIVE -> BodyMode.NATIVE;
            // AUTO needs all three conditions. A water-bound fighter with goal AI is still
            // proxied.
            case AUTO -> in.goalOrBrainAi() && in.canFight() && !in.waterBound()
                    ? BodyMode.NATIVE
                    : BodyMode.PROXY;
        };
    }
}
