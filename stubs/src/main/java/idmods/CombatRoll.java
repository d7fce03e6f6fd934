// Stand-in for the combatroll mod, which the code names only by registry id: its attributes (given to players).
package idmods;

import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public final class CombatRoll {
    private static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "combatroll");

    private CombatRoll() {}

    /** Host: called by the loader; registers the attributes and gives them to players (base values). */
    public static void register(IEventBus modBus) {
        var attributes = Map.of("recharge", 0.0, "distance", 0.0, "count", 0.0).entrySet().stream()
                .map(e -> ATTRIBUTES.register(e.getKey(), () -> (Attribute) new RangedAttribute("attribute.combatroll." + e.getKey(), e.getValue(), 0, 1024))).toList();
        ATTRIBUTES.register(modBus);
        modBus.addListener(EventPriority.NORMAL, false, EntityAttributeModificationEvent.class,
                e -> attributes.forEach(a -> e.add(EntityType.f_20532_, a.get())));
    }
}
