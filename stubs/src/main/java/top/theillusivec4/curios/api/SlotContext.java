// Stand-in for Curios' top.theillusivec4.curios.api.SlotContext (the slot a curio sits in).
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;

public record SlotContext(String identifier, LivingEntity entity, int index, boolean cosmetic, boolean visible) {
}
