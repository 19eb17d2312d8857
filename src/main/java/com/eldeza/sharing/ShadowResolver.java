package com.eldeza.sharing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Resolves a typed shadow reference to a {@link UUID}. Commands accept a full
 * UUID, the current visible name (exact, then case-insensitive), a leading hex
 * fragment, or the shortened {@code name.hexfragment} label — resolution
 * reports ambiguity instead of guessing. Pure: operates on a snapshot of
 * the candidate pool, so it is fully unit-testable without a server.
 */
public final class ShadowResolver {

    /** Minimum hex prefix length accepted. */
    public static final int MIN_PREFIX = 4;

    /** Length of the hex fragment shown in shadow labels. */
    public static final int SHORT_ID_LENGTH = 8;

    private ShadowResolver() {}

    /** A resolution candidate: identity plus the name the player may type. */
    public record Candidate(UUID id, String name) {
        public Candidate {
            // Null names become empty, and every name step skips empty names, so such a candidate
            // is reachable only by id.
            name = name == null ? "" : name;
        }
    }

    public enum Status { FOUND, NOT_FOUND, AMBIGUOUS, TOO_SHORT }

    /**
     * Outcome of a resolution.
     *
     * @param status  what happened
     * @param id      the resolved UUID when status is FOUND, otherwise null
     * @param matches every candidate id matching an AMBIGUOUS reference
     */
    public record Resolution(Status status, UUID id, List<UUID> matches) {

        static Resolution found(UUID id) {
            // matches holds the single id, so callers can read it the same way for every status.
            return new Resolution(Status.FOUND, id, List.of(id));
        }

        static Resolution of(Status status, List<UUID> matches) {
            return new Resolution(status, null, List.copyOf(matches));
        }
    }

    /** The short hex label for a UUID: first {@link #SHORT_ID_LENGTH} hex chars. */
    public static String shortId(UUID id) {
        // UUID.toString is lowercase with its first hyphen at index 8, so this is exactly the
        // first hex group.
        return id.toString().substring(0, SHORT_ID_LENGTH);
    }

    /**
     * Resolves {@code rawInput} against {@code pool}. Priority: exact full UUID,
     * exact name, unique hex prefix, case-insensitive name, hex part of a label.
     * Every step that matches more than one candidate yields AMBIGUOUS rather
     * than a guess; a hex input shorter than {@link #MIN_PREFIX} yields TOO_SHORT.
     */
    public static Resolution resolve(String rawInput, Collection<Candidate> pool) {
        // Null or blank input is NOT_FOUND, never TOO_SHORT.
        String input = rawInput == null ? "" : rawInput.strip();
        if (input.isEmpty()) return Resolution.of(Status.NOT_FOUND, List.of());

        // 1. Exact full UUID.
        if (input.length() == 36) {
            // A well-formed UUID that is absent from the pool ends here as NOT_FOUND and never
            // falls through to name matching.
            try {
                UUID uuid = UUID.fromString(input);
                for (Candidate c : pool) {
                    if (c.id().equals(uuid)) return Resolution.found(uuid);
                }
                return Resolution.of(Status.NOT_FOUND, List.of());
            } catch (IllegalArgumentException ignored) {
                // not a UUID literal — fall through to names
            }
        }

        // 2. Exact name.
        List<UUID> exact = new ArrayList<>();
        for (Candidate c : pool) {
            if (!c.name().isEmpty() && c.name().equals(input)) exact.add(c.id());
        }
        if (exact.size() == 1) return Resolution.found(exact.get(0));
        if (exact.size() > 1) return Resolution.of(Status.AMBIGUOUS, exact);

        // 3. Hex prefix (case-insensitive) — the whole input must look like hex.
        boolean hexLike = isHexLike(input);
        if (hexLike && input.length() >= MIN_PREFIX) {
            String prefix = input.toLowerCase(Locale.ROOT);
            List<UUID> byPrefix = new ArrayList<>();
            for (Candidate c : pool) {
                if (c.id().toString().startsWith(prefix)) byPrefix.add(c.id());
            }
            // A hex-looking input that matches no prefix still goes on to case-insensitive names
            // and labels.
            if (byPrefix.size() == 1) return Resolution.found(byPrefix.get(0));
            if (byPrefix.size() > 1) return Resolution.of(Status.AMBIGUOUS, byPrefix);
        }

        // 4. Case-insensitive name.
        List<UUID> loose = new ArrayList<>();
        for (Candidate c : pool) {
            if (!c.name().isEmpty() && c.name().equalsIgnoreCase(input)) loose.add(c.id());
        }
        if (loose.size() == 1) return Resolution.found(loose.get(0));
        if (loose.size() > 1) return Resolution.of(Status.AMBIGUOUS, loose);

        // 5. Label fragment (name.hexfragment) — retry its hex part.
        int dot = input.lastIndexOf('.');
        // The last dot is used, so names containing dots still work. The fragment holds no dot, so
        // recursion goes at most one level, and a fragment under four characters comes back
        // TOO_SHORT.
        if (dot > 0 && dot < input.length() - 1 && isHexLike(input.substring(dot + 1))) {
            return resolve(input.substring(dot + 1), pool);
        }

        // Reached only after every step missed, so short hex is reported as TOO_SHORT only when
        // nothing else matched.
        if (hexLike && input.length() < MIN_PREFIX) return Resolution.of(Status.TOO_SHORT, List.of());
        return Resolution.of(Status.NOT_FOUND, List.of());
    }

    /**
     * Human-friendly shadow label: {@code slugified_name.<shortid>}; falls back
     * to {@code shadow} when the name has no usable characters.
     */
    public static String label(String name, UUID id) {
        // Example: "Igris the Red!" becomes igris_the_red, giving igris_the_red.<first 8 hex>. A
        // name such as "!!" has no usable characters and falls back to shadow.
        String slug = name.toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9_]+", "_")
                .replaceAll("^_+|_+$", "");
        return (slug.isEmpty() ? "shadow" : slug) + "." + shortId(id);
    }

    /**
     * An empty string counts as hex-like; callers check length or emptiness first.
     */
    static boolean isHexLike(String s) {
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            boolean ok = (ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'f')
                    || (ch >= 'A' && ch <= 'F') || ch == '-';
            if (!ok) return false;
        }
        return true;
    }
}
