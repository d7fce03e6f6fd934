// Stand-in for Minecraft's net.minecraft.network.chat.Component (SRG names as the mod calls them).
package net.minecraft.network.chat;

import java.util.List;
import net.minecraft.ChatFormatting;

public interface Component {
    /** The plain text: literal text or the en_us translation (args filled in), then the siblings. */
    String getString();

    /** The formats applied with withStyle, in order. */
    List<ChatFormatting> formats();

    /** The colour (0xRRGGBB) of the last colour format applied, or null. */
    default Integer color() {
        Integer c = null;
        for (ChatFormatting f : formats()) if (f.isColor()) c = f.getColor();
        return c;
    }

    MutableComponent copy();

    static MutableComponent m_237113_(String text) { return MutableComponent.literal(text); } // literal

    static MutableComponent m_237115_(String key) { return MutableComponent.translatable(key); } // translatable

    static MutableComponent m_237110_(String key, Object... args) { return MutableComponent.translatable(key, args); } // translatable
}
