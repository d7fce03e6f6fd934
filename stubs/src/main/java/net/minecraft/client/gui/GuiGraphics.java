// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics (SRG names as the mod calls them): records what is drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    /** One draw call: texture (null for a fill), screen position and size, ARGB colour, texture offset. */
    public record Draw(String kind, ResourceLocation texture, int x, int y, int width, int height, int colour, float u, float v) {}

    public final List<Draw> draws = new ArrayList<>();

    /**
     * Texture size is ignored here. Minecraft divides u and v by it.
     */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) { // blit
        draws.add(new Draw("blit", texture, x, y, width, height, 0xFFFFFFFF, u, v)); // the mod never changes the shader colour
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int colour) { // fill
        draws.add(new Draw("fill", null, Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), colour, 0, 0));
    }

    public List<Draw> blits(ResourceLocation texture) {
        return draws.stream().filter(d -> d.texture() != null && d.texture().equals(texture)).toList();
    }

    public List<Draw> fills() { return draws.stream().filter(d -> d.texture() == null).toList(); }
}
