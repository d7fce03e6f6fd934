// Stand-in for Forge's net.minecraftforge.client.gui.overlay.VanillaGuiOverlay: the vanilla HUD overlays, in drawing order
// (only those the mod names and the one drawn between them).
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    VIGNETTE("vignette"), HOTBAR("hotbar"), CROSSHAIR("crosshair");

    private final NamedGuiOverlay type;

    VanillaGuiOverlay(String id) { this.type = new NamedGuiOverlay(new ResourceLocation("minecraft", id)); }

    public NamedGuiOverlay type() { return type; }
}
