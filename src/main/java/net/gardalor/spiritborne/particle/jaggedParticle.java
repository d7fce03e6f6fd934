/*
 * A particle that keeps its spawn velocity while shaking randomly. The Provider builds one per
 * spawn of the jagged type. The constructor fixes its size and f_107225_ of 40, and sets the
 * colour to (1, 0, 0) in the fields BardNoteParticle fills from r, g, b. Each m_5989_ call runs
 * the parent step first and then nudges the position on all three axes. It uses the same render
 * type and constant light value as BardParticle.
 */
package net.gardalor.spiritborne.particle;

import java.util.Random;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

public class jaggedParticle extends TextureSheetParticle {
    /**
     * Each particle creates its own Random instead of sharing one.
     */
    private final Random rand = new Random();

    protected jaggedParticle(ClientLevel level, double x, double y, double z,
                              double vx, double vy, double vz, SpriteSet spriteSet) {
        super(level, x, y, z, vx, vy, vz);
        this.m_107250_(0.2F, 0.2F);
        this.f_107225_ = 40;
        this.f_107226_ = 0.0F;
        this.f_107215_ = vx;
        this.f_107216_ = vy;
        this.f_107217_ = vz;
        this.f_107227_ = 1.0F;
        this.f_107228_ = 0.0F;
        this.f_107229_ = 0.0F;
        this.m_108335_(spriteSet);
    }

    // Random jitter on every axis each tick
    @Override
    public void m_5989_() {
        super.m_5989_();
        // nextFloat lies in [0, 1), so each axis shifts by -0.05 up to just under +0.05 per step.
        // For example, a draw of 0.8 gives (0.8 - 0.5) * 0.1 = 0.03. The shifts come after
        // super.m_5989_, so they add on top of that step's movement and build up as a random walk.
        this.f_107212_ += (rand.nextFloat() - 0.5) * 0.1;
        this.f_107213_ += (rand.nextFloat() - 0.5) * 0.1;
        this.f_107214_ += (rand.nextFloat() - 0.5) * 0.1;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107430_;
    }

    @Override
    protected int m_6355_(float pPartialTick) {
        return 15728880;
    }

    /**
     * Registered for JAGGED in ModParticleFactories. Every call builds a particle and passes the
     * incoming velocity straight through.
     */
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet spriteSet;
        public Provider(SpriteSet spriteSet) { this.spriteSet = spriteSet; }
        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                double x, double y, double z, double vx, double vy, double vz) {
            return new jaggedParticle(level, x, y, z, vx, vy, vz, spriteSet);
        }
    }
}
