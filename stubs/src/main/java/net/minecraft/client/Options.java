// Stand-in for the host's net.minecraft.client.Options (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.neoforge.client.settings.KeyConflictContext;

import com.mojang.blaze3d.platform.InputConstants;

/** The client's settings: the game's key mappings (plus the mod's), perspective, GUI flags and scale. */
public class Options {
    private static final String MOVEMENT = "key.categories.movement";
    private static final String GAMEPLAY = "key.categories.gameplay";
    private static final String MISC = "key.categories.misc";
    private static final String INVENTORY = "key.categories.inventory";

    public final KeyMapping keyUp = vanilla("key.forward", 87, MOVEMENT);
    public final KeyMapping keyLeft = vanilla("key.left", 65, MOVEMENT);
    public final KeyMapping keyDown = vanilla("key.back", 83, MOVEMENT);
    public final KeyMapping keyRight = vanilla("key.right", 68, MOVEMENT);
    public final KeyMapping keyJump = vanilla("key.jump", 32, MOVEMENT);
    public final KeyMapping keyShift = vanilla("key.sneak", 340, MOVEMENT);
    public final KeyMapping keySprint = vanilla("key.sprint", 341, MOVEMENT);
    public final KeyMapping keyInventory = vanilla("key.inventory", 69, INVENTORY);
    public final KeyMapping keyDrop = vanilla("key.drop", 81, INVENTORY);
    public final KeyMapping keyChat = vanilla("key.chat", 84, MISC);
    public final KeyMapping keyTogglePerspective = vanilla("key.togglePerspective", 294, MISC);
    public final KeyMapping keyAttack = new KeyMapping("key.attack", KeyConflictContext.IN_GAME,
            InputConstants.Type.MOUSE, 0, GAMEPLAY);
    public final KeyMapping keyUse = new KeyMapping("key.use", KeyConflictContext.IN_GAME,
            InputConstants.Type.MOUSE, 1, GAMEPLAY);
    public final KeyMapping keyPickItem = new KeyMapping("key.pickItem", KeyConflictContext.IN_GAME,
            InputConstants.Type.MOUSE, 2, GAMEPLAY);

    /**
     * Only these fourteen mappings (plus any added through addKeyMapping) are listed here, unlike
     * the game's Options, which also holds hotbar slots, screenshot, fullscreen and other keys.
     */
    public KeyMapping[] keyMappings = {keyAttack, keyUse, keyUp, keyLeft, keyDown, keyRight, keyJump, keyShift,
        keySprint, keyDrop, keyInventory, keyChat, keyPickItem, keyTogglePerspective};

    public boolean hideGui;
    public boolean pauseOnLostFocus = true;
    private CameraType cameraType = CameraType.FIRST_PERSON;
    /**
     * Changing this value does nothing in this stub; in the game a change resizes the display,
     * while here Minecraft.resizeDisplay must be called.
     */
    private final OptionInstance<Integer> guiScale = new OptionInstance<>("options.guiScale", 0, v -> { });

    private static KeyMapping vanilla(String name, int key, String category) {
        return new KeyMapping(name, KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, key, category);
    }

    /** Adds a key mapping (as RegisterKeyMappingsEvent does). */
    public void addKeyMapping(KeyMapping mapping) {
        List<KeyMapping> list = new ArrayList<>(List.of(keyMappings));
        if (!list.contains(mapping)) {
            list.add(mapping);
        }
        keyMappings = list.toArray(new KeyMapping[0]);
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    public OptionInstance<Integer> guiScale() {
        return guiScale;
    }
}
