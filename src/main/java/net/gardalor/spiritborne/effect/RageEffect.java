/*
 * Follows the same pattern as BloodlustEffect but targets f_22281_ and uses MULTIPLY_TOTAL instead
 * of MULTIPLY_BASE. m_6385_ adds a modifier that grows with the amplifier under a fixed UUID,
 * m_6386_ passes that UUID to m_22120_, and both then delegate to the superclass.
 */
package net.gardalor.spiritborne.effect;

import java.util.UUID;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class RageEffect extends MobEffect {

    /**
     * m_6386_ refers to the added modifier only through this constant, so the two methods must
     * share it.
     */
    private static final UUID ATTACK_MODIFIER_UUID = UUID.fromString("ccb666ae-8b32-41eb-9029-51a7efaf64e7");

    public RageEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xFF0000);
    }

    @Override
    public void m_6385_(LivingEntity entity, AttributeMap attributeMap, int amplifier) {
        // 0.03 per level: amplifier 0 gives 0.03, a factor of 1.03 on the total, and amplifier 2
        // gives 0.09, a factor of 1.09.
        double modifierValue = 0.03 * (amplifier + 1);
        AttributeModifier attackModifier = new AttributeModifier(ATTACK_MODIFIER_UUID, "Rage Attack Boost", modifierValue, AttributeModifier.Operation.MULTIPLY_TOTAL);

        // Entities whose map reports no such attribute through m_22171_ get no modifier.
        if (attributeMap.m_22171_(Attributes.f_22281_)) {
            attributeMap.m_22146_(Attributes.f_22281_).m_22118_(attackModifier);
        }

        super.m_6385_(entity, attributeMap, amplifier);
    }

    @Override
    public void m_6386_(LivingEntity entity, AttributeMap attributeMap, int amplifier) {
        // Uses the same guard as in m_6385_, so only entities that have the attribute reach
        // m_22120_.
        if (attributeMap.m_22171_(Attributes.f_22281_)) {
            attributeMap.m_22146_(Attributes.f_22281_).m_22120_(ATTACK_MODIFIER_UUID);
        }

        super.m_6386_(entity, attributeMap, amplifier);
    }
}
