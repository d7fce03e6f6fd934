/*
 * Registers the rage and bloodlust mob effects under the spiritborne_core namespace, although
 * their classes sit in the spiritborne package; Spiritborne's constructor hooks this register to
 * the bus.
 */
package net.gardalor.spiritborne_core.effect;

import net.gardalor.spiritborne.effect.BloodlustEffect;
import net.gardalor.spiritborne.effect.RageEffect;
import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class CoreEffects {
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "spiritborne_core");

    /**
     * Each RegistryObject resolves only once the effect registry has fired.
     */
    public static final RegistryObject<MobEffect> RAGE = EFFECTS.register("rage", RageEffect::new);
    public static final RegistryObject<MobEffect> BLOODLUST = EFFECTS.register("bloodlust", BloodlustEffect::new);

    public static void register(IEventBus eventBus) {
        EFFECTS.register(eventBus);
    }
}
