/*
 * Passes its Properties straight to EntropyShardItem and adds no behaviour of its own.
 */
package net.gardalor.spiritborne.item;

import net.gardalor.spiritborne_core.item.EntropyShardItem;
import net.minecraft.world.item.Item;

public class RPGEntropyShardItem extends EntropyShardItem {
    public RPGEntropyShardItem(Item.Properties properties) {

        super(properties);
    }
}
