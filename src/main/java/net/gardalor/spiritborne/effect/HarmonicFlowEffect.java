/*
 * Raises the same two attributes that DissonanceEffect lowers, each by 0.1 with MULTIPLY_TOTAL, a
 * factor of 1.1. In m_6385_ it also spawns three BardNoteParticleData particles at one block above
 * the entity's position, each carrying the entity's UUID, a start angle and a random color.
 * m_6386_ only delegates to the superclass, and m_6584_ returns true for any arguments.
 */
package net.gardalor.spiritborne.effect;

import java.util.UUID;

import net.gardalor.spiritborne.particle.BardNoteParticleData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class HarmonicFlowEffect extends MobEffect {

    /**
     * These differ from the DissonanceEffect UUIDs that target the same two attributes.
     */
    private static final UUID SPEED_MODIFIER_UUID = UUID.fromString("b9d4d404-ad5c-46cd-bda5-f37a2bb30360");
    private static final UUID ATTACK_DAMAGE_MODIFIER_UUID = UUID.fromString("255b9350-bf2a-46bd-b21f-ead9f86883da");


    public HarmonicFlowEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x8EFF23);

        this.m_19472_(Attributes.f_22279_, SPEED_MODIFIER_UUID.toString(), 0.1D, AttributeModifier.Operation.MULTIPLY_TOTAL);
        this.m_19472_(Attributes.f_22281_, ATTACK_DAMAGE_MODIFIER_UUID.toString(), 0.1D, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }

    @Override
    public void m_6385_(LivingEntity entity, AttributeMap attributeMap, int amplifier) {
        // The ServerLevel cast below is reached only when f_46443_ is false.
        if (!entity.m_9236_().f_46443_) {
            // Three starting angles 120 degrees apart (0, 2π/3, 4π/3), one per particle, so the
            // three notes start evenly spaced.
            double[] angles = {0, 2 * Math.PI / 3, 4 * Math.PI / 3};

            for (double angle : angles) {
                // Three draws from the level's random source for each particle, so every note gets
                // its own r, g and b.
                float r = entity.m_9236_().f_46441_.m_188501_();
                float g = entity.m_9236_().f_46441_.m_188501_();
                float b = entity.m_9236_().f_46441_.m_188501_();

                ((ServerLevel) entity.m_9236_()).m_8767_(
                        new BardNoteParticleData(entity.m_20148_(), angle, r, g, b),
                        entity.m_20185_(),
                        entity.m_20186_() + 1.0,
                        entity.m_20189_(),
                        1,
                        0, 0, 0, 0
                );
            }
        }

        // Runs after the particles are spawned and keeps the superclass handling of the modifiers
        // registered in the constructor.
        super.m_6385_(entity, attributeMap, amplifier);
    }


    /**
     * Adds nothing beyond the superclass call.
     */
    @Override
    public void m_6386_(LivingEntity entity, AttributeMap attributeMap, int amplifier) {

        super.m_6386_(entity, attributeMap, amplifier);
    }


    /**
     * True for every duration and amplifier.
     */
    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return true;
    }
}
