// Stand-in for Forge's net.minecraftforge.registries.IForgeRegistry: a view over a vanilla Registry.
package net.minecraftforge.registries;

import java.util.Set;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> extends Iterable<V> {
    ResourceKey<Registry<V>> getRegistryKey();

    ResourceLocation getRegistryName();

    /** Null when absent. */
    V getValue(ResourceLocation key);

    boolean containsKey(ResourceLocation key);

    /** Null when absent. */
    ResourceLocation getKey(V value);

    Set<ResourceLocation> getKeys();

    /** Decodes a "ns:path" string to the registered value. */
    Codec<V> getCodec();
}
