// Stand-in for the host's net.minecraft.server.MinecraftServer (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * The in-process server: its levels by dimension key, player list, tick count, commands,
 * difficulty and data-pack lookups. Built by the loader with {@code new MinecraftServer(dir)}, then
 * {@link #createLevel} per dimension; {@link #tickServer()} runs one tick.
 */
public class MinecraftServer {
    /** Ticks between automatic saves of the levels' saved data (five minutes). */
    public static final int AUTOSAVE_INTERVAL = 6000;

    private final Path serverDirectory;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final RecipeManager recipeManager = new RecipeManager();
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder();
    private final Thread serverThread;
    private final long[] tickTimesNanos = new long[100];
    private Commands commands;
    private int tickCount;
    private Difficulty difficulty = Difficulty.NORMAL;
    private boolean difficultyLocked;
    private boolean pvp = true;
    private boolean running = true;

    public MinecraftServer(Path serverDirectory) {
        this.serverDirectory = serverDirectory;
        this.serverThread = Thread.currentThread();
        this.playerList = new PlayerList(this);
        registerDimensionTypes();
        ServerLifecycleHooks.setCurrentServer(this);
    }

    public Path getServerDirectory() {
        return serverDirectory;
    }

    public RegistryAccess registryAccess() {
        // One shared RegistryAccess serves every server here, whereas Minecraft gives each server
        // its own registries built from its loaded data packs.
        return RegistryAccess.INSTANCE;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadableRegistries;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    // ---------------------------------------------------------------- levels

    /** Creates (or returns) the level of this dimension, with its dimension type's build range. */
    public ServerLevel createLevel(ResourceKey<Level> dimension) {
        ServerLevel existing = levels.get(dimension);
        if (existing != null) {
            return existing;
        }
        ServerLevel level = new ServerLevel(this, dimension, dimensionTypeOf(dimension));
        level.setDifficulty(difficulty);
        levels.put(dimension, level);
        return level;
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return new ArrayList<>(levels.values());
    }

    public Set<ResourceKey<Level>> levelKeys() {
        return levels.keySet();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        if (commands == null) {
            commands = new Commands();
        }
        return commands;
    }

    public void setCommands(Commands commands) {
        this.commands = commands;
    }

    // ---------------------------------------------------------------- ticking

    public int getTickCount() {
        return tickCount;
    }

    /** Posts ServerTickEvent.Pre, ticks every level, posts ServerTickEvent.Post, counts the tick. */
    public void tickServer() {
        long start = System.nanoTime();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        // Only the levels are ticked here, whereas Minecraft's server tick also runs the network
        // connections and the player list.
        for (ServerLevel level : getAllLevels()) {
            level.tick();
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
        tickTimesNanos[tickCount % tickTimesNanos.length] = System.nanoTime() - start;
        tickCount++;
        if (tickCount % AUTOSAVE_INTERVAL == 0) {
            saveAllData();
        }
    }

    /** Average duration of the last (up to 100) ticks, in nanoseconds. */
    public long getAverageTickTimeNanos() {
        int n = Math.min(tickCount, tickTimesNanos.length);
        if (n == 0) {
            return 0L;
        }
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            sum += tickTimesNanos[i];
        }
        return sum / n;
    }

    /** Runs the task at once (the stand-in has one thread). */
    public void execute(Runnable task) {
        // Every task runs at once on the calling thread here, whereas Minecraft queues a task
        // submitted from another thread to run later on the server thread.
        task.run();
    }

    public boolean isSameThread() {
        return Thread.currentThread() == serverThread;
    }

    public boolean isRunning() {
        return running;
    }

    /** Saves every level's saved data. */
    public void saveAllData() {
        for (ServerLevel level : getAllLevels()) {
            level.save();
        }
    }

    /** Logs everyone out and saves the data. */
    public void stopServer() {
        for (var p : new ArrayList<>(playerList.getPlayers())) {
            playerList.remove(p);
        }
        saveAllData();
        running = false;
    }

    // ---------------------------------------------------------------- settings

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty, boolean forced) {
        if (!forced && difficultyLocked) {
            return;
        }
        // There is no hardcore override and no broadcast here, whereas Minecraft keeps hardcore
        // worlds on hard difficulty and sends the new difficulty to every player.
        this.difficulty = difficulty;
        for (ServerLevel level : getAllLevels()) {
            level.setDifficulty(difficulty);
        }
    }

    public void setDifficultyLocked(boolean locked) {
        this.difficultyLocked = locked;
    }

    public boolean isPvpAllowed() {
        return pvp;
    }

    public void setPvpAllowed(boolean pvp) {
        this.pvp = pvp;
    }

    public boolean isSingleplayer() {
        // This is fixed to true here, whereas Minecraft's answer depends on whether the server
        // hosts a single-player world.
        return true;
    }

    public boolean isDedicatedServer() {
        return false;
    }

    /** The permission level of a profile: its op level, or 0. */
    public int getProfilePermissions(GameProfile profile) {
        return playerList.getOpLevel(profile);
    }

    // ---------------------------------------------------------------- data pack lookups

    /** The dimension type of a level: vanilla ones by key, others from data/ns/dimension/path.json. */
    private DimensionType dimensionTypeOf(ResourceKey<Level> dimension) {
        if (dimension.equals(Level.NETHER)) {
            return DimensionType.NETHER;
        }
        if (dimension.equals(Level.END)) {
            return DimensionType.END;
        }
        ResourceLocation id = dimension.location();
        JsonObject dim = readJson("data/" + id.getNamespace() + "/dimension/" + id.getPath() + ".json");
        if (dim != null && dim.has("type") && dim.get("type").isJsonPrimitive()) {
            ResourceLocation typeId = ResourceLocation.parse(dim.get("type").getAsString());
            Registry<DimensionType> types = registryAccess().registryOrThrow(Registries.DIMENSION_TYPE);
            DimensionType t = types.get(typeId);
            if (t != null) {
                return t;
            }
        }
        return DimensionType.OVERWORLD;
    }

    /** Registers vanilla dimension types and the ones each mod's data pack names in its dimensions. */
    private void registerDimensionTypes() {
        Registry<DimensionType> types = registryAccess().registryOrThrow(Registries.DIMENSION_TYPE);
        registerIfAbsent(types, ResourceLocation.withDefaultNamespace("overworld"), DimensionType.OVERWORLD);
        registerIfAbsent(types, ResourceLocation.withDefaultNamespace("the_nether"), DimensionType.NETHER);
        registerIfAbsent(types, ResourceLocation.withDefaultNamespace("the_end"), DimensionType.END);
        for (String ns : DataPackFiles.list("data/")) {
            for (String name : DataPackFiles.list("data/" + ns + "/dimension_type/")) {
                if (!name.endsWith(".json")) {
                    continue;
                }
                String path = name.substring(0, name.length() - 5);
                JsonObject o = readJson("data/" + ns + "/dimension_type/" + name);
                if (o == null) {
                    continue;
                }
                // Missing fields take these fixed defaults, and any other fields in the file are
                // ignored, whereas Minecraft's dimension type codec rejects a file that lacks a
                // required field.
                DimensionType t = new DimensionType(intOr(o, "min_y", -64), intOr(o, "height", 384),
                        boolOr(o, "has_skylight", true), boolOr(o, "has_ceiling", false),
                        boolOr(o, "ultrawarm", false), boolOr(o, "natural", true),
                        o.has("coordinate_scale") ? o.get("coordinate_scale").getAsDouble() : 1.0);
                registerIfAbsent(types, ResourceLocation.fromNamespaceAndPath(ns, path), t);
            }
        }
    }

    private static void registerIfAbsent(Registry<DimensionType> types, ResourceLocation id, DimensionType t) {
        if (!types.containsKey(id)) {
            types.register(id, t);
        }
    }

    private static int intOr(JsonObject o, String key, int def) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsInt() : def;
    }

    private static boolean boolOr(JsonObject o, String key, boolean def) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsBoolean() : def;
    }

    /** Parses a class path JSON resource, or null when absent or not an object. */
    public static JsonObject readJson(String path) {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) {
            cl = MinecraftServer.class.getClassLoader();
        }
        try (InputStream in = cl.getResourceAsStream(path)) {
            if (in == null) {
                return null;
            }
            JsonElement e = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
