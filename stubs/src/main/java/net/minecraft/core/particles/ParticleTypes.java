// Stand-in for Minecraft's net.minecraft.core.particles.ParticleTypes (the vanilla particles the mod uses; SRG names).
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    public static final SimpleParticleType f_123744_ = register("flame"); // FLAME
    public static final SimpleParticleType f_123746_ = register("soul"); // SOUL
    public static final SimpleParticleType f_123748_ = register("happy_villager"); // HAPPY_VILLAGER
    public static final SimpleParticleType f_123750_ = register("heart"); // HEART
    public static final SimpleParticleType f_123762_ = register("smoke"); // SMOKE
    public static final SimpleParticleType f_123766_ = register("sweep_attack"); // SWEEP_ATTACK
    public static final SimpleParticleType f_123797_ = register("crit"); // CRIT
    public static final SimpleParticleType f_123808_ = register("enchanted_hit"); // ENCHANTED_HIT

    private ParticleTypes() {}

    private static SimpleParticleType register(String name) {
        SimpleParticleType t = new SimpleParticleType(false);
        BuiltInRegistries.PARTICLE_TYPE.register(new ResourceLocation("minecraft", name), t);
        return t;
    }
}
