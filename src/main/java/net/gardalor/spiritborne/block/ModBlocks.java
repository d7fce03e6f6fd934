/*
 * Declares the mod's blocks in a deferred register and gives each one a matching block item, both
 * built only when the game's registry events fire.
 */
package net.gardalor.spiritborne.block;

import java.util.function.Supplier;

import net.gardalor.spiritborne.item.ModItems;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {
    /**
     * Namespace spiritborne, so the ritual block's id is spiritborne:boss_ritual_block.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "spiritborne");

    public static final RegistryObject<Block> BOSS_RITUAL_BLOCK = registerBlock("boss_ritual_block",
            () -> new Block(BlockBehaviour.Properties.m_284310_()));

    /**
     * Each block gets an item of the same name, so it can be held and listed in the creative tab.
     */
    private static <T extends Block> RegistryObject<T> registerBlock(String name, Supplier<T> block) {
        RegistryObject<T> registered = BLOCKS.register(name, block);
        // The supplier calls registered.get() only when the item is built, after the block entry
        // exists; resolving it on this line, before anything is registered, would fail.
        ModItems.ITEMS.register(name, () -> new BlockItem(registered.get(), new Item.Properties()));
        return registered;
    }

    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
    }
}
