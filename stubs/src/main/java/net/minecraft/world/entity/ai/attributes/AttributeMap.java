// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeMap (SRG names as the mod calls them).
package net.minecraft.world.entity.ai.attributes;

import java.util.*;
import java.util.function.Consumer;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();
    private final Consumer<AttributeInstance> onDirty;

    public AttributeMap(Map<Attribute, Double> baseValues, Consumer<AttributeInstance> onDirty) {
        this.onDirty = onDirty;
        baseValues.forEach((a, v) -> addInstance(a).setBaseValue(v));
    }

    public AttributeInstance m_22146_(Attribute attribute) { return instances.get(attribute); } // getInstance (null if absent)
    public boolean m_22171_(Attribute attribute) { return instances.containsKey(attribute); } // hasAttribute

    public AttributeInstance addInstance(Attribute attribute) {
        // Every change is forwarded whether or not the attribute is syncable; the real map marks
        // only syncable ones dirty.
        return instances.computeIfAbsent(attribute, a -> new AttributeInstance(a, i -> onDirty.accept(i)));
    }
    public double getValue(Attribute attribute) {
        AttributeInstance i = instances.get(attribute);
        if (i == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return i.m_22135_();
    }
}
