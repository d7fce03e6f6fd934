// Stand-in for Minecraft's net.minecraft.util.RandomSource (SRG names as the mod calls them), backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    double m_188500_(); // nextDouble
    float m_188501_(); // nextFloat
    double nextGaussian();
    void setSeed(long seed);

    static RandomSource m_216327_() { return new Simple(new Random()); } // create
    static RandomSource m_216335_(long seed) { return new Simple(new Random(seed)); } // create(seed)

    final class Simple implements RandomSource {
        private final Random random;
        public Simple(Random random) { this.random = random; }
        public double m_188500_() { return random.nextDouble(); }
        public float m_188501_() { return random.nextFloat(); }
        public double nextGaussian() { return random.nextGaussian(); }
        public void setSeed(long seed) { random.setSeed(seed); }
    }
}
