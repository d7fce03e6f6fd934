/*
 * Declares the mod's creative inventory tab through a deferred register in the spiritborne
 * namespace. The tab uses a VAMPIRES_SPIRIT stack as its icon and a translation key as its title.
 * Its contents come from a lambda that hands ModItems and ModBlocks entries to the output. Which
 * entries appear depends on a common config flag and on whether another mod is loaded. The lambda
 * calls get() on registered items, so those items must already be registered when the contents are
 * built.
 */
package net.gardalor.spiritborne.item;

import com.mojang.logging.LogUtils;

import net.gardalor.spiritborne.block.ModBlocks;
import net.gardalor.spiritborne.config.SpiritborneConfig;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

public class ModCreativeModTabs {
    private static final Logger LOGGER = LogUtils.getLogger();

    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.f_279569_, "spiritborne");

    /**
     * The deferred register runs this supplier, and m_257652_ turns the finished builder into the
     * tab.
     */
    public static final RegistryObject<CreativeModeTab> SPIRITBORNE_TAB = CREATIVE_MODE_TABS.register("spiritborne_tab", () -> CreativeModeTab.builder()
            .m_257737_(() -> new ItemStack(ModItems.VAMPIRES_SPIRIT.get()))
            .m_257941_(Component.m_237115_("creativetab.spiritborne_tab"))
            .m_257501_((pParamethers, pOutput) -> {
                // The config value is read each time the tab's contents are built, so toggling it
                // changes which entries appear.
                if (SpiritborneConfig.COMMON.enableAllTheBossesRPGModpackContents.get()) {
                    // These six entries, including one block from ModBlocks, appear only when
                    // enableAllTheBossesRPGModpackContents is true, and they come ahead of the
                    // entries that always appear.
                    pOutput.m_246326_(ModItems.ALLTHEBOSSES_CURRENCY.get());
                    pOutput.m_246326_(ModItems.ALLTHEBOSSES_CURRENCY_FRAGMENT.get());
                    pOutput.m_246326_(ModItems.BADGE_OF_VALOR.get());
                    pOutput.m_246326_(ModItems.WEAKENED_SOUL.get());
                    pOutput.m_246326_(ModItems.AWAKENED_SOUL_TIER1.get());
                    pOutput.m_246326_(ModBlocks.BOSS_RITUAL_BLOCK.get());
                }
                pOutput.m_246326_(ModItems.EMPOWERED_ORB.get());
                pOutput.m_246326_(ModItems.SHARD_OF_HUBRIS.get());
                pOutput.m_246326_(ModItems.RESONANT_FRAGMENT.get());
                pOutput.m_246326_(ModItems.DORMANT_ORB.get());
                pOutput.m_246326_(ModItems.CHAOS_ITEM.get());
                pOutput.m_246326_(ModItems.MYSTIC_SPIRIT_RELIC.get());
                pOutput.m_246326_(ModItems.VAMPIRES_SPIRIT.get());
                pOutput.m_246326_(ModItems.WARRIORS_SPIRIT.get());
                pOutput.m_246326_(ModItems.BERSERKERS_SPIRIT.get());
                pOutput.m_246326_(ModItems.ASSASSINS_SPIRIT.get());
                pOutput.m_246326_(ModItems.PALADINS_SPIRIT.get());
                // WIZARDS_SPIRIT is listed only when a mod with the id irons_spellbooks is loaded,
                // although the item itself is registered either way.
                if (ModList.get().isLoaded("irons_spellbooks")){
                    pOutput.m_246326_(ModItems.WIZARDS_SPIRIT.get());
                }
                pOutput.m_246326_(ModItems.BUTCHERS_SPIRIT.get());
                pOutput.m_246326_(ModItems.COWBOYS_SPIRIT.get());
                pOutput.m_246326_(ModItems.BARDS_SPIRIT.get());
                pOutput.m_246326_(ModItems.ROGUES_SPIRIT.get());



            }).m_257652_());



    /**
     * Attaches the deferred register to the given bus, and without this call SPIRITBORNE_TAB never
     * resolves.
     */
    public static void register(IEventBus eventBus) {
        CREATIVE_MODE_TABS.register(eventBus);
    }
}
