// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.RangedAttribute (SRG names as the mod calls them).
package net.minecraft.world.entity.ai.attributes;

public class RangedAttribute extends Attribute {
    private final double minValue, maxValue;

    public RangedAttribute(String descriptionId, double defaultValue, double min, double max) {
        super(descriptionId, defaultValue);
        if (min > max) throw new IllegalArgumentException("Minimum value cannot be bigger than maximum value!");
        if (defaultValue < min || defaultValue > max) throw new IllegalArgumentException("Default value out of range: " + descriptionId);
        this.minValue = min; this.maxValue = max;
    }

    @Override public double sanitizeValue(double value) { return Double.isNaN(value) ? minValue : Math.max(minValue, Math.min(maxValue, value)); }
}
