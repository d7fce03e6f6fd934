// Stand-in for Curios' top.theillusivec4.curios.api.type.capability.ICuriosItemHandler (an entity's curios).
package top.theillusivec4.curios.api.type.capability;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotResult;

public interface ICuriosItemHandler {
    /** Every worn stack matching the filter (the live stacks), slots in load order, indexes ascending. */
    List<SlotResult> findCurios(Predicate<ItemStack> filter);
}
