// Stand-in for the host's net.minecraft.util.RandomSource (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.util;

import java.util.Random;

/** A source of random numbers; the stand-in wraps java.util.Random. */
public interface RandomSource {
    static RandomSource create() {
        // java.util.Random accepts calls from several threads, while the game's LegacyRandomSource
        // throws once it detects access from more than one thread, so this stub will not reveal a
        // source shared across threads.
        return new JavaRandom(new Random().nextLong());
    }

    static RandomSource create(long seed) {
        return new JavaRandom(seed);
    }

    static RandomSource createNewThreadLocalInstance() {
        return create();
    }

    RandomSource fork();

    void setSeed(long seed);

    int nextInt();

    int nextInt(int bound);

    long nextLong();

    boolean nextBoolean();

    float nextFloat();

    double nextDouble();

    double nextGaussian();

    default int nextInt(int origin, int bound) {
        if (origin >= bound) {
            throw new IllegalArgumentException("bound - origin is non positive");
        }
        return origin + nextInt(bound - origin);
    }

    default int nextIntBetweenInclusive(int min, int max) {
        return nextInt(max - min + 1) + min;
    }

    default double triangle(double center, double spread) {
        return center + spread * (nextDouble() - nextDouble());
    }

    default float triangle(float center, float spread) {
        return center + spread * (nextFloat() - nextFloat());
    }

    default void consumeCount(int n) {
        for (int i = 0; i < n; i++) {
            nextInt();
        }
    }

    /** The java.util.Random backed source. */
    final class JavaRandom implements RandomSource {
        private final Random random;

        public JavaRandom(long seed) {
            this.random = new Random(seed);
        }

        @Override
        public RandomSource fork() {
            return new JavaRandom(random.nextLong());
        }

        @Override
        public void setSeed(long seed) {
            random.setSeed(seed);
        }

        @Override
        public int nextInt() {
            return random.nextInt();
        }

        @Override
        public int nextInt(int bound) {
            return random.nextInt(bound);
        }

        @Override
        public long nextLong() {
            return random.nextLong();
        }

        @Override
        public boolean nextBoolean() {
            return random.nextBoolean();
        }

        @Override
        public float nextFloat() {
            return random.nextFloat();
        }

        @Override
        public double nextDouble() {
            return random.nextDouble();
        }

        @Override
        public double nextGaussian() {
            return random.nextGaussian();
        }
    }
}
