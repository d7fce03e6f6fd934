// Stand-in for Minecraft's net.minecraft.nbt.DoubleTag.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    private DoubleTag(double value) { super(value); }

    public static DoubleTag valueOf(double value) { return new DoubleTag(value); }

    @Override public byte getId() { return 6; }
    @Override public String toString() { return value + "d"; }
}
