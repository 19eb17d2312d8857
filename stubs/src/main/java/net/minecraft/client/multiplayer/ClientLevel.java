// Stand-in for the host's net.minecraft.client.multiplayer.ClientLevel (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * The client's view of one dimension. In the stand-in the server is in the same process, so the
 * client level reads entities, blocks and time straight from the server level it mirrors
 * (standing in for what the server would have sent); the server's copy of the local player is
 * shown as the {@link LocalPlayer}. Particles go to the client's particle engine.
 */
public class ClientLevel extends Level {
    private final ClientPacketListener connection;
    private final Level source;

    public ClientLevel(ClientPacketListener connection, Level source) {
        super(source.dimension(), true);
        this.connection = connection;
        this.source = source;
    }

    /** The server level this client level mirrors. */
    public Level source() {
        return source;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    @Nullable
    private static LocalPlayer localPlayer() {
        return Minecraft.getInstance().player;
    }

    private static Entity shown(Entity e) {
        LocalPlayer p = localPlayer();
        return p != null && e != null && e.getId() == p.getId() && e != p ? p : e;
    }

    @Override
    public ResourceKey<Level> dimension() {
        return source.dimension();
    }

    @Override
    public long getGameTime() {
        return source.getGameTime();
    }

    @Override
    public long getDayTime() {
        return source.getDayTime();
    }

    @Nullable
    @Override
    public Entity getEntity(int id) {
        LocalPlayer p = localPlayer();
        if (p != null && p.getId() == id) {
            return p;
        }
        return source.getEntity(id);
    }

    @Nullable
    @Override
    public Entity getEntity(UUID uuid) {
        LocalPlayer p = localPlayer();
        if (p != null && p.getUUID().equals(uuid)) {
            return p;
        }
        return source.getEntity(uuid);
    }

    /** Every entity to draw: the mirrored level's entities, the local player in place of its server copy. */
    public Iterable<Entity> entitiesForRendering() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : source.getAllEntities()) {
            out.add(shown(e));
        }
        return out;
    }

    @Override
    public Iterable<Entity> getAllEntities() {
        return entitiesForRendering();
    }

    @Override
    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : source.getEntities(null, box, e -> true)) {
            Entity s = shown(e);
            if (s != except && filter.test(s)) {
                out.add(s);
            }
        }
        return out;
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : source.getEntities(null, box, e -> true)) {
            Entity s = shown(e);
            if (type.isInstance(s) && filter.test(type.cast(s))) {
                out.add(type.cast(s));
            }
        }
        return out;
    }

    @Override
    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Player p : source.players()) {
            out.add((Player) shown(p));
        }
        return out;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return source.getBlockState(pos);
    }

    @Override
    public boolean hasChunkAt(BlockPos pos) {
        return source.hasChunkAt(pos);
    }

    @Override
    public int getMinBuildHeight() {
        return source.getMinBuildHeight();
    }

    @Override
    public int getMaxBuildHeight() {
        return source.getMaxBuildHeight();
    }

    @Override
    public BlockHitResult clip(ClipContext context) {
        return source.clip(context);
    }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        super.addParticle(particle, x, y, z, dx, dy, dz);
        Minecraft.getInstance().particleEngine.createParticle(particle, this, x, y, z, dx, dy, dz);
    }
}
