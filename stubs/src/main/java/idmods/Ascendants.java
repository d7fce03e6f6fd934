// Stand-in for the ascendants mod, which the code names only by registry id: its reaper entity (a plain monster).
package idmods;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public final class Ascendants {
    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "ascendants");

    private Ascendants() {}

    /** Host: called by the loader; registers the entity type. */
    public static void register(IEventBus modBus) {
        ENTITIES.register("reaper", () -> EntityType.Builder.<Zombie>m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F).m_20712_("reaper"));
        ENTITIES.register(modBus);
    }
}
