// Stand-in for the host's net.minecraft.world.DifficultyInstance (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world;

/** The difficulty that applies at one place and time. */
public class DifficultyInstance {
    private final Difficulty base;
    private final float effectiveDifficulty;

    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonPhaseFactor) {
        this.base = base;
        this.effectiveDifficulty = base == Difficulty.PEACEFUL ? 0.0F : base.getId();
    }

    public Difficulty getDifficulty() {
        return base;
    }

    public float getEffectiveDifficulty() {
        return effectiveDifficulty;
    }

    public float getSpecialMultiplier() {
        return 0.0F;
    }

    public boolean isHard() {
        return base == Difficulty.HARD;
    }
}
