// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag: typed key/value map (SRG names as the mod calls them).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {}

    public Tag m_128365_(String key, Tag value) { // put: returns the previous value
        // Null throws NullPointerException here; Minecraft throws IllegalArgumentException.
        return tags.put(key, Objects.requireNonNull(value, "Invalid null NBT value with key " + key));
    }
    public void m_128379_(String key, boolean v) { tags.put(key, ByteTag.valueOf((byte) (v ? 1 : 0))); } // putBoolean
    public void m_128405_(String key, int v) { tags.put(key, IntTag.valueOf(v)); } // putInt
    public void m_128356_(String key, long v) { tags.put(key, LongTag.valueOf(v)); } // putLong
    public void m_128350_(String key, float v) { tags.put(key, FloatTag.valueOf(v)); } // putFloat
    public void m_128359_(String key, String v) { tags.put(key, StringTag.m_129297_(v)); } // putString

    public boolean m_128441_(String key) { return tags.containsKey(key); } // contains

    private NumericTag num(String key) { return tags.get(key) instanceof NumericTag n ? n : null; }

    public boolean m_128471_(String key) { NumericTag n = num(key); return n != null && n.getAsByte() != 0; } // getBoolean
    public int m_128451_(String key) { NumericTag n = num(key); return n == null ? 0 : n.getAsInt(); } // getInt
    public long m_128454_(String key) { NumericTag n = num(key); return n == null ? 0L : n.getAsLong(); } // getLong
    public float m_128457_(String key) { NumericTag n = num(key); return n == null ? 0f : n.getAsFloat(); } // getFloat
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.m_7916_() : ""; } // getString

    /** getList: the stored list when it holds tags of {@code type} (or is empty), else a new empty list. */
    public ListTag m_128437_(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type) ? l : new ListTag();
    }

    public void m_128473_(String key) { tags.remove(key); } // remove

    @Override public byte getId() { return TAG_COMPOUND; }
    @Override public String m_7916_() { return toString(); } // getAsString

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }

    /**
     * Keys come out in insertion order, unquoted; Minecraft sorts them and quotes any that need
     * it.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder("{");
        tags.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(k).append(':').append(v));
        return b.append('}').toString();
    }
}
