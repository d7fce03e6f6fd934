/*
 * Holds the mod's item registrations. Each public field pairs an id in the spiritborne namespace
 * with a supplier that builds the item from a Properties object. That object carries an integer
 * set through m_41487_ and a Rarity. The deferred register runs the suppliers only after register
 * has attached it to an event bus, so calling get() on a field is not valid before then. Most
 * items use their own classes, while three plain items get inline anonymous subclasses that
 * override m_7373_ with fixed tooltip text. Other classes, such as the creative tab and the orb
 * items, reach these items through the fields.
 */
package net.gardalor.spiritborne.item;

import java.util.List;

import javax.annotation.Nullable;

import net.gardalor.spiritborne.item.spirit.AssassinsSpiritItem;
import net.gardalor.spiritborne.item.spirit.BardsSpiritItem;
import net.gardalor.spiritborne.item.spirit.BerserkersSpiritItem;
import net.gardalor.spiritborne.item.spirit.ButchersSpiritItem;
import net.gardalor.spiritborne.item.spirit.CowboysSpiritItem;
import net.gardalor.spiritborne.item.spirit.ForWizardsSpirit.WizardsSpiritItem;
import net.gardalor.spiritborne.item.spirit.MysticSpiritItem;
import net.gardalor.spiritborne.item.spirit.PaladinsSpiritItem;
import net.gardalor.spiritborne.item.spirit.RoguesSpiritItem;
import net.gardalor.spiritborne.item.spirit.VampiresSpiritItem;
import net.gardalor.spiritborne.item.spirit.WarriorsSpiritItem;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    /**
     * Each id string passed to register becomes the item's id under this namespace, so renaming
     * one changes which saved items match it. The ids must be unique within this register.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "spiritborne");

    /**
     * The two currency items share ModItemWithTooltip and the same settings, and differ only in
     * their id.
     */
    public static final RegistryObject<Item> ALLTHEBOSSES_CURRENCY = ITEMS.register("allthebosses_currency",
            () -> new ModItemWithTooltip(new Item.Properties().m_41497_(Rarity.EPIC).m_41487_(64)));

    public static final RegistryObject<Item> ALLTHEBOSSES_CURRENCY_FRAGMENT = ITEMS.register("allthebosses_currency_fragment",
            () -> new ModItemWithTooltip(new Item.Properties().m_41497_(Rarity.EPIC).m_41487_(64)));

    /**
     * An anonymous Item subclass whose tooltip adds the same single line every time, with no key
     * check.
     */
    public static final RegistryObject<Item> BADGE_OF_VALOR = ITEMS.register("badge_of_valor",
            () -> new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)) {
                @Override
                public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
                    tooltipComponents.add(Component.m_237113_("§5The §k???§r§5 has deemed you worthy. Bear this badge as proof of your courage."));
                }
            });

    public static final RegistryObject<Item> EMPOWERED_ORB = ITEMS.register("empowered_orb",
            () -> new EmpoweredOrbItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> SHARD_OF_HUBRIS = ITEMS.register("shard_of_hubris",
            () -> new ShardOfHubrisItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.EPIC)));

    /**
     * DORMANT_ORB's use handler replaces the held stack with a new RESONANT_FRAGMENT stack, which
     * ties these two fields together.
     */
    public static final RegistryObject<Item> DORMANT_ORB = ITEMS.register("dormant_orb",
            () -> new DormantOrbItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> RESONANT_FRAGMENT = ITEMS.register("resonant_fragment",
            () -> new ResonantFragmentItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));

    public static final RegistryObject<Item> CHAOS_ITEM = ITEMS.register("chaos_item",
            () -> new ChaosItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.RARE)));

    /**
     * RPG_ENTROPY_SHARD uses a subclass that only forwards its Properties to EntropyShardItem.
     */
    public static final RegistryObject<Item> RPG_ENTROPY_SHARD = ITEMS.register("rpg_entropy_shard",
            () -> new RPGEntropyShardItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.RARE)));

    /**
     * WEAKENED_SOUL and AWAKENED_SOUL_TIER1 follow the same pattern: a description when
     * Screen.m_96638_() is true, and a hint line otherwise.
     */
    public static final RegistryObject<Item> WEAKENED_SOUL = ITEMS.register("weakened_soul",
            () -> new Item(new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON)){
                @Override
                public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
                    if (Screen.m_96638_()) {
                        tooltip.add(Component.m_237113_("§7A fallen soul, weakened and subdued, waiting for someone to awaken its power."));
                    } else {
                        tooltip.add(Component.m_237113_("§eHold §6[Shift] §eto see description."));
                    }
                }
            });

    public static final RegistryObject<Item> AWAKENED_SOUL_TIER1 = ITEMS.register("awakened_soul_tier1",
                    () -> new Item(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC)){
                        @Override
                        public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
                            if (Screen.m_96638_()) {
                                tooltip.add(Component.m_237113_("§7The once-fallen soul has awakened, now eager for the right combination to transform into something greater than before."));
                            } else {
                                tooltip.add(Component.m_237113_("§eHold §6[Shift] §eto see description."));
                            }
                        }
                    });

    /**
     * TEST_MAGIC_WAND's class spawns a BloodShard projectile on each use.
     */
    public static final RegistryObject<Item> TEST_MAGIC_WAND = ITEMS.register("test_magic_wand",
            () -> new MyWandItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));

    /**
     * ChaosItem's tooltip names this relic as a recipe input.
     */
    public static final RegistryObject<Item> MYSTIC_SPIRIT_RELIC = ITEMS.register("mystic_spirit_relic",
            () -> new MysticSpiritItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));


    //Class Spirits
    public static final RegistryObject<Item> VAMPIRES_SPIRIT = ITEMS.register("vampires_spirit",
            () -> new VampiresSpiritItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)){

            });

    /**
     * As with VAMPIRES_SPIRIT above, the empty braces create an anonymous subclass that overrides
     * nothing, so the item behaves as WarriorsSpiritItem. The same holds for the entries below,
     * except ROGUES_SPIRIT, which is built directly.
     */
    public static final RegistryObject<Item> WARRIORS_SPIRIT = ITEMS.register("warriors_spirit",
            () -> new WarriorsSpiritItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)){

            });

    public static final RegistryObject<Item> BERSERKERS_SPIRIT = ITEMS.register("berserkers_spirit",
            () -> new BerserkersSpiritItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)){

            });

    public static final RegistryObject<Item> ASSASSINS_SPIRIT = ITEMS.register("assassins_spirit",
            () -> new AssassinsSpiritItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)){

            });

    public static final RegistryObject<Item> BUTCHERS_SPIRIT = ITEMS.register("butchers_spirit",
            () -> new ButchersSpiritItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)){

            });

    public static final RegistryObject<Item> PALADINS_SPIRIT = ITEMS.register("paladins_spirit",
            () -> new PaladinsSpiritItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)){

            });
    /**
     * WIZARDS_SPIRIT is registered whatever other mods are loaded, and only the creative tab
     * checks for irons_spellbooks.
     */
    public static final RegistryObject<Item> WIZARDS_SPIRIT = ITEMS.register("wizards_spirit",
            () -> new WizardsSpiritItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)){

            });

    public static final RegistryObject<Item> COWBOYS_SPIRIT = ITEMS.register("cowboys_spirit",
            () -> new CowboysSpiritItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)){

            });

    public static final RegistryObject<Item> BARDS_SPIRIT = ITEMS.register("bards_spirit",
            () -> new BardsSpiritItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)){

            });

    public static final RegistryObject<Item> ROGUES_SPIRIT = ITEMS.register("rogues_spirit",
            () -> new RoguesSpiritItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));

    /**
     * Must be called with the event bus during setup, because that lets the deferred register run
     * every supplier above.
     */
    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }

}
