// Stand-in for Minecraft's net.minecraft.core.MappedRegistry (insertion-ordered registry).
package net.minecraft.core;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    @Override public synchronized T m_7745_(ResourceLocation id) { return id == null ? null : byId.get(id); }
    @Override public synchronized ResourceLocation m_7981_(T value) { return byValue.get(value); }

    /**
     * Entries can be added at any time, unlike Minecraft's MappedRegistry, which refuses writes
     * once it has been frozen.
     */
    @Override public synchronized void register(ResourceLocation id, T value) {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(value, "value");
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in registry " + key.location());
        byId.put(id, value);
        byValue.putIfAbsent(value, id);
    }

    @Override public synchronized Set<ResourceLocation> keys() { return Collections.unmodifiableSet(new java.util.LinkedHashSet<>(byId.keySet())); }
    @Override public synchronized Collection<T> values() { return Collections.unmodifiableList(new java.util.ArrayList<>(byId.values())); }
    @Override public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override public String toString() { return "Registry[" + key.location() + "]"; }
}
