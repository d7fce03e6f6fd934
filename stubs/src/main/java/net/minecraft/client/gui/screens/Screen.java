// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen (SRG names as the mod calls them): modifier keys, mouse position, click.
package net.minecraft.client.gui.screens;

import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public abstract class Screen {
    /** Host-settable modifier keys (tooltips read them). */
    public static boolean shiftDown, controlDown, altDown;
    public double mouseX, mouseY;

    public static boolean m_96638_() { return shiftDown; } // hasShiftDown
    public static boolean m_96637_() { return controlDown; } // hasControlDown
    public static boolean m_96639_() { return altDown; } // hasAltDown

    /** Host: a mouse button pressed over the screen: posts ScreenEvent.MouseButtonPressed.Pre, then the screen's own handling unless cancelled. */
    public boolean click(int button) {
        if (MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(this, mouseX, mouseY, button))) return false;
        return mouseClicked(mouseX, mouseY, button);
    }

    public boolean mouseClicked(double x, double y, int button) { return false; }
}
