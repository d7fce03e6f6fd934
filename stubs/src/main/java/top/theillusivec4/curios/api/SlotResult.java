// Stand-in for Curios' top.theillusivec4.curios.api.SlotResult (a found curio: its slot and the live stack).
package top.theillusivec4.curios.api;

import net.minecraft.world.item.ItemStack;

public record SlotResult(SlotContext slotContext, ItemStack stack) {
}
