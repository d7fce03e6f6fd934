/*
 * Defines the Berserker spirit, a curio item that changes the wearer's attributes, writes its own
 * tooltip, and runs a Rage stacking system through Forge damage events. Attribute modifiers come
 * from per-stack quality values that the base class produces from the FloatRange arrays returned
 * here. When Mine and Slash ("mmorpg") is loaded, only the movement speed modifier is returned
 * here, and the tooltip switches to the MNS ranges. Rage is granted by chance on player melee hits
 * and by mob damage piling up in a static per-player map. The stack cap rises as health drops. A
 * tick hook keeps an effect topped up at low health, and unequipping can apply penalty effects and
 * a cooldown.
 */
package net.gardalor.spiritborne.item.spirit;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.robertx22.mine_and_slash.mixin_ducks.DamageSourceDuck;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.gardalor.spiritborne.cooldown.CooldownManager;
import net.gardalor.spiritborne.item.spirit.base.BaseSpiritCurioItem;
import net.gardalor.spiritborne.mnsIntegration.MineAndSlashCurioHelper;
import net.gardalor.spiritborne.utils.AttributeUtils;
import net.gardalor.spiritborne.utils.ModReferences;
import net.gardalor.spiritborne.utils.SpiritEmpowermentHandler;
import net.gardalor.spiritborne.utils.SpiritManager;
import net.gardalor.spiritborne.utils.custom.FloatRange;
import net.gardalor.spiritborne_core.effect.CoreEffects;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * Every instance registers itself on the Forge event bus in its constructor, so its two
 * LivingHurtEvent handlers run for all players. Each handler then checks whether that player wears
 * any BerserkersSpiritItem.
 */
public class BerserkersSpiritItem extends BaseSpiritCurioItem {

    //Extra Stuff
    private static final Random RANDOM = new java.util.Random();
    /**
     * Mob damage each player has taken since their last damage-based Rage, keyed by player UUID.
     * The map is static, so every instance shares it. onPlayerTakeDamage adds to an entry, and the
     * threshold check sets it back to 0.
     */
    public static final Map<UUID, Float> storingIncomingDamageToApplyRage = new ConcurrentHashMap<>();
    /**
     * Compared against RANDOM.nextFloat(), which falls in [0, 1), so 0.30 means a hit grants Rage
     * about 30% of the time.
     */
    private static final float BASE_RAGE_CHANCE_ON_HIT = 0.30f;
    private static final float EMPOWERED_RAGE_CHANCE_ON_HIT = 0.50f;
    /**
     * Rage stacks at full health. The effect amplifier is zero-based, so getMaxStackAmplifier
     * starts its cap at this value minus 1.
     */
    private static final int BASE_MAX_RAGE_STACK = 4;

    //ProjectileStuff
    Attribute ArrowDamage() { return AttributeUtils.getAttributeOrNull("attributeslib", "arrow_damage"); }

    // Non-MnS modifiers

    private static final FloatRange BERSERKER_ARMOR_BASE_MODIFIER_RANGE = new FloatRange(-0.25f, -0.15f);
    /**
     * Base-form ranges for the three non-MNS quality attributes. They are negative fractions used
     * with MULTIPLY_TOTAL, so a rolled -0.20 scales the total by 0.8.
     */
    private static final FloatRange BERSERKER_ARMOR_TOUGHNESS_BASE_MODIFIER_RANGE = new FloatRange(-0.25f, -0.15f);
    private static final FloatRange BERSERKER_PROJECTILE_DAMAGE_BASE_MODIFIER_RANGE = new FloatRange(-0.25f, -0.15f);

    /**
     * Empowered-form ranges. Their magnitudes are smaller than the base ones, so empowering
     * shrinks the penalties.
     */
    private static final FloatRange BERSERKER_ARMOR_EMPOWERED_MODIFIER_RANGE = new FloatRange(-0.2f, -0.1f);
    private static final FloatRange BERSERKER_ARMOR_TOUGHNESS_EMPOWERED_MODIFIER_RANGE = new FloatRange(-0.2f, -0.1f);
    private static final FloatRange BERSERKER_PROJECTILE_DAMAGE_EMPOWERED_MODIFIER_RANGE = new FloatRange(-0.2f, -0.1f);



    // Mine&Slash modifiers

    public static final FloatRange MNS_BERSERKER_ENERGY_REGEN_BASE_MODIFIER_RANGE = new FloatRange(5f, 10f);
    /**
     * The MNS ranges are written in whole percent units, not fractions. The MNS tooltips therefore
     * print them without multiplying by 100.
     */
    public static final FloatRange MNS_BERSERKER_ARMOR_BASE_MODIFIER_RANGE = new FloatRange(-25f, -15f);
    public static final FloatRange MNS_BERSERKER_PROJECTILE_DAMAGE_BASE_MODIFIER_RANGE = new FloatRange(-30f, -20f);

    public static final FloatRange MNS_BERSERKER_ENERGY_REGEN_EMPOWERED_MODIFIER_RANGE = new FloatRange(5f, 10f);
    public static final FloatRange MNS_BERSERKER_ARMOR_EMPOWERED_MODIFIER_RANGE = new FloatRange(-20f, -10f);
    public static final FloatRange MNS_BERSERKER_PROJECTILE_DAMAGE_EMPOWERED_MODIFIER_RANGE = new FloatRange(-25f, -15f);

    // Standard Boosts
    private static final float BASE_MOVEMENT_SPEED_BASE_MODIFIER = 0.05f;
    /**
     * A fixed spell power penalty with no quality roll. It is applied only when Iron's Spellbooks
     * is loaded and Mine and Slash is not.
     */
    private static final float BASE_SPELL_POWER_BASE_MODIFIER = -0.30f;

    private static final float EMPOWERED_MOVEMENT_SPEED_EMPOWERED_MODIFIER = 0.10f;
    private static final float EMPOWERED_SPELL_POWER_EMPOWERED_MODIFIER = -0.30f;


    //Standard Boosts MnS
    public static final float MNS_BERSERKER_INT_MANA_MANAREGEN_BASE_MODIFIER = -20f;
    public static final float MNS_BERSERKER_INTELLIGENCE_BASE_MODIFIER = -20f;
    public static final float MNS_BERSERKER_MANA_REGEN_BASE_MODIFIER = -20f;
    public static final float MNS_BERSERKER_MANA_BASE_MODIFIER = -20f;
    public static final float MNS_BERSERKER_PHYSICAL_DAMAGE_BASE_MODIFIER = 5f;

    public static final float MNS_BERSERKER_INTELLIGENCE_EMPOWERED_MODIFIER = -20f;
    public static final float MNS_BERSERKER_MANA_REGEN_EMPOWERED_MODIFIER = -20f;
    public static final float MNS_BERSERKER_MANA_EMPOWERED_MODIFIER = -20f;
    public static final float MNS_BERSERKER_INT_MANA_MANAREGEN_EMPOWERED_MODIFIER = -20f;
    public static final float MNS_BERSERKER_PHYSICAL_DAMAGE_EMPOWERED_MODIFIER = 10f;




    public BerserkersSpiritItem(Item.Properties properties) {
        super(properties);
        MinecraftForge.EVENT_BUS.register(this);
    }

    @Override
    protected String getSpiritTypeName() {
        return "Berserker";
    }

    @Override
    protected FloatRange[] getBaseAttributeRanges() {
        // The order here sets the indices of getBaseQualityAttributes: 0 armor, 1 armor toughness,
        // 2 projectile damage. getBaseModifiers and the tooltips read by those indices, so
        // reordering this array would swap the stats.
        return new FloatRange[]{
                BERSERKER_ARMOR_BASE_MODIFIER_RANGE,
                BERSERKER_ARMOR_TOUGHNESS_BASE_MODIFIER_RANGE,
                BERSERKER_PROJECTILE_DAMAGE_BASE_MODIFIER_RANGE
        };
    }

    @Override
    protected FloatRange[] getEmpoweredAttributeRanges() {
        return new FloatRange[]{BERSERKER_ARMOR_EMPOWERED_MODIFIER_RANGE,
                BERSERKER_ARMOR_TOUGHNESS_EMPOWERED_MODIFIER_RANGE,
                BERSERKER_PROJECTILE_DAMAGE_EMPOWERED_MODIFIER_RANGE
        };
    }

    /**
     * MNS index order is 0 energy regen, 1 armor, 2 projectile damage, which differs from the
     * non-MNS arrays. The MNS tooltips rely on this order, reading armor from [1] and projectile
     * damage from [2].
     */
    @Override
    protected FloatRange[] getMNSBaseAttributeRanges() {
        return new FloatRange[]{
                MNS_BERSERKER_ENERGY_REGEN_BASE_MODIFIER_RANGE,
                MNS_BERSERKER_ARMOR_BASE_MODIFIER_RANGE,
                MNS_BERSERKER_PROJECTILE_DAMAGE_BASE_MODIFIER_RANGE
        };
    }

    @Override
    protected FloatRange[] getMNSEmpoweredAttributeRanges() {
        return new FloatRange[]{
                MNS_BERSERKER_ENERGY_REGEN_EMPOWERED_MODIFIER_RANGE,
                MNS_BERSERKER_ARMOR_EMPOWERED_MODIFIER_RANGE,
                MNS_BERSERKER_PROJECTILE_DAMAGE_EMPOWERED_MODIFIER_RANGE
        };
    }


    @Override
    protected Multimap<Attribute, AttributeModifier> getBaseModifiers(UUID uuid, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();

        // Per-stack rolled values, one for each range in getBaseAttributeRanges, in the same
        // order.
        float[] attrs = getBaseQualityAttributes(stack);
        float Armor = attrs[0];
        float ArmorToughness  = attrs[1];
        float ProjectileDamage  = attrs[2];

        // Base Spirit Modifiers (Vanilla Attributes)
        modifiers.put(Attributes.f_22279_, new AttributeModifier(ModReferences.MOVEMENT_SPEED, "Spirit Modifier", BASE_MOVEMENT_SPEED_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));

        // Base Spirit Modifiers (only without Mine&Slash)
        if (!ModList.get().isLoaded("mmorpg")) {
            // Armor, toughness, spell power and arrow damage are added only without Mine and
            // Slash. With it loaded, the returned multimap holds just the movement speed entry.
            modifiers.put(Attributes.f_22285_, new AttributeModifier(ModReferences.ARMOR_TOUGHNESS, "Spirit Modifier", ArmorToughness, AttributeModifier.Operation.MULTIPLY_TOTAL));
            modifiers.put(Attributes.f_22284_, new AttributeModifier(ModReferences.ARMOR, "Spirit Modifier", Armor, AttributeModifier.Operation.MULTIPLY_TOTAL));

            // Irons Spellbooks
            if (ModList.get().isLoaded("irons_spellbooks")) {
                // AttributeRegistry is touched only after the mod check, so the Iron's Spellbooks
                // registry is read only when that mod is present.
                modifiers.put(AttributeRegistry.SPELL_POWER.get(), new AttributeModifier(ModReferences.SPELL_POWER, "Spirit Modifier", BASE_SPELL_POWER_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }

            // Attributeslib
            if (ArrowDamage() != null) {
                // The lookup returns null when attributeslib has no arrow_damage attribute, so the
                // modifier is skipped in that case. The lookup runs a second time to get the key.
                modifiers.put(ArrowDamage(), new AttributeModifier(ModReferences.ARROW_DAMAGE, "Spirit Modifier", ProjectileDamage, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        }

        return modifiers;
    }

    @Override
    protected Multimap<Attribute, AttributeModifier> getEmpoweredModifiers(UUID uuid, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();

        // Same index layout as getBaseModifiers, but the values are drawn from the empowered
        // ranges.
        float[] attrs = getEmpoweredQualityAttributes(stack);
        float Armor = attrs[0];
        float ArmorToughness  = attrs[1];
        float ProjectileDamage  = attrs[2];

        modifiers.put(Attributes.f_22279_, new AttributeModifier(ModReferences.MOVEMENT_SPEED, "Empowered Spirit Modifier", EMPOWERED_MOVEMENT_SPEED_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));

        // Only without Mine&Slash
        if (!ModList.get().isLoaded("mmorpg")) {
            modifiers.put(Attributes.f_22285_, new AttributeModifier(ModReferences.ARMOR_TOUGHNESS, "Empowered Spirit Modifier", ArmorToughness, AttributeModifier.Operation.MULTIPLY_TOTAL));
            modifiers.put(Attributes.f_22284_, new AttributeModifier(ModReferences.ARMOR, "Empowered Spirit Modifier", Armor, AttributeModifier.Operation.MULTIPLY_TOTAL));


            if (ModList.get().isLoaded("irons_spellbooks")) {
                modifiers.put(AttributeRegistry.SPELL_POWER.get(), new AttributeModifier(ModReferences.SPELL_POWER, "Empowered Spirit Modifier", EMPOWERED_SPELL_POWER_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }

            if (ArrowDamage() != null) {
                modifiers.put(ArrowDamage(), new AttributeModifier(ModReferences.ARROW_DAMAGE, "Empowered Spirit Modifier", ProjectileDamage, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        }

        return modifiers;
    }

    @Override
    protected void addSpiritMainTooltip(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        addSpiritFormTooltip(tooltip, isEmpowered(stack));

        // With the static Screen check true, the full stat list is shown, chosen by form
        // (empowered or base) and by whether Mine and Slash is active. Otherwise only the tab
        // instruction line is added.
        if (Screen.m_96638_()) {
            if (isEmpowered(stack)) {
                if (isMineAndSlash()) {
                    addMnsEmpoweredShiftDownTooltip(tooltip, stack);
                } else {
                    addEmpoweredShiftDownTooltip(tooltip, stack);
                }
            } else {
                if (isMineAndSlash()) {
                    addMnsBaseShiftDownTooltip(tooltip, stack);
                } else {
                    addBaseShiftDownTooltip(tooltip, stack);
                }
            }
        } else {
            addTabsInstructionTooltip(tooltip);
        }
    }

    @Override
    protected String getEmBenefitsTip() {
        return "Increases Melee Hit chance by 20% and improves Spirit Modifiers.";
    }

    @Override
    protected String getMnsEmBenefitsTip() {
        // The MNS and non-MNS empowered benefit text is the same string.
        return getEmBenefitsTip();
    }



    private void addBaseShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
        float[] baseAttrs = getBaseQualityAttributes(stack);
        // The quality percents come from the first half of the stack's data, matching the non-MNS
        // attribute rolls. The MNS tooltips use the second half.
        int[] qualityPercents = getQualityPercentsFirstHalf(stack);

        // Calculate display values
        float rageChance = BASE_RAGE_CHANCE_ON_HIT * 100;
        int maxRageBase = BASE_MAX_RAGE_STACK;
        float movementSpeed = BASE_MOVEMENT_SPEED_BASE_MODIFIER * 100;

        // Rolled values are negative fractions, so they are turned into positive percents for the
        // "decreased" wording. For example, -0.18 becomes 18.
        float armor = Math.abs(baseAttrs[0] * 100);
        float armorToughness = Math.abs(baseAttrs[1] * 100);
        float spellPower = Math.abs(BASE_SPELL_POWER_BASE_MODIFIER * 100);
        float projectileDamage = Math.abs(baseAttrs[2] * 100);

        // Ability Description
        tooltip.add(Component.m_237113_("§b[Passive] "));
        tooltip.add(Component.m_237113_(String.format("§7- Melee hits have a %.0f%% chance to grant 1 §4Rage§7.", rageChance)));
        tooltip.add(Component.m_237113_("§7- Taking damage by mobs store a portion of it. When stored damage equals 10% of Max HP, gain 1 §4Rage§7."));
        tooltip.add(Component.m_237113_("§7- While below 50% HP, gain §a+3 Max Rage§7. While below 25% HP, also gain §aResistance§7 and an additional §a+3 Max Rage§7."));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_(String.format("§9Max Rage Stack : §7%d §8(base)", maxRageBase)));
        tooltip.add(Component.m_237113_(""));

        // Modifiers
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Movement Speed", movementSpeed)));
        // The bracketed number is the stack's quality percent for that roll, printed with %d. The
        // spell power line has no bracket because its value is fixed.
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Armor §8[%d%%]", armor, qualityPercents[0])));
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Armor Toughness §8[%d%%]", armorToughness, qualityPercents[1])));
        if (isIronsSpell()) {
            tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Spell Power", spellPower)));
        }
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Projectile Damage §8[%d%%]", projectileDamage, qualityPercents[2])));
    }


    private void addEmpoweredShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
        float[] empoweredAttrs = getEmpoweredQualityAttributes(stack);
        int[] qualityPercents = getQualityPercentsFirstHalf(stack);

        // Calculate display values
        float rageChance = EMPOWERED_RAGE_CHANCE_ON_HIT * 100;
        // The displayed max stack stays the base count even when empowered; only the hit chance
        // and the modifiers differ.
        int maxRageBase = BASE_MAX_RAGE_STACK;
        float movementSpeed = EMPOWERED_MOVEMENT_SPEED_EMPOWERED_MODIFIER * 100;

        float armor = Math.abs(empoweredAttrs[0] * 100);
        float armorToughness = Math.abs(empoweredAttrs[1] * 100);
        float spellPower = Math.abs(EMPOWERED_SPELL_POWER_EMPOWERED_MODIFIER * 100);
        float projectileDamage = Math.abs(empoweredAttrs[2] * 100);

        // Ability Description
        tooltip.add(Component.m_237113_("§b[Passive] "));
        tooltip.add(Component.m_237113_(String.format("§7- Melee hits have a %.0f%% chance to grant 1 §4Rage§7.", rageChance)));
        tooltip.add(Component.m_237113_("§7- Taking damage by mobs store a portion of it. When stored damage equals 10% of Max HP, gain 1 §4Rage§7."));
        tooltip.add(Component.m_237113_("§7- While below 50% HP, gain §a+3 Max Rage§7. While below 25% HP, also gain §aResistance§7 and an additional §a+3 Max Rage§7."));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_(String.format("§9Max Rage Stack : §7%d §8(base)", maxRageBase)));
        tooltip.add(Component.m_237113_(""));

        // Modifiers
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Movement Speed", movementSpeed)));
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Armor §8[%d%%]", armor, qualityPercents[0])));
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Armor Toughness §8[%d%%]", armorToughness, qualityPercents[1])));
        if (isIronsSpell()) {
            tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Spell Power", spellPower)));
        }
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Projectile Damage §8[%d%%]", projectileDamage, qualityPercents[2])));
    }



    private void addMnsBaseShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
        float[] mnsBaseAttrs = getMNSBaseQualityAttributes(stack);
        // The second-half quality percents line up with the MNS attribute array, so index 0 is
        // energy regen, 1 armor, 2 projectile damage.
        int[] qualityPercents = getQualityPercentsSecondHalf(stack);

        // Calculate display values
        float rageChance = BASE_RAGE_CHANCE_ON_HIT * 100;
        int maxRageBase = BASE_MAX_RAGE_STACK;
        float physicalDamage = MNS_BERSERKER_PHYSICAL_DAMAGE_BASE_MODIFIER;
        float movementSpeed = BASE_MOVEMENT_SPEED_BASE_MODIFIER * 100;

        // These values are already percents, so they are printed as is. Projectile damage keeps
        // its sign, so a roll of -25 prints "-25% Projectile Damage".
        float energyRegen = mnsBaseAttrs[0];
        float projectileDamage = mnsBaseAttrs[2];
        float armor = Math.abs(mnsBaseAttrs[1]);

        float intManaRegen = Math.abs(MNS_BERSERKER_INT_MANA_MANAREGEN_BASE_MODIFIER);
        // The experience gain penalty comes from the base class. Only the MNS base tooltip shows
        // it; the empowered MNS tooltip does not.
        float expGain = getSpiritBaseExpGainPenalty();

        // Ability Description
        tooltip.add(Component.m_237113_("§b[Passive] "));
        tooltip.add(Component.m_237113_(String.format("§7- Melee hits have a %.0f%% chance to grant 1 §4Rage§7.", rageChance)));
        tooltip.add(Component.m_237113_("§7- Taking damage by mobs store a portion of it. When stored damage equals 10% of Max HP, gain 1 §4Rage§7."));
        tooltip.add(Component.m_237113_("§7- While below 50% HP, gain §a+3 Max Rage§7. While below 25% HP, also gain §aResistance§7 and an additional §a+3 Max Rage§7."));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_(String.format("§9Max Rage Stack : §7%d §8(base)", maxRageBase)));
        tooltip.add(Component.m_237113_(""));

        // Modifiers
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_(String.format("§a+%.0f%% Physical Damage", physicalDamage)));
        tooltip.add(Component.m_237113_(String.format("§a+%.0f%% increased Movement Speed", movementSpeed)));
        tooltip.add(Component.m_237113_(String.format("§a+%.0f%% Energy Regen §8[%d%%]", energyRegen, qualityPercents[0])));
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% Projectile Damage §8[%d%%]", projectileDamage, qualityPercents[2])));
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Armor §8[%d%%]", armor, qualityPercents[1])));
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Int & Mana & Mana Regen", intManaRegen)));
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% less Level Experience Gain", expGain)));


    }


    private void addMnsEmpoweredShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
        float[] mnsEmpoweredAttrs = getMNSEmpoweredQualityAttributes(stack);
        int[] qualityPercents = getQualityPercentsSecondHalf(stack);

        // Calculate display values
        float rageChance = EMPOWERED_RAGE_CHANCE_ON_HIT * 100;
        int maxRageBase = BASE_MAX_RAGE_STACK;
        float physicalDamage = MNS_BERSERKER_PHYSICAL_DAMAGE_EMPOWERED_MODIFIER;
        float movementSpeed = EMPOWERED_MOVEMENT_SPEED_EMPOWERED_MODIFIER * 100;

        float energyRegen = mnsEmpoweredAttrs[0];
        float projectileDamage = mnsEmpoweredAttrs[2];
        float armor = Math.abs(mnsEmpoweredAttrs[1]);
        float intManaRegen = Math.abs(MNS_BERSERKER_INT_MANA_MANAREGEN_EMPOWERED_MODIFIER);

        // Ability Description
        tooltip.add(Component.m_237113_("§b[Passive] "));
        tooltip.add(Component.m_237113_(String.format("§7- Melee hits have a %.0f%% chance to grant 1 §4Rage§7.", rageChance)));
        tooltip.add(Component.m_237113_("§7- Taking damage by mobs store a portion of it. When stored damage equals 10% of Max HP, gain 1 §4Rage§7."));
        tooltip.add(Component.m_237113_("§7- While below 50% HP, gain §a+3 Max Rage§7. While below 25% HP, also gain §aResistance§7 and an additional §a+3 Max Rage§7."));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_(String.format("§9Max Rage Stack : §7%d §8(base)", maxRageBase)));
        tooltip.add(Component.m_237113_(""));

        // Modifiers
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_(String.format("§a+%.0f%% Physical Damage", physicalDamage)));
        tooltip.add(Component.m_237113_(String.format("§a+%.0f%% increased Movement Speed", movementSpeed)));
        tooltip.add(Component.m_237113_(String.format("§a+%.0f%% Energy Regen §8[%d%%]", energyRegen, qualityPercents[0])));
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% Projectile Damage §8[%d%%]", projectileDamage, qualityPercents[2])));
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Armor §8[%d%%]", armor, qualityPercents[1])));
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Int & Mana & Mana Regen", intManaRegen)));
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        LivingEntity entity = slotContext.entity();
        // The entity is cast to Player here and below, so this path expects the wearer to be a
        // player; any other LivingEntity would throw ClassCastException.
        MineAndSlashCurioHelper.removeCurioStatWithThisType("Berserker", (Player) entity);

        if (isMineAndSlash()) {removeMNSAdditionalModifiers((Player) entity, stack);}

        MobEffect rageEffect = ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.RageEffect);
        MobEffect antiHealEffect = ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.AntiHealEffect);

        // The Rage effect found by registry id is removed before the side check, so it is cleared
        // on both sides whether or not the cooldown allows the penalty.
        if (rageEffect != null && entity.m_21023_(rageEffect)) {
            entity.m_21195_(rageEffect);
        }

        if (!entity.m_9236_().f_46443_) {
            // While the wearer is still on cooldown, this returns early and skips the penalty
            // effects, the new cooldown, unequipSpirit and the sound. Only the Rage removal above
            // has happened.
            if (!CooldownManager.isOffCooldown(entity)) return;

            // Three vanilla effects with fixed durations (100, 180 and 100 ticks) and amplifiers
            // (0, 99 and 2) are applied with ambient and visible flags false. The
            // registry-looked-up effect follows when it exists.
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0, false, false));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 180, 99, false, false));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2, false, false));
            if (antiHealEffect != null) {
                entity.m_7292_(new MobEffectInstance(antiHealEffect, 100, 2, false, false));
            }

            // Starts the cooldown that the check above tests, so a second unequip within that
            // window skips the penalty block.
            CooldownManager.setCooldown((Player) entity, 6000L);
            SpiritManager.unequipSpirit((Player) entity);

            entity.m_9236_().m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_12557_, SoundSource.PLAYERS, 1.0F, 1.0F);
        }
    }

    @Override
    protected void onBaseTick(SlotContext slotContext, ItemStack stack) {
        if (!(slotContext.entity() instanceof Player player)) return;
        // The effect is only applied when the level's f_46443_ flag is false.
        if (player.m_9236_().f_46443_) return;

        // The effect is applied at or below a 0.25 health fraction, inclusive.
        // getMaxStackAmplifier instead uses a strict < 0.25, so at exactly 5 of 20 health this
        // effect is given but the extra +3 Rage cap is not.
        float healthPercentage = player.m_21223_() / player.m_21233_();
        if (healthPercentage > 0.25f) return;

        MobEffectInstance resistanceEffect = player.m_21124_(MobEffects.f_19606_);
        // The effect is reapplied for 200 ticks only when it is missing or its m_19557_ value is
        // under 120, rather than re-added on every tick.
        if (resistanceEffect == null || resistanceEffect.m_19557_() < 120) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 200, 0, false, false, true));
        }
    }

    @Override
    protected void onEmpoweredTick(SlotContext slotContext, ItemStack stack) {
        // The empowered form has the same low-health tick behavior as the base form.
        onBaseTick(slotContext, stack);
    }

    @SubscribeEvent
    public void onPlayerDealDamage(LivingHurtEvent event) {
        // Only direct player attacks can grant Rage
        if (!(event.getSource().m_7639_() instanceof Player player)) return;
        // Both the source's Player check and its string id "player" must pass, so only direct hits
        // of that kind roll for Rage.
        if (!"player".equals(event.getSource().m_19385_()))return;

        // Any slot holding a BerserkersSpiritItem counts. If the player has no curios inventory,
        // the Optional is empty and the result is false.
        boolean hasBerserkerSpirit = CuriosApi.getCuriosInventory(player)
                .map(curios -> curios.findCurios(stack -> stack.m_41720_() instanceof BerserkersSpiritItem)
                        .stream().findFirst().isPresent())
                .orElse(false);
        if (!hasBerserkerSpirit) return;

        // The chance is picked from the player's current spirit state, not from the stack that was
        // found. Base is 0.30 and empowered is 0.50.
        float rageChance = SpiritEmpowermentHandler.IsCurrentSpiritEmpowered(player) ?
                EMPOWERED_RAGE_CHANCE_ON_HIT : BASE_RAGE_CHANCE_ON_HIT;

        if (RANDOM.nextFloat() < rageChance) {
            applyRageEffect(player);
        }
    }


    @SubscribeEvent
    public void onPlayerTakeDamage(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        // Only damage whose source id is "mob" is stored. Other sources never feed the Rage
        // threshold.
        if (!"mob".equals(event.getSource().m_19385_()))return;

        boolean hasBerserkerSpirit = CuriosApi.getCuriosInventory(player)
                .map(curios -> curios.findCurios(stack -> stack.m_41720_() instanceof BerserkersSpiritItem)
                        .stream().findFirst().isPresent())
                .orElse(false);
        if (!hasBerserkerSpirit) return;

        float incomingDamage = event.getAmount();

        // With Mine and Slash loaded, a source that carries an MNS damage override replaces the
        // event amount. The stored damage is then in MNS damage units.
        if (ModList.get().isLoaded("mmorpg")) {
            DamageSource source = event.getSource();
            if (source instanceof DamageSourceDuck duck) {
                if (duck.hasMnsDamageOverride()) {
                    incomingDamage = duck.getMnsDamage();
                }
            }
        }

        // A missing entry counts as 0, so the first mob hit starts a fresh total for that player.
        float currentStoringDamage = storingIncomingDamageToApplyRage.getOrDefault(player.m_20148_(), 0f);
        float newIncomingDamageCalculated = currentStoringDamage + incomingDamage;

        UUID playerId = player.m_20148_();
        // The new total is written before the threshold check, which may immediately set it back
        // to 0.
        storingIncomingDamageToApplyRage.put(playerId, newIncomingDamageCalculated);
        checkIfRageEffectShouldBeAppliedWithTheIncomingDamage(player, newIncomingDamageCalculated);
    }





    private void checkIfRageEffectShouldBeAppliedWithTheIncomingDamage(Player player, float newIncomingDamage) {
        float maxHealth = player.m_21233_();
        // The threshold is 10% of the player's max health. For example, at 20 max health a 1.5 hit
        // stores 1.5, and a following 1.0 hit makes 2.5, which is at least 2.0 and grants Rage.
        float threshold = maxHealth * 0.10f;

        if (newIncomingDamage >= threshold) {
            applyRageEffect(player);


            // The total is set to 0, not reduced by the threshold. In the 20 max health example,
            // the 0.5 above 2.0 is dropped, and a single hit grants at most one Rage.
            storingIncomingDamageToApplyRage.put(player.m_20148_(), 0f);
        }
    }

    public void applyRageEffect(Player player) {
        // Rage comes from CoreEffects.RAGE here, while onUnequip removes the effect looked up
        // through ModReferences.RageEffect.
        MobEffectInstance rageEffect = player.m_21124_(CoreEffects.RAGE.get());

        if (rageEffect == null) {
            // The first Rage is amplifier 0, one stack, lasting 240 ticks.
            player.m_7292_(new MobEffectInstance(CoreEffects.RAGE.get(), 240, 0, false, false, true));
        } else {
            // Each further grant raises the amplifier by one and resets the duration to 240, so
            // stacks last as long as Rage keeps being granted.
            int newAmplifier = rageEffect.m_19564_() + 1;
            int maxStackAmplifier = getMaxStackAmplifier(player);


            // The cap is inclusive. At full health the cap is 3, so amplifiers 0 to 3 give four
            // stacks.
            if (newAmplifier <= maxStackAmplifier) {
                player.m_7292_(new MobEffectInstance(CoreEffects.RAGE.get(), 240, newAmplifier, false, false, true));
            } else {

                // At or above the cap, the effect is re-added at the cap amplifier, which still
                // refreshes the 240-tick duration.
                player.m_7292_(new MobEffectInstance(CoreEffects.RAGE.get(), 240, maxStackAmplifier, false, false, true));
            }
        }
    }

    private int getMaxStackAmplifier(Player player) {
        // The cap is zero-based: the base of 4 stacks gives amplifier 3.
        int maxStackAmplifier = (BASE_MAX_RAGE_STACK - 1);
        float currentHealth = player.m_21223_();
        float maxHealth = player.m_21233_();

        boolean isLowerThanHalfHP = currentHealth / maxHealth < 0.50f;
        boolean isLowerThanQuarterHP = currentHealth / maxHealth < 0.25f;

        // Under a quarter of max health both flags are true and the cap becomes 3 + 6 = 9, or 10
        // stacks; for example 4 of 20 health is 0.2. Between a quarter and a half, such as 8 of
        // 20, the cap is 6.
        if (isLowerThanHalfHP && isLowerThanQuarterHP) return maxStackAmplifier + 6;
        if (isLowerThanHalfHP) return maxStackAmplifier + 3;

        return maxStackAmplifier;
    }

    @Override
    public List<Component> getAttributesTooltip(List<Component> tooltips, ItemStack stack) {
        // Always returns a new empty list, whatever is passed in.
        return new ArrayList<>();
    }

    @Override
    public ICurio.@NotNull SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) {
        // The same vanilla sound plays at volume 1 and pitch 1 on every equip.
        return new ICurio.SoundInfo(SoundEvents.f_11887_, 1.0f, 1.0f);
    }


}
