// Stand-in for the host's com.mojang.brigadier.RedirectModifier (brigadier): plain, written from the mod's calls.
package com.mojang.brigadier;

import java.util.Collection;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Maps one source to the sources a redirected/forked command continues with. */
@FunctionalInterface
public interface RedirectModifier<S> {
    Collection<S> apply(CommandContext<S> context) throws CommandSyntaxException;
}
