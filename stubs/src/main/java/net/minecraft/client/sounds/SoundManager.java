// Stand-in for the host's net.minecraft.client.sounds.SoundManager (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

/** Plays sounds. The stand-in records each sound asked for (the last 256) and plays nothing. */
public class SoundManager {
    private static final int MAX = 256;
    private final List<SoundInstance> played = new ArrayList<>();

    public void play(SoundInstance sound) {
        synchronized (played) {
            if (played.size() >= MAX) {
                played.remove(0);
            }
            played.add(sound);
        }
    }

    public void stop() {
    }

    /** The sounds asked for so far, oldest first. */
    public List<SoundInstance> played() {
        synchronized (played) {
            return Collections.unmodifiableList(new ArrayList<>(played));
        }
    }

    public void clearPlayed() {
        synchronized (played) {
            played.clear();
        }
    }
}
