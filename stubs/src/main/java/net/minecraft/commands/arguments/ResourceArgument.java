// Stand-in for the host's net.minecraft.commands.arguments.ResourceArgument (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.commands.arguments;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.Dynamic2CommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

/** An element of a registry, typed by its id; parses to the registry's holder for it. */
public class ResourceArgument<T> implements ArgumentType<Holder.Reference<T>> {
    public static final Dynamic2CommandExceptionType ERROR_UNKNOWN_RESOURCE = new Dynamic2CommandExceptionType(
            (id, registry) -> new LiteralMessage("Can't find element '" + id + "' of type '" + registry + "'"));
    public static final Dynamic2CommandExceptionType ERROR_INVALID_RESOURCE_TYPE = new Dynamic2CommandExceptionType(
            (id, registry) -> new LiteralMessage("Element '" + id + "' is of the wrong type; '" + registry
                    + "' was expected"));

    private final ResourceKey<? extends Registry<T>> registryKey;

    /**
     * This stub ignores the build context, from which the game's argument takes its registry
     * lookup. Here each parse and suggestion looks the registry up by name among the built-in
     * registries, so a registry not found there yields an unknown-resource error and no
     * suggestions.
     */
    public ResourceArgument(CommandBuildContext context, ResourceKey<? extends Registry<T>> registryKey) {
        this.registryKey = registryKey;
    }

    public static <T> ResourceArgument<T> resource(CommandBuildContext context,
                                                   ResourceKey<? extends Registry<T>> registryKey) {
        return new ResourceArgument<>(context, registryKey);
    }

    @SuppressWarnings("unchecked")
    public static <T> Holder.Reference<T> getResource(CommandContext<CommandSourceStack> context, String name,
                                                      ResourceKey<Registry<T>> registryKey)
            throws CommandSyntaxException {
        Holder.Reference<?> holder = context.getArgument(name, Holder.Reference.class);
        ResourceKey<?> key = holder.key();
        if (!key.registry().equals(registryKey.location())) {
            throw ERROR_INVALID_RESOURCE_TYPE.create(key.location(), registryKey.location());
        }
        return (Holder.Reference<T>) holder;
    }

    public static Holder.Reference<EntityType<?>> getEntityType(CommandContext<CommandSourceStack> context,
                                                                String name) throws CommandSyntaxException {
        return getResource(context, name, Registries.ENTITY_TYPE);
    }

    @SuppressWarnings("unchecked")
    private Registry<T> registry() {
        return (Registry<T>) BuiltInRegistries.byName(registryKey.location());
    }

    @Override
    public Holder.Reference<T> parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        ResourceLocation id = ResourceLocationArgument.read(reader);
        Registry<T> registry = registry();
        Holder.Reference<T> holder = registry == null ? null : registry.getHolder(id).orElse(null);
        if (holder == null) {
            reader.setCursor(start);
            throw ERROR_UNKNOWN_RESOURCE.createWithContext(reader, id, registryKey.location());
        }
        return holder;
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        Registry<T> registry = registry();
        if (registry == null) {
            return Suggestions.empty();
        }
        return SharedSuggestionProvider.suggestResource(registry.keySet(), builder);
    }

    @Override
    public Collection<String> getExamples() {
        return List.of("foo", "foo:bar", "012");
    }
}
