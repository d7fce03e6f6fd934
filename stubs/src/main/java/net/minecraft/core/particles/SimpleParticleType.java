// Stand-in for Minecraft's net.minecraft.core.particles.SimpleParticleType (a particle type that is its own options).
package net.minecraft.core.particles;

import com.google.gson.JsonObject;
import com.mojang.brigadier.StringReader;
import com.mojang.serialization.Codec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    private static final ParticleOptions.Deserializer<SimpleParticleType> DESERIALIZER = new ParticleOptions.Deserializer<>() {
        @Override public SimpleParticleType m_5739_(ParticleType<SimpleParticleType> type, StringReader reader) { return (SimpleParticleType) type; }
        @Override public SimpleParticleType m_6507_(ParticleType<SimpleParticleType> type, FriendlyByteBuf buf) { return (SimpleParticleType) type; }
    };

    private final Codec<SimpleParticleType> codec = Codec.of(json -> this, v -> new JsonObject());

    public SimpleParticleType(boolean overrideLimiter) { super(overrideLimiter, DESERIALIZER); }

    @Override public SimpleParticleType m_6012_() { return this; } // getType
    @Override public void m_7711_(FriendlyByteBuf buf) {} // writeToNetwork

    @Override public String m_5942_() { // writeToString
        // An unregistered type gives the text "null" here, while Minecraft's writeToString calls
        // toString on the missing key and throws NullPointerException.
        ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.m_7981_(this);
        return String.valueOf(id);
    }

    @Override public Codec<SimpleParticleType> m_7652_() { return codec; } // codec

    @Override public String toString() { return m_5942_(); }
}
