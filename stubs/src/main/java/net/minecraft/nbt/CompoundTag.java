// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag: typed key/value map (SRG names as the mod calls them).
package net.minecraft.nbt;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {}

    public Tag m_128365_(String key, Tag value) { // put: returns the previous value
        return tags.put(key, Objects.requireNonNull(value, "Invalid null NBT value with key " + key));
    }
    public void m_128379_(String key, boolean v) { tags.put(key, ByteTag.valueOf((byte) (v ? 1 : 0))); } // putBoolean
    public void m_128405_(String key, int v) { tags.put(key, IntTag.valueOf(v)); } // putInt
    public void m_128356_(String key, long v) { tags.put(key, LongTag.valueOf(v)); } // putLong
    public void m_128350_(String key, float v) { tags.put(key, FloatTag.valueOf(v)); } // putFloat
    public void putDouble(String key, double v) { tags.put(key, DoubleTag.valueOf(v)); }
    public void putByte(String key, byte v) { tags.put(key, ByteTag.valueOf(v)); }
    public void m_128359_(String key, String v) { tags.put(key, StringTag.m_129297_(v)); } // putString

    public Tag get(String key) { return tags.get(key); }
    public boolean m_128441_(String key) { return tags.containsKey(key); } // contains

    public boolean contains(String key, int type) {
        Tag t = tags.get(key);
        return t != null && (t.getId() == type || type == TAG_ANY_NUMERIC && t instanceof NumericTag);
    }

    private NumericTag num(String key) { return tags.get(key) instanceof NumericTag n ? n : null; }

    public boolean m_128471_(String key) { NumericTag n = num(key); return n != null && n.getAsByte() != 0; } // getBoolean
    public byte getByte(String key) { NumericTag n = num(key); return n == null ? 0 : n.getAsByte(); }
    public int m_128451_(String key) { NumericTag n = num(key); return n == null ? 0 : n.getAsInt(); } // getInt
    public long m_128454_(String key) { NumericTag n = num(key); return n == null ? 0L : n.getAsLong(); } // getLong
    public float m_128457_(String key) { NumericTag n = num(key); return n == null ? 0f : n.getAsFloat(); } // getFloat
    public double getDouble(String key) { NumericTag n = num(key); return n == null ? 0d : n.getAsDouble(); }
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.m_7916_() : ""; } // getString

    /** getList: the stored list when it holds tags of {@code type} (or is empty), else a new empty list. */
    public ListTag m_128437_(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type) ? l : new ListTag();
    }

    /** The stored compound, or a new empty one (not stored) when absent. */
    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public void m_128473_(String key) { tags.remove(key); } // remove

    public Set<String> keys() { return Collections.unmodifiableSet(tags.keySet()); }
    public int size() { return tags.size(); }
    public boolean isEmpty() { return tags.isEmpty(); }

    @Override public byte getId() { return TAG_COMPOUND; }
    @Override public String m_7916_() { return toString(); } // getAsString

    @Override public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.copy()));
        return c;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }

    @Override public String toString() {
        StringBuilder b = new StringBuilder("{");
        tags.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(k).append(':').append(v));
        return b.append('}').toString();
    }
}
