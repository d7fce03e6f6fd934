/*
 * Registers the shard's entity type under the spiritborne namespace through a deferred register.
 * The type only exists once the register has been attached to a mod event bus. BloodShard's
 * shooter constructor reads it through get(), so shards can be built only after registration.
 */
package net.gardalor.spiritborne.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "spiritborne");

    /**
     * The hitbox is 0.5 by 0.5, and both the registry id and the builder id use my_projectile.
     */
    public static final RegistryObject<EntityType<BloodShard>> BLOOD_SHARD_PROJECTILE =
            ENTITIES.register("my_projectile", () -> EntityType.Builder.<BloodShard>m_20704_(BloodShard::new, MobCategory.MISC)
                    .m_20699_(0.5f, 0.5f)
                    .m_20702_(64)
                    .m_20717_(1)
                    .m_20712_("my_projectile"));
}
