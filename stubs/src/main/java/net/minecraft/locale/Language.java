// Stand-in for the host's net.minecraft.locale.Language (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.locale;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

/**
 * Translation table. The default instance reads every "assets/NAMESPACE/lang/en_us.json" it can
 * find: in class path folders, and under src/main/resources of the working directory (the mod's
 * source tree).
 */
public abstract class Language {
    /**
     * Minecraft loads the default language when the class initialises, while this stub loads it on
     * the first getInstance call.
     */
    private static volatile Language instance;

    public static Language getInstance() {
        Language l = instance;
        if (l == null) {
            synchronized (Language.class) {
                if (instance == null) {
                    instance = loadDefault();
                }
                l = instance;
            }
        }
        return l;
    }

    public static void inject(Language language) {
        instance = language;
    }

    public abstract String getOrDefault(String key, String fallback);

    public abstract boolean has(String key);

    public abstract boolean isDefaultRightToLeft();

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    /** The text in display order: each piece with its resolved style. */
    public FormattedCharSequence getVisualOrder(FormattedText text) {
        List<FormattedCharSequence> parts = new ArrayList<>();
        text.visit((style, s) -> {
            parts.add(FormattedCharSequence.forward(s, style));
            return Optional.empty();
        }, net.minecraft.network.chat.Style.EMPTY);
        return FormattedCharSequence.composite(parts);
    }

    public List<FormattedCharSequence> getVisualOrder(List<FormattedText> texts) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (FormattedText t : texts) {
            out.add(getVisualOrder(t));
        }
        return out;
    }

    /** A language over a fixed map. */
    public static Language of(Map<String, String> table) {
        Map<String, String> copy = Map.copyOf(table);
        return new Language() {
            @Override
            public String getOrDefault(String key, String fallback) {
                return copy.getOrDefault(key, fallback);
            }

            @Override
            public boolean has(String key) {
                return copy.containsKey(key);
            }

            @Override
            public boolean isDefaultRightToLeft() {
                return false;
            }
        };
    }

    private static Language loadDefault() {
        Map<String, String> table = new HashMap<>();
        List<Path> roots = new ArrayList<>();
        try {
            // Minecraft's default language reads only the minecraft namespace's en_us.json from
            // its own resources. This stub merges every namespace found in class path folders and
            // in the working directory's source tree.
            Enumeration<URL> urls = Language.class.getClassLoader().getResources("assets");
            while (urls.hasMoreElements()) {
                URL u = urls.nextElement();
                if ("file".equals(u.getProtocol())) {
                    roots.add(Path.of(u.toURI()));
                }
            }
        } catch (IOException | java.net.URISyntaxException | RuntimeException ignored) {
            // no readable class path assets
        }
        roots.add(Path.of("src/main/resources/assets"));
        for (Path root : roots) {
            if (!Files.isDirectory(root)) {
                continue;
            }
            try (java.util.stream.Stream<Path> namespaces = Files.list(root)) {
                for (Path ns : (Iterable<Path>) namespaces.sorted()::iterator) {
                    Path file = ns.resolve("lang").resolve("en_us.json");
                    if (Files.isRegularFile(file)) {
                        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                            read(r, table);
                        } catch (IOException | RuntimeException ignored) {
                            // unreadable file: its keys fall back to themselves
                        }
                    }
                }
            } catch (IOException ignored) {
                // unreadable folder
            }
        }
        return of(table);
    }

    private static void read(Reader reader, Map<String, String> table) {
        JsonObject obj = JsonParser.parseReader(reader).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                // Minecraft rewrites %d and %f style placeholders to %s and throws on values that
                // are not primitives. Here values are copied as they are, and entries that are not
                // primitives are skipped.
                table.put(e.getKey(), e.getValue().getAsString());
            }
        }
    }
}
