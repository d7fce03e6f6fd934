// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect (SRG names as the mod calls them).
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import java.util.*;

public class MobEffect {
    private final MobEffectCategory category;
    private final Map<Attribute, AttributeModifier> attributeModifiers = new LinkedHashMap<>();

    /**
     * The colour is dropped here, unlike Minecraft, which keeps it for getColor.
     */
    public MobEffect(MobEffectCategory category, int color) { this.category = category; }

    public boolean m_19486_() { return category == MobEffectCategory.BENEFICIAL; } // isBeneficial

    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation op) { // addAttributeModifier
        attributeModifiers.put(attribute, new AttributeModifier(UUID.fromString(uuid), "effect", amount, op));
        return this;
    }

    public void m_6385_(LivingEntity entity, AttributeMap map, int amplifier) { // addAttributeModifiers
        attributeModifiers.forEach((attribute, template) -> {
            AttributeInstance instance = map.m_22146_(attribute);
            if (instance == null) return;
            instance.m_22120_(template.m_22209_());
            instance.m_22118_(new AttributeModifier(template.m_22209_(), template.getName(), template.getAmount() * (amplifier + 1), template.getOperation()));
        });
    }

    public void m_6386_(LivingEntity entity, AttributeMap map, int amplifier) { // removeAttributeModifiers
        attributeModifiers.forEach((attribute, template) -> {
            AttributeInstance instance = map.m_22146_(attribute);
            if (instance != null) instance.m_22120_(template.m_22209_());
        });
    }

    /**
     * Always false here, so no tick action ever runs; Minecraft returns true on due ticks for
     * effects such as poison.
     */
    public boolean m_6584_(int duration, int amplifier) { return false; } // isDurationEffectTick
    public void m_6742_(LivingEntity entity, int amplifier) { } // applyEffectTick
    public List<ItemStack> getCurativeItems() { return new ArrayList<>(List.of(new ItemStack(Items.f_42455_))); } // Forge IForgeMobEffect: milk cures it
}
