/*
 * Holds the ethereal dust item in a deferred register under the spiritborne_core namespace;
 * Spiritborne's constructor attaches it to the mod bus.
 */
package net.gardalor.spiritborne_core.item;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class CoreItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "spiritborne_core");

    /**
     * A plain Item with no behaviour of its own.
     */
    public static final RegistryObject<Item> ETHEREAL_DUST = ITEMS.register("ethereal_dust",
            () -> new Item(new Item.Properties().m_41487_(64)));

    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
