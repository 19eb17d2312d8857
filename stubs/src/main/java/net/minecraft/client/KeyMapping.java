// Stand-in for the host's net.minecraft.client.KeyMapping (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.IKeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

import com.mojang.blaze3d.platform.InputConstants;

/**
 * A named, rebindable action bound to one key. Presses arrive through the static
 * {@link #click(InputConstants.Key)} (one click) and {@link #set(InputConstants.Key, boolean)}
 * (held or released): every mapping bound to that key, whose conflict context is active, counts
 * the click / takes the state. {@link #consumeClick()} uses up one counted click.
 */
public class KeyMapping implements Comparable<KeyMapping> {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private final InputConstants.Key defaultKey;
    private final String category;
    private final IKeyConflictContext conflictContext;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this(name, KeyConflictContext.UNIVERSAL, type, keyCode, category);
    }

    public KeyMapping(String name, IKeyConflictContext conflictContext, InputConstants.Type type, int keyCode,
                      String category) {
        this.name = name;
        this.category = category;
        this.conflictContext = conflictContext;
        this.defaultKey = type.getOrCreate(keyCode);
        this.key = defaultKey;
        synchronized (ALL) {
            ALL.put(name, this);
        }
    }

    /** Counts one click on every mapping bound to the key whose context is active. */
    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : boundTo(key)) {
            if (mapping.conflictContext.isActive()) {
                mapping.clickCount++;
            }
        }
    }

    /** Holds or releases every mapping bound to the key (a release always applies). */
    public static void set(InputConstants.Key key, boolean held) {
        for (KeyMapping mapping : boundTo(key)) {
            if (!held || mapping.conflictContext.isActive()) {
                mapping.setDown(held);
            }
        }
    }

    /** Releases every mapping. */
    public static void releaseAll() {
        for (KeyMapping mapping : all()) {
            mapping.release();
        }
    }

    /** Every mapping created so far, in creation order. */
    public static List<KeyMapping> all() {
        synchronized (ALL) {
            return new ArrayList<>(ALL.values());
        }
    }

    private static List<KeyMapping> boundTo(InputConstants.Key key) {
        List<KeyMapping> out = new ArrayList<>();
        for (KeyMapping mapping : all()) {
            if (mapping.key.equals(key) && !mapping.isUnbound()) {
                out.add(mapping);
            }
        }
        return out;
    }

    public boolean isDown() {
        return isDown && conflictContext.isActive();
    }

    public void setDown(boolean down) {
        this.isDown = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** Clicks counted and not yet consumed (for tests). */
    public int pendingClicks() {
        return clickCount;
    }

    private void release() {
        clickCount = 0;
        isDown = false;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public InputConstants.Key getDefaultKey() {
        return defaultKey;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    public IKeyConflictContext getKeyConflictContext() {
        return conflictContext;
    }

    public boolean isUnbound() {
        return key.equals(InputConstants.UNKNOWN);
    }

    public boolean isDefault() {
        return key.equals(defaultKey);
    }

    public boolean matches(int keyCode, int scanCode) {
        if (keyCode == InputConstants.UNKNOWN.getValue()) {
            return key.getType() == InputConstants.Type.SCANCODE && key.getValue() == scanCode;
        }
        return key.getType() == InputConstants.Type.KEYSYM && key.getValue() == keyCode;
    }

    public boolean matchesMouse(int button) {
        return key.getType() == InputConstants.Type.MOUSE && key.getValue() == button;
    }

    public Component getTranslatedKeyMessage() {
        return key.getDisplayName();
    }

    public boolean same(KeyMapping other) {
        return key.equals(other.key) && conflictContext.conflicts(other.conflictContext);
    }

    @Override
    public int compareTo(KeyMapping other) {
        int byCategory = category.compareTo(other.category);
        return byCategory != 0 ? byCategory : name.compareTo(other.name);
    }

    @Override
    public String toString() {
        return "KeyMapping[" + name + " = " + key + "]";
    }
}
