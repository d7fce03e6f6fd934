// Stand-in for Iron's Spells' io.redspace.ironsspellbooks.api.registry.AttributeRegistry (its attributes, given to players).
package io.redspace.ironsspellbooks.api.registry;

import java.util.List;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class AttributeRegistry {
    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "irons_spellbooks");

    public static final RegistryObject<Attribute> MAX_MANA = create("max_mana", 100, 0, 1000000);
    public static final RegistryObject<Attribute> MANA_REGEN = create("mana_regen", 1, 0, 100);
    public static final RegistryObject<Attribute> SPELL_POWER = create("spell_power", 1, 0, 10);
    public static final RegistryObject<Attribute> SPELL_RESIST = create("spell_resist", 1, 0, 10);
    public static final RegistryObject<Attribute> BLOOD_SPELL_POWER = create("blood_spell_power", 1, 0, 10);
    public static final RegistryObject<Attribute> HOLY_SPELL_POWER = create("holy_spell_power", 1, 0, 10);

    private AttributeRegistry() {}

    private static RegistryObject<Attribute> create(String id, double base, double min, double max) {
        return ATTRIBUTES.register(id, () -> new RangedAttribute("attribute.irons_spellbooks." + id, base, min, max).m_22084_(true));
    }

    /** Host: called by the loader; registers the attributes and gives them to players. */
    public static void register(IEventBus modBus) {
        ATTRIBUTES.register(modBus);
        modBus.addListener(EventPriority.NORMAL, false, EntityAttributeModificationEvent.class, e -> {
            // Only players get these attributes in this stub, while Iron's Spells adds them to
            // every living entity type, so a mob here has no max_mana.
            for (RegistryObject<Attribute> a : List.of(MAX_MANA, MANA_REGEN, SPELL_POWER, SPELL_RESIST, BLOOD_SPELL_POWER, HOLY_SPELL_POWER))
                e.add(EntityType.f_20532_, a.get());
        });
    }
}
