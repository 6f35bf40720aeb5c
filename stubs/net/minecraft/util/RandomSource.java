// Stand-in for Minecraft's RandomSource, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.util;

import java.util.Random;

/** Stand-in: a seeded java.util.Random behind Minecraft's random interface. */
public interface RandomSource {
    /**
     * Seeds from a fresh java.util.Random here; Minecraft's create() uses its own unique-seed
     * generator.
     */
    static RandomSource create() {
        return new JavaRandomSource(new Random().nextLong());
    }

    static RandomSource create(long seed) {
        return new JavaRandomSource(seed);
    }

    int nextInt(int bound);

    long nextLong();

    boolean nextBoolean();

    float nextFloat();

    double nextDouble();

    final class JavaRandomSource implements RandomSource {
        private final Random random;

        JavaRandomSource(long seed) {
            this.random = new Random(seed);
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
    }
}
