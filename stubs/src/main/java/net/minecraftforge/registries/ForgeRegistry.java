// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistry: wraps a vanilla Registry from BuiltInRegistries.
package net.minecraftforge.registries;

import java.util.Iterator;
import java.util.Set;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModLoader;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Registry<V> registry;
    private Codec<V> codec;

    public ForgeRegistry(Registry<V> registry) { this.registry = registry; }

    @SuppressWarnings("unchecked")
    @Override public ResourceKey<Registry<V>> getRegistryKey() { return (ResourceKey<Registry<V>>) registry.key(); }

    @Override public ResourceLocation getRegistryName() { return registry.key().location(); }

    /** Null for an id of a stood-in mod not counted as loaded (ModLoader.standInAbsent). */
    @Override public V getValue(ResourceLocation key) { return key == null || ModLoader.standInAbsent(key.m_135827_()) ? null : registry.m_7745_(key); }

    /**
     * Gives false for ids that standInAbsent rejects, even when they are registered, unlike Forge,
     * which checks its name map.
     */
    @Override public boolean containsKey(ResourceLocation key) { return getValue(key) != null; }

    @Override public ResourceLocation getKey(V value) { return registry.m_7981_(value); }

    @Override public Set<ResourceLocation> getKeys() { return registry.keys(); }

    @Override public Iterator<V> iterator() { return registry.values().iterator(); }

    @Override
    public synchronized Codec<V> getCodec() {
        // An unknown id throws here, while Forge's codec returns a DataResult error instead.
        if (codec == null) codec = Codec.STRING.xmap(s -> {
            V v = registry.m_7745_(new ResourceLocation(s));
            if (v == null) throw new IllegalArgumentException("Unknown registry key in " + getRegistryName() + ": " + s);
            return v;
        }, v -> String.valueOf(registry.m_7981_(v)));
        return codec;
    }

    @Override public String toString() { return "ForgeRegistry[" + getRegistryName() + "]"; }
}
