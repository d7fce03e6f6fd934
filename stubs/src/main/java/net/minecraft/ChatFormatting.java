// Stand-in for Minecraft's net.minecraft.ChatFormatting (the colour codes the mod uses).
package net.minecraft;

public enum ChatFormatting {
    RED('c', 0xFF5555);

    private final char code;
    private final Integer color;

    ChatFormatting(char code, Integer color) { this.code = code; this.color = color; }

    public Integer getColor() { return color; }
    public boolean isColor() { return color != null; }

    @Override public String toString() { return "§" + code; }
}
