// Stand-in for the host's net.minecraft.commands.SharedSuggestionProvider (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.commands;

import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import net.minecraft.resources.ResourceLocation;

/** A command source able to list what completions refer to, plus the shared completion helpers. */
public interface SharedSuggestionProvider {
    /** The names of the players online. */
    Collection<String> getOnlinePlayerNames();

    /**
     * Whether {@code input} matches {@code candidate} from its start or from the start of any of its
     * words (words are split at '_', '.', ':', '/' and '-').
     */
    static boolean matchesSubStr(String input, String candidate) {
        if (candidate.startsWith(input)) {
            return true;
        }
        for (int i = 0; i < candidate.length(); i++) {
            char c = candidate.charAt(i);
            if ((c == '_' || c == '.' || c == ':' || c == '/' || c == '-') && candidate.startsWith(input, i + 1)) {
                return true;
            }
        }
        return false;
    }

    /** Suggests each candidate that the typed text matches, ignoring case. */
    static CompletableFuture<Suggestions> suggest(Iterable<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String candidate : candidates) {
            if (matchesSubStr(typed, candidate.toLowerCase(Locale.ROOT))) {
                builder.suggest(candidate);
            }
        }
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> suggest(Stream<String> candidates, SuggestionsBuilder builder) {
        return suggest((Iterable<String>) candidates::iterator, builder);
    }

    static CompletableFuture<Suggestions> suggest(String[] candidates, SuggestionsBuilder builder) {
        return suggest(java.util.Arrays.asList(candidates), builder);
    }

    /** Suggests ids; a typed text without ':' also matches the path of minecraft ids. */
    static CompletableFuture<Suggestions> suggestResource(Iterable<ResourceLocation> ids, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        boolean noNamespace = typed.indexOf(':') < 0;
        for (ResourceLocation id : ids) {
            if (matchesSubStr(typed, id.toString())
                    || noNamespace && id.getNamespace().equals(ResourceLocation.DEFAULT_NAMESPACE)
                    && matchesSubStr(typed, id.getPath())
                    || noNamespace && matchesSubStr(typed, id.getPath())) {
                builder.suggest(id.toString());
            }
        }
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> suggestResource(Stream<ResourceLocation> ids, SuggestionsBuilder builder) {
        return suggestResource((Iterable<ResourceLocation>) ids::iterator, builder);
    }
}
