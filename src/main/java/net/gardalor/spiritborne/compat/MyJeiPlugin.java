/*
 * Gives JEI info pages for the mod's items through an IModPlugin marked @JeiPlugin.
 * registerRecipes adds one info entry per item stack: six items each get their own description
 * key, and the ten spirit curios share one key. Each entry uses a new ItemStack of the registered
 * item.
 */
package net.gardalor.spiritborne.compat;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.registration.IRecipeRegistration;

import net.gardalor.spiritborne.item.ModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

@JeiPlugin
public class MyJeiPlugin implements IModPlugin {

    /**
     * A new ResourceLocation is built on each call; the value is spiritborne:jei_plugin.
     */
    @NotNull
    @Override
    public ResourceLocation getPluginUid() {
        return new ResourceLocation("spiritborne", "jei_plugin");
    }

    @Override
    public void registerRecipes(@NotNull IRecipeRegistration registration) {
        // Register all custom items with descriptions
        registration.addIngredientInfo(
                new ItemStack(ModItems.MYSTIC_SPIRIT_RELIC.get()),
                VanillaTypes.ITEM_STACK,
                Component.m_237115_("jei.spiritborne.mystic_spirit_relic.description")
        );
        
        // The other standalone items follow the same pattern, with a key made from
        // jei.spiritborne, the item name and description.
        registration.addIngredientInfo(
                new ItemStack(ModItems.EMPOWERED_ORB.get()),
                VanillaTypes.ITEM_STACK,
                Component.m_237115_("jei.spiritborne.empowered_orb.description")
        );
        
        registration.addIngredientInfo(
                new ItemStack(ModItems.SHARD_OF_HUBRIS.get()),
                VanillaTypes.ITEM_STACK,
                Component.m_237115_("jei.spiritborne.shard_of_hubris.description")
        );
        
        registration.addIngredientInfo(
                new ItemStack(ModItems.RESONANT_FRAGMENT.get()),
                VanillaTypes.ITEM_STACK,
                Component.m_237115_("jei.spiritborne.resonant_fragment.description")
        );
        
        registration.addIngredientInfo(
                new ItemStack(ModItems.DORMANT_ORB.get()),
                VanillaTypes.ITEM_STACK,
                Component.m_237115_("jei.spiritborne.dormant_orb.description")
        );
        
        registration.addIngredientInfo(
                new ItemStack(ModItems.CHAOS_ITEM.get()),
                VanillaTypes.ITEM_STACK,
                Component.m_237115_("jei.spiritborne.chaos_item.description")
        );

        // Register spirit curio items with a generic description
        ItemStack[] spiritCurioItems = {
            new ItemStack(ModItems.ASSASSINS_SPIRIT.get()),
            new ItemStack(ModItems.WARRIORS_SPIRIT.get()),
            new ItemStack(ModItems.BARDS_SPIRIT.get()),
            new ItemStack(ModItems.BUTCHERS_SPIRIT.get()),
            new ItemStack(ModItems.BERSERKERS_SPIRIT.get()),
            new ItemStack(ModItems.PALADINS_SPIRIT.get()),
            new ItemStack(ModItems.VAMPIRES_SPIRIT.get()),
            new ItemStack(ModItems.WIZARDS_SPIRIT.get()),
            new ItemStack(ModItems.COWBOYS_SPIRIT.get()),
            new ItemStack(ModItems.ROGUES_SPIRIT.get())
        };

        // All ten spirit curios get the same description key, so one entry controls the text for
        // all of them; a new spirit needs adding to the array above to get any info page.
        for (ItemStack item : spiritCurioItems) {
            registration.addIngredientInfo(
                    item,
                    VanillaTypes.ITEM_STACK,
                    Component.m_237115_("jei.spiritborne.spirit_curio.description")
            );
        }
    }
}
