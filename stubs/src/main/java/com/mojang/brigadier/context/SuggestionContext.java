// Stand-in for the host's com.mojang.brigadier.context.SuggestionContext (brigadier): plain, written from the mod's calls.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

/** Where completion happens: the node whose children are offered, and where the typed token starts. */
public class SuggestionContext<S> {
    public final CommandNode<S> parent;
    public final int startPos;

    public SuggestionContext(CommandNode<S> parent, int startPos) {
        this.parent = parent;
        this.startPos = startPos;
    }
}
