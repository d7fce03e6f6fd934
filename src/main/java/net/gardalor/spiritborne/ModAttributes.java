/*
 * Creates the mod's attributes through a Forge deferred register. Currently that is one projectile
 * crit chance attribute. register() attaches the register to the mod event bus so the entries are
 * built during registry loading.
 */
package net.gardalor.spiritborne;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "spiritborne", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModAttributes {
    /**
     * Deferred register in the spiritborne namespace. Entries added here stay unresolved until
     * register() runs.
     */
    public static final DeferredRegister<Attribute> ATTRIBUTES =
            DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "spiritborne");

    // Projectile Critical Chance attribute (bound 0-1, default 0)
    public static final RegistryObject<Attribute> PROJECTILE_CRIT_CHANCE = ATTRIBUTES.register(
            "projectile_crit_chance",
            () -> new RangedAttribute("attribute.spiritborne.projectile_crit_chance", 0.0D, 0.0D, 1.0D).m_22084_(true)
    );

    /**
     * Call this during mod setup, before registry events fire; until then PROJECTILE_CRIT_CHANCE
     * has no value behind it.
     */
    public static void register() {
        ATTRIBUTES.register(FMLJavaModLoadingContext.get().getModEventBus());
    }
}
