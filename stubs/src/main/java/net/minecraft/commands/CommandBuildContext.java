// Stand-in for the host's net.minecraft.commands.CommandBuildContext (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.commands;

/**
 * What argument types may consult while the command tree is built. In the stand-in registries are
 * looked up from {@code BuiltInRegistries}, so this carries nothing more.
 */
public class CommandBuildContext {
    public CommandBuildContext() {
    }

    /** A build context for the stand-in server. */
    public static CommandBuildContext simple() {
        return new CommandBuildContext();
    }
}
