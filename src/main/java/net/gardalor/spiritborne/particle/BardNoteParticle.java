/*
 * Client-side note particles that circle a player. The Provider looks up the player named in the
 * BardNoteParticleData and builds a particle. On each m_5989_ call the particle puts itself on a
 * ring of radius 0.7 around that player's current position, lifted 1.2 above it, with a sine bob
 * added. The ring angle is angleOffset plus f_107224_ times angularSpeed, so notes spawned with
 * different offsets spread around the same ring. If the player can't be found, or m_21023_ fails
 * for HARMONIC_FLOW, the particle calls m_107274_ instead of moving.
 */
package net.gardalor.spiritborne.particle;

import com.mojang.logging.LogUtils;

import java.util.UUID;

import net.gardalor.spiritborne.effect.ModEffects;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;

public class BardNoteParticle extends TextureSheetParticle {
    private final double centerX, centerY, centerZ;
    private final double radius;
    private final double angularSpeed;
    private final double verticalAmplitude;
    private final double verticalSpeed;
    private final double angleOffset;
    private static final Logger LOGGER = LogUtils.getLogger();
    private final UUID targetPlayerId;

    protected BardNoteParticle(ClientLevel level, double x, double y, double z,
                               double vx, double vy, double vz,
                               SpriteSet spriteSet, UUID targetPlayerId, double angle,
                               float r, float g, float b) {
        // The incoming vx, vy and vz are dropped and zeros go to super, so the only motion is the
        // position written in m_5989_.
        super(level, x, y, z, 0, 0, 0);
        this.m_107250_(0.2F, 0.2F);
        this.f_107225_ = 1200;
        this.f_107226_ = 0;

        this.centerX = x;
        this.centerY = y;
        this.centerZ = z;
        this.targetPlayerId = targetPlayerId;

        // These fix the orbit shape. With angularSpeed 0.15, a full circle of 2π takes about 42
        // steps of f_107224_. The bob has a period of 2π / 0.2 ≈ 31.4 steps and swings ±0.2.
        this.radius = 0.7;
        this.angularSpeed = 0.15;
        this.verticalAmplitude = 0.2;
        this.verticalSpeed = 0.2;
        this.angleOffset = angle;

        this.f_107227_ = r;
        this.f_107228_ = g;
        this.f_107229_ = b;

        this.m_108335_(spriteSet);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // Example: with angleOffset π/2 and f_107224_ = 10, angle ≈ 1.571 + 1.5 = 3.071. That puts
        // the note about -0.698 from the centre on the cos axis and 0.049 on the sin axis.
        double angle = angleOffset + f_107224_ * angularSpeed;
        double yOffset = Math.sin(f_107224_ * verticalSpeed) * verticalAmplitude;

        // Orbit around the target player while the effect lasts, otherwise disappear
        Player targetPlayer = Minecraft.m_91087_().f_91073_.m_46003_(targetPlayerId);
        if (targetPlayer != null && targetPlayer.m_21023_(ModEffects.HARMONIC_FLOW.get())) {
            double pcx = centerX;
            double pcy = centerY;
            double pcz = centerZ;

            if (targetPlayer != null) {
                pcx = targetPlayer.m_20185_();
                pcy = targetPlayer.m_20186_() + 1.2;
                pcz = targetPlayer.m_20189_();
            }

            // Cos goes to f_107212_ and sin to f_107214_, each offset from the player's
            // coordinates, and f_107213_ takes the height. The position is set outright each step,
            // not added to.
            this.f_107212_ = pcx + Math.cos(angle) * radius;
            this.f_107214_ = pcz + Math.sin(angle) * radius;
            this.f_107213_ = pcy + yOffset;
        } else {
            this.m_107274_();
        }
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107430_;
    }

    // Always rendered at full brightness
    @Override
    protected int m_6355_(float pPartialTick) {
        return 15728880;
    }

    @Override
    public boolean shouldCull() {
        return false;
    }

    /**
     * Registered for BARD_NOTE in ModParticleFactories, which hands it the sprite set it passes to
     * every particle.
     */
    public static class Provider implements ParticleProvider<BardNoteParticleData> {
        private final SpriteSet spriteSet;

        public Provider(SpriteSet spriteSet) {
            this.spriteSet = spriteSet;
        }

        @Override
        public Particle m_6966_(BardNoteParticleData data, ClientLevel level,
                                double x, double y, double z, double vx, double vy, double vz) {
            // A particle is built only when the player is found and m_21023_ is false for
            // HARMONIC_FLOW. In every other case null is returned and nothing is created.
            Player targetPlayer = level.m_46003_(data.targetPlayerId);
            if (targetPlayer == null || targetPlayer.m_21023_(ModEffects.HARMONIC_FLOW.get())) {
                return null;
            }

            return new BardNoteParticle(level, x, y, z, vx, vy, vz, spriteSet,
                    data.targetPlayerId, data.angleOffset, data.r, data.g, data.b);
        }
    }
}
