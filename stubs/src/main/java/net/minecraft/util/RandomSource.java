// Stand-in for Minecraft's net.minecraft.util.RandomSource (SRG names as the mod calls them), backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    double m_188500_(); // nextDouble
    float m_188501_(); // nextFloat
    int m_188503_(int bound); // nextInt(bound)
    int nextInt();
    long nextLong();
    boolean nextBoolean();
    double nextGaussian();
    void setSeed(long seed);

    static RandomSource m_216327_() { return new Simple(new Random()); } // create
    static RandomSource create() { return m_216327_(); }
    static RandomSource m_216335_(long seed) { return new Simple(new Random(seed)); } // create(seed)
    static RandomSource create(long seed) { return m_216335_(seed); }

    final class Simple implements RandomSource {
        private final Random random;
        public Simple(Random random) { this.random = random; }
        public double m_188500_() { return random.nextDouble(); }
        public float m_188501_() { return random.nextFloat(); }
        public int m_188503_(int bound) { return random.nextInt(bound); }
        public int nextInt() { return random.nextInt(); }
        public long nextLong() { return random.nextLong(); }
        public boolean nextBoolean() { return random.nextBoolean(); }
        public double nextGaussian() { return random.nextGaussian(); }
        public void setSeed(long seed) { random.setSeed(seed); }
    }
}
