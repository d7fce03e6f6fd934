// Stand-in for Minecraft's net.minecraft.world.entity.animal.horse.Horse (a plain mob a player can ride, host only).
package net.minecraft.world.entity.animal.horse;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Horse extends PathfinderMob {
    public Horse(EntityType<? extends Horse> type, Level level) { super(type, level); }
    /**
     * Convenience constructor found only in this stub.
     */
    public Horse(Level level) { this(EntityType.HORSE, level); }
}
