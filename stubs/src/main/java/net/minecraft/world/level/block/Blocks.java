// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks: the anvils the mod names (SRG field names).
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class Blocks {
    public static final Block f_50322_ = register("anvil"); // ANVIL
    public static final Block f_50323_ = register("chipped_anvil"); // CHIPPED_ANVIL
    public static final Block f_50324_ = register("damaged_anvil"); // DAMAGED_ANVIL

    private static Block register(String name) {
        Block block = new Block(BlockBehaviour.Properties.m_284310_());
        BuiltInRegistries.BLOCK.register(new ResourceLocation("minecraft", name), block);
        return block;
    }
}
