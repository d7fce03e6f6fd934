// Stand-in for Forge's net.minecraftforge.registries.RegisterEvent: fired on the mod bus once per registry.
package net.minecraftforge.registries;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class RegisterEvent extends Event implements IModBusEvent {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, Registry<?> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return registryKey; }

    public Registry<?> getVanillaRegistry() { return registry; }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> IForgeRegistry<T> getForgeRegistry() { return registry == null ? null : new ForgeRegistry(registry); }

    /** Registers the supplied value when this event is for {@code key}; otherwise does nothing. */
    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> key, ResourceLocation name, Supplier<T> valueSupplier) {
        if (registry != null && registryKey.equals(key)) ((Registry<T>) registry).register(name, valueSupplier.get());
    }

    public <T> void register(ResourceKey<? extends Registry<T>> key, Consumer<RegisterHelper<T>> consumer) {
        if (!registryKey.equals(key)) return;
        consumer.accept(new RegisterHelper<>() {
            public void register(String name, T value) { register(new ResourceLocation(name), value); }
            public void register(ResourceLocation name, T value) { RegisterEvent.this.register(key, name, () -> value); }
        });
    }

    public interface RegisterHelper<T> {
        void register(String name, T value);

        void register(ResourceLocation name, T value);
    }
}
