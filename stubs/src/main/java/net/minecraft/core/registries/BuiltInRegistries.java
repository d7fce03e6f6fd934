// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries (the game's registries; SRG names as the mod calls them).
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    private static final Map<ResourceLocation, Registry<?>> BY_KEY = new LinkedHashMap<>();

    public static final Registry<Block> BLOCK = add(new MappedRegistry<>(Registries.BLOCK));
    public static final Registry<Item> ITEM = add(new MappedRegistry<>(Registries.ITEM));
    public static final Registry<MobEffect> MOB_EFFECT = add(new MappedRegistry<>(Registries.MOB_EFFECT));
    public static final Registry<Attribute> f_256951_ = add(new MappedRegistry<>(Registries.ATTRIBUTE)); // ATTRIBUTE
    public static final Registry<EntityType<?>> ENTITY_TYPE = add(new MappedRegistry<>(Registries.ENTITY_TYPE));
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = add(new MappedRegistry<>(Registries.PARTICLE_TYPE));
    public static final Registry<SoundEvent> SOUND_EVENT = add(new MappedRegistry<>(Registries.SOUND_EVENT));
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = add(new MappedRegistry<>(Registries.f_279569_));

    private BuiltInRegistries() {}

    private static <R extends Registry<?>> R add(R registry) { register(registry); return registry; }

    /** Adds a registry (Forge's own ones); throws IllegalStateException when its key is taken. */
    public static synchronized void register(Registry<?> registry) {
        ResourceLocation id = registry.key().location();
        if (BY_KEY.containsKey(id)) throw new IllegalStateException("Duplicate registry " + id);
        BY_KEY.put(id, registry);
    }

    /** The registry with that key, or null. */
    public static synchronized Registry<?> byKey(ResourceKey<?> key) { return key == null ? null : BY_KEY.get(key.location()); }

    /** Loads the vanilla holder classes so their entries are registered before anything else. */
    public static void bootstrap() {
        // This only forces these holder classes to initialize, whereas Minecraft's bootstrap also
        // freezes and validates the registries, so later registrations still succeed here.
        for (Class<?> c : new Class<?>[]{Blocks.class, Items.class, MobEffects.class, Attributes.class, EntityType.class, SoundEvents.class, ParticleTypes.class}) {
            try {
                Class.forName(c.getName(), true, c.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
