// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState (SRG names as the mod calls them).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block m_60734_() { return block; } // getBlock
    @Override public String toString() { return "BlockState[" + block + "]"; }
}
