// Stand-in for Minecraft's net.minecraft.client.particle.TextureSheetParticle (SRG names as the mod calls them): keeps the picked sprite's name.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;

public abstract class TextureSheetParticle extends SingleQuadParticle {
    protected ResourceLocation sprite;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
        super(level, x, y, z, dx, dy, dz);
    }

    protected void m_108335_(SpriteSet sprites) { sprite = sprites.get(RANDOM.nextInt(Math.max(1, sprites.size()))); } // pickSprite
}
