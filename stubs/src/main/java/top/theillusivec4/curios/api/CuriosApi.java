// Stand-in for Curios' top.theillusivec4.curios.api.CuriosApi (entry point to an entity's curios).
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.common.CuriosInventory;

public final class CuriosApi {
    private CuriosApi() {}

    /**
     * Any non-null entity gets an inventory here, not only the entities that hold the capability.
     */
    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        return entity == null ? LazyOptional.empty() : LazyOptional.of(() -> CuriosInventory.of(entity).handler(entity));
    }
}
