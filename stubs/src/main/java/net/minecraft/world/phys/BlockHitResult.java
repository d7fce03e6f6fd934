// Stand-in for Minecraft's net.minecraft.world.phys.BlockHitResult (host-side: the block a use-on click hits).
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult extends HitResult {
    public BlockHitResult(Vec3 location, BlockPos blockPos, boolean miss) { super(location); }
}
