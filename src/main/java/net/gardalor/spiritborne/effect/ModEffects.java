/*
 * Declares a deferred registry of mob effects under the "spiritborne" namespace, with four
 * entries. Each RegistryObject is a handle that resolves only after register() attaches the
 * registry to the mod event bus, so register() must be called while the mod is being constructed.
 */
package net.gardalor.spiritborne.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEffects {
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "spiritborne");

    /**
     * The supplier FracturedEffect::new runs when the registry fires its event, not here. The
     * entry's id is spiritborne:fractured.
     */
    public static final RegistryObject<MobEffect> FRACTURED = EFFECTS.register("fractured", FracturedEffect::new);

    public static final RegistryObject<MobEffect> ACTIVEABILITY_COOLDOWN = EFFECTS.register("active_ability_cooldown", ActiveAbilityCooldownEffect::new);

    public static final RegistryObject<MobEffect> HARMONIC_FLOW = EFFECTS.register("harmonic_flow", HarmonicFlowEffect::new);
    public static final RegistryObject<MobEffect> DISSONANCE = EFFECTS.register("dissonance", DissonanceEffect::new);

    public static void register() {
        // Hooks the deferred registry to the mod bus.
        EFFECTS.register(FMLJavaModLoadingContext.get().getModEventBus());
    }
}
