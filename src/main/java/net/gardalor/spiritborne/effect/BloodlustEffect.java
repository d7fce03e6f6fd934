/*
 * A beneficial status effect that, in m_6385_, adds one modifier on f_22283_ whose size grows with
 * the amplifier, under a fixed UUID. m_6386_ passes that same UUID to m_22120_. Both overrides
 * delegate to the superclass afterwards.
 */
package net.gardalor.spiritborne.effect;

import java.util.UUID;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class BloodlustEffect extends MobEffect {

    /**
     * m_6386_ refers to the modifier only through this constant, so it must match the UUID the
     * modifier is built with.
     */
    private static final UUID ATTACK_SPEED_MODIFIER_UUID = UUID.fromString("dffb48aa-ddc6-4885-a342-bf0124a00e7f");

    public BloodlustEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xFF0000);
    }

    @Override
    public void m_6385_(LivingEntity entity, AttributeMap attributeMap, int amplifier) {
        // Grows linearly with the amplifier: amplifier 0 gives 0.02 and amplifier 4 gives 0.10,
        // applied with MULTIPLY_BASE.
        double modifierValue = 0.02 * (amplifier + 1);
        AttributeModifier attackModifier = new AttributeModifier(ATTACK_SPEED_MODIFIER_UUID, "Bloodlust Attack Speed Boost", modifierValue, AttributeModifier.Operation.MULTIPLY_BASE);

        // Entities whose map reports no such attribute through m_22171_ are skipped.
        if (attributeMap.m_22171_(Attributes.f_22283_)) {
            attributeMap.m_22146_(Attributes.f_22283_).m_22118_(attackModifier);
        }

        super.m_6385_(entity, attributeMap, amplifier);
    }

    @Override
    public void m_6386_(LivingEntity entity, AttributeMap attributeMap, int amplifier) {
        if (attributeMap.m_22171_(Attributes.f_22283_)) {
            attributeMap.m_22146_(Attributes.f_22283_).m_22120_(ATTACK_SPEED_MODIFIER_UUID);
        }

        super.m_6386_(entity, attributeMap, amplifier);
    }
}
