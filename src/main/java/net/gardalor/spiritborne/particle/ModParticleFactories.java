/*
 * Binds each particle type from ModParticles to the provider that builds its client particles. It
 * listens for RegisterParticleProvidersEvent on the mod bus, on the client side only. Each
 * registerSpriteSet call passes a provider constructor, which receives that type's sprite set.
 */
package net.gardalor.spiritborne.particle;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "spiritborne", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModParticleFactories {
    @SubscribeEvent
    public static void registerFactories(RegisterParticleProvidersEvent event) {
        // Each .get() needs the type already registered through ModParticles.PARTICLES. A type
        // left out of this list has no provider on the client.
        event.registerSpriteSet(ModParticles.SNOW.get(), SnowParticle.Provider::new);
        event.registerSpriteSet(ModParticles.JAGGED.get(), jaggedParticle.Provider::new);
        event.registerSpriteSet(ModParticles.BLASTWAVE.get(), BlastwaveParticle.Provider::new);
        event.registerSpriteSet(ModParticles.BARD_NOTE.get(), BardNoteParticle.Provider::new);
        event.registerSpriteSet(ModParticles.BARD.get(), BardParticle.Provider::new);
        event.registerSpriteSet(ModParticles.BLOOD.get(), BloodParticle.Provider::new);
        event.registerSpriteSet(ModParticles.BLOOD_GROUND.get(), BloodGroundParticle.Provider::new);
    }
}
