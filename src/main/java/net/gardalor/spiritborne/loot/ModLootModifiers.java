/*
 * Registers the global loot modifier serializer as "add_item" under the "spiritborne" namespace,
 * backed by AddItemModifiers.CODEC. register must be called with the mod event bus during setup,
 * because until then ADD_ITEM holds no value and AddItemModifiers.codec() cannot resolve it.
 */
package net.gardalor.spiritborne.loot;

import com.mojang.serialization.Codec;

import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModLootModifiers {

    public static final DeferredRegister<Codec<? extends IGlobalLootModifier>> LOOT_MODIFIER_SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "spiritborne");

    /**
     * The supplier defers CODEC.get() until the registry fires, so the codec is not built when the
     * class loads.
     */
    public static final RegistryObject<Codec<? extends IGlobalLootModifier>> ADD_ITEM =
            LOOT_MODIFIER_SERIALIZERS.register("add_item", () -> AddItemModifiers.CODEC.get());

    public static void register(IEventBus eventBus) {
        LOOT_MODIFIER_SERIALIZERS.register(eventBus);
    }
}
