/*
 * A harmful status effect that lowers two attributes through modifiers registered in the
 * constructor. In m_6742_ it also emits one jagged particle from the entity's mid-height every
 * third value of f_19797_, in a random horizontal direction. m_6584_ returns true for every
 * duration and amplifier.
 */
package net.gardalor.spiritborne.effect;

import java.util.UUID;

import net.gardalor.spiritborne.particle.ModParticles;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class DissonanceEffect extends MobEffect {

    /**
     * The two UUIDs are passed to m_19472_ as strings, one per attribute.
     */
    private static final UUID SPEED_MODIFIER_UUID = UUID.fromString("cab6a1bf-ce8e-48bd-b37d-8aad314ad355");
    private static final UUID ATTACK_DAMAGE_MODIFIER_UUID = UUID.fromString("22f51fde-e8e6-455a-a284-52a8aa9c79b5");

    public DissonanceEffect() {
        super(MobEffectCategory.HARMFUL, 0xF70004);

        // -0.1 with MULTIPLY_TOTAL scales the total by 0.9: a value of 10 becomes 9.
        this.m_19472_(Attributes.f_22279_, SPEED_MODIFIER_UUID.toString(), -0.1D, AttributeModifier.Operation.MULTIPLY_TOTAL);
        this.m_19472_(Attributes.f_22281_, ATTACK_DAMAGE_MODIFIER_UUID.toString(), -0.1D, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }

    @Override
    public void m_6742_(LivingEntity livingEntity, int amplifier) {
        // Only when f_46443_ is false does the code reach the ServerLevel cast below, so the check
        // must stay in front of it.
        if (!livingEntity.m_9236_().f_46443_) {
            // Throttles emission to one particle in three: counter values 0, 3 and 6 emit, while
            // 1, 2, 4 and 5 do not.
            if (livingEntity.f_19797_ % 3 == 0) {
                // Three separate random draws: speed is 0.3 plus up to 0.3 times its draw, so a
                // draw of 0.5 gives 0.45. The angle and the upward velocity each get a draw of
                // their own.
                double speed = 0.3 + livingEntity.m_217043_().m_188500_() * 0.3;
                double angle = livingEntity.m_217043_().m_188500_() * 2 * Math.PI;
                double yVel = 0.1 + livingEntity.m_217043_().m_188500_() * 0.2;

                // Turns angle and speed into x and z: angle 0 puts the whole speed on x, while π/2
                // puts it on z. The horizontal magnitude is always speed.
                double xVel = Math.cos(angle) * speed;
                double zVel = Math.sin(angle) * speed;

                ((ServerLevel) livingEntity.m_9236_()).m_8767_(
                        ModParticles.JAGGED.get(),
                        livingEntity.m_20185_(),
                        livingEntity.m_20186_() + livingEntity.m_20206_() / 2.0F,
                        livingEntity.m_20189_(),
                        1,
                        xVel, yVel, zVel,
                        0
                );
            }
        }
    }

    /**
     * Returns true whatever the arguments are.
     */
    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return true;
    }
}
