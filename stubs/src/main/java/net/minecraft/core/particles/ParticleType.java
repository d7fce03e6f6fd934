// Stand-in for Minecraft's net.minecraft.core.particles.ParticleType (SRG names as the mod calls them).
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;

public abstract class ParticleType<T extends ParticleOptions> {
    /**
     * Both arguments are dropped; Minecraft keeps them for getOverrideLimiter and getDeserializer.
     */
    protected ParticleType(boolean overrideLimiter, ParticleOptions.Deserializer<T> deserializer) { }

    public abstract Codec<T> m_7652_(); // codec
}
