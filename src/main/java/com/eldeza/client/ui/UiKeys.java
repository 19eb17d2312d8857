/*
 * Declares the mod's rebindable key mappings, registers them through register, and on every client
 * tick drains each mapping's queued presses to open screens or to trigger skill, possession, squad
 * and overlay actions. Every mapping is built by key with the in-game conflict context and the
 * shared category. ALL is the list that both register and the no-world discard loop iterate, so a
 * new mapping must also be added there. isPhysicallyDown polls raw GLFW state for hold-style keys,
 * separate from the click queue the tick handler uses.
 */
package com.eldeza.client.ui;

import com.mojang.blaze3d.platform.InputConstants;
import com.eldeza.army.ArmyCommand;
import com.eldeza.client.PossessionClient;
import com.eldeza.skill.SkillId;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

import org.lwjgl.glfw.GLFW;

/**
 * All rebindable keys, registered in the "Shadow Monarch" controls category.
 */
@EventBusSubscriber(modid = "eldeza", value = Dist.CLIENT)
public final class UiKeys {
    public static final String CATEGORY = "key.categories.eldeza";

    // --- interface -------------------------------------------------------
    public static final KeyMapping STATUS_MENU = key("status_menu", GLFW.GLFW_KEY_G);
    /**
     * The tick handler only opens the radial screen on a press; holding is judged through
     * isPhysicallyDown.
     */
    public static final KeyMapping RADIAL_MENU = key("radial_menu", GLFW.GLFW_KEY_R); // hold
    // --- skill shortcuts (each uses that skill) --------------------------
    public static final KeyMapping ARISE = key("arise", GLFW.GLFW_KEY_Z);
    /**
     * InputConstants.UNKNOWN leaves these unbound until the player assigns a key, and
     * isPhysicallyDown then reports false for them.
     */
    public static final KeyMapping SUMMON = key("summon", InputConstants.UNKNOWN.getValue());
    public static final KeyMapping RECALL = key("recall", InputConstants.UNKNOWN.getValue());
    public static final KeyMapping SHADOW_EXCHANGE = key("shadow_exchange", InputConstants.UNKNOWN.getValue());
    public static final KeyMapping SHADOW_CHEST = key("shadow_chest", InputConstants.UNKNOWN.getValue());
    public static final KeyMapping POSSESSION = key("possession", InputConstants.UNKNOWN.getValue());

    // --- possession slot keys (one per released-mob ability) -------------
    // Defaulted to Z through N on the bottom row; all rebindable from the controls screen.
    // Only acted on while possessing (see onClientTick).
    public static final KeyMapping[] POSSESSED_ABILITY = {
            key("possessed_ability_1", GLFW.GLFW_KEY_Z),
            key("possessed_ability_2", GLFW.GLFW_KEY_X),
            key("possessed_ability_3", GLFW.GLFW_KEY_C),
            key("possessed_ability_4", GLFW.GLFW_KEY_V),
            key("possessed_ability_5", GLFW.GLFW_KEY_B),
            key("possessed_ability_6", GLFW.GLFW_KEY_N),
    };

    // --- army ------------------------------------------------------------
    public static final KeyMapping SQUAD_CYCLE = key("squad_cycle", InputConstants.UNKNOWN.getValue());
    public static final KeyMapping SQUAD_FOLLOW = key("squad_follow", InputConstants.UNKNOWN.getValue());
    public static final KeyMapping SQUAD_ATTACK = key("squad_attack", InputConstants.UNKNOWN.getValue());
    public static final KeyMapping SQUAD_RECALL = key("squad_recall", InputConstants.UNKNOWN.getValue());

    // --- world overlays --------------------------------------------------
    public static final KeyMapping TOGGLE_HP_BARS =
            key("toggle_hp_bars", InputConstants.UNKNOWN.getValue());

    /**
     * Order here is the registration order; any mapping missing from this list is neither
     * registered nor drained while no world is loaded.
     */
    public static final List<KeyMapping> ALL = List.of(
            STATUS_MENU, RADIAL_MENU,
            ARISE, SUMMON, RECALL, SHADOW_EXCHANGE, SHADOW_CHEST, POSSESSION,
            POSSESSED_ABILITY[0], POSSESSED_ABILITY[1], POSSESSED_ABILITY[2],
            POSSESSED_ABILITY[3], POSSESSED_ABILITY[4], POSSESSED_ABILITY[5],
            SQUAD_CYCLE, SQUAD_FOLLOW, SQUAD_ATTACK, SQUAD_RECALL,
            TOGGLE_HP_BARS);

    private UiKeys() {}

    /**
     * The translation key is "key.eldeza." plus name. KEYSYM means defaultKey is a GLFW key code,
     * and IN_GAME limits conflict checks to other in-game bindings.
     */
    private static KeyMapping key(String name, int defaultKey) {
        return new KeyMapping("key.eldeza." + name, KeyConflictContext.IN_GAME,
                InputConstants.Type.KEYSYM, defaultKey, CATEGORY);
    }

    static void register(RegisterKeyMappingsEvent event) {
        for (KeyMapping k : ALL) event.register(k);
    }

    /**
     * Physical state of a mapping, ignoring Minecraft's screen-exclusivity and
     * toggle rules, for hold-style keys such as the radial menu. A key bound to
     * a mouse button is checked accordingly.
     */
    public static boolean isPhysicallyDown(KeyMapping mapping) {
        if (mapping.isUnbound()) return false;
        // The GLFW window handle is needed to poll input directly instead of through Minecraft's
        // key state.
        long window = net.minecraft.client.Minecraft.getInstance().getWindow().getWindow();
        com.mojang.blaze3d.platform.InputConstants.Key key = mapping.getKey();
        // A mapping rebound to a mouse button must be polled with the mouse-button query, not the
        // key query.
        if (key.getType() == com.mojang.blaze3d.platform.InputConstants.Type.MOUSE) {
            return org.lwjgl.glfw.GLFW.glfwGetMouseButton(window, key.getValue())
                    == org.lwjgl.glfw.GLFW.GLFW_PRESS;
        }
        if (key.getType() == com.mojang.blaze3d.platform.InputConstants.Type.KEYSYM) {
            return com.mojang.blaze3d.platform.InputConstants.isKeyDown(window, key.getValue());
        }
        // Any other key type, such as a scancode binding, reads as released.
        return false;
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // With no player or level, every queued press is drained and dropped so it does not fire
        // once a world is joined.
        if (mc.player == null || mc.level == null) {
            for (KeyMapping k : ALL) while (k.consumeClick()) { /* discard */ }
            return;
        }
        // Each while loop drains all presses queued since the last tick. A screen opens only when
        // none is shown, so several presses in one tick open a single screen.
        while (STATUS_MENU.consumeClick()) {
            if (mc.screen == null) mc.setScreen(new StatusScreen());
        }
        while (RADIAL_MENU.consumeClick()) {
            if (mc.screen == null) mc.setScreen(new RadialMenuScreen());
        }
        // Read once so every key this tick sees the same state. ARISE and the first ability slot
        // both default to Z, so this flag routes presses: slot keys act only while possessing and
        // ARISE only while not.
        boolean possessing = PossessionClient.active();
        for (int i = 0; i < POSSESSED_ABILITY.length; i++) {
            // Presses are drained even when not possessing, so they cannot pile up and fire later.
            while (POSSESSED_ABILITY[i].consumeClick()) {
                if (possessing) PossessionClient.ability(i);
            }
        }
        while (ARISE.consumeClick()) if (!possessing) UiActions.useSkill(SkillId.ARISE);
        while (SUMMON.consumeClick()) UiActions.useSkill(SkillId.SUMMON);
        while (RECALL.consumeClick()) UiActions.useSkill(SkillId.RECALL);
        while (SHADOW_EXCHANGE.consumeClick()) UiActions.useSkill(SkillId.SHADOW_EXCHANGE);
        while (SHADOW_CHEST.consumeClick()) UiActions.useSkill(SkillId.SHADOW_CHEST);
        while (POSSESSION.consumeClick()) UiActions.useSkill(SkillId.POSSESSION);
        while (SQUAD_CYCLE.consumeClick()) UiActions.cycleSquad(Screen.hasShiftDown() ? -1 : 1);
        while (SQUAD_FOLLOW.consumeClick()) UiActions.commandSelectedSquad(ArmyCommand.FOLLOW);
        while (SQUAD_ATTACK.consumeClick()) UiActions.commandSelectedSquad(ArmyCommand.ATTACK);
        while (SQUAD_RECALL.consumeClick()) UiActions.commandSelectedSquad(ArmyCommand.RECALL);
        while (TOGGLE_HP_BARS.consumeClick()) ShadowHpBars.toggle();
    }
}
