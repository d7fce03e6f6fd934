// Stand-in for Forge's net.minecraftforge.event.entity.EntityAttributeModificationEvent (mod bus): adds attributes to entity types' defaults.
package net.minecraftforge.event.entity;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class EntityAttributeModificationEvent extends Event implements IModBusEvent {
    private final List<EntityType<? extends LivingEntity>> types;

    public EntityAttributeModificationEvent() { this.types = List.copyOf(LivingEntity.attributeTypes()); }

    public void add(EntityType<? extends LivingEntity> entityType, Attribute attribute) { LivingEntity.addDefaultAttribute(entityType, attribute); }

    public List<EntityType<? extends LivingEntity>> getTypes() { return types; }
}
