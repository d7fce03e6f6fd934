/*
 * Client particle that keeps the velocity it was spawned with; BloodGroundParticle builds on this
 * constructor and then overrides two of its values.
 */
package net.gardalor.spiritborne.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

public class BloodParticle extends TextureSheetParticle {
    // Dark red drops that keep the requested velocity and fall.
    protected BloodParticle(ClientLevel level, double x, double y, double z,
                            double vx, double vy, double vz, SpriteSet spriteSet) {
        super(level, x, y, z, vx, vy, vz);
        // BloodGroundParticle changes this value and the next one, so these two are the values to
        // keep in step with that subclass.
        this.f_107225_ = 20;
        this.f_107226_ = 0.6F;
        // vx, vy and vz are written again after super, so these fields hold exactly the requested
        // velocity, whatever the parent constructor did with it.
        this.f_107215_ = vx;
        this.f_107216_ = vy;
        this.f_107217_ = vz;
        this.f_107227_ = 0.6F;
        this.f_107228_ = 0.0F;
        this.f_107229_ = 0.0F;
        this.m_108335_(spriteSet);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107430_;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet spriteSet;
        public Provider(SpriteSet spriteSet) { this.spriteSet = spriteSet; }
        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                double x, double y, double z, double vx, double vy, double vz) {
            return new BloodParticle(level, x, y, z, vx, vy, vz, spriteSet);
        }
    }
}
