// Stand-in for Forge's net.minecraftforge.client.gui.overlay.NamedGuiOverlay: one HUD overlay by id (nothing is drawn here).
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public record NamedGuiOverlay(ResourceLocation id) {}
