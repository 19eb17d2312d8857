// Stand-in for the host's net.minecraft.commands.CommandSource (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

/** Whoever receives a command's output (a player, the console, nobody). */
public interface CommandSource {
    /** Drops everything. */
    CommandSource NULL = new CommandSource() {
        @Override
        public void sendSystemMessage(Component message) {
        }

        @Override
        public boolean acceptsSuccess() {
            return false;
        }

        @Override
        public boolean acceptsFailure() {
            return false;
        }

        @Override
        public boolean shouldInformAdmins() {
            return false;
        }
    };

    void sendSystemMessage(Component message);

    boolean acceptsSuccess();

    boolean acceptsFailure();

    boolean shouldInformAdmins();

    default boolean alwaysAccepts() {
        return false;
    }
}
