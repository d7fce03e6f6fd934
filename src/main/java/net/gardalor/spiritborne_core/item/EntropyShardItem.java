package net.gardalor.spiritborne_core.item;

import net.minecraft.world.item.Item;

/**
 * The entropy shard; using one beside a spirit is handled by the spiritborne item events.
 */
public class EntropyShardItem extends Item {
    /**
     * This class adds nothing to Item. All of its behaviour lives outside it.
     */
    public EntropyShardItem(Item.Properties properties) {
        super(properties);
    }
}
