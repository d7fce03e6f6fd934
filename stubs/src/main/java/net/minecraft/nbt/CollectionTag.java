// Stand-in for Minecraft's net.minecraft.nbt.CollectionTag (a list of tags that is itself a tag).
package net.minecraft.nbt;

import java.util.AbstractList;

public abstract class CollectionTag<T extends Tag> extends AbstractList<T> implements Tag {
    /** Tag id of the elements (0 while empty and untyped). */
    public abstract byte getElementType();
}
