/*
 * A harmful status effect whose only behavior is one constructor-registered modifier on f_22279_:
 * -0.1 with MULTIPLY_TOTAL, which scales the total by 0.9 under a fixed UUID.
 */
package net.gardalor.spiritborne.effect;

import java.util.UUID;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class FracturedEffect extends MobEffect {

    private static final UUID SPEED_MODIFIER_UUID = UUID.fromString("22222222-2222-2222-2222-222222222222");

    public FracturedEffect() {
        super(MobEffectCategory.HARMFUL, 0xFF0000);

        this.m_19472_(Attributes.f_22279_, SPEED_MODIFIER_UUID.toString(), -0.1D, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }
}
