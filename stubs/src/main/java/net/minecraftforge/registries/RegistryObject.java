// Stand-in for Forge's net.minecraftforge.registries.RegistryObject: a lazy handle on a registry entry.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final ResourceKey<? extends Registry<?>> registryKey;
    private T value;

    private RegistryObject(ResourceLocation name, ResourceKey<? extends Registry<?>> registryKey) {
        this.name = name;
        this.registryKey = registryKey;
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, ResourceKey<? extends Registry<T>> registryKey, String modid) {
        return new RegistryObject<>(name, registryKey);
    }

    /** Looks the entry up in its registry; called after registration and lazily by get(). */
    @SuppressWarnings("unchecked")
    public void updateReference() {
        Registry<?> registry = BuiltInRegistries.byKey(registryKey);
        Object v = registry == null ? null : registry.m_7745_(name);
        // A missing entry keeps the old value here, while Forge clears it.
        if (v != null) value = (T) v;
    }

    @Override
    public T get() {
        // Looks the entry up again when the value is null, which Forge's get never does.
        if (value == null) updateReference();
        if (value == null) throw new NullPointerException("Registry Object not present: " + name);
        return value;
    }

    public ResourceLocation getId() { return name; }

    @Override public boolean equals(Object o) { return o instanceof RegistryObject<?> r && r.name.equals(name) && r.registryKey.equals(registryKey); }

    @Override public int hashCode() { return name.hashCode(); }

    @Override public String toString() { return "RegistryObject[" + name + "]"; }
}
