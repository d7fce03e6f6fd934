// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attribute (SRG names as the mod calls them).
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private boolean syncable;

    public Attribute(String descriptionId, double defaultValue) { this.descriptionId = descriptionId; this.defaultValue = defaultValue; }

    public Attribute m_22084_(boolean syncable) { this.syncable = syncable; return this; } // setSyncable
    public double getDefaultValue() { return defaultValue; }
    public double sanitizeValue(double value) { return value; }
    @Override public String toString() { return descriptionId; }
}
