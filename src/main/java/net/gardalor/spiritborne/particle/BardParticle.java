/*
 * A short rising particle for the plain bard type. The Provider builds one per spawn, keeping the
 * given position and the vx and vz components. Each particle climbs at a fixed 0.05 until
 * f_107224_ reaches 10, and then that component is set to 0. It uses the same render type and
 * constant light value as BardNoteParticle and jaggedParticle, and it is never culled.
 */
package net.gardalor.spiritborne.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

public class BardParticle extends TextureSheetParticle {
    protected BardParticle(ClientLevel level, double x, double y, double z,
                           double vx, double vy, double vz, SpriteSet spriteSet) {
        super(level, x, y, z, vx, vy, vz);
        this.m_107250_(0.2F, 0.2F);
        this.f_107225_ = 20;
        this.f_107226_ = 0.0F;
        this.f_107215_ = vx;
        // The vy argument is ignored here, so every instance starts with the same climb of 0.05.
        this.f_107216_ = 0.05;
        this.f_107217_ = vz;
        this.m_108335_(spriteSet);
    }

    // Rises for the first half of its life, then stops climbing
    @Override
    public void m_5989_() {
        super.m_5989_();
        // The equality test fires on that single step only. Nothing sets the climb again
        // afterwards, so the particle keeps whatever vertical value remains.
        if (this.f_107224_ == 10) {
            this.f_107216_ = 0.0;
        }
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107430_;
    }

    @Override
    protected int m_6355_(float pPartialTick) {
        return 15728880;
    }

    @Override
    public boolean shouldCull() {
        return false;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet spriteSet;
        public Provider(SpriteSet spriteSet) { this.spriteSet = spriteSet; }
        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                double x, double y, double z, double vx, double vy, double vz) {
            return new BardParticle(level, x, y, z, vx, vy, vz, spriteSet);
        }
    }
}
