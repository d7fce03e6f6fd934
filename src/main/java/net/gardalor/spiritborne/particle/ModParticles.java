/*
 * Declares this mod's particle types in a deferred register under the spiritborne namespace. Each
 * RegistryObject resolves only after PARTICLES is registered with the mod event bus. Six types
 * carry no options. BARD_NOTE carries BardNoteParticleData, so it needs its own codec and
 * deserializer for its options to be decoded. ModParticleFactories looks up these same objects to
 * attach the client providers.
 */
package net.gardalor.spiritborne.particle;

import com.mojang.serialization.Codec;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "spiritborne");

    /**
     * All six simple types pass true here, while BARD_NOTE passes false to its ParticleType.
     */
    public static final RegistryObject<SimpleParticleType> SNOW =
            PARTICLES.register("snow", () -> new SimpleParticleType(true));

    public static final RegistryObject<SimpleParticleType> BARD =
            PARTICLES.register("bard", () -> new SimpleParticleType(true));

    public static final RegistryObject<SimpleParticleType> JAGGED =
            PARTICLES.register("jagged", () -> new SimpleParticleType(true));

    public static final RegistryObject<SimpleParticleType> BLASTWAVE =
            PARTICLES.register("blastwave", () -> new SimpleParticleType(true));

    public static final RegistryObject<ParticleType<BardNoteParticleData>> BARD_NOTE =
            PARTICLES.register("bard_note", () -> new ParticleType<>(false, BardNoteParticleData.DESERIALIZER) {
                @Override
                public Codec<BardNoteParticleData> m_7652_() {
                    return BardNoteParticleData.CODEC;
                }
            });

    public static final RegistryObject<SimpleParticleType> BLOOD =
            PARTICLES.register("blood", () -> new SimpleParticleType(true));

    public static final RegistryObject<SimpleParticleType> BLOOD_GROUND =
            PARTICLES.register("blood_ground", () -> new SimpleParticleType(true));
}
