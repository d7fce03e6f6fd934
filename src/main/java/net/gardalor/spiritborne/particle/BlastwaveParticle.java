/*
 * Builds a client particle that does not move, drawn from a sprite set; the nested Provider holds
 * the set and builds one particle per spawn request, passing the position and velocity through.
 */
package net.gardalor.spiritborne.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

public class BlastwaveParticle extends TextureSheetParticle {
    // A short flash that stays where it is spawned.
    protected BlastwaveParticle(ClientLevel level, double x, double y, double z,
                                double vx, double vy, double vz, SpriteSet spriteSet) {
        super(level, x, y, z, vx, vy, vz);
        this.m_107250_(1.0F, 1.0F);
        this.f_107225_ = 10;
        // These three fields are zeroed after the parent constructor has been given vx, vy and vz,
        // so this particle ignores whatever velocity a spawn request asks for.
        this.f_107215_ = 0.0;
        this.f_107216_ = 0.0;
        this.f_107217_ = 0.0;
        this.m_108335_(spriteSet);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107430_;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet spriteSet;
        /**
         * Keeps the sprite set it was given and hands it to every particle it builds.
         */
        public Provider(SpriteSet spriteSet) { this.spriteSet = spriteSet; }
        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                double x, double y, double z, double vx, double vy, double vz) {
            return new BlastwaveParticle(level, x, y, z, vx, vy, vz, spriteSet);
        }
    }
}
