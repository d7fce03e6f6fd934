// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeInstance (SRG names as the mod calls them).
package net.minecraft.world.entity.ai.attributes;

import java.util.*;
import java.util.function.Consumer;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Consumer<AttributeInstance> onDirty;
    private double baseValue;

    public AttributeInstance(Attribute attribute, Consumer<AttributeInstance> onDirty) {
        this.attribute = attribute; this.onDirty = onDirty; this.baseValue = attribute.getDefaultValue();
    }

    public Attribute getAttribute() { return attribute; }
    public void setBaseValue(double v) { if (v != baseValue) { baseValue = v; onDirty.accept(this); } }

    public void m_22118_(AttributeModifier modifier) { // addTransientModifier
        if (modifiers.putIfAbsent(modifier.m_22209_(), modifier) != null)
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        onDirty.accept(this);
    }
    public void m_22120_(UUID id) { if (modifiers.remove(id) != null) onDirty.accept(this); } // removeModifier

    /**
     * Recomputed on every call, where Minecraft caches the value until it is marked dirty.
     */
    public double m_22135_() { // getValue
        double v = baseValue;
        for (AttributeModifier m : modifiers.values()) if (m.getOperation() == AttributeModifier.Operation.ADDITION) v += m.getAmount();
        double afterAdd = v;
        for (AttributeModifier m : modifiers.values()) if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_BASE) v += afterAdd * m.getAmount();
        for (AttributeModifier m : modifiers.values()) if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_TOTAL) v *= 1.0 + m.getAmount();
        return attribute.sanitizeValue(v);
    }
}
