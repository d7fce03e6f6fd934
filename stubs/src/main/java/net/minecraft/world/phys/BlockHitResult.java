// Stand-in for Minecraft's net.minecraft.world.phys.BlockHitResult (host-side: the block a use-on click hits).
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult extends HitResult {
    private final BlockPos blockPos;
    private final boolean miss;

    public BlockHitResult(Vec3 location, BlockPos blockPos) { this(location, blockPos, false); }
    private BlockHitResult(Vec3 location, BlockPos blockPos, boolean miss) { super(location); this.blockPos = blockPos; this.miss = miss; }

    public static BlockHitResult miss(Vec3 location, BlockPos pos) { return new BlockHitResult(location, pos, true); }
    public BlockPos getBlockPos() { return blockPos; }
    @Override public Type getType() { return miss ? Type.MISS : Type.BLOCK; }
}
