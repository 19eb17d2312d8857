// Stand-in for the host's net.minecraft.server.level.ServerLevel (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * A server-side level: a {@link Level} with its server, dimension type (build range), chunk source,
 * saved data storage and spawn point. {@link #tick()} advances time, tells entities which players
 * came into or left their tracking range, and ticks each live entity (posting EntityTickEvent.Pre/Post
 * around it).
 */
public class ServerLevel extends Level implements ServerLevelAccessor {
    /** The server's view distance in chunks (the game's default): no player tracks an entity farther. */
    private static final int VIEW_DISTANCE = 10;

    private final MinecraftServer server;
    private final DimensionType dimensionType;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage;
    private BlockPos sharedSpawnPos = new BlockPos(0, 64, 0);
    private float sharedSpawnAngle;
    private final Map<Entity, Set<ServerPlayer>> seenBy = new IdentityHashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType dimensionType) {
        super(dimension, false);
        this.server = server;
        this.dimensionType = dimensionType;
        this.chunkSource = new ServerChunkCache(this);
        this.dataStorage = new DimensionDataStorage(dataFolder(server.getServerDirectory(), dimension),
                server.registryAccess());
    }

    /** world/data for the overworld, world/dimensions/namespace/path/data for the others. */
    private static Path dataFolder(Path serverDirectory, ResourceKey<Level> dimension) {
        Path world = serverDirectory.resolve("world");
        if (dimension.equals(Level.OVERWORLD)) {
            return world.resolve("data");
        }
        return world.resolve("dimensions").resolve(dimension.location().getNamespace())
                .resolve(dimension.location().getPath()).resolve("data");
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    public DimensionType dimensionType() {
        return dimensionType;
    }

    @Override
    public int getMinBuildHeight() {
        return dimensionType.minY();
    }

    @Override
    public int getMaxBuildHeight() {
        return dimensionType.minY() + dimensionType.height();
    }

    /** Dimensions without sky light (the nether, the end) have no day. */
    @Override
    public boolean isDay() {
        return dimensionType.hasSkyLight() && super.isDay();
    }

    /** Dimensions without sky light have no night either. */
    @Override
    public boolean isNight() {
        return dimensionType.hasSkyLight() && !super.isDay();
    }

    @Override
    public Difficulty getDifficulty() {
        return server.getDifficulty();
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (e instanceof ServerPlayer p) {
                out.add(p);
            }
        }
        return out;
    }

    public ServerPlayer getRandomPlayer() {
        List<ServerPlayer> ps = players();
        return ps.isEmpty() ? null : ps.get(random.nextInt(ps.size()));
    }

    /** Entities of the type matching the predicate. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> List<? extends T> getEntities(EntityType<T> type, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (e.getType() == type && !e.isRemoved() && filter.test((T) e)) {
                out.add((T) e);
            }
        }
        return out;
    }

    public BlockPos getSharedSpawnPos() {
        return sharedSpawnPos;
    }

    public float getSharedSpawnAngle() {
        return sharedSpawnAngle;
    }

    public void setDefaultSpawnPos(BlockPos pos, float angle) {
        this.sharedSpawnPos = pos.immutable();
        this.sharedSpawnAngle = angle;
    }

    /** Forces the chunk loaded (or releases it); returns whether that changed anything. */
    public boolean setChunkForced(int chunkX, int chunkZ, boolean add) {
        long key = ChunkPos.asLong(chunkX, chunkZ);
        boolean changed = add ? !chunkSource.getForcedChunks().contains(key)
                : chunkSource.getForcedChunks().contains(key);
        chunkSource.updateChunkForced(new ChunkPos(chunkX, chunkZ), add);
        return changed;
    }

    public java.util.Set<Long> getForcedChunks() {
        return chunkSource.getForcedChunks();
    }

    /** No structures are generated, so no position is in a village. */
    public boolean isVillage(BlockPos pos) {
        return false;
    }

    /** Every loaded position ticks its entities (all chunks are loaded). */
    public boolean isPositionEntityTicking(BlockPos pos) {
        return isLoaded(pos);
    }

    /** Records the particles sent to every player; returns how many players were sent them. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        record(particleLog, particle.getType() + " x" + count + " @" + x + "," + y + "," + z);
        return players().size();
    }

    /** Records the particles sent to one player; returns whether the player was in this level. */
    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T particle, boolean longDistance,
            double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        record(particleLog, particle.getType() + " x" + count + " @" + x + "," + y + "," + z + " to "
                + player.getGameProfile().getName());
        return player.level() == this;
    }

    /** Advances time, updates who sees whom, then ticks every live entity (snapshot) with its tick events. */
    @Override
    public void tick() {
        advanceTime();
        chunkSource.tick();
        updateSeenBy();
        for (Entity e : getAllEntities()) {
            if (e.isRemoved() || e.level() != this) {
                continue;
            }
            tickEntity(e);
        }
    }

    /**
     * Calls startSeenByPlayer / stopSeenByPlayer for each entity and player of this level that came
     * into or left each other's tracking range: the entity type's, at most the view distance, in chunks
     * measured horizontally.
     */
    private void updateSeenBy() {
        List<ServerPlayer> players = players();
        if (players.isEmpty()) {
            return;
        }
        for (Entity e : getAllEntities()) {
            double range = Math.min(e.getType().clientTrackingRange(), VIEW_DISTANCE) * 16.0;
            Set<ServerPlayer> seen = seenBy.computeIfAbsent(e, k -> new HashSet<>());
            for (ServerPlayer p : players) {
                double dx = e.getX() - p.getX();
                double dz = e.getZ() - p.getZ();
                boolean in = e != p && dx * dx + dz * dz <= range * range;
                if (in && seen.add(p)) {
                    e.startSeenByPlayer(p);
                } else if (!in && seen.remove(p)) {
                    e.stopSeenByPlayer(p);
                }
            }
        }
    }

    /** Ends what the leaving entity was seen by and, for a player, what it saw; then drops it. */
    @Override
    public void removeEntity(Entity entity, Entity.RemovalReason reason) {
        for (ServerPlayer p : seenBy.containsKey(entity) ? seenBy.remove(entity) : Set.<ServerPlayer>of()) {
            entity.stopSeenByPlayer(p);
        }
        if (entity instanceof ServerPlayer p) {
            for (Map.Entry<Entity, Set<ServerPlayer>> seen : new ArrayList<>(seenBy.entrySet())) {
                if (seen.getValue().remove(p)) {
                    seen.getKey().stopSeenByPlayer(p);
                }
            }
        }
        super.removeEntity(entity, reason);
    }

    /** One entity tick guarded by EntityTickEvent.Pre (cancellable) and followed by .Post. */
    public void tickEntity(Entity e) {
        EntityTickEvent.Pre pre = NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(e));
        if (pre.isCanceled()) {
            return;
        }
        e.tick();
        if (!e.isRemoved() && e.level() == this) {
            stepOnBlockBelow(e);
        }
        NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
    }

    /** Tells the block under the entity's feet that it is stood on (on ground or resting on its top). */
    private void stepOnBlockBelow(Entity e) {
        BlockPos on = e.getOnPos();
        BlockState state = getBlockState(on);
        if (!state.isAir() && (e.onGround() || Math.abs(e.getY() - (on.getY() + 1)) < 1.0E-3)) {
            state.getBlock().stepOn(this, on, state, e);
        }
    }

    /** Saves every dirty saved data of this level. */
    public void save() {
        dataStorage.save();
    }

    @Override
    public String toString() {
        return "ServerLevel[" + dimension().location() + "]";
    }
}
