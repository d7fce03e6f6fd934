// Stand-in for Minecraft's net.minecraft.world.item.Items: the vanilla items the mod names (SRG field names), plus AIR.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item f_220224_ = register("echo_shard", new Item(new Item.Properties())); // ECHO_SHARD
    public static final Item f_42455_ = register("milk_bucket", new Item(new Item.Properties())); // MILK_BUCKET
    public static final Item f_42740_ = register("shield", new Item(new Item.Properties().durability(336))); // SHIELD

    private static Item register(String name, Item item) {
        BuiltInRegistries.ITEM.register(new ResourceLocation("minecraft", name), item);
        return item;
    }
}
