// Stand-in for Minecraft's net.minecraft.nbt.ListTag: a java.util.List of tags of one type.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag extends CollectionTag<Tag> {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    public ListTag() {}

    @Override public byte getElementType() { return type; }
    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }

    @Override public Tag set(int i, Tag tag) { check(tag); return list.set(i, tag); }
    @Override public void add(int i, Tag tag) { check(tag); list.add(i, tag); }

    @Override public Tag remove(int i) {
        Tag t = list.remove(i);
        if (list.isEmpty()) type = 0;
        return t;
    }

    private void check(Tag tag) {
        if (tag == null) throw new NullPointerException("Null tag");
        if (tag.getId() == 0) throw new UnsupportedOperationException("Cannot add an end tag to a list");
        if (type == 0) type = tag.getId();
        else if (type != tag.getId()) throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
    }

    /**
     * ListTag has no toString here, so this gives Object's default class@hash text, not the game's
     * bracketed list of the elements.
     */
    @Override public String m_7916_() { return toString(); } // getAsString
    @Override public byte getId() { return TAG_LIST; }
}
