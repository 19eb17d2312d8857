// Stand-in for the host's net.minecraft.server.level.ServerChunkCache (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.world.level.ChunkPos;

/**
 * The server level's chunk source. Every chunk is present (no world generation); tickets and
 * forced chunks are kept as asked, with tickets expiring after their type's timeout.
 */
public class ServerChunkCache {
    private final ServerLevel level;
    private final List<Ticket<?>> tickets = new ArrayList<>();
    private final Set<Long> forced = new HashSet<>();

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        return true;
    }

    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
        tickets.add(new Ticket<>(type, pos, distance, value, level.getGameTime()));
    }

    public <T> void removeRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
        tickets.removeIf(t -> t.type == type && t.pos.equals(pos) && t.distance == distance
                && java.util.Objects.equals(t.value, value));
    }

    public void updateChunkForced(ChunkPos pos, boolean add) {
        if (add) {
            forced.add(pos.toLong());
        } else {
            forced.remove(pos.toLong());
        }
    }

    public Set<Long> getForcedChunks() {
        return forced;
    }

    public List<Ticket<?>> getTickets() {
        return tickets;
    }

    /** Drops tickets whose type has a timeout that has passed. */
    public void tick() {
        long now = level.getGameTime();
        tickets.removeIf(t -> t.type.timeout() > 0 && now - t.createdAt >= t.type.timeout());
    }

    /** One ticket as added. */
    public record Ticket<T>(TicketType<T> type, ChunkPos pos, int distance, T value, long createdAt) {
    }
}
