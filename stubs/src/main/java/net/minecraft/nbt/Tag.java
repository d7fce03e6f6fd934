// Stand-in for Minecraft's net.minecraft.nbt.Tag (SRG names as the mod calls them).
package net.minecraft.nbt;

public interface Tag {
    int TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10;

    String m_7916_(); // getAsString

    byte getId();
}
