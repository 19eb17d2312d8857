// Stand-in for the host's net.neoforged.neoforge.event.entity.player.PlayerRespawnPositionEvent (NeoForge 21.1 / Minecraft 1.21.1): plain, written from the mod's calls.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.portal.DimensionTransition;

/** Posted to choose where a player respawns; the transition can be replaced. */
public class PlayerRespawnPositionEvent extends PlayerEvent {
    private final boolean fromEndFight;
    private DimensionTransition dimensionTransition;

    public PlayerRespawnPositionEvent(ServerPlayer player, DimensionTransition dimensionTransition, boolean fromEndFight) {
        super(player);
        this.dimensionTransition = dimensionTransition;
        this.fromEndFight = fromEndFight;
    }

    public DimensionTransition getDimensionTransition() {
        return dimensionTransition;
    }

    public void setDimensionTransition(DimensionTransition transition) {
        this.dimensionTransition = transition;
    }

    public boolean isFromEndFight() {
        return fromEndFight;
    }
}
