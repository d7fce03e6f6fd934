// Stand-in for Minecraft's net.minecraft.core.Registry (id <-> value map; SRG names as the mod calls them).
package net.minecraft.core;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    T m_7745_(ResourceLocation id); // get: null if absent

    ResourceLocation m_7981_(T value); // getKey: null if absent

    /** Adds an entry; throws IllegalStateException when the id is taken. */
    void register(ResourceLocation id, T value);

    Set<ResourceLocation> keys();

    Collection<T> values();

    ResourceKey<? extends Registry<T>> key();

    @Override default Iterator<T> iterator() { return values().iterator(); }
}
