/*
 * Drives a scripted, tick-by-tick check of shadow possession and riding from the client, and only
 * when the JVM property checked below is true. onTick runs once per client tick: it unpauses the
 * game, confirms start-up prompts, waits until a singleplayer world has run for a while, and
 * counts down `wait` before each call to step. step is a state machine on the static `phase`: 1
 * and 2 summon and start each MOBS entry, 3 to 21 test possession, 50 to 59 test riding, 90
 * recovers from errors and 99 writes the log and quits. World changes are queued to the integrated
 * server with server.execute, and the following `wait` gives them time to run before the client
 * checks their effect.
 */
package com.eldeza.client;

import com.eldeza.EldeZaMod;
import com.eldeza.army.ArmyService;
import com.eldeza.client.ui.UiKeys;
import com.eldeza.compatibility.EntityPowerEvaluator;
import com.eldeza.config.SkillConfig;
import com.eldeza.player.Hunters;
import com.eldeza.possession.PossessionService;
import com.eldeza.progression.ProgressionService;
import com.eldeza.shadow.ShadowRecord;
import com.eldeza.shadow.ShadowStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.HttpUtil;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Visual test harness. Opt in with {@code -Deldeza.visualTest=true};
 * it does nothing in a normal session.
 *
 * <p>It makes the player a Monarch at level 60, summons each listed mob as a
 * shadow and drives the real client input: possess, walk (W), basic attack
 * (left click), ability keys (Z X C V B N), jump, ride and fly, and release.
 * Each step is logged with a screenshot, and the log is written to
 * visual_test_log.txt before the game quits.
 */
@EventBusSubscriber(
        modid = "eldeza",
        value = Dist.CLIENT)
public final class VisualTestDriver {
    /**
     * Read once when the class loads, so the property has to be set on the command line before the
     * game starts.
     */
    private static final boolean ENABLED = Boolean.getBoolean("eldeza.visualTest");

    /* One entry per mob under test; a "ride:" prefix tests riding the shadow instead of possessing it. */
    private static final String[] MOBS = {
            "ride:iceandfire:ice_dragon", "iceandfire:ice_dragon",
    };

    /**
     * Set as soon as placeWindow starts, so the window is only placed once per run.
     */
    private static boolean windowMoved;
    private static int tick;
    /**
     * Client ticks left to skip before step runs again; every phase change sets it.
     */
    private static int wait;
    /**
     * Index into MOBS of the entry under test; reaching MOBS.length sends step to phase 99.
     */
    private static int mob;
    /**
     * Current state of step's switch; values with no case leave the driver idle, as 100 does after
     * quitting.
     */
    private static int phase;
    /**
     * Counts ticks that have a world and a server and is never reset, so the 100-tick settling
     * delay only applies to the first join.
     */
    private static int worldTicks;
    /** The shadow summoned for this mob (null if summoning failed). */
    private static UUID shadowId;
    /** A husk with its AI off that attacks and skills are aimed at. */
    private static Husk target;

    /**
     * Every logged line, kept in order so phase 99 can write the whole run to one file.
     */
    private static final List<String> LOG = new ArrayList<>();

    /**
     * Screen seen on the previous call, compared by identity so each new screen resets the confirm
     * delay.
     */
    private static Object lastScreen;
    /**
     * Ticks on the current screen; confirmScreen sets it negative after a press attempt to hold
     * off the next one.
     */
    private static int screenTicks;
    /** Target respawns in the current phase; caps the retry. */
    private static int respawns;

    private VisualTestDriver() {}

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        // Returning before anything else keeps a normal session untouched, including its window
        // and options.
        if (!ENABLED)
            return;
        Minecraft mc = Minecraft.getInstance();
        // Runs on the first enabled tick, before any world exists, so the title menus are shown in
        // the placed window too.
        if (!windowMoved) placeWindow(mc);
        // Keep the game running when the window loses focus.
        mc.options.pauseOnLostFocus = false;
        // Closes the pause menu whenever it opens, even with pauseOnLostFocus off, so a world that
        // is driven in the background keeps ticking.
        if (mc.screen instanceof PauseScreen)
            mc.setScreen(null);
        // Prompts only get auto-confirmed while no world is loaded, which covers the menus on the
        // way into a world.
        if (mc.level == null && mc.screen != null)
            confirmScreen(mc);
        // getSingleplayerServer is null on a remote server, so the driver only acts in an
        // integrated singleplayer world.
        if (mc.player == null || mc.level == null || server(mc) == null)
            return;
        // Give the world 100 ticks after joining before driving anything.
        if (++worldTicks < 100)
            return;
        tick++;
        // wait counts down one per tick; a phase that sets wait to 20 next runs step on the 21st
        // tick after.
        if (wait > 0) {
            wait--;
            return;
        }
        // Only this client-side call is guarded; tasks queued with server.execute run later on the
        // server thread, so their failures do not reach this catch.
        try {
            step(mc);
        } catch (RuntimeException e) {
            // Log the error, then end possession and clean up this mob.
            log("EXCEPTION in step mob=" + mob + " phase=" + phase + ": " + e);
            EldeZaMod.LOGGER.error("[VisualTest]", e);
            // Phase 90 ends possession and cleans up the current mob, then the run continues with
            // the next entry.
            phase = 90;
        }
    }

    /** Moves the window onto the primary monitor, maximizes it and sets GUI scale 2. */
    private static void placeWindow(Minecraft mc) {
        // Set before the GLFW calls, so this method runs only once.
        windowMoved = true;
        long window = mc.getWindow().getWindow();
        long primary = GLFW.glfwGetPrimaryMonitor();
        int[] x = new int[1], y = new int[1];
        // If no primary monitor is reported, x and y stay 0 and the window is only maximized where
        // it already is.
        if (primary != 0L) {
            GLFW.glfwGetMonitorPos(primary, x, y);
            // restore first so the window can be moved even if a previous run
            // left it maximized.
            GLFW.glfwRestoreWindow(window);
            // Moving the window 40 and 60 pixels inside the monitor's corner means the maximize
            // that follows fills that monitor.
            GLFW.glfwSetWindowPos(window, x[0] + 40, y[0] + 60);
        }
        // The GUI scale change only takes effect after resizeDisplay rebuilds the screen layout.
        GLFW.glfwMaximizeWindow(window);
        mc.options.guiScale().set(2);
        mc.resizeDisplay();
        log("window on monitor at x=" + x[0] + " (monitors: "
                + GLFW.glfwGetMonitors().remaining() + "), maximized, gui scale 2");
    }

    /** Logs each new screen's buttons and, after 20 ticks, presses the first active confirm-like button. */
    private static void confirmScreen(Minecraft mc) {
        // A new screen resets the counter and logs its button labels, which shows which prompt was
        // reached even if no label matches.
        if (mc.screen != lastScreen) {
            lastScreen = mc.screen;
            screenTicks = 0;
            List<String> labels = new ArrayList<>();
            for (var w : mc.screen.children())
                if (w instanceof net.minecraft.client.gui.components.Button b)
                    labels.add(b.getMessage().getString());
            log("screen " + mc.screen.getClass().getSimpleName() + " buttons=" + labels);
        }
        // Give the prompt a moment to settle, then confirm exactly once.
        if (++screenTicks < 20)
            return;
        // Setting -200 before searching means one attempt per screen; on the same screen the next
        // try comes 220 ticks later, counting up from -200 to 20.
        screenTicks = -200;
        for (var w : mc.screen.children()) {
            if (w instanceof net.minecraft.client.gui.components.Button b && b.active) {
                String t = b.getMessage().getString().toLowerCase(java.util.Locale.ROOT);
                // Labels are lower-cased with Locale.ROOT, and only "ok" has to match exactly; the
                // first active button in children() order that matches is pressed and the search
                // stops.
                if (t.contains("proceed") || t.contains("continue") || t.contains("load")
                        || t.contains("yes") || t.contains("confirm") || t.equals("ok")
                        || t.contains("play") || t.contains("don't back up")
                        || t.contains("without")) {
                    log("pressing '" + b.getMessage().getString() + "'");
                    b.onPress();
                    return;
                }
            }
        }
    }

    private static MinecraftServer server(Minecraft mc) {
        return mc.getSingleplayerServer();
    }

    private static ServerPlayer serverPlayer(Minecraft mc) {
        // Finds the server-side player by the client player's UUID; it is called both on the
        // client thread and inside server tasks.
        return server(mc).getPlayerList().getPlayer(mc.player.getUUID());
    }

    /**
     * Every phase either sets wait through next, phaseAfter or nextMob, sets phase directly to
     * move on at once, or loops by setting wait to 1 and keeping its phase.
     */
    private static void step(Minecraft mc) {
        MinecraftServer server = server(mc);
        switch (phase) {
            case 0 -> {
                // Runs on the server thread; the 40-tick wait from next(40) lets it finish before
                // phase 1 summons anything.
                server.execute(() -> {
                    ServerPlayer p = serverPlayer(mc);
                    ProgressionService.unlockMonarch(p);
                    Hunters.get(p).setLevel(60);
                    ProgressionService.unlockReachedSkills(p, Hunters.get(p), false);
                    // Plenty of mana, and possession costs nothing during the run.
                    Hunters.get(p).setManaRaw(1_000_000);
                    Hunters.sync(p);
                    SkillConfig.POSSESSION_MANA_PER_SECOND.set(0.0);
                    server.setDifficulty(net.minecraft.world.Difficulty.NORMAL, true);
                    p.serverLevel().setDayTime(6000L);
                });
                log("player set up as Monarch level 60");

                mc.options.pauseOnLostFocus = false;
                // Publishes the world to LAN only if it is not published yet, on a free port and
                // with cheats allowed, since publishServer gets a null game mode and true.
                if (mc.getSingleplayerServer() != null
                        && !mc.getSingleplayerServer().isPublished()) {
                    int port = HttpUtil.getAvailablePort();
                    boolean lan = mc.getSingleplayerServer().publishServer(null, true, port);
                    log("open to LAN: " + lan + " (port " + port + ")");
                }
                // next increments phase, so 0 becomes 1 after 40 ticks.
                next(40);
            }

            case 1 -> {
                // After the last entry, phase 99 writes the log and quits the game.
                if (mob >= MOBS.length) {
                    phase = 99;
                    return;
                }
                // Riding and possession entries summon the same entity type; only phase 2 looks at
                // the prefix.
                String id = MOBS[mob].replace("ride:", "");
                server.execute(() -> summon(mc, id));
                // summon sets shadowId on the server thread, and phase 2 only reads it after this
                // 60-tick wait.
                next(60);
            }

            case 2 -> {
                // shadowId stays null when the type is missing, is not a living entity, or
                // registration is refused.
                if (shadowId == null) {
                    log(MOBS[mob] + ": no shadow, skipped");
                    nextMob();
                    return;
                }
                if (MOBS[mob].startsWith("ride:")) {
                    // Put the body a few blocks beside the player.
                    server.execute(() -> {
                        // body looks the entity up in the server's levels, so it is moved on the
                        // server thread.
                        Mob b = body(server, shadowId);
                        ServerPlayer sp = serverPlayer(mc);
                        if (b != null)
                            b.moveTo(sp.getX() + 4.0, sp.getY(), sp.getZ(),
                                    90f, 0f);
                    });
                    // Ride entries skip the possession phases and jump to 50.
                    phaseAfter(20, 50);
                    return;
                }
                // Possession starts only if the body is found; phase 3 shows the outcome through
                // the camera entity and PossessionClient.active().
                server.execute(() -> {
                    ServerPlayer p = serverPlayer(mc);
                    Mob body = body(server, shadowId);
                    if (body != null) PossessionService.start(p, body);
                });
                // Phase 3 runs 40 ticks later, after the possession has reached the client.
                next(40);
            }

            case 3 -> {
                var cam = mc.getCameraEntity();
                // "(PLAYER!)" marks the case where the camera stayed on the player, meaning
                // possession did not take over the view.
                log(MOBS[mob] + ": camera on "
                        + (cam == null ? "null" : cam.getType().toShortString()
                        + (cam == mc.player ? " (PLAYER!)" : ""))
                        + " | possessing=" + PossessionClient.active()
                        + " | skills=" + PossessionService.skillLabels(serverPlayer(mc)));
                shot(mc, "1_possessed");

                // Hold W.
                KeyMapping.set(mc.options.keyUp.getKey(), true);
                // W is held for the 25 ticks of this wait and released at the start of phase 4.
                next(25);
            }

            case 4 -> {
                // The release comes before anything else, so the body only walks during the
                // 25-tick wait.
                KeyMapping.set(mc.options.keyUp.getKey(), false);
                // The body is read straight from the server, and the player's position from the
                // client, for comparison.
                Mob body = body(server, shadowId);
                log("    after W: body at " + (body == null ? "?" : fmt(body.position()))
                        + ", player at " + fmt(mc.player.position()));
                shot(mc, "2_walked");

                // Left click: put the husk under the crosshair first.
                aimAtTarget(mc);
                // click queues one press that the game's own input handling uses, so the attack
                // goes through the normal client path.
                KeyMapping.click(mc.options.keyAttack.getKey());
                next(20);
            }

            case 5 -> {
                // hp() gives -1 when there is no husk and 0 once it has died.
                log("    left click (M1=" + PossessionService.basicLabel(serverPlayer(mc))
                        + "): husk hp " + hp());
                shot(mc, "3_attack");
                // phaseAfter(20, 6) jumps to phase 6 after 20 ticks; phases that do not follow in
                // number are reached this way.
                phaseAfter(20, 6);
            }

            case 6 -> {
                // Log where the camera and the body are before the skills.
                Mob body = body(server, shadowId);
                // The chunk check uses the client level at the camera entity's block, which shows
                // whether the possessed body's area is loaded on the client.
                var cam = mc.getCameraEntity();
                log("    before skills: camera on "
                        + (cam == null ? "null" : cam.getType().toShortString())
                        + ", player-body distance " + (body == null ? "?"
                        : String.format("%.0f", body.distanceTo(serverPlayer(mc))))
                        + ", client chunk loaded at shadow "
                        + (cam != null && mc.level.hasChunkAt(cam.blockPosition()))
                        + ", still possessing " + PossessionClient.active());
                shot(mc, "3b_far_away");

                // Replace the husk with a fresh one in front of the body.
                server.execute(() -> {
                    // target is read on the server thread, and respawnTarget replaces it there
                    // with a husk six blocks ahead of the body.
                    if (target != null) target.discard();
                    // If the body is gone, respawnTarget does nothing and target keeps pointing at
                    // the discarded husk, so the skill phases respawn it again.
                    respawnTarget(mc);
                });
                // Goes to the jump test at 40, which comes back to phase 7 when it is done.
                phaseAfter(20, 40);
            }

            case 7 -> {
                // Turn the view in third person to check the camera follows the mouse.
                mc.options.setCameraType(net.minecraft.client.CameraType.THIRD_PERSON_BACK);
                // The player's rotation is turned by 90 degrees of yaw and set to 45 degrees of
                // pitch, so phase 8 can compare these mouse angles with the camera's.
                mc.player.setYRot(mc.player.getYRot() + 90f);
                mc.player.setXRot(45f);
                // Only two ticks, enough for the camera to update before phase 8 reads it.
                phaseAfter(2, 8);
            }

            case 8 -> {
                // getMainCamera gives the rendered camera's angles, which phase 8 logs next to the
                // player's own yaw and pitch.
                var cam = mc.gameRenderer.getMainCamera();
                log(String.format("    third person: mouse yaw %.0f pitch %.0f | camera yaw %.0f pitch %.0f",
                        mc.player.getYRot(), mc.player.getXRot(), cam.getYRot(), cam.getXRot()));
                shot(mc, "3c_third_person_turned");
                mc.options.setCameraType(net.minecraft.client.CameraType.FIRST_PERSON);
                // Goes to phase 10, the first ability slot.
                phaseAfter(5, 10);
            }

            case 10, 11, 12, 13, 14, 15 -> {
                // Phases 10 to 15 map to slots 0 to 5; for example phase 12 is slot 2, logged as
                // key C.
                int slot = phase - 10;
                // Stops at the first slot past the skill list; with four skills, phase 14 goes
                // straight to the release at phase 20.
                if (slot >= PossessionService.skillLabels(serverPlayer(mc)).size()) {
                    phase = 20;
                    return;
                }
                // The target must still be there; if it is not, bring it back
                // rather than cast at nothing.
                if (target == null || !target.isAlive()) {
                    // Retry a few times, then cast anyway.
                    if (respawns++ < 3) {
                        // The husk is respawned in front of the body and this phase runs again;
                        // phaseAfter keeps respawns when the phase does not change.
                        server.execute(() -> respawnTarget(mc));
                        // With respawns at 0, 1 and 2 the husk is respawned, so there are three
                        // retries; the fourth check goes on and casts with no target.
                        phaseAfter(20, phase);
                        return;
                    }
                }
                // Restore the target's health so each skill starts against a
                // full-health husk.
                Husk t = target;
                // t is copied so the server task heals the husk that was targeted, even if target
                // changes before the task runs.
                if (t != null) server.execute(() -> t.setHealth(t.getMaxHealth()));
                // Line up on the target before pressing.
                aimAtTarget(mc);
                // Read on the client thread right after queueing the heal, so the logged value can
                // still be the health from before the heal.
                float before = hp();
                // The ability key mapping for this slot is clicked like a player press, which goes
                // through the client's key handling.
                KeyMapping.click(UiKeys.POSSESSED_ABILITY[slot].getKey());
                // Watch the cast in third person.
                mc.options.setCameraType(net.minecraft.client.CameraType.THIRD_PERSON_BACK);
                // Slot 0 to 5 maps to the letters Z, X, C, V, B and N for the log line.
                log("    [" + "ZXCVBN".charAt(slot) + "] "
                        + PossessionService.skillLabels(serverPlayer(mc)).get(slot) + " pressed, husk hp " + before);
                // Phases 110 to 115 match slots 0 to 5, and the 40-tick wait lets the skill play
                // out first.
                phaseAfter(40, 110 + slot);
            }

            case 110, 111, 112, 113, 114, 115 -> {
                // Check what the skill did to the husk, then go to the next slot.
                log("        -> husk hp " + hp()
                        + " | cooldowns " + PossessionService.skillCooldowns(serverPlayer(mc)));
                // The screenshot suffix uses the slot letter; for example phase 113 gives
                // 4_skill_V.
                shot(mc, "4_skill_" + "ZXCVBN".charAt(phase - 110));
                // Goes to the next slot's phase: 112 gives 13, slot 3, and 115 gives 16, which
                // releases possession.
                phase = phase - 110 + 11;
            }

            case 16, 20 -> {
                // back to first person and let go
                mc.options.setCameraType(net.minecraft.client.CameraType.FIRST_PERSON);
                // Releases possession through the Possession skill action, on the client side.
                UiKeysPress.release(mc);
                // next moves phase on by one and sets wait to 30; the line after then sets phase
                // to 21, so 16 and 20 both end at 21 after 30 ticks.
                next(30);
                phase = 21;
            }

            case 21 -> {
                // The camera should be back on the player here; otherwise the entity that still
                // holds the view is printed.
                log("    released: camera on " + (mc.getCameraEntity() == mc.player ? "player"
                        : String.valueOf(mc.getCameraEntity())) + " possessing="
                        + PossessionClient.active());
                // Taken before cleanup, so the released body is still in the image.
                shot(mc, "5_released");
                // Copied into locals because nextMob clears shadowId and target at once on the
                // client, before the queued cleanup runs on the server.
                UUID id = shadowId;
                Husk t = target;
                server.execute(() -> cleanup(server, id, t));
                // Moves to the next MOBS entry and back to phase 1 after 20 ticks.
                nextMob();
            }

            // --- jumping ---
            case 40 -> {
                // Hold Space and track how high the body gets.
                jumpFrom = body(server, shadowId) == null ? 0 : body(server, shadowId).getY();
                // Starts the highest point at the starting height, so the logged rise is 0 if the
                // body never goes up; a missing body counts as height 0.
                jumpTop = jumpFrom;
                KeyMapping.set(mc.options.keyJump.getKey(), true);
                // Space stays held from here until phase 41 has taken twelve samples.
                phaseAfter(1, 41);
            }
            case 41 -> {
                // Space held: record the highest point over 12 ticks.
                Mob b = body(server, shadowId);
                // Only the highest Y is kept, so a body that rises and falls back still shows its
                // peak.
                if (b != null) jumpTop = Math.max(jumpTop, b.getY());
                // Keeps phase 41 with a one-tick wait, so a sample is taken every second client
                // tick; the twelfth call goes on.
                if (++jumpTicks < 12) { wait = 1; return; }
                // jumpTicks is reset so a later mob's jump test starts counting from zero.
                jumpTicks = 0;
                // Space is let go only after sampling, so the body gets the whole window to rise.
                KeyMapping.set(mc.options.keyJump.getKey(), false);
                // Prints the peak minus the start; for example 64.00 to 65.25 logs 1.25 blocks.
                log(String.format("    jump: body rose %.2f blocks", jumpTop - jumpFrom));
                // Goes back to the third-person turn at phase 7, then the skill phases.
                phaseAfter(20, 7);
            }

            case 50 -> {
                // Riding: put the dragon beside the player with its AI off.
                server.execute(() -> {
                    // Runs on the server thread, where the shadow's entity lives.
                    Mob b = body(server, shadowId);
                    ServerPlayer sp = serverPlayer(mc);
                    // Turning the AI off keeps the body where it is put until phase 51 turns it
                    // back on after the mount.
                    if (b != null) {
                        // Placed half the body's width plus 1.5 blocks east of the player; for a
                        // body 4 wide that is 3.5 blocks, so its side is 1.5 blocks away.
                        b.setNoAi(true);
                        // Side by side, close enough for the crosshair, not
                        // on top of the player.
                        b.moveTo(sp.getX() + 1.5 + b.getBbWidth() / 2,
                                sp.getY(), sp.getZ(), 90f, 0f);
                    }
                });
                // Goes to phase 54, which aims and right-clicks; the phase numbers run 50, 54, 51,
                // 56, 61, 52, 53, 59, 57, 58.
                phaseAfter(8, 54);
            }
            case 51 -> {
                // After the right click: turn the AI back on and log what the player rides.
                Mob b = body(server, shadowId);
                // Turned back on in a server task, after the right click has had its 20 ticks.
                server.execute(() -> {
                    Mob sb = body(server, shadowId);
                    // Looked up again on the server thread, rather than using the b read on the
                    // client thread above.
                    if (sb != null) sb.setNoAi(false);
                });
                // getVehicle on the client player shows whether the right click mounted it on the
                // client side.
                log("    ride: right click -> riding "
                        + (mc.player.getVehicle() == null ? "nothing"
                        : mc.player.getVehicle().getType().toShortString())
                        + (b != null ? String.format(" (dragon %.1f wide)", b.getBbWidth()) : ""));
                shot(mc, "6_mounted");
                // Compare the dragon's stage, size and rider height on both sides.
                var cd = b == null ? null : mc.level.getEntity(b.getId());
                // cd is the client entity with the same network id as the server body; stageOf
                // gives "?" for null and "n/a" if the methods are missing.
                log("    ride: stage server " + stageOf(b)
                        + " / client " + stageOf(cd)
                        + " | dragon y " + (b == null ? "?" : String.format("%.2f h %.2f",
                        b.getY(), b.getBbHeight())) + " client "
                        + (cd == null ? "?" : String.format("%.2f h %.2f", cd.getY(), cd.getBbHeight()))
                        + " | rider y server " + String.format("%.2f", serverPlayer(mc).getY())
                        + " client " + String.format("%.2f", mc.player.getY()));
                // Compare ownership and the controlling passenger on both sides.
                log("    ride: client sees owner "
                        + (cd instanceof net.minecraft.world.entity.TamableAnimal ct
                        ? ct.isOwnedBy(mc.player) + " tame " + ct.isTame()
                        + " ownerId " + ct.getOwnerUUID() : "n/a")
                        + " | controlling passenger "
                        + (cd instanceof net.minecraft.world.entity.LivingEntity cl
                        && cl.getControllingPassenger() != null
                        ? cl.getControllingPassenger().getName().getString() : "none")
                        + " | server owner "
                        + (b instanceof net.minecraft.world.entity.TamableAnimal st
                        ? st.getOwnerUUID() : "n/a")
                        + " me " + mc.player.getUUID());
                // Start position for the flight distance logged in phase 52; Vec3.ZERO if the body
                // is missing.
                rideFrom = b == null ? Vec3.ZERO : b.position();
                // Look down a little and switch to third person for the next shot.
                mc.player.setXRot(20f);
                // One perspective toggle from first person gives the view from behind, which phase
                // 56 captures.
                KeyMapping.click(mc.options.keyTogglePerspective.getKey());
                // Goes to phase 56 after 15 ticks.
                phaseAfter(15, 56);
            }
            case 52 -> {
                // Look up like a player steering.
                mc.player.setXRot(-20f);
                // The pre-increment makes Space go up when the count reaches 35; with step running
                // every second tick, that is about 70 client ticks into the flight.
                if (++rideTicks == 35) KeyMapping.set(mc.options.keyJump.getKey(), false);
                // A progress line every tenth count, nine lines in all up to 90, each showing the
                // server's passenger list and the height gained since rideFrom.
                if (rideTicks % 10 == 0) {
                    Mob rb = body(server, shadowId);
                    log("      t=" + rideTicks + " riding "
                            + (mc.player.getVehicle() == null ? "nothing" : "dragon")
                            + " server rider " + (rb == null ? "?" : rb.getPassengers())
                            + " dragon y+" + (rb == null ? "?" : String.format("%.1f", rb.getY() - rideFrom.y))
                            + " flying " + (rb != null && rb.isNoGravity()));
                }
                // Keeps phase 52 with a one-tick wait until the count reaches 90, so the flight
                // lasts about 180 client ticks.
                if (rideTicks < 90) { wait = 1; return; }
                Mob b = body(server, shadowId);
                // Gives the body's move since rideFrom, read from the server entity, and whether
                // the client still shows the player mounted.
                log("    ride: flew " + (b == null ? "?" : fmt(b.position().subtract(rideFrom)))
                        + " with the rider on: " + (mc.player.getVehicle() != null));
                shot(mc, "7_flying");
                // Dismount the way a player does, Shift.
                KeyMapping.set(mc.options.keyUp.getKey(), false);
                // Shift is held through the five-tick wait and let go in phase 53.
                KeyMapping.set(mc.options.keyShift.getKey(), true);
                // Goes to phase 53 after the Shift hold.
                phaseAfter(5, 53);
            }
            case 53 -> {
                // Released first, so the key does not stay held while later phases run.
                KeyMapping.set(mc.options.keyShift.getKey(), false);
                log("    ride: after Shift riding "
                        + (mc.player.getVehicle() == null ? "nothing"
                        : mc.player.getVehicle().getType().toShortString()));
                // Copied for the same reason as in phase 21: the server task must clean up this
                // mob's shadow and husk.
                UUID id = shadowId;
                Husk t = target;
                // The shadow is stored and removed here; phase 59 then spawns a tamed dragon to
                // compare with.
                server.execute(() -> cleanup(server, id, t));
                // Goes to phase 59, which comes back through 57.
                phaseAfter(20, 59);
            }
            case 54 -> {
                // Aim the crosshair at the dragon and ride it with a real right
                // click, exactly how a player does it.
                Mob b = body(server, shadowId);
                // Without a body the ride test ends here and moves on to the next entry.
                if (b == null) { log("    ride: no body"); nextMob(); return; }
                // The client copy of the body is found by its network id; its box is used when
                // present, so the aim matches what the client renders.
                Entity seen = mc.level.getEntity(b.getId());
                // Vector from the player's eyes to the middle of the body's box, used for the yaw
                // and pitch below.
                Vec3 to = (seen != null ? seen : b).getBoundingBox().getCenter()
                        .subtract(mc.player.getEyePosition());
                // Yaw is atan2(-dx, dz) in degrees; for example a target at dx=3, dz=0 gives -90,
                // which faces +X.
                mc.player.setYRot((float) Math.toDegrees(Math.atan2(-to.x, to.z)));
                // Pitch is minus the vertical angle; for example dy=4 over 4 blocks of horizontal
                // distance gives -45, looking up.
                mc.player.setXRot((float) -Math.toDegrees(
                        Math.atan2(to.y, Math.sqrt(to.x * to.x + to.z * to.z))));
                // pick(1f) updates mc.hitResult for the new rotation, so the log shows what the
                // crosshair is on before the click.
                mc.gameRenderer.pick(1f);
                // The log also shows what the main hand holds, because an item in hand can change
                // what a right click does.
                log("    ride: crosshair on "
                        + (mc.hitResult instanceof EntityHitResult eh
                        ? eh.getEntity().getType().toShortString()
                        : String.valueOf(mc.hitResult == null ? null : mc.hitResult.getType()))
                        + ", hand " + mc.player.getMainHandItem()
                        + ", rideable " + com.eldeza.army.NativeRiding.canRide(b)
                        + ", mount profile " + com.eldeza.army.MountRules.profile(b.getType()));
                // Queues one right click through the normal use-key handling.
                KeyMapping.click(mc.options.keyUse.getKey());
                // Goes to phase 51 after 20 ticks, to check whether the player is riding.
                phaseAfter(20, 51);
            }
            case 56 -> {
                // Shot from behind, then switch to the front view.
                shot(mc, "6b_mounted_F5");
                // A second toggle from the view behind gives the front view, captured in phase 61.
                KeyMapping.click(mc.options.keyTogglePerspective.getKey());
                // Goes to phase 61 after 15 ticks.
                phaseAfter(15, 61);
            }

            // Riding a real tamed dragon for comparison.
            case 57 -> {
                // Resetting to first person first means the single toggle below always gives the
                // view from behind.
                mc.options.setCameraType(net.minecraft.client.CameraType.FIRST_PERSON);
                mc.player.setXRot(20f);
                // One toggle from first person gives the view from behind, captured in phase 58.
                KeyMapping.click(mc.options.keyTogglePerspective.getKey());
                // Goes to phase 58 after 15 ticks.
                phaseAfter(15, 58);
            }
            case 58 -> {
                // realMount is only set by phase 59's server task, so with no mount the dragon
                // details are left out.
                log("    real tamed " + MOBS[mob] + ": riding "
                        + (mc.player.getVehicle() == null ? "nothing"
                        : mc.player.getVehicle().getType().toShortString())
                        + (realMount == null ? "" : String.format(" | dragon y %.2f h %.2f, rider y %.2f",
                        realMount.getY(), realMount.getBbHeight(), serverPlayer(mc).getY())));
                // Uses the same perspective and file pattern as the shadow's 6b shot, for
                // side-by-side comparison.
                shot(mc, "8_real_tamed_F5");
                mc.options.setCameraType(net.minecraft.client.CameraType.FIRST_PERSON);
                // Dismounting, discarding and clearing realMount all happen in one server task, so
                // the mount is gone before it is forgotten.
                server.execute(() -> {
                    // Done before discarding the mount, so the player is not left on a removed
                    // entity.
                    serverPlayer(mc).stopRiding();
                    if (realMount != null) realMount.discard();
                    realMount = null;
                });
                // Ends the ride entry and moves on to the next MOBS entry.
                nextMob();
            }
            case 59 -> {
                // Spawn a real, grown dragon owned by the player beside them
                // and put the player on it from the server side.
                server.execute(() -> {
                    // The entity type comes from the same MOBS entry with the prefix stripped, so
                    // it matches the shadow's type.
                    ServerPlayer sp = serverPlayer(mc);
                    // orElse(null) makes an id that is not registered end the task quietly.
                    net.minecraft.world.entity.EntityType<?> type =
                            BuiltInRegistries.ENTITY_TYPE.getOptional(
                                    ResourceLocation.parse(MOBS[mob].replace("ride:", ""))).orElse(null);
                    // An unknown type ends the task without a mount; phase 58 then logs only what
                    // the player rides.
                    if (type == null)
                        return;
                    // Created only, not yet in the world; addFreshEntity below adds it once it is
                    // set up.
                    net.minecraft.world.entity.Entity created = type.create(sp.serverLevel());
                    // Only tamable mobs can be given an owner here, so any other type ends the
                    // task.
                    if (!(created instanceof net.minecraft.world.entity.TamableAnimal real))
                        return;
                    // grown to full age, where the mob supports it
                    try {
                        // The age method is found by name on the runtime class and passed 75; if
                        // it is missing or throws, the mob keeps its age.
                        created.getClass().getMethod("setAgeInDays", int.class)
                                .invoke(created, 75);
                    } catch (ReflectiveOperationException ignored) {
                    } catch (RuntimeException ignored) {
                    }
                    // Placed in the same spot as the shadow in phase 50: half its width plus 1.5
                    // blocks east of the player.
                    real.moveTo(sp.getX() + 1.5 + real.getBbWidth() / 2, sp.getY(), sp.getZ(),
                            90f, 0f);
                    // tame and owned by the player, not sitting
                    real.setTame(true, false);
                    // Ownership is set directly to the player's UUID, with no taming interaction.
                    real.setOwnerUUID(sp.getUUID());
                    // Both the sit order and the sitting pose are cleared, so the mob is not left
                    // sitting when the rider mounts.
                    real.setOrderedToSit(false);
                    real.setInSittingPose(false);
                    // command 0, where the mob supports it
                    try {
                        // Found by name and passed 0; if it is missing or throws, the call is
                        // skipped.
                        created.getClass().getMethod("setCommand", int.class)
                                .invoke(created, 0);
                    } catch (ReflectiveOperationException ignored) {
                    } catch (RuntimeException ignored) {
                    }
                    // Dimensions are refreshed after the age change, so the box and the rider
                    // height match the grown size.
                    real.refreshDimensions();
                    // Added only after every setting is applied, so the client first sees the mob
                    // in its final state.
                    sp.serverLevel().addFreshEntity(real);
                    // The true argument forces the mount, so it does not depend on the mob's own
                    // rider checks.
                    sp.startRiding(real, true);
                    // Kept so phase 58 can read its height and dismount the player and discard it
                    // later.
                    realMount = real;
                });
                // Goes to phase 57 after 20 ticks to take the real mount's shots.
                phaseAfter(20, 57);
            }
            case 60 -> {
                // Aim at the real mount and right-click it.
                Entity seen = realMount == null ? null : mc.level.getEntity(realMount.getId());
                // Without a client copy of realMount, nothing is aimed or clicked, and the phase
                // still moves on.
                if (seen != null) {
                    // Same aiming maths as phase 54, from the player's eyes to the middle of the
                    // mount's box.
                    Vec3 to = seen.getBoundingBox().getCenter().subtract(mc.player.getEyePosition());
                    mc.player.setYRot((float) Math.toDegrees(Math.atan2(-to.x, to.z)));
                    mc.player.setXRot((float) -Math.toDegrees(
                            Math.atan2(to.y, Math.sqrt(to.x * to.x + to.z * to.z))));
                    // One queued right click through the normal use-key handling.
                    KeyMapping.click(mc.options.keyUse.getKey());
                }
                // Goes to phase 57 after 30 ticks.
                phaseAfter(30, 57);
            }
            case 61 -> {
                // Shot from the front.
                shot(mc, "6c_mounted_F5_front");
                // First person again before flying, so the flight runs from the player's normal
                // view.
                mc.options.setCameraType(net.minecraft.client.CameraType.FIRST_PERSON);
                // Fly it like a player: hold Space and W.
                KeyMapping.set(mc.options.keyJump.getKey(), true);
                // Space and W stay held together; phase 52 lets go of Space at count 35 and of W
                // at the end.
                KeyMapping.set(mc.options.keyUp.getKey(), true);
                // Resets the flight counter, since phase 52 counts up from here.
                rideTicks = 0;
                // Starts the flight loop after one tick.
                phaseAfter(1, 52);
            }

            case 90 -> {
                // After an error: end possession, clean up and move to the next mob.
                UUID id = shadowId;
                // Copied for the queued task, since nextMob below clears the fields on the client
                // at once.
                Husk t = target;
                // Possession is ended before the cleanup, so the player is not left possessing a
                // shadow that is being stored.
                server.execute(() -> {
                    var sp = serverPlayer(mc);
                    // End is called with false even on the ride path, where no possession was
                    // started.
                    com.eldeza.possession.PossessionService.end(sp, false);
                    cleanup(server, id, t);
                });
                // Goes on with the next mob after an error, so one failing entry does not stop the
                // run.
                nextMob();
            }

            case 99 -> {
                // Written before quitting, so the file holds every line logged up to here.
                write(mc);
                // No case handles 100, so later ticks do nothing while the client shuts down.
                phase = 100;
                // stop asks the client to close once the current tick is done.
                mc.stop();
            }
        }
    }

    /**
     * Moves to the next phase in number order; unlike phaseAfter, it leaves respawns alone.
     */
    private static void next(int ticks) {
        phase++;
        wait = ticks;
    }

    /** Reads the dragon's stage and age by reflection. */
    private static String stageOf(@Nullable Entity e) {
        // A null entity gives "?"; any missing method or failed call gives "n/a", for example on a
        // type with no dragon stage.
        try {
            // Both methods are looked up on the runtime class, and each result is printed with
            // toString.
            return e == null ? "?" : e.getClass().getMethod("getDragonStage").invoke(e)
                    + " (age " + e.getClass().getMethod("getAgeInDays").invoke(e) + "d)";
        } catch (ReflectiveOperationException | RuntimeException ex) {
            return "n/a";
        }
    }

    /**
     * Body position when the ride started; phase 52 subtracts it to give the height gained and the
     * distance flown.
     */
    private static Vec3 rideFrom = Vec3.ZERO;
    /**
     * The tamed comparison mount from phase 59; set and cleared only in server tasks.
     */
    private static Mob realMount;
    private static int outsideCam = -1;
    /**
     * Counts flight steps in phase 52, one per call, which is every second client tick.
     */
    private static int rideTicks;

    /**
     * Body height when Space was first pressed in phase 40.
     */
    private static double jumpFrom;
    /**
     * Samples taken so far in phase 41; reset to 0 after the twelfth.
     */
    private static int jumpTicks;
    /**
     * Highest body Y seen while Space was held.
     */
    private static double jumpTop;

    /**
     * Jumps to any phase after the given number of ticks and resets the target respawn count when
     * the phase changes.
     */
    private static void phaseAfter(int ticks, int nextPhase) {
        // Staying in the same phase keeps the count, which lets phases 10 to 15 cap their husk
        // respawns at three.
        if (nextPhase != phase) respawns = 0;
        phase = nextPhase;
        wait = ticks;
    }

    /**
     * Only moves the driver on: the shadow and husk must already be queued for cleanup by the
     * caller, since the fields are cleared here.
     */
    private static void nextMob() {
        mob++;
        phase = 1;
        wait = 20;
        // Clearing shadowId makes phase 2 skip the next entry if its summon fails, instead of
        // using the old shadow.
        shadowId = null;
        target = null;
    }

    /**
     * Runs on the server thread: it builds a shadow record from a throwaway entity, registers and
     * summons it, then spawns a husk target and sets shadowId and target.
     */
    private static void summon(Minecraft mc, String typeId) {
        MinecraftServer server = server(mc);
        ServerPlayer p = serverPlayer(mc);
        // A type that is not registered, for example from a mod that is not loaded, is logged as
        // not installed.
        var type = BuiltInRegistries.ENTITY_TYPE.getOptional(ResourceLocation.parse(typeId)).orElse(null);
        if (type == null) {
            log(typeId + ": not installed");
            return;
        }
        // The probe is created without being added to the world and is discarded once its stats
        // and look are read.
        Entity probe = type.create(p.serverLevel());
        // Only living entities have the health and attributes EntityPowerEvaluator reads.
        if (!(probe instanceof LivingEntity le)) {
            log(typeId + ": not a living entity");
            return;
        }
        // Capture the mob grown up, where it supports an age.
        try {
            // Set by reflection before evaluation, so the stats and look are those of the grown
            // form where the mob has an age.
            probe.getClass().getMethod("setAgeInDays", int.class).invoke(probe, 75);
        } catch (ReflectiveOperationException ignored) {
        } catch (RuntimeException ignored) {
        }
        var profile = EntityPowerEvaluator.evaluate(le);
        var look = EntityPowerEvaluator.captureAppearance(le);
        // Discarded after both reads, since evaluate and captureAppearance need it alive.
        probe.discard();

        // A fresh random id, with the player as owner and the type's registry key as the mob type.
        ShadowRecord r = new ShadowRecord(UUID.randomUUID(), p.getUUID(), EntityType.getKey(type));
        r.setAppearance(look);
        // Health and damage are raised to at least 1, and speed to at least 0.1, so a probe
        // reporting 0 still gives a usable shadow; armor is taken as it is.
        r.setBaseHealth((float) Math.max(1, profile.maxHealth()));
        r.setBaseDamage((float) Math.max(1, profile.attackDamage()));
        r.setBaseArmor((float) profile.armor());
        r.setBaseSpeed((float) Math.max(0.1, profile.movementSpeed()));
        r.setPower(profile.power());
        r.setThreatRank(profile.threatRank());
        r.setFromBoss(profile.boss());
        List<com.eldeza.shadow.ShadowAbility> abilities = new ArrayList<>(profile.abilities());
        // A mob with no detected abilities gets MELEE, so the ability list is never empty.
        if (abilities.isEmpty()) abilities.add(com.eldeza.shadow.ShadowAbility.MELEE);
        r.setAbilities(abilities);
        // A refused registration leaves shadowId null, so phase 2 skips this entry.
        if (!ArmyService.registerNewShadow(p, r, null, false)) {
            log(typeId + ": register refused");
            return;
        }
        // shadowId is only set after summon is called, so body() can find the record's active
        // entity.
        ArmyService.summon(p, r.getId());
        shadowId = r.getId();

        // A husk with no AI eight blocks ahead of the player as the target.
        ServerLevel level = p.serverLevel();
        // The look vector is flattened with Y set to 0 and scaled to 8 blocks, so the husk lands
        // on the player's level straight ahead.
        Vec3 ahead = p.position().add(p.getLookAngle().multiply(1, 0, 1).normalize().scale(8));
        // spawn can give null, for example when the spot is rejected, and then there is no target
        // for the attacks.
        target = (Husk) EntityType.HUSK.spawn(level, BlockPos.containing(ahead),
                net.minecraft.world.entity.MobSpawnType.COMMAND);
        // With the AI off and persistence on, the husk stands still and is not despawned while
        // skills are tested.
        if (target != null) {
            target.setNoAi(true);
            target.setPersistenceRequired();
        }
        // Logs the body's runtime class, or NONE if the summon gave no active entity.
        Mob body = body(server, shadowId);
        log(typeId + ": summoned body=" + (body == null ? "NONE" : body.getClass().getSimpleName())
                + " abilities=" + abilities);
    }

    /**
     * Runs on the server thread and replaces target with a fresh husk, with its AI off, six blocks
     * ahead of the body.
     */
    private static void respawnTarget(Minecraft mc) {
        Mob body = body(server(mc), shadowId);
        // Without a body there is no spot to aim from, so target is left as it was.
        if (body == null)
            return;
        // directionFromRotation with pitch 0 gives a flat unit vector along the body's yaw, scaled
        // to 6 blocks.
        Vec3 ahead = body.position().add(Vec3.directionFromRotation(0, body.getYRot()).scale(6));
        // Spawned in the body's own level, which can differ from the player's.
        target = (Husk) EntityType.HUSK.spawn((ServerLevel) body.level(),
                BlockPos.containing(ahead),
                net.minecraft.world.entity.MobSpawnType.COMMAND);
        if (target != null) {
            target.setNoAi(true);
            target.setPersistenceRequired();
        }
    }

    /**
     * Gives the live Mob for a shadow id, searching every server level for the record's active
     * entity.
     */
    private static Mob body(MinecraftServer server, UUID id) {
        // Also covers the time before summon sets shadowId and after nextMob clears it.
        if (id == null)
            return null;
        // No record, or a stored shadow with no active entity, gives null.
        ShadowRecord r = ShadowStorage.get(server).get(id);
        if (r == null || r.getActiveEntity() == null)
            return null;
        // The first level holding that entity id returns it; an entity that is not a Mob counts as
        // missing.
        for (ServerLevel l : server.getAllLevels()) {
            Entity e = l.getEntity(r.getActiveEntity());
            if (e instanceof Mob m)
                return m;
        }
        return null;
    }

    /** Turn the player so the camera entity's eyes point at the husk. */
    private static void aimAtTarget(Minecraft mc) {
        // The aim starts at the camera entity's eyes, which is the possessed body while
        // possessing, but the angles are applied to the player's rotation.
        var cam = mc.getCameraEntity();
        // Does nothing when there is no husk, so the key press that follows uses the current view.
        if (target == null || cam == null)
            return;
        // Points at the middle of the husk's box rather than its feet.
        Vec3 to = target.getBoundingBox().getCenter().subtract(cam.getEyePosition());
        // Same yaw formula as the ride aim; a husk at dx=0, dz=5 gives yaw 0, facing +Z.
        mc.player.setYRot((float) Math.toDegrees(Math.atan2(-to.x, to.z)));
        // Pitch from the vertical gap over the flat distance, negated so a higher target gives a
        // negative pitch, looking up.
        mc.player.setXRot((float) -Math.toDegrees(Math.atan2(to.y, Math.sqrt(to.x * to.x + to.z * to.z))));
    }

    /**
     * Gives -1 for no husk, 0 for a dead one, and otherwise its current health.
     */
    private static float hp() {
        return target == null ? -1 : (target.isAlive() ? target.getHealth() : 0f);
    }

    /**
     * Server-thread cleanup: the shadow is force-stored, then its record is deleted, then the husk
     * is discarded if it is still in the world.
     */
    private static void cleanup(MinecraftServer server, UUID id, Husk t) {
        if (id != null) {
            // Stored before the record is removed, so the body is taken out of the world while its
            // record still exists.
            ArmyService.forceStore(server, id);
            ShadowStorage.get(server).remove(id);
        }
        // An already removed husk is skipped, so running cleanup twice on the same husk does
        // nothing more.
        if (t != null && !t.isRemoved())
            t.discard();
    }

    /**
     * Saves a screenshot named after the mob index, the entry and the step, and also logs the
     * possessed body's client state.
     */
    private static void shot(Minecraft mc, String name) {
        // For example mob 0 and step 1_possessed give
        // visual_0_ride_iceandfire_ice_dragon_1_possessed.png; Math.min keeps the index inside
        // MOBS.
        String file = "visual_" + mob + "_" + MOBS[Math.min(mob, MOBS.length - 1)].replace(':', '_')
                + "_" + name + ".png";
        // The empty callback drops the in-game message that grab reports.
        Screenshot.grab(mc.gameDirectory, file, mc.getMainRenderTarget(), c -> {});
        var cam = mc.getCameraEntity();
        // Body state is logged only when the camera is on something other than the player, as
        // during possession.
        if (cam != null && cam != mc.player)
            log("      [" + name + "] client body: ground " + cam.onGround() + " " + probeState(cam));
    }

    /** Model state is probed by name so the harness compiles whether or not the riding mod is present. */
    private static String probeState(Entity e) {
        // Adds name=value for each probe that works; those that fail leave nothing, so the result
        // can be empty.
        StringBuilder b = new StringBuilder();
        // Methods are looked up public-only, including inherited ones, and called with no
        // arguments.
        for (String m : new String[]{"isFlying", "isHovering", "isSitting", "isOrderedToSit",
                "isBreathingFire", "isModelDead"}) {
            // A missing or failing method is skipped so the others are still read.
            try {
                b.append(m).append('=').append(e.getClass().getMethod(m).invoke(e)).append(' ');
            } catch (ReflectiveOperationException | RuntimeException ignored) {
            }
        }
        // Fields are looked up from the runtime class up through its superclasses, since
        // getDeclaredField only sees one class.
        for (String f : new String[]{"flyProgress", "hoverProgress", "sitProgress", "fireBreathProgress"}) {
            Class<?> c = e.getClass();
            // The walk stops at the first class that declares the field, or when it passes Object
            // and c becomes null.
            while (c != null) {
                try {
                    java.lang.reflect.Field x = c.getDeclaredField(f);
                    // setAccessible lets private fields be read; if that fails, the catch moves on
                    // to the superclass.
                    x.setAccessible(true);
                    b.append(f).append('=').append(x.get(e)).append(' ');
                    // Without the break the loop would go on to the superclasses after a
                    // successful read.
                    break;
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                    // Reached only through the catch, which keeps the loop moving up the
                    // hierarchy.
                    c = c.getSuperclass();
                }
            }
        }
        return b.toString();
    }

    /**
     * One decimal place for each axis, for example "12.3 64.0 -5.5".
     */
    private static String fmt(Vec3 v) {
        return String.format("%.1f %.1f %.1f", v.x, v.y, v.z);
    }

    /**
     * Each line goes both to the list for the file and to the mod logger with a [VisualTest]
     * prefix.
     */
    private static void log(String s) {
        LOG.add(s);
        EldeZaMod.LOGGER.info("[VisualTest] {}", s);
    }

    /**
     * Writes every logged line, one per line, to visual_test_log.txt in the game directory,
     * replacing any older file.
     */
    private static void write(Minecraft mc) {
        try {
            // Files.write with no options creates the file or truncates an existing one.
            java.nio.file.Files.write(mc.gameDirectory.toPath().resolve("visual_test_log.txt"), LOG);
        } catch (IOException e) {
            EldeZaMod.LOGGER.error("[VisualTest] could not write the log", e);
        }
    }

    /**
     * Resolves an input key by its name through InputConstants.getKey.
     */
    private static com.mojang.blaze3d.platform.InputConstants.Key key(String name) {
        return com.mojang.blaze3d.platform.InputConstants.getKey(name);
    }

    /** Releases possession by using the Possession skill again. */
    private static final class UiKeysPress {
        /**
         * The Minecraft argument is not used; the release goes through the client UI's skill
         * action, and phase 21 checks its effect after the 30-tick wait.
         */
        static void release(Minecraft mc) {
            com.eldeza.client.ui.UiActions.useSkill(
                    com.eldeza.skill.SkillId.POSSESSION);
        }
    }
}
