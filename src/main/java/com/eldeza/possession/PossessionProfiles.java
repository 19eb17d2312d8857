package com.eldeza.possession;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.eldeza.EldeZaMod;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import net.neoforged.fml.loading.FMLPaths;

import org.jetbrains.annotations.Nullable;

/**
 * Per-creature skill layouts for the Z/X/C/V slots, read from a JSON config file
 * keyed by entity id (e.g. {@code cataclysm:ignis}):
 *
 * <pre>
 * {"_help": "...", "cataclysm:ignis": [
 *     {"match": "Smash", "phase": 0},
 *     {"match": "Reinforced Smash", "phase": 1},
 *     {"match": "Reinforced Smash Soul", "phase": 2},
 *     {"match": "Phase 3", "name": "Phase Change"}
 * ]}
 * </pre>
 *
 * <ul>
 * <li>{@code match} — the name the HUD shows without a profile;</li>
 * <li>{@code name} — the rename;</li>
 * <li>{@code phase} — show this entry only while the creature is in that phase;</li>
 * <li>{@code hide} — drop the entry.</li>
 * </ul>
 *
 * Keys starting with {@code _} are ignored. The file is written with defaults
 * when missing and re-read whenever its modification time changes.
 */
public final class PossessionProfiles {

    static final String FILE = "eldeza-possession-profiles.json";

    /** One slot rule: which animation, under which name, shown while which phase. */
    record Rule(String match, @Nullable String name, boolean hide, @Nullable Integer phase) {
        @Nullable public String name() { return name; }
        @Nullable public Integer phase() { return phase; }
    }

    private static Map<String, List<Rule>> profiles = Map.of();
    /**
     * Long.MIN_VALUE never equals a real timestamp, so the first call always parses.
     */
    private static long loadedStamp = Long.MIN_VALUE;

    private PossessionProfiles() {}

    static Path path() {
        return FMLPaths.CONFIGDIR.get().resolve(FILE);
    }

    /**
     * The slot entries for a creature, profile applied: profiled animations
     * come first in profile order, under their renamed labels; detected ones
     * with no matching rule follow; {@code hide}-rules and {@code phase}
     * rules for another phase drop theirs out; unmatched rules are ignored.
     * No profile → the detected list untouched.
     */
    static List<PossessionSkills.Slot> apply(String typeId,
                                             List<PossessionSkills.Slot> detected,
                                             Function<String, String> plainName,
                                             int phase) {
        // Keys are lower-cased on load, so typeId must be lower-case to find its profile.
        List<Rule> rules = rules().get(typeId);
        // With no profile, the same list instance comes back.
        if (rules == null || rules.isEmpty()) return detected;
        List<PossessionSkills.Slot> rest = new ArrayList<>(detected);
        List<PossessionSkills.Slot> first = new ArrayList<>();
        for (Rule r : rules) {
            for (int i = 0; i < rest.size(); i++) {
                PossessionSkills.Slot s = rest.get(i);
                // Each rule consumes at most one slot: the first remaining one whose plain name
                // matches, ignoring case. Removing it lets a second rule with the same match take
                // the next slot of that name.
                if (!plainName.apply(s.label()).equalsIgnoreCase(r.match())) continue;
                rest.remove(i);
                // Integer against int unboxes, so this compares phase numbers by value.
                boolean otherPhase = r.phase() != null && r.phase() != phase;
                if (!r.hide() && !otherPhase) first.add(r.name() != null && !r.name().isBlank()
                        ? new PossessionSkills.Named(s, r.name()) : s);
                break;
            }
        }
        // Example: detected [A, Smash, B] with rule Smash phase 0 gives [Smash, A, B] in phase 0
        // and [A, B] in phase 1.
        first.addAll(rest);
        return first;
    }

    private static synchronized Map<String, List<Rule>> rules() {
        Path p = path();
        final long stamp;
        try {
            // If the file can't be created or stat'ed, the current mapping is kept.
            if (!Files.exists(p)) writeDefault(p);
            stamp = Files.getLastModifiedTime(p).toMillis();
        } catch (IOException e) { return profiles; }
        if (stamp == loadedStamp) return profiles;
        // The stamp is recorded before parsing, so a broken file isn't re-parsed until it changes
        // again.
        loadedStamp = stamp;
        Map<String, List<Rule>> out = new HashMap<>();
        try {
            JsonObject root = JsonParser.parseString(Files.readString(p, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                if (e.getKey().startsWith("_") || !e.getValue().isJsonArray()) continue;
                List<Rule> rules = new ArrayList<>();
                for (var el : e.getValue().getAsJsonArray()) {
                    if (!el.isJsonObject()) continue;
                    JsonObject o = el.getAsJsonObject();
                    // Entries without "match" are skipped; a value of the wrong type throws, and
                    // the whole file is rejected.
                    if (!o.has("match")) continue;
                    rules.add(new Rule(o.get("match").getAsString(),
                            o.has("name") ? o.get("name").getAsString() : null,
                            o.has("hide") && o.get("hide").getAsBoolean(),
                            o.has("phase") ? o.get("phase").getAsInt() : null));
                }
                // Keys differing only in case collapse into one entry.
                out.put(e.getKey().toLowerCase(Locale.ROOT), List.copyOf(rules));
            }
            EldeZaMod.LOGGER.info("[EldeZa/Possession] loaded {} creature profile(s) from {}", out.size(), p);
        } catch (RuntimeException | IOException e) {
            EldeZaMod.LOGGER.error("[EldeZa/Possession] invalid {}: {}", p, e.toString());
            return profiles; // keep the last good mapping
        }
        profiles = out;
        return profiles;
    }

    private static JsonObject rule(String match, @Nullable String name, @Nullable Integer phase) {
        JsonObject o = new JsonObject();
        o.addProperty("match", match);
        // Null name and phase are left out, so they read back as absent.
        if (name != null) o.addProperty("name", name);
        if (phase != null) o.addProperty("phase", phase);
        return o;
    }

    private static void writeDefault(Path p) throws IOException {
        JsonObject root = new JsonObject();
        root.addProperty("_help", "Per-creature Z/X/C/V skills while possessing a shadow. Key = entity id. "
                + "'match' = the name the HUD shows without a profile. Listed skills come first in this order; "
                + "'name' renames; 'hide': true removes. 'phase': n shows the skill only while the creature is in "
                + "phase n (boss phases are read automatically). The file is re-read automatically when it changes.");
        // Default Ignis layout: one smash per boss phase, then the renamed phase change.
        JsonArray ignis = new JsonArray();
        ignis.add(rule("Smash", null, 0));
        ignis.add(rule("Reinforced Smash", null, 1));
        ignis.add(rule("Reinforced Smash Soul", null, 2));
        ignis.add(rule("Phase 3", "Phase Change", null));
        root.add("cataclysm:ignis", ignis);
        // Example entry; its "_" key prefix keeps it from being applied.
        JsonArray example = new JsonArray();
        JsonObject a = new JsonObject();
        a.addProperty("match", "Skill 1");
        a.addProperty("name", "Claw Combo");
        example.add(a);
        JsonObject b = new JsonObject();
        b.addProperty("match", "Skill 3");
        b.addProperty("hide", true);
        example.add(b);
        root.add("_example:cataclysm:clawdian", example);
        // Creates the config directory first in case it doesn't exist yet.
        Files.createDirectories(p.getParent());
        Files.writeString(p, new GsonBuilder().setPrettyPrinting().create().toJson(root),
                StandardCharsets.UTF_8);
    }
}
