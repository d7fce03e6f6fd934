// Stand-in for Minecraft's net.minecraft.world.entity.Mob (SRG names as the mod calls them).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    public LivingEntity m_5448_() { return target; } // getTarget
}
