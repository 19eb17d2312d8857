/*
 * Scans the mod's Java sources and compiled enums for translation keys and fails with every key
 * the English lang file lacks. Keys come from three places. Full literals matched by FULL_KEY are
 * checked as they are. Literals passed to the message helpers in PREFIXED get that helper's prefix
 * added first. The translationKey of each enum constant is read through reflection. All missing
 * keys go into one sorted set, so the failure lists them together in order.
 */
package com.eldeza.lang;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * Every translation key the code builds has an English text: the full keys it names, the keys its
 * message helpers build from a prefix, and the keys of its enums' {@code translationKey()}.
 */
class LangKeysTest {

    /**
     * A relative path, so the test must run from the project root.
     */
    private static final Path SOURCES = Path.of("src/main/java/com/eldeza");
    /**
     * Matches a quoted literal shaped like word.eldeza.rest that ends in a word character, such as
     * "quest.eldeza.title". A literal followed by a plus is skipped, because it is only the start
     * of a key built at runtime.
     */
    private static final Pattern FULL_KEY = Pattern.compile("\"([a-zA-Z_]+\\.eldeza\\.[\\w.]*\\w)\"(?!\\s*\\+)");
    /** Message helpers that prepend a prefix to the literal they are given, by the call's name. */
    private static final Map<String, String> PREFIXED = Map.of(
            "(?:ArmyService\\.|\\b)(?:bar|deny|notice|key)\\((?:[\\w.()]+,\\s*)?", "army.eldeza.",
            "(?:ArmyGroupService\\.|\\b)(?:bar|deny)\\([\\w.()]+,\\s*", "army.eldeza.group.",
            "SkillFeedback\\.(?:msg|deny|info|fail)\\((?:[\\w.()]+,\\s*)?", "skills.eldeza.",
            "(?:NpcDialogs\\.|\\b)key\\(", "npc.eldeza.",
            "\\bdeny\\([\\w.()]+,\\s*", "quest.eldeza.deny.",
            "\\bfail\\([\\w.()]+,\\s*", "progression.eldeza.job_change.failed.");
    /**
     * Ties a prefix to the one source file whose helpers use it, and that prefix's pattern is
     * applied only in that file. The skills prefix has no entry here, so its SkillFeedback pattern
     * runs on every file.
     */
    private static final Map<String, String> PREFIX_FILES = Map.of(
            "army.eldeza.", "army/ArmyService.java",
            "army.eldeza.group.", "army/group/ArmyGroupService.java",
            "npc.eldeza.", "npc/NpcDialogs.java",
            "quest.eldeza.deny.", "quest/QuestService.java",
            "progression.eldeza.job_change.failed.", "progression/jobchange/JobChangeService.java");

    @Test
    void everyKeyTheCodeBuildsHasAnEnglishText() throws Exception {
        JsonObject lang;
        // Reads the English lang file from the test classpath; any key it lacks counts as missing.
        try (var in = getClass().getResourceAsStream("/assets/eldeza/lang/en_us.json")) {
            lang = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        TreeSet<String> missing = new TreeSet<>();
        try (Stream<Path> files = Files.walk(SOURCES)) {
            // Game test sources are left out of the scan.
            for (Path file : files.filter(p -> p.toString().endsWith(".java") && !p.toString().contains("gametest")).toList()) {
                String src = Files.readString(file);
                collect(FULL_KEY.matcher(src), "", lang, missing);
                for (Map.Entry<String, String> e : PREFIXED.entrySet()) {
                    String home = PREFIX_FILES.get(e.getValue());
                    if (home == null || file.endsWith(home) || e.getKey().startsWith("SkillFeedback")) {
                        // A helper pattern is followed by a quoted literal, which is captured as
                        // the key's tail. For example, deny(player, "full") in QuestService.java
                        // is checked as quest.eldeza.deny.full.
                        collect(Pattern.compile(e.getKey() + "\"(\\w[\\w.]*\\w)\"(?!\\s*\\+)").matcher(src),
                                e.getValue(), lang, missing);
                    }
                }
            }
        }
        // Each enum constant's key is read by calling translationKey through reflection.
        for (Class<?> type : enumsWithTranslationKeys()) {
            Method key = type.getMethod("translationKey");
            for (Object constant : type.getEnumConstants()) {
                String k = (String) key.invoke(constant);
                if (!lang.has(k)) {
                    missing.add(k);
                }
            }
        }
        assertEquals(new TreeSet<String>(), missing);
    }

    /**
     * Adds each matched key that the lang file lacks to missing. A capture that already contains
     * .eldeza is taken as a full key, and the prefix is not added.
     */
    private static void collect(Matcher m, String prefix, JsonObject lang, TreeSet<String> missing) {
        while (m.find()) {
            String key = m.group(1).contains(".eldeza") ? m.group(1) : prefix + m.group(1);
            if (!lang.has(key)) {
                missing.add(key);
            }
        }
    }

    private static TreeSet<Class<?>> enumsWithTranslationKeys() throws IOException, URISyntaxException,
            ClassNotFoundException {
        // The compiled class directory is found from the mod's main class, so enums are read from
        // what was built rather than from source.
        Path root = Path.of(LangKeysTest.class.getClassLoader().getResource("com/eldeza/EldeZaMod.class").toURI()).getParent();
        // Class is not Comparable, so the set orders classes by name, which keeps the scan order
        // stable.
        TreeSet<Class<?>> out = new TreeSet<>((a, b) -> a.getName().compareTo(b.getName()));
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(p -> p.toString().endsWith(".class") && !p.toString().contains("client")).toList()) {
                // Turns a path such as shadow/ShadowRank.class into com.eldeza.shadow.ShadowRank.
                String name = "com.eldeza." + root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
                try {
                    // Loads the class without running its static initializers, so scanning a class
                    // does not set it up.
                    Class<?> c = Class.forName(name, false, LangKeysTest.class.getClassLoader());
                    // Non-enums stop at isEnum; an enum without a translationKey method throws
                    // NoSuchMethodException and is skipped below.
                    if (c.isEnum() && c.getMethod("translationKey").getParameterCount() == 0) {
                        out.add(c);
                    }
                } catch (NoSuchMethodException notKeyed) {
                    // an enum without translation keys
                }
            }
        }
        return out;
    }
}
