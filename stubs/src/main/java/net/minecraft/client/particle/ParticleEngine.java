// Stand-in for Minecraft's net.minecraft.client.particle.ParticleEngine: providers by particle type, live particles in a list, ticked; no rendering.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModLoader;

public class ParticleEngine {
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    /** Live particles, oldest first (host reads them). */
    public final List<Particle> particles = new ArrayList<>();

    /** Host: the provider made with the type's sprite set (those the loader collected are taken on first use). */
    public void registerProvider(ParticleType<?> type, SpriteParticleRegistration<?> registration) {
        SpriteSet sprites = index -> {
            ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.m_7981_(type);
            return id == null ? new ResourceLocation("minecraft", "missingno") : id;
        };
        providers.put(type, registration.create(sprites));
    }

    @SuppressWarnings("unchecked")
    public Particle spawn(ClientLevel level, ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        ParticleType<?> type = options.m_6012_();
        if (!providers.containsKey(type) && ModLoader.particleProviders().containsKey(type))
            registerProvider(type, ModLoader.particleProviders().get(type)); // registered through the loader's RegisterParticleProvidersEvent
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) providers.get(type);
        if (provider == null) return null;
        Particle particle = provider.m_6966_(options, level, x, y, z, dx, dy, dz);
        // Added at once and with no cap; Minecraft queues new particles for the next tick and
        // keeps at most 16384 per render type.
        if (particle != null) particles.add(particle);
        return particle;
    }

    public void tick() {
        for (Particle p : new ArrayList<>(particles)) if (p.isAlive()) p.m_5989_();
        particles.removeIf(p -> !p.isAlive());
    }

    public void clear() { particles.clear(); }
}
