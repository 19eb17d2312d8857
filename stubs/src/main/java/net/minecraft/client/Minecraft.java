// Stand-in for the host's net.minecraft.client.Minecraft (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.gui.GuiLayerManager;
import net.neoforged.neoforge.common.NeoForge;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import org.jetbrains.annotations.Nullable;

/**
 * The one client of the process. Nothing is drawn (the window is a headless GLFW one); the client holds its
 * player, level, screen, options and HUD, ticks like the game (keys, screen, player, particles,
 * ClientTickEvent.Pre/Post) and runs frames whose 2D drawing is recorded.
 *
 * <p>Use from the loader or a test:
 * {@link #postRegistrationEvents(IEventBus)} once the registries are bound, then
 * {@link #joinWorld(MinecraftServer, ServerPlayer)} after the server player logged in; each
 * {@link #tick()} is one client tick and {@link #renderFrame(float)} returns what one frame drew.
 * Input: {@link #pressKey(int)} / {@link #releaseKey(int)}, {@link #typeChar(char)},
 * {@link #click(double, double, int)}, {@link #scroll(double, double, double)}.
 */
public class Minecraft {
    @Nullable
    private static volatile Minecraft instance;

    public final File gameDirectory;
    public final Options options;
    public final Font font;
    public final Gui gui;
    public final GameRenderer gameRenderer;
    public final ParticleEngine particleEngine;
    @Nullable
    public LocalPlayer player;
    @Nullable
    public ClientLevel level;
    @Nullable
    public Screen screen;
    @Nullable
    public MultiPlayerGameMode gameMode;
    @Nullable
    public HitResult hitResult;
    @Nullable
    public Entity crosshairPickEntity;

    private final Window window = new Window();
    private final EntityModelSet modelSet = new EntityModelSet();
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final SoundManager soundManager = new SoundManager();
    private final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();
    private final RenderTarget mainRenderTarget;
    private final GuiLayerManager guiLayers = new GuiLayerManager();
    private final List<String> screenLog = new ArrayList<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    @Nullable
    private ClientPacketListener connection;
    @Nullable
    private MinecraftServer server;
    @Nullable
    private ServerPlayer serverPlayer;
    @Nullable
    private Entity cameraEntity;
    @Nullable
    private GuiGraphics lastFrame;
    private DeltaTracker timer = DeltaTracker.ONE;
    private double mouseX;
    private double mouseY;
    private boolean running = true;
    private long clientTicks;

    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        this.options = new Options();
        this.font = new Font();
        this.gui = new Gui();
        this.gameRenderer = new GameRenderer(this);
        this.particleEngine = new ParticleEngine();
        this.entityRenderDispatcher = new EntityRenderDispatcher(modelSet, font);
        this.mainRenderTarget = new RenderTarget(window.getWidth(), window.getHeight());
    }

    /** The client; made on first use (game directory: the working directory). */
    public static Minecraft getInstance() {
        Minecraft mc = instance;
        if (mc == null) {
            synchronized (Minecraft.class) {
                if (instance == null) {
                    instance = new Minecraft(new File("."));
                }
                mc = instance;
            }
        }
        return mc;
    }

    /** Replaces the client (a test's fresh start); returns the new one. */
    public static synchronized Minecraft reset(File gameDirectory) {
        instance = new Minecraft(gameDirectory);
        return instance;
    }

    // ---------------------------------------------------------------- start and world

    /**
     * Posts the client registration events on the mod bus, in the game's order: key mappings,
     * model layers, entity renderers (then builds every renderer), particle providers, HUD layers,
     * menu screens.
     */
    public void postRegistrationEvents(IEventBus modBus) {
        modBus.post(new RegisterKeyMappingsEvent(options));
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(modelSet));
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        entityRenderDispatcher.onResourceManagerReload();
        modBus.post(new RegisterParticleProvidersEvent(particleEngine));
        modBus.post(new RegisterGuiLayersEvent(guiLayers));
        modBus.post(new RegisterMenuScreensEvent());
    }

    /**
     * Joins the world as the given server player (already logged in on the in-process server):
     * builds the connection, the client level of the player's dimension, the local player and
     * the game mode, then posts ClientPlayerNetworkEvent.LoggingIn.
     */
    public void joinWorld(MinecraftServer server, ServerPlayer serverPlayer) {
        this.server = server;
        this.serverPlayer = serverPlayer;
        this.connection = new ClientPacketListener(server, serverPlayer);
        this.gameMode = new MultiPlayerGameMode(serverPlayer);
        this.level = new ClientLevel(connection, serverPlayer.level());
        this.player = new LocalPlayer(this, level, connection, serverPlayer);
        this.cameraEntity = player;
        setScreen(null);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(gameMode, player, connection));
    }

    /** Leaves the world: posts ClientPlayerNetworkEvent.LoggingOut and drops player, level and screen. */
    public void disconnect() {
        if (player != null || connection != null) {
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(gameMode, player, connection));
        }
        player = null;
        level = null;
        gameMode = null;
        connection = null;
        cameraEntity = null;
        crosshairPickEntity = null;
        hitResult = null;
        serverPlayer = null;
        particleEngine.clearParticles();
        setScreen(null);
    }

    // ---------------------------------------------------------------- screens

    public void setScreen(@Nullable Screen newScreen) {
        Screen old = screen;
        if (old != null && old != newScreen) {
            old.removed();
        }
        screen = newScreen;
        if (newScreen != null) {
            KeyMapping.releaseAll();
            newScreen.added();
            newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
            synchronized (screenLog) {
                screenLog.add(newScreen.getClass().getSimpleName() + ": " + newScreen.getTitle().getString());
            }
        }
    }

    /** Shows the registered screen of a menu the server opened for this player; null when none is registered. */
    @Nullable
    public Screen showMenu(AbstractContainerMenu menu, Component title) {
        if (player == null) {
            return null;
        }
        return MenuScreens.create(menu, player.getInventory(), title);
    }

    /** Every screen shown so far ("Class: title"), oldest first. */
    public List<String> screenLog() {
        synchronized (screenLog) {
            return Collections.unmodifiableList(new ArrayList<>(screenLog));
        }
    }

    // ---------------------------------------------------------------- ticking and frames

    /** One client tick: tasks, Pre event, keys or screen, player, particles, pick, Post event. */
    public void tick() {
        runTasks();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (serverPlayer != null && level != null && serverPlayer.level() != level.source()) {
            level = new ClientLevel(connection, serverPlayer.level());
        }
        if (level != null && player != null) {
            gameRenderer.pick(1f);
        }
        if (screen != null) {
            screen.tick();
        } else if (player != null) {
            handleKeybinds();
        }
        if (level != null && player != null) {
            player.tick();
            particleEngine.tick();
        }
        clientTicks++;
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    private void handleKeybinds() {
        while (options.keyTogglePerspective.consumeClick()) {
            options.setCameraType(options.getCameraType().cycle());
        }
        while (options.keyAttack.consumeClick()) {
            var event = NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(0, options.keyAttack,
                    InteractionHand.MAIN_HAND));
            if (!event.isCanceled() && hitResult instanceof EntityHitResult eh && gameMode != null) {
                gameMode.attack(player, eh.getEntity());
            }
        }
        while (options.keyUse.consumeClick()) {
            var event = NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(1, options.keyUse,
                    InteractionHand.MAIN_HAND));
            if (!event.isCanceled() && hitResult instanceof EntityHitResult eh && gameMode != null) {
                gameMode.interact(player, eh.getEntity(), InteractionHand.MAIN_HAND);
            }
        }
        while (options.keyPickItem.consumeClick()) {
            NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(2, options.keyPickItem,
                    InteractionHand.MAIN_HAND));
        }
    }

    /** Runs one frame at the partial tick; returns the recorded 2D drawing (also kept as {@link #lastFrame()}). */
    public GuiGraphics renderFrame(float partialTick) {
        timer = new DeltaTracker.DefaultValue(partialTick);
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Pre(timer));
        GuiGraphics graphics = gameRenderer.render(timer);
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Post(timer));
        lastFrame = graphics;
        return graphics;
    }

    /** The drawing of the last frame, or null before the first. */
    @Nullable
    public GuiGraphics lastFrame() {
        return lastFrame;
    }

    public long clientTicks() {
        return clientTicks;
    }

    // ---------------------------------------------------------------- input (for tests and the loader)

    /** Presses a key: to the open screen, else as a click on the key mappings bound to it (held until released). */
    public void pressKey(int keyCode) {
        InputConstants.press(keyCode);
        if (screen != null) {
            screen.keyPressed(keyCode, 0, modifiers());
        } else {
            InputConstants.Key key = InputConstants.Type.KEYSYM.getOrCreate(keyCode);
            KeyMapping.click(key);
            KeyMapping.set(key, true);
        }
    }

    public void releaseKey(int keyCode) {
        InputConstants.release(keyCode);
        KeyMapping.set(InputConstants.Type.KEYSYM.getOrCreate(keyCode), false);
        if (screen != null) {
            screen.keyReleased(keyCode, 0, modifiers());
        }
    }

    public void typeChar(char c) {
        if (screen != null) {
            screen.charTyped(c, modifiers());
        }
    }

    /** Moves the pointer (GUI coordinates) and clicks: to the open screen, else the mouse key mappings. */
    public void click(double x, double y, int button) {
        mouseX = x;
        mouseY = y;
        if (screen != null) {
            screen.mouseClicked(x, y, button);
            // The release goes to whatever screen the press left open (the press may close it).
            if (screen != null) {
                screen.mouseReleased(x, y, button);
            }
        } else {
            KeyMapping.click(InputConstants.Type.MOUSE.getOrCreate(button));
        }
    }

    public void scroll(double x, double y, double amount) {
        mouseX = x;
        mouseY = y;
        if (screen != null) {
            screen.mouseScrolled(x, y, 0.0, amount);
        }
    }

    public void moveMouse(double x, double y) {
        mouseX = x;
        mouseY = y;
        if (screen != null) {
            screen.mouseMoved(x, y);
        }
    }

    public double mouseX() {
        return mouseX;
    }

    public double mouseY() {
        return mouseY;
    }

    private static int modifiers() {
        int mods = 0;
        if (Screen.hasShiftDown()) {
            mods |= 1;
        }
        if (Screen.hasControlDown()) {
            mods |= 2;
        }
        if (Screen.hasAltDown()) {
            mods |= 4;
        }
        return mods;
    }

    // ---------------------------------------------------------------- accessors the mod uses

    @Nullable
    public Entity getCameraEntity() {
        return cameraEntity;
    }

    public void setCameraEntity(@Nullable Entity entity) {
        this.cameraEntity = entity;
    }

    @Nullable
    public ClientPacketListener getConnection() {
        return connection;
    }

    public DebugScreenOverlay getDebugOverlay() {
        return debugOverlay;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public EntityModelSet getEntityModels() {
        return modelSet;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public DeltaTracker getTimer() {
        return timer;
    }

    public Window getWindow() {
        return window;
    }

    public GuiLayerManager guiLayers() {
        return guiLayers;
    }

    public boolean hasSingleplayerServer() {
        return server != null;
    }

    /** The in-process server when it is an integrated (singleplayer) one, else null. */
    @Nullable
    public IntegratedServer getSingleplayerServer() {
        return server instanceof IntegratedServer integrated ? integrated : null;
    }

    /** The in-process server this client joined, whatever its kind. */
    @Nullable
    public MinecraftServer server() {
        return server;
    }

    public boolean isPaused() {
        return screen != null && screen.isPauseScreen() && hasSingleplayerServer();
    }

    /** Applies the GUI scale option (0 = automatic, 2 here) and re-sizes the open screen. */
    public void resizeDisplay() {
        int scale = options.guiScale().get();
        window.setGuiScale(scale <= 0 ? 2 : scale);
        if (screen != null) {
            screen.resize(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void stop() {
        running = false;
    }

    /** Queues a task for the start of the next client tick. */
    public void tell(Runnable task) {
        synchronized (tasks) {
            tasks.add(task);
        }
    }

    public void execute(Runnable task) {
        tell(task);
    }

    private void runTasks() {
        while (true) {
            Runnable task;
            synchronized (tasks) {
                task = tasks.poll();
            }
            if (task == null) {
                return;
            }
            task.run();
        }
    }
}
