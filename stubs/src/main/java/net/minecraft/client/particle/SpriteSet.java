// Stand-in for Minecraft's net.minecraft.client.particle.SpriteSet: the sprites of one particle type, by name (no textures).
package net.minecraft.client.particle;

import net.minecraft.resources.ResourceLocation;

public interface SpriteSet {
    ResourceLocation get(int index);
    default int size() { return 1; }
}
