// Stand-in for Mojang's com.mojang.blaze3d.platform.Window (SRG names as the mod calls them): only the GUI-scaled size.
package com.mojang.blaze3d.platform;

public final class Window {
    /**
     * Fixed here; Minecraft's Window recomputes these on resize.
     */
    private int guiScaledWidth = 427, guiScaledHeight = 240; // 1280x720 at GUI scale 3

    public int m_85445_() { return guiScaledWidth; } // getGuiScaledWidth
    public int m_85446_() { return guiScaledHeight; } // getGuiScaledHeight
}
