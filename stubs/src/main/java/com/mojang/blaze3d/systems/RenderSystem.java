// Stand-in for Mojang's com.mojang.blaze3d.systems.RenderSystem: no drawing, so the calls the mod makes do nothing.
package com.mojang.blaze3d.systems;

import net.minecraft.resources.ResourceLocation;

public final class RenderSystem {
    private RenderSystem() {}

    public static void enableBlend() {}
    public static void disableBlend() {}
    public static void defaultBlendFunc() {}
    public static void setShaderTexture(int slot, ResourceLocation texture) {}
}
