// Stand-in for Minecraft's net.minecraft.nbt.StringTag (SRG names as the mod calls them).
package net.minecraft.nbt;

public class StringTag implements Tag {
    private final String value;

    private StringTag(String value) { this.value = java.util.Objects.requireNonNull(value, "Null string not allowed"); }

    public static StringTag m_129297_(String value) { return new StringTag(value); } // valueOf

    @Override public String m_7916_() { return value; } // getAsString
    @Override public byte getId() { return TAG_STRING; }
    @Override public boolean equals(Object o) { return o instanceof StringTag s && s.value.equals(value); }
    @Override public int hashCode() { return value.hashCode(); }
    /**
     * Always uses double quotes; the game uses single quotes when the first quote mark in the text
     * is a double quote.
     */
    @Override public String toString() { return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\""; }
}
