// Stand-in for Minecraft's net.minecraft.client.particle.ParticleRenderType (SRG names as the mod calls them): named constants only.
package net.minecraft.client.particle;

public interface ParticleRenderType {
    ParticleRenderType f_107430_ = () -> "PARTICLE_SHEET_OPAQUE"; // PARTICLE_SHEET_OPAQUE

    String name();
}
