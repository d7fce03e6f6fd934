// Stand-in for the attributeslib mod, which the code names only by registry id: its attributes (given to players) and its bleeding effect.
package idmods;

import java.util.Map;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public final class AttributesLib {
    private static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "attributeslib");
    private static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "attributeslib");

    private AttributesLib() {}

    /** Host: called by the loader; registers the content and gives the attributes to players (base values). */
    public static void register(IEventBus modBus) {
        var attributes = Map.of("crit_chance", 0.0, "crit_damage", 1.5, "arrow_damage", 1.0, "arrow_velocity", 1.0, "draw_speed", 1.0,
                "dodge_chance", 0.0, "life_steal", 0.0, "current_hp_damage", 0.0).entrySet().stream()
                .map(e -> ATTRIBUTES.register(e.getKey(), () -> (Attribute) new RangedAttribute("attribute.attributeslib." + e.getKey(), e.getValue(), 0, 1024))).toList();
        EFFECTS.register("bleeding", () -> new MobEffect(MobEffectCategory.HARMFUL, 0x8A0303));
        ATTRIBUTES.register(modBus);
        EFFECTS.register(modBus);
        modBus.addListener(EventPriority.NORMAL, false, EntityAttributeModificationEvent.class,
                e -> attributes.forEach(a -> e.add(EntityType.f_20532_, a.get())));
    }
}
