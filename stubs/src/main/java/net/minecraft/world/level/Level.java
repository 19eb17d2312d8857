// Stand-in for the host's net.minecraft.world.level.Level (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.level;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.PlayLevelSoundEvent;

/**
 * A level: holds its entities (by id and UUID), block states by position (air where unset),
 * block entities, game and day time, and records the sounds, particles and entity events asked of it.
 */
public class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));

    /** Shared id counter so entity ids are unique across levels (as in the game). */
    private static final AtomicInteger ENTITY_IDS = new AtomicInteger();
    private static final int RECORD_LIMIT = 512;

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;

    private final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
    private final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, NavigableSet<Integer>> columns = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private final GameRules gameRules = new GameRules();
    protected long gameTime;
    protected long dayTime;
    protected Difficulty difficulty = Difficulty.NORMAL;
    private DamageSources damageSources;

    /** What the level was asked to play/show, newest last (bounded). */
    public final Deque<String> soundLog = new ArrayDeque<>();
    public final Deque<String> particleLog = new ArrayDeque<>();
    public final Deque<String> entityEventLog = new ArrayDeque<>();

    public Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    public RandomSource getRandom() {
        return random;
    }

    public MinecraftServer getServer() {
        // Always null here, even when isClientSide is false, unlike the game's server level, which
        // returns its server.
        return null;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.INSTANCE;
    }

    public DamageSources damageSources() {
        if (damageSources == null) {
            damageSources = new DamageSources(registryAccess());
        }
        return damageSources;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // Inhabited time and moon brightness are fixed at zero here, while the game takes them
        // from the chunk and the moon phase.
        return new DifficultyInstance(getDifficulty(), getDayTime(), 0L, 0.0F);
    }

    // ---------------------------------------------------------------- time

    @Override
    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /** Advances game and day time by one tick. */
    protected void advanceTime() {
        gameTime++;
        if (getGameRules().getBoolean(GameRules.RULE_DAYLIGHT)) {
            dayTime++;
        }
    }

    public boolean isDay() {
        long t = Math.floorMod(dayTime, 24000L);
        // Day comes from day time alone: dayTime 36000 gives t 12000, below 12542, so day. The
        // game instead uses the sky-darkening level, which rain and thunder also affect.
        return t < 12542L || t > 23460L;
    }

    public boolean isNight() {
        return !isDay();
    }

    // ---------------------------------------------------------------- entities

    /**
     * Adds an entity: sets its level, gives it an id, stores it, calls onAddedToLevel and posts
     * EntityJoinLevelEvent. Returns false when the UUID is already present or the join was cancelled.
     */
    public boolean addFreshEntity(Entity entity) {
        if (entity == null || entitiesByUuid.containsKey(entity.getUUID())) {
            return false;
        }
        entity.setLevel(this);
        // Ids are handed out here from the shared counter when unset or taken, whereas the game
        // assigns them in the Entity constructor.
        if (entity.getId() <= 0 || entitiesById.containsKey(entity.getId())) {
            entity.setId(ENTITY_IDS.incrementAndGet());
        }
        EntityJoinLevelEvent event = NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this));
        if (event.isCanceled()) {
            return false;
        }
        entitiesById.put(entity.getId(), entity);
        entitiesByUuid.put(entity.getUUID(), entity);
        entity.onAddedToLevel();
        return true;
    }

    /** Host hook for Entity.remove: drops the entity, calls onRemovedFromLevel, posts EntityLeaveLevelEvent. */
    public void removeEntity(Entity entity, Entity.RemovalReason reason) {
        if (entitiesById.get(entity.getId()) != entity) {
            return;
        }
        entitiesById.remove(entity.getId());
        entitiesByUuid.remove(entity.getUUID());
        entity.onRemovedFromLevel();
        NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }

    public Entity getEntity(int id) {
        return entitiesById.get(id);
    }

    public Entity getEntity(UUID uuid) {
        return entitiesByUuid.get(uuid);
    }

    /** Every stored entity, in the order added (a snapshot, safe to modify the level while iterating). */
    public Iterable<Entity> getAllEntities() {
        return new ArrayList<>(entitiesById.values());
    }

    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entitiesById.values()) {
            if (e instanceof Player p) {
                out.add(p);
            }
        }
        return out;
    }

    public Player getPlayerByUUID(UUID uuid) {
        Entity e = entitiesByUuid.get(uuid);
        return e instanceof Player p ? p : null;
    }

    public Player getNearestPlayer(Entity entity, double distance) {
        return getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), distance, false);
    }

    public Player getNearestPlayer(double x, double y, double z, double distance, boolean creativeToo) {
        Player best = null;
        double bestD = Double.MAX_VALUE;
        for (Player p : players()) {
            if (!creativeToo && (p.isCreative() || p.isSpectator())) {
                continue;
            }
            double d = p.distanceToSqr(x, y, z);
            if ((distance < 0.0 || d < distance * distance) && d < bestD) {
                best = p;
                bestD = d;
            }
        }
        return best;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        // Here and in getEntities(except, box) spectators are kept, while the game's two-argument
        // forms filter them out with EntitySelector.NO_SPECTATORS.
        return getEntitiesOfClass(type, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entitiesById.values())) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box)) {
                T t = type.cast(e);
                if (filter.test(t)) {
                    out.add(t);
                }
            }
        }
        return out;
    }

    public List<Entity> getEntities(Entity except, AABB box) {
        return getEntities(except, box, e -> true);
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entitiesById.values())) {
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(e)) {
                out.add(e);
            }
        }
        return out;
    }

    public void broadcastEntityEvent(Entity entity, byte event) {
        // Only recorded in entityEventLog; nothing is sent to clients as the game's server level
        // does.
        record(entityEventLog, entity.getId() + ":" + event);
    }

    // ---------------------------------------------------------------- blocks

    private static long key(int x, int y, int z) {
        return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFFL);
    }

    private static long columnKey(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(key(pos.getX(), pos.getY(), pos.getZ()));
        // Unset positions read as plain air even outside the build height, where the game returns
        // void air.
        return s != null ? s : Blocks.AIR.defaultBlockState();
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // flags are ignored: no neighbor updates, onPlace or onRemove calls or client sync happen
        // as in the game.
        if (isOutsideBuildHeight(pos)) {
            return false;
        }
        long k = key(pos.getX(), pos.getY(), pos.getZ());
        BlockState old = blocks.get(k);
        if (old == null) {
            old = Blocks.AIR.defaultBlockState();
        }
        if (old.equals(state)) {
            return false;
        }
        long col = columnKey(pos.getX(), pos.getZ());
        if (state.isAir()) {
            blocks.remove(k);
            NavigableSet<Integer> ys = columns.get(col);
            if (ys != null) {
                ys.remove(pos.getY());
            }
        } else {
            blocks.put(k, state);
            columns.computeIfAbsent(col, c -> new TreeSet<>()).add(pos.getY());
        }
        if (old.getBlock() != state.getBlock()) {
            blockEntities.remove(k);
            if (state.getBlock() instanceof EntityBlock eb) {
                BlockEntity be = eb.newBlockEntity(pos.immutable(), state);
                if (be != null) {
                    be.setLevel(this);
                    blockEntities.put(k, be);
                }
            }
        } else {
            BlockEntity be = blockEntities.get(k);
            if (be != null) {
                be.setBlockState(state);
            }
        }
        return true;
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        return setBlock(pos, state, flags);
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Always leaves air, whereas the game puts back the block form of the fluid there, so a
        // waterlogged block leaves no water here.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        // dropBlock is ignored, and no drops, break particles or sound are produced, unlike the
        // game.
        return removeBlock(pos, false);
    }

    public boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(key(pos.getX(), pos.getY(), pos.getZ()));
    }

    public void removeBlockEntity(BlockPos pos) {
        blockEntities.remove(key(pos.getX(), pos.getY(), pos.getZ()));
    }

    public Stream<BlockState> getBlockStates(AABB box) {
        int x0 = Mth.floor(box.minX);
        int x1 = Mth.floor(box.maxX);
        int y0 = Mth.floor(box.minY);
        int y1 = Mth.floor(box.maxY);
        int z0 = Mth.floor(box.minZ);
        int z1 = Mth.floor(box.maxZ);
        List<BlockState> out = new ArrayList<>();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    out.add(getBlockState(p.set(x, y, z)));
                }
            }
        }
        return out.stream();
    }

    public boolean containsAnyLiquid(AABB box) {
        return getBlockStates(box).anyMatch(s -> !s.getFluidState().isEmpty());
    }

    /** True when no solid block's full cube intersects the box. */
    public boolean noCollision(AABB box) {
        return noBlockCollision(box);
    }

    public boolean noCollision(Entity entity) {
        return noBlockCollision(entity.getBoundingBox());
    }

    public boolean noCollision(Entity entity, AABB box) {
        return noBlockCollision(box);
    }

    /**
     * Any cell whose state blocksMotion() counts as a full cube; the game tests exact collision
     * shapes and, for the entity forms, other entities' hard hitboxes and the world border.
     */
    private boolean noBlockCollision(AABB box) {
        int x0 = Mth.floor(box.minX);
        int x1 = Mth.floor(box.maxX - 1.0E-7);
        int y0 = Mth.floor(box.minY);
        int y1 = Mth.floor(box.maxY - 1.0E-7);
        int z0 = Mth.floor(box.minZ);
        int z1 = Mth.floor(box.maxZ - 1.0E-7);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    BlockState s = getBlockState(p.set(x, y, z));
                    if (s.blocksMotion()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /** Top y (exclusive) of the column per heightmap type; the minimum build height if the column is empty. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        NavigableSet<Integer> ys = columns.get(columnKey(x, z));
        if (ys != null) {
            BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
            for (int y : ys.descendingSet()) {
                if (type.isOpaque().test(getBlockState(p.set(x, y, z)))) {
                    return y + 1;
                }
            }
        }
        return getMinBuildHeight();
    }

    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    public boolean canSeeSky(BlockPos pos) {
        // Decided by the MOTION_BLOCKING height here, while the game compares sky light at the
        // position with the maximum.
        return getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()) <= pos.getY();
    }

    public boolean isLoaded(BlockPos pos) {
        // Any position inside the build height counts as loaded and hasChunk is always true,
        // whereas the game checks which chunks are loaded.
        return !isOutsideBuildHeight(pos);
    }

    public boolean hasChunkAt(BlockPos pos) {
        return isLoaded(pos);
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        return true;
    }

    public LevelChunk getChunk(int chunkX, int chunkZ) {
        // A new chunk object is built on each call, so two calls never return the same object,
        // unlike the game.
        return new LevelChunk(this, new ChunkPos(chunkX, chunkZ));
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public int getSectionsCount() {
        return (getMaxBuildHeight() - getMinBuildHeight()) >> 4;
    }

    public int getMinSection() {
        return getMinBuildHeight() >> 4;
    }

    /** True when a non-air block is stored within the 16x16x16 section. */
    public boolean sectionHasBlocks(int chunkX, int sectionY, int chunkZ) {
        int y0 = sectionY << 4;
        for (int x = chunkX << 4; x < (chunkX << 4) + 16; x++) {
            for (int z = chunkZ << 4; z < (chunkZ << 4) + 16; z++) {
                NavigableSet<Integer> ys = columns.get(columnKey(x, z));
                if (ys != null && !ys.subSet(y0, true, y0 + 15, true).isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- ray casts

    /** Steps along the segment and returns the first block whose shape blocks per the context. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        Vec3 delta = to.subtract(from);
        double length = delta.length();
        if (length < 1.0E-7) {
            return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to));
        }
        // Samples every 0.05 blocks (length 1 gives 20 steps, 21 samples) and reports the first
        // blocking sampled cell at the sample point; the game walks each crossed cell against
        // exact shapes, so corners between samples can be missed here.
        int steps = Math.max(1, (int) Math.ceil(length / 0.05));
        BlockPos last = null;
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            Vec3 at = from.add(delta.scale(t));
            BlockPos pos = BlockPos.containing(at);
            if (pos.equals(last)) {
                continue;
            }
            BlockState s = getBlockState(pos);
            boolean blocked = context.getBlock().blocks(s) || context.getFluid().canPick(s.getFluidState());
            if (blocked) {
                Direction face = last == null
                        ? Direction.getNearest(-delta.x, -delta.y, -delta.z)
                        : faceBetween(pos, last);
                return new BlockHitResult(at, face, pos, false);
            }
            last = pos;
        }
        Vec3 d = delta.normalize();
        return BlockHitResult.miss(to, Direction.getNearest(d.x, d.y, d.z), BlockPos.containing(to));
    }

    private static Direction faceBetween(BlockPos hit, BlockPos from) {
        int dx = from.getX() - hit.getX();
        int dy = from.getY() - hit.getY();
        int dz = from.getZ() - hit.getZ();
        return Direction.getNearest(dx, dy, dz);
    }

    // ---------------------------------------------------------------- recorded effects

    protected void record(Deque<String> log, String line) {
        if (log.size() >= RECORD_LIMIT) {
            log.pollFirst();
        }
        log.addLast(line);
    }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        playSound(player, x, y, z, net.minecraft.core.registries.BuiltInRegistries.SOUND_EVENT.wrapAsHolder(sound),
                source, volume, pitch);
    }

    /** Posts PlayLevelSoundEvent.AtPosition and records the sound unless cancelled. */
    public void playSound(Player player, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source,
            float volume, float pitch) {
        PlayLevelSoundEvent.AtPosition event = NeoForge.EVENT_BUS.post(
                new PlayLevelSoundEvent.AtPosition(this, new Vec3(x, y, z), sound, source, volume, pitch));
        if (event.isCanceled() || event.getSound() == null) {
            return;
        }
        // Only recorded in soundLog; nothing is played or sent to clients.
        record(soundLog, event.getSound().value().getLocation() + " @" + x + "," + y + "," + z + " "
                + event.getSource() + " " + event.getNewVolume() + " " + event.getNewPitch());
    }

    /** Posts PlayLevelSoundEvent.AtEntity and records the sound at the entity unless cancelled. */
    public void playSound(Player player, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
        PlayLevelSoundEvent.AtEntity event = NeoForge.EVENT_BUS.post(new PlayLevelSoundEvent.AtEntity(entity,
                net.minecraft.core.registries.BuiltInRegistries.SOUND_EVENT.wrapAsHolder(sound), source, volume, pitch));
        if (event.isCanceled() || event.getSound() == null) {
            return;
        }
        record(soundLog, event.getSound().value().getLocation() + " @" + entity.getX() + "," + entity.getY() + ","
                + entity.getZ() + " " + event.getSource() + " " + event.getNewVolume() + " " + event.getNewPitch());
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
            float pitch, boolean distanceDelay) {
        // The game's base Level.playLocalSound does nothing; here it posts PlayLevelSoundEvent and
        // records through playSound.
        playSound(null, x, y, z, sound, source, volume, pitch);
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        // Recorded without the motion; the game's base Level shows nothing here and only the
        // client level draws particles.
        record(particleLog, particle.getType() + " @" + x + "," + y + "," + z);
    }

    public void addAlwaysVisibleParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy,
            double dz) {
        addParticle(particle, x, y, z, dx, dy, dz);
    }

    // ---------------------------------------------------------------- explosions

    public Explosion explode(Entity source, double x, double y, double z, float radius,
            ExplosionInteraction interaction) {
        return explode(source, null, null, x, y, z, radius, false, interaction);
    }

    public Explosion explode(Entity source, double x, double y, double z, float radius, boolean fire,
            ExplosionInteraction interaction) {
        return explode(source, null, null, x, y, z, radius, fire, interaction);
    }

    public Explosion explode(Entity source, net.minecraft.world.damagesource.DamageSource damageSource,
            ExplosionDamageCalculator calculator, double x, double y, double z, float radius, boolean fire,
            ExplosionInteraction interaction) {
        // calculator is not passed on, so a custom ExplosionDamageCalculator has no effect here.
        Explosion explosion = new Explosion(this, source, damageSource, x, y, z, radius, fire, interaction);
        explosion.explode();
        return explosion;
    }

    /** Per-tick work of the level; the server level ticks its entities. */
    public void tick() {
        advanceTime();
    }

    /** How an explosion treats blocks. */
    public enum ExplosionInteraction {
        NONE,
        BLOCK,
        MOB,
        TNT,
        TRIGGER
    }
}
