// Stand-in for Iron's Spells' io.redspace.ironsspellbooks.registries.MobEffectRegistry (only its charged effect, looked up by id).
package io.redspace.ironsspellbooks.registries;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public final class MobEffectRegistry {
    private static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "irons_spellbooks");

    private MobEffectRegistry() {}

    /** Host: called by the loader; registers the effect. */
    public static void register(IEventBus modBus) {
        EFFECTS.register("charged", () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0x3D9EFF));
        EFFECTS.register(modBus);
    }
}
