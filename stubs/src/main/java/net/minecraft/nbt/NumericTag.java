// Stand-in for Minecraft's net.minecraft.nbt.NumericTag (base of the number tags).
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    protected final Number value;

    protected NumericTag(Number value) { this.value = value; }

    public byte getAsByte() { return value.byteValue(); }
    public int getAsInt() { return value.intValue(); }
    public long getAsLong() { return value.longValue(); }
    public float getAsFloat() { return value.floatValue(); }

    /**
     * Bare number; the game's getAsString adds a suffix, as in "1.5f" or "5L".
     */
    @Override public String m_7916_() { return String.valueOf(value); } // getAsString
    @Override public boolean equals(Object o) { return o != null && o.getClass() == getClass() && value.equals(((NumericTag) o).value); }
    @Override public int hashCode() { return value.hashCode(); }
    @Override public String toString() { return m_7916_(); }
}
