// Stand-in for Minecraft's net.minecraft.client.particle.ParticleRenderType (SRG names as the mod calls them): named constants only.
package net.minecraft.client.particle;

public interface ParticleRenderType {
    ParticleRenderType f_107430_ = () -> "PARTICLE_SHEET_OPAQUE"; // PARTICLE_SHEET_OPAQUE
    ParticleRenderType PARTICLE_SHEET_TRANSLUCENT = () -> "PARTICLE_SHEET_TRANSLUCENT";
    ParticleRenderType NO_RENDER = () -> "NO_RENDER";

    String name();
}
