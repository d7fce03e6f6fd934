/*
 * A still variant of the blood particle: it reuses BloodParticle's whole setup, then changes two
 * of the values that constructor set.
 */
package net.gardalor.spiritborne.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;

public class BloodGroundParticle extends BloodParticle {
    // Blood lying still on the ground, for longer than a falling drop.
    protected BloodGroundParticle(ClientLevel level, double x, double y, double z,
                                  double vx, double vy, double vz, SpriteSet spriteSet) {
        // Zeros are passed instead of vx, vy and vz, so BloodParticle writes zero into all three
        // velocity fields and a requested velocity never takes effect.
        super(level, x, y, z, 0.0, 0.0, 0.0, spriteSet);
        // Replaces BloodParticle's 20 with 80 and its 0.6F with 0.0F; these lines must come after
        // super, which sets the originals.
        this.f_107225_ = 80;
        this.f_107226_ = 0.0F;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet spriteSet;
        public Provider(SpriteSet spriteSet) { this.spriteSet = spriteSet; }
        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                double x, double y, double z, double vx, double vy, double vz) {
            return new BloodGroundParticle(level, x, y, z, vx, vy, vz, spriteSet);
        }
    }
}
