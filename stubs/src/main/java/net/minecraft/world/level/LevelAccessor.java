// Stand-in for Minecraft's net.minecraft.world.level.LevelAccessor (SRG names as the mod calls them).
package net.minecraft.world.level;

public interface LevelAccessor {
    boolean m_5776_(); // isClientSide
}
