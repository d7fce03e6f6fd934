// Stand-in for Mojang's com.mojang.blaze3d.systems.RenderSystem: no drawing; keeps the state GuiGraphics records.
package com.mojang.blaze3d.systems;

import net.minecraft.resources.ResourceLocation;

public final class RenderSystem {
    private static final ResourceLocation[] shaderTextures = new ResourceLocation[12];
    private static final float[] shaderColor = {1, 1, 1, 1};
    private static boolean blend;

    private RenderSystem() {}

    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    public static void defaultBlendFunc() {}
    public static void setShaderTexture(int slot, ResourceLocation texture) { shaderTextures[slot] = texture; }

    /** The shader colour packed as ARGB, the colour a blit is drawn with. */
    public static int shaderColorArgb() {
        return (c(shaderColor[3]) << 24) | (c(shaderColor[0]) << 16) | (c(shaderColor[1]) << 8) | c(shaderColor[2]);
    }
    private static int c(float f) { return Math.round(Math.max(0, Math.min(1, f)) * 255); }
}
