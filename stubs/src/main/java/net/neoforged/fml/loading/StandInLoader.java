// Stand-in for the host's net.neoforged.fml.loading.StandInLoader (NeoForge 21.1 / Minecraft 1.21.1): plain, written from the mod's calls.
package net.neoforged.fml.loading;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.RecordComponent;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;

import io.netty.channel.embedded.EmbeddedChannel;

import mezz.jei.api.JeiPlugin;
import mezz.jei.library.StandInJei;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Stand-in FML loader: finds the {@code @Mod} class and the {@code @EventBusSubscriber} classes
 * on the class path, builds the mod bus, constructs the mod, fires the registry, config and setup
 * events, starts a server with its levels and joins one player (op level 4).
 * {@link #main} reads commands from standard input; {@link #boot} is for tests.
 */
public final class StandInLoader {
    /** Package prefix scanned for the mod's classes. */
    private static final String SCAN_ROOT = "com/eldeza";
    /**
     * These are the class-file descriptors of the annotations the scan looks for; marked() matches
     * them as raw text in each class file's bytes instead of parsing the class.
     */
    private static final String MOD_DESC = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUB_DESC = "Lnet/neoforged/fml/common/EventBusSubscriber;";
    private static final String JEI_DESC = "Lmezz/jei/api/JeiPlugin;";
    private static final String GAMETEST_DESC = "Lnet/neoforged/neoforge/gametest/GameTestHolder;";
    /** Registries whose events fire first, in this order; the rest follow in registry order. */
    private static final List<String> REGISTRY_ORDER = List.of("minecraft:block", "minecraft:fluid", "minecraft:item",
            "minecraft:sound_event", "minecraft:particle_type", "minecraft:attribute", "minecraft:mob_effect",
            "minecraft:entity_type", "minecraft:menu", "neoforge:attachment_types", "minecraft:creative_mode_tab");

    /** A started game: the mod's bus and container, the server and the joined player. */
    public record Booted(IEventBus modBus, ModContainer container, Object mod, MinecraftServer server,
            ServerPlayer player, boolean client) {
        /** The joined player now (a respawn replaces the player object). */
        public ServerPlayer currentPlayer() {
            ServerPlayer now = server.getPlayerList().getPlayer(player.getUUID());
            return now != null ? now : player;
        }
    }

    private static Booted booted;
    /** The recipe viewer's plugins found by the scan; the client loads them once it has joined. */
    private static final List<Class<?>> JEI_PLUGINS = new ArrayList<>();
    /** The mod's {@code @GameTestHolder} classes found by the scan. */
    private static final List<Class<?>> GAME_TEST_HOLDERS = new ArrayList<>();
    private static int registeredSubscribers;

    private StandInLoader() {
    }

    /** Boots once per process (as a client) in the run directory {@code run} and returns the game. */
    public static synchronized Booted boot() {
        return boot(Paths.get(System.getProperty("eldeza.rundir", "run")), Boolean.parseBoolean(System.getProperty("eldeza.client", "true")));
    }

    /** Boots once per process; later calls return the same game. */
    public static synchronized Booted boot(Path runDir, boolean client) {
        if (booted != null) {
            return booted;
        }
        try {
            booted = doBoot(runDir, client);
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Loading the mod failed", e);
        }
        return booted;
    }

    /** The started game, or null before boot. */
    public static Booted booted() {
        return booted;
    }

    private static Booted doBoot(Path runDir, boolean client) throws IOException, ReflectiveOperationException {
        FMLEnvironment.dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        FMLPaths.setGameDir(runDir);
        Files.createDirectories(FMLPaths.CONFIGDIR.get());
        BuiltInRegistries.ensureBootstrapped();
        // NeoForge's own registries join the registry of registries when their holder class loads.
        NeoForgeRegistries.ATTACHMENT_TYPES.key();

        List<Class<?>> modClasses = new ArrayList<>();
        List<Class<?>> subscribers = new ArrayList<>();
        scan(modClasses, subscribers);
        if (modClasses.isEmpty()) {
            throw new IllegalStateException("No @Mod class under " + SCAN_ROOT);
        }
        // Only the first @Mod class found is constructed and registered; FML constructs every @Mod
        // class it finds, so a second one here would be silently ignored.
        Class<?> modClass = modClasses.get(0);
        String modId = modClass.getAnnotation(Mod.class).value();

        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        ModContainer container = new ModContainer(modId, modBus);
        ModList.get().add(container);

        Object mod = construct(modClass, modBus, container);
        for (Class<?> c : subscribers) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (!sub.modid().isEmpty() && !sub.modid().equals(modId)) {
                continue;
            }
            if (List.of(sub.value()).contains(FMLEnvironment.dist)) {
                registerSubscriber(c, modBus);
                registeredSubscribers++;
            }
        }

        fireRegistryEvents(modBus);
        StandInConfigs.load(container, client);
        StandInHooks.attributes(modBus.post(new EntityAttributeCreationEvent()));
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLCommonSetupEvent(container));
        if (client) {
            StandInHooks.clientStart(runDir);
            modBus.post(new FMLClientSetupEvent(container));
            StandInHooks.clientSetup(modBus, container);
        }
        for (var entry : BuiltInRegistries.CREATIVE_MODE_TAB.entrySet()) {
            entry.getValue().buildContents(new net.minecraft.world.item.CreativeModeTab.ItemDisplayParameters(
                    net.minecraft.world.flag.FeatureFlags.DEFAULT_FLAGS, true, net.minecraft.core.RegistryAccess.INSTANCE));
            entry.getValue().getDisplayItems().addAll(modBus.post(
                    new BuildCreativeModeTabContentsEvent(entry.getValue(), entry.getKey())).getEntries());
        }
        modBus.post(new FMLLoadCompleteEvent(container));

        MinecraftServer server = startServer(runDir);
        ServerPlayer player = joinPlayer(server, "Dev", true, client);
        if (client) {
            StandInJei.load(JEI_PLUGINS);
        }
        return new Booted(modBus, container, mod, server, player, client);
    }

    /**
     * Starts a server (a client's integrated one, else a dedicated one) with the overworld, the
     * nether and the mod's dimensions, posting the start events.
     */
    public static MinecraftServer startServer(Path runDir) {
        MinecraftServer server = FMLEnvironment.dist.isClient() ? new IntegratedServer(runDir) : new MinecraftServer(runDir);
        server.createLevel(Level.OVERWORLD);
        server.createLevel(Level.NETHER);
        for (String ns : net.minecraft.server.DataPackFiles.list("data/")) {
            for (String dim : net.minecraft.server.DataPackFiles.list("data/" + ns + "/dimension/")) {
                if (dim.endsWith(".json")) {
                    server.createLevel(ResourceKey.create(net.minecraft.core.registries.Registries.DIMENSION,
                            ResourceLocation.fromNamespaceAndPath(ns, dim.substring(0, dim.length() - 5))));
                }
            }
        }
        ServerLifecycleHooks.setCurrentServer(server);
        NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        StandInHooks.registerCommands(server);
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        return server;
    }

    /**
     * Joins a player through an in-process connection; with {@code owner} it gets permission
     * level 4 and, when running as a client, the in-process client joins the world as it.
     */
    public static ServerPlayer joinPlayer(MinecraftServer server, String name, boolean owner, boolean withClient) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        CommonListenerCookie cookie = CommonListenerCookie.createInitial(profile, false);
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile, cookie.clientInformation());
        if (owner) {
            server.getPlayerList().op(profile, 4);
        }
        Connection connection = new Connection(PacketFlow.SERVERBOUND);
        new EmbeddedChannel(connection);
        NetworkRegistry.configureMockConnection(connection);
        server.getPlayerList().placeNewPlayer(connection, player, cookie);
        if (owner && withClient) {
            UUID id = profile.getId();
            NetworkRegistry.clientServerPlayer = () -> server.getPlayerList().getPlayer(id);
            NetworkRegistry.clientPlayerOf = p -> p.getUUID().equals(id) ? StandInHooks.clientPlayer() : null;
            StandInHooks.clientJoin(server, player);
        }
        return player;
    }

    /** Stops the server (players leave, the world is saved) between the stop events. */
    public static void stopServer(MinecraftServer server) {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        server.stopServer();
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        ServerLifecycleHooks.setCurrentServer(null);
        for (ModContainer container : ModList.get().getMods()) {
            StandInConfigs.unloadServerConfigs(container);
        }
    }

    private static Object construct(Class<?> modClass, IEventBus modBus, ModContainer container) throws ReflectiveOperationException {
        for (Constructor<?> c : modClass.getDeclaredConstructors()) {
            Class<?>[] types = c.getParameterTypes();
            Object[] args = new Object[types.length];
            boolean ok = true;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == IEventBus.class) {
                    args[i] = modBus;
                } else if (types[i] == ModContainer.class) {
                    args[i] = container;
                } else if (types[i] == Dist.class) {
                    args[i] = FMLEnvironment.dist;
                } else {
                    ok = false;
                }
            }
            if (ok) {
                c.setAccessible(true);
                try {
                    // A failure inside the mod's constructor propagates as its own exception,
                    // wrapped in IllegalStateException when checked, rather than being collected
                    // as a mod loading error as FML does.
                    return c.newInstance(args);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    throw rethrow(e.getCause());
                }
            }
        }
        throw new IllegalStateException("No usable constructor on " + modClass);
    }

    /** Adds every static {@code @SubscribeEvent} method of the class to the bus its event type belongs to. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void registerSubscriber(Class<?> c, IEventBus modBus) throws IllegalAccessException {
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        for (Method m : c.getDeclaredMethods()) {
            SubscribeEvent ann = m.getAnnotation(SubscribeEvent.class);
            if (ann == null || !Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                continue;
            }
            Class<? extends Event> type = (Class<? extends Event>) m.getParameterTypes()[0];
            m.setAccessible(true);
            MethodHandle handle = lookup.unreflect(m);
            Consumer consumer = e -> {
                try {
                    handle.invoke(e);
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            };
            // The bus is chosen only by whether the event type implements IModBusEvent; the
            // annotation's bus() is ignored here, while FML uses it to pick the bus.
            IEventBus bus = IModBusEvent.class.isAssignableFrom(type) ? modBus : NeoForge.EVENT_BUS;
            bus.addListener(ann.priority(), ann.receiveCanceled(), (Class) type, consumer);
        }
    }

    private static RuntimeException rethrow(Throwable t) {
        if (t instanceof RuntimeException r) {
            throw r;
        }
        if (t instanceof Error err) {
            throw err;
        }
        throw new IllegalStateException(t);
    }

    /** Posts one RegisterEvent per registry: the fixed order first, then the others. */
    private static void fireRegistryEvents(IEventBus modBus) {
        Set<ResourceLocation> names = new LinkedHashSet<>();
        for (String s : REGISTRY_ORDER) {
            names.add(ResourceLocation.parse(s));
        }
        for (var entry : BuiltInRegistries.REGISTRY.entrySet()) {
            names.add(entry.getKey().location());
        }
        for (ResourceKey<? extends Registry<?>> key : DeferredRegister.attachedRegistryKeys()) {
            names.add(key.location());
        }
        for (ResourceLocation name : names) {
            Registry<?> registry = BuiltInRegistries.byName(name);
            ResourceKey<? extends Registry<?>> key = registry != null ? registry.key() : ResourceKey.createRegistryKey(name);
            modBus.post(new RegisterEvent(key, registry));
        }
    }

    /** Finds the {@code @Mod} class and the {@code @EventBusSubscriber} classes under the scan root. */
    private static void scan(List<Class<?>> mods, List<Class<?>> subscribers) throws IOException, ClassNotFoundException {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) {
            cl = StandInLoader.class.getClassLoader();
        }
        Set<String> found = new LinkedHashSet<>();
        Enumeration<URL> roots = cl.getResources(SCAN_ROOT);
        while (roots.hasMoreElements()) {
            URL url = roots.nextElement();
            if ("file".equals(url.getProtocol())) {
                Path root;
                try {
                    root = Paths.get(url.toURI());
                } catch (java.net.URISyntaxException e) {
                    throw new IOException(e);
                }
                Path base = root;
                for (int i = 0; i < SCAN_ROOT.split("/").length; i++) {
                    base = base.getParent();
                }
                Path top = base;
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                        if (marked(Files.readAllBytes(p))) {
                            found.add(top.relativize(p).toString().replace('\\', '/'));
                        }
                    }
                }
            } else if ("jar".equals(url.getProtocol())) {
                JarURLConnection conn = (JarURLConnection) url.openConnection();
                try (JarFile jar = conn.getJarFile()) {
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        JarEntry e = entries.nextElement();
                        if (e.getName().startsWith(SCAN_ROOT + "/") && e.getName().endsWith(".class")) {
                            try (InputStream in = jar.getInputStream(e)) {
                                if (marked(in.readAllBytes())) {
                                    found.add(e.getName());
                                }
                            }
                        }
                    }
                }
            }
        }
        for (String file : found) {
            Class<?> c = Class.forName(file.substring(0, file.length() - 6).replace('/', '.'), false, cl);
            if (c.isAnnotationPresent(Mod.class)) {
                mods.add(c);
            }
            if (c.isAnnotationPresent(EventBusSubscriber.class)) {
                subscribers.add(c);
            }
            if (c.isAnnotationPresent(JeiPlugin.class)) {
                JEI_PLUGINS.add(c);
            }
            if (c.isAnnotationPresent(net.neoforged.neoforge.gametest.GameTestHolder.class)) {
                GAME_TEST_HOLDERS.add(c);
            }
        }
    }

    /**
     * A class is picked if the descriptor text appears anywhere in its bytes, for example through
     * a plain reference. Such false hits are dropped later by the isAnnotationPresent checks in
     * scan(). FML instead reads annotations from parsed class data.
     */
    private static boolean marked(byte[] bytes) {
        String s = new String(bytes, StandardCharsets.ISO_8859_1);
        return s.contains(MOD_DESC) || s.contains(SUB_DESC) || s.contains(JEI_DESC) || s.contains(GAMETEST_DESC);
    }

    /** The mod's {@code @GameTestHolder} classes (found when the game boots), by name. */
    public static List<Class<?>> gameTestHolders() {
        return GAME_TEST_HOLDERS.stream().sorted(java.util.Comparator.comparing(Class::getName)).toList();
    }

    /**
     * The run command: boots (as a client), then reads lines: {@code /command} runs as the player,
     * {@code tick N} advances N server ticks; after each line prints what the player was told and
     * what the host was asked to show. The run ends when the input ends or the client stops.
     * With {@code --gametest} it runs the mod's game tests instead.
     */
    public static void main(String[] args) throws IOException {
        boolean client = !List.of(args).contains("--server");
        boolean gameTests = List.of(args).contains("--gametest");
        // Game tests run in a fresh world, like the host's game test server.
        Path runDir = gameTests ? Files.createTempDirectory("eldeza-gametest")
                : Paths.get(System.getProperty("eldeza.rundir", "run"));
        PrintStream out = System.out;
        Booted game = boot(runDir, client);
        if (gameTests) {
            net.minecraft.gametest.framework.GameTestRunner.report(
                    net.minecraft.gametest.framework.GameTestRunner.runAll(game.server(), gameTestHolders()), out);
            return;
        }
        out.println("[loader] " + game.container().getModId() + " loaded with " + registeredSubscribers
                + " event subscriber classes; server started with "
                + count(game.server().getAllLevels()) + " levels; player " + game.player().getGameProfile().getName()
                + " joined" + (client ? " with client" : ""));
        report(game, out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((!client || StandInHooks.clientRunning()) && (line = in.readLine()) != null) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            out.println("> " + line);
            try {
                if (line.startsWith("/")) {
                    game.server().getCommands().performPrefixedCommand(game.currentPlayer().createCommandSourceStack(), line);
                } else if (line.startsWith("tick")) {
                    String[] parts = line.split("\\s+");
                    int n = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
                    for (int i = 0; i < n && (!game.client() || StandInHooks.clientRunning()); i++) {
                        game.server().tickServer();
                        if (game.client()) {
                            StandInHooks.clientTick();
                        }
                    }
                } else if (line.equals("quit") || line.equals("stop")) {
                    break;
                } else {
                    out.println("[loader] unknown input; use /command or tick N");
                }
            } catch (RuntimeException e) {
                out.println("[loader] error: " + e);
            }
            report(game, out);
        }
        stopServer(game.server());
        report(game, out);
    }

    /** A payload record with each text component shown as the text it reads. */
    private static String describe(Object payload) {
        if (!(payload instanceof Record record)) {
            return String.valueOf(payload);
        }
        StringJoiner fields = new StringJoiner(", ", record.getClass().getSimpleName() + "[", "]");
        for (RecordComponent c : record.getClass().getRecordComponents()) {
            try {
                Method accessor = c.getAccessor();
                accessor.setAccessible(true);
                Object value = accessor.invoke(record);
                fields.add(c.getName() + "=" + (value instanceof Component text ? text.getString() : value));
            } catch (ReflectiveOperationException e) {
                return String.valueOf(payload);
            }
        }
        return fields.toString();
    }

    private static int count(Iterable<?> items) {
        int n = 0;
        for (Object ignored : items) {
            n++;
        }
        return n;
    }

    /** Prints and clears what the player was told, the payloads sent and what the client was asked to show. */
    public static void report(Booted game, PrintStream out) {
        for (Component c : StandInHooks.drainMessages(game.currentPlayer())) {
            out.println("[chat] " + c.getString());
        }
        for (NetworkRegistry.Sent s : NetworkRegistry.drainSent()) {
            out.println("[payload " + (s.toClient() ? "to client" : "to server") + "] " + describe(s.payload()));
        }
        for (String packet : StandInHooks.drainPackets(game.currentPlayer())) {
            out.println("[packet] " + packet);
        }
        if (game.client()) {
            for (String shown : StandInHooks.drainShown()) {
                out.println("[client] " + shown);
            }
        }
    }
}
