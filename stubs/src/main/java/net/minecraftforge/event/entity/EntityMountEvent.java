// Stand-in for Forge's net.minecraftforge.event.entity.EntityMountEvent (mounting or dismounting; cancelable).
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class EntityMountEvent extends EntityEvent {
    private final Entity entityMounting;
    private final boolean isMounting;

    /**
     * Drops the mounted entity and the level, which Forge returns through getters.
     */
    public EntityMountEvent(Entity entityMounting, Entity entityBeingMounted, Level level, boolean isMounting) {
        super(entityMounting);
        this.entityMounting = entityMounting;
        this.isMounting = isMounting;
    }

    public boolean isMounting() { return isMounting; }

    public boolean isDismounting() { return !isMounting; }

    public Entity getEntityMounting() { return entityMounting; }
}
