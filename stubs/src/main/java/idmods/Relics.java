// Stand-in for the relics mod, which the code names only by registry id: its anti_heal effect.
package idmods;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public final class Relics {
    private static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "relics");

    private Relics() {}

    /** Host: called by the loader; registers the effect. */
    public static void register(IEventBus modBus) {
        EFFECTS.register("anti_heal", () -> new MobEffect(MobEffectCategory.HARMFUL, 0x4B0082));
        EFFECTS.register(modBus);
    }
}
