// Stand-in for Minecraft's net.minecraft.nbt.IntTag.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private IntTag(int value) { super(value); }

    /**
     * New each call; the game caches values from -128 to 1024.
     */
    public static IntTag valueOf(int value) { return new IntTag(value); }

    @Override public byte getId() { return 3; }
    @Override public String toString() { return value + ""; }
}
