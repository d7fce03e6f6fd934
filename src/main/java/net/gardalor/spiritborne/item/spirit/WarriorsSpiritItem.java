/*
 * Defines a worn spirit curio of the "Warrior" type that turns rolled, per-stack quality values
 * into attribute modifiers and tooltip lines, and removes its effects when taken off. The base
 * class rolls the numbers through getBaseQualityAttributes and its relatives. This class supplies
 * the ranges to roll from and reads the results back by array index, so the order of each ranges
 * array is a contract with every reader. When the mod id "mmorpg" is loaded, the vanilla modifier
 * maps come back empty. Tooltips pick MNS or vanilla lines through isMineAndSlash(). Unequipping
 * runs only on one side of the level flag, and only when CooldownManager reports the wearer off
 * cooldown.
 */
package net.gardalor.spiritborne.item.spirit;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.gardalor.spiritborne.cooldown.CooldownManager;
import net.gardalor.spiritborne.item.spirit.base.BaseSpiritCurioItem;
import net.gardalor.spiritborne.mnsIntegration.MineAndSlashCurioHelper;
import net.gardalor.spiritborne.utils.AttributeUtils;
import net.gardalor.spiritborne.utils.ModReferences;
import net.gardalor.spiritborne.utils.SpiritManager;
import net.gardalor.spiritborne.utils.custom.FloatRange;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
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
import net.minecraftforge.fml.ModList;

import top.theillusivec4.curios.api.SlotContext;

/**
 * A Warrior stack gets a fixed attack-damage bonus and a fixed spell-power penalty. It also gets
 * three rolled values: health, armor and projectile damage. Only the rolled values differ between
 * stacks.
 */
public class WarriorsSpiritItem extends BaseSpiritCurioItem {

    // Attribute references
    private Attribute ArrowDamage() { return AttributeUtils.getAttributeOrNull("attributeslib", "arrow_damage"); }

    public WarriorsSpiritItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * onUnequip passes this string to MineAndSlashCurioHelper.removeCurioStatWithThisType, so
     * changing it changes which stats are removed there.
     */
    @Override
    protected String getSpiritTypeName() {
        return "Warrior";
    }

    // Vanilla attribute ranges
    private static final FloatRange WARRIOR_MAX_HEALTH_BASE_MODIFIER_RANGE = new FloatRange(0.05f, 0.10f);
    /**
     * Attack damage and spell power sit in no ranges array, so they never vary per stack. With
     * MULTIPLY_TOTAL, 0.10 turns a final attack damage of 10 into 11.
     */
    private static final float WARRIOR_ATTACK_DAMAGE_BASE_MODIFIER = 0.10f;
    private static final FloatRange WARRIOR_ARMOR_BASE_MODIFIER_RANGE = new FloatRange(0.05f, 0.10f);
    private static final float WARRIOR_SPELL_POWER_BASE_MODIFIER = -0.30f;
    /**
     * Both bounds are negative. A roll of -0.40 scales arrow damage by 0.6, and the tooltip shows
     * "40% decreased Projectile Damage".
     */
    private static final FloatRange WARRIOR_PROJECTILE_DAMAGE_BASE_MODIFIER_RANGE = new FloatRange(-0.50f, -0.30f);

    /**
     * getEmpoweredModifiers and the empowered tooltip read only these empowered values and never
     * the base ranges above.
     */
    private static final FloatRange WARRIOR_MAX_HEALTH_EMPOWERED_MODIFIER_RANGE = new FloatRange(0.10f, 0.15f);
    private static final float WARRIOR_ATTACK_DAMAGE_EMPOWERED_MODIFIER = 0.20f;
    private static final FloatRange WARRIOR_ARMOR_EMPOWERED_MODIFIER_RANGE = new FloatRange(0.10f, 0.15f);
    private static final float WARRIOR_SPELL_POWER_EMPOWERED_MODIFIER = -0.30f;
    private static final FloatRange WARRIOR_PROJECTILE_DAMAGE_EMPOWERED_MODIFIER_RANGE = new FloatRange(-0.40f, -0.20f);

    // MineAndSlash-specific attribute ranges
    public static final FloatRange MNS_WARRIOR_HEALTH_BASE_MODIFIER_RANGE = new FloatRange(5f, 10f);
    /**
     * MNS values are whole percentage points, not fractions. The MNS tooltips print them without
     * multiplying by 100, so a roll of 7.3 shows as "7%".
     */
    public static final FloatRange MNS_WARRIOR_ARMOR_BASE_MODIFIER_RANGE = new FloatRange(5f, 10f);
    public static final float MNS_WARRIOR_WEAPON_DAMAGE_BASE_MODIFIER = 5f;
    public static final float MNS_WARRIOR_PHYSICAL_DAMAGE_BASE_MODIFIER = 0f;
    public static final float MNS_WARRIOR_ENERGY_REGEN_BASE_MODIFIER = 0f;
    public static final float MNS_WARRIOR_INTELLIGENCE_BASE_MODIFIER = -20f;
    public static final float MNS_WARRIOR_MANA_BASE_MODIFIER = -20f;
    public static final float MNS_WARRIOR_MANA_REGEN_BASE_MODIFIER = -20f;
    public static final FloatRange MNS_WARRIOR_PROJECTILE_DAMAGE_BASE_MODIFIER_RANGE = new FloatRange(-30f, -25f);
    public static final float MNS_WARRIOR_FIXED_PROJECTILE_DAMAGE_PENALTY = -30f;
    public static final FloatRange MNS_WARRIOR_HEALTH_EMPOWERED_MODIFIER_RANGE = new FloatRange(10f, 15f);
    public static final FloatRange MNS_WARRIOR_ARMOR_EMPOWERED_MODIFIER_RANGE = new FloatRange(10f, 15f);
    public static final float MNS_WARRIOR_WEAPON_DAMAGE_EMPOWERED_MODIFIER = 10f;
    public static final float MNS_WARRIOR_PHYSICAL_DAMAGE_EMPOWERED_MODIFIER = 10f;
    public static final float MNS_WARRIOR_ENERGY_REGEN_EMPOWERED_MODIFIER = 10f;
    public static final float MNS_WARRIOR_INTELLIGENCE_EMPOWERED_MODIFIER = -20f;
    public static final float MNS_WARRIOR_MANA_EMPOWERED_MODIFIER = -20f;
    public static final float MNS_WARRIOR_MANA_REGEN_EMPOWERED_MODIFIER = -20f;
    public static final FloatRange MNS_WARRIOR_PROJECTILE_DAMAGE_EMPOWERED_MODIFIER_RANGE = new FloatRange(-25f, -20f);

    // Abstract method implementations
    @Override
    protected FloatRange[] getBaseAttributeRanges() {
        // The index order is health 0, armor 1, projectile 2, and getBaseModifiers and the
        // tooltips read attrs by these indices. Reordering this array without changing those
        // readers swaps stats.
        return new FloatRange[]{
                WARRIOR_MAX_HEALTH_BASE_MODIFIER_RANGE,
                WARRIOR_ARMOR_BASE_MODIFIER_RANGE,
                WARRIOR_PROJECTILE_DAMAGE_BASE_MODIFIER_RANGE
        };
    }

    @Override
    protected FloatRange[] getEmpoweredAttributeRanges() {
        return new FloatRange[]{
                WARRIOR_MAX_HEALTH_EMPOWERED_MODIFIER_RANGE,
                WARRIOR_ARMOR_EMPOWERED_MODIFIER_RANGE,
                WARRIOR_PROJECTILE_DAMAGE_EMPOWERED_MODIFIER_RANGE
        };
    }

    /**
     * Same index order as the vanilla arrays: health, armor, projectile. The MNS tooltips print
     * armor first but still read it from index 1.
     */
    @Override
    protected FloatRange[] getMNSBaseAttributeRanges() {
        return new FloatRange[]{
                MNS_WARRIOR_HEALTH_BASE_MODIFIER_RANGE,
                MNS_WARRIOR_ARMOR_BASE_MODIFIER_RANGE,
                MNS_WARRIOR_PROJECTILE_DAMAGE_BASE_MODIFIER_RANGE
        };
    }

    @Override
    protected FloatRange[] getMNSEmpoweredAttributeRanges() {
        return new FloatRange[]{
                MNS_WARRIOR_HEALTH_EMPOWERED_MODIFIER_RANGE,
                MNS_WARRIOR_ARMOR_EMPOWERED_MODIFIER_RANGE,
                MNS_WARRIOR_PROJECTILE_DAMAGE_EMPOWERED_MODIFIER_RANGE
        };
    }

    @Override
    protected Multimap<Attribute, AttributeModifier> getBaseModifiers(UUID uuid, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        // The returned array holds the stack's rolled values in the order of
        // getBaseAttributeRanges. It must have at least three entries, or the reads below fail.
        float[] attrs = getBaseQualityAttributes(stack);

        float maxHealthModifier = attrs[0];
        float armorModifier = attrs[1];
        float projectileDamageModifier = attrs[2];

        // Only apply non-MMORPG modifiers
        if (!ModList.get().isLoaded("mmorpg")) {
            // Skipped entirely when "mmorpg" is loaded, which leaves the map empty. MULTIPLY_TOTAL
            // scales the final value: a 0.07 roll on 20 max health gives 21.4.
            modifiers.put(Attributes.f_22276_,
                    new AttributeModifier(ModReferences.HEALTH_BOOST,
                            "Spirit Modifier", maxHealthModifier, AttributeModifier.Operation.MULTIPLY_TOTAL));

            // Each attribute uses its own fixed UUID from ModReferences. The empowered map reuses
            // the same UUIDs, so modifiers from the two maps share an identity per attribute.
            modifiers.put(Attributes.f_22281_,
                    new AttributeModifier(ModReferences.ATTACK_DAMAGE,
                            "Spirit Modifier", WARRIOR_ATTACK_DAMAGE_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));

            modifiers.put(Attributes.f_22284_,
                    new AttributeModifier(ModReferences.ARMOR,
                            "Spirit Modifier", armorModifier, AttributeModifier.Operation.MULTIPLY_TOTAL));

            // Spell power (only if Iron's Spells mod is loaded)
            if (ModList.get().isLoaded("irons_spellbooks")) {
                // The registry is only read inside this guard, so nothing from Iron's Spellbooks
                // is touched when that mod is absent. At -0.30 the final spell power is scaled by
                // 0.7.
                modifiers.put(AttributeRegistry.SPELL_POWER.get(),
                        new AttributeModifier(ModReferences.SPELL_POWER,
                                "Spirit Modifier", WARRIOR_SPELL_POWER_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }

            // Arrow damage (only if arrow_damage attribute is available)
            if (ArrowDamage() != null) {
                // ArrowDamage() is null when the attributeslib attribute does not exist. In that case the
                // rolled projectile value is computed but never applied.
                modifiers.put(ArrowDamage(),
                        new AttributeModifier(ModReferences.ARROW_DAMAGE,
                                "Spirit Modifier", projectileDamageModifier, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        }

        // HashMultimap holds at most five entries here, one modifier per attribute key.
        return modifiers;
    }

    /**
     * Mirrors getBaseModifiers but uses the empowered rolls, the empowered constants and a
     * different modifier name. Changes to one usually need the same change in the other.
     */
    @Override
    protected Multimap<Attribute, AttributeModifier> getEmpoweredModifiers(UUID uuid, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        float[] attrs = getEmpoweredQualityAttributes(stack);

        float maxHealthModifier = attrs[0];
        float armorModifier = attrs[1];
        float projectileDamageModifier = attrs[2];

        // Only apply non-MMORPG modifiers
        if (!ModList.get().isLoaded("mmorpg")) {
            modifiers.put(Attributes.f_22276_,
                    new AttributeModifier(ModReferences.HEALTH_BOOST,
                            "Empowered Spirit Modifier", maxHealthModifier, AttributeModifier.Operation.MULTIPLY_TOTAL));

            modifiers.put(Attributes.f_22281_,
                    new AttributeModifier(ModReferences.ATTACK_DAMAGE,
                            "Empowered Spirit Modifier", WARRIOR_ATTACK_DAMAGE_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));

            modifiers.put(Attributes.f_22284_,
                    new AttributeModifier(ModReferences.ARMOR,
                            "Empowered Spirit Modifier", armorModifier, AttributeModifier.Operation.MULTIPLY_TOTAL));

            // Spell power (only if Iron's Spells mod is loaded)
            if (ModList.get().isLoaded("irons_spellbooks")) {
                modifiers.put(AttributeRegistry.SPELL_POWER.get(),
                        new AttributeModifier(ModReferences.SPELL_POWER,
                                "Empowered Spirit Modifier", WARRIOR_SPELL_POWER_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }

            // Arrow damage (only if arrow_damage attribute is available)
            if (ArrowDamage() != null) {
                modifiers.put(ArrowDamage(),
                        new AttributeModifier(ModReferences.ARROW_DAMAGE,
                                "Empowered Spirit Modifier", projectileDamageModifier, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        }

        return modifiers;
    }

    @Override
    protected void addSpiritMainTooltip(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        // Add common tooltip elements
        addSpiritFormTooltip(tooltip, isEmpowered(stack));

        // The form line above is always added. The detailed modifier lines follow only when
        // Screen.m_96638_() returns true; otherwise the single instruction line is added instead.
        if (Screen.m_96638_()) {
            if (isEmpowered(stack)) {
                // The MNS or vanilla layout is chosen on every tooltip build, so the displayed set
                // follows isMineAndSlash() at that moment.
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
        return "Improves Spirit Modifiers.";
    }

    @Override
    protected String getMnsEmBenefitsTip() {
        // MNS and vanilla share the same empowered-benefit text.
        return getEmBenefitsTip();
    }

    // Custom tooltip methods
    private void addBaseShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
        float[] baseAttrs = getBaseQualityAttributes(stack);
        // Fixed constants become display percentages, so 0.10 becomes 10. Rolled values go through
        // the same *100 in the format calls, and %.0f rounds them: a roll of 0.072 prints "7%".
        float attackDamageIncrease = WARRIOR_ATTACK_DAMAGE_BASE_MODIFIER * 100;
        float spellPowerDecrease = Math.abs(WARRIOR_SPELL_POWER_BASE_MODIFIER) * 100;

        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        // The bracketed number comes from getQp1stHalf with the same index as the attribute,
        // keeping each stat paired with its own quality value.
        tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Max Health §8[%d%%]",
                baseAttrs[0] * 100, getQp1stHalf(stack, 0))));
        tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Attack Damage", attackDamageIncrease)));
        tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Armor §8[%d%%]",
                baseAttrs[1] * 100, getQp1stHalf(stack, 1))));
        // This line shows only under the same mod check that adds the spell-power modifier, so the
        // tooltip matches the applied modifiers.
        if (ModList.get().isLoaded("irons_spellbooks")) {
            tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Spell Power", spellPowerDecrease)));
        }
        // Math.abs drops the sign because the word "decreased" already carries it: a -0.35 roll
        // prints "35% decreased".
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Projectile Damage §8[%d%%]",
                Math.abs(baseAttrs[2] * 100), getQp1stHalf(stack, 2))));
    }

    private void addEmpoweredShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
        float[] empoweredAttrs = getEmpoweredQualityAttributes(stack);
        float attackDamageIncrease = WARRIOR_ATTACK_DAMAGE_EMPOWERED_MODIFIER * 100;
        float spellPowerDecrease = Math.abs(WARRIOR_SPELL_POWER_EMPOWERED_MODIFIER) * 100;

        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Max Health §8[%d%%]",
                empoweredAttrs[0] * 100, getQp1stHalf(stack, 0))));
        tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Attack Damage", attackDamageIncrease)));
        tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Armor §8[%d%%]",
                empoweredAttrs[1] * 100, getQp1stHalf(stack, 1))));
        if (ModList.get().isLoaded("irons_spellbooks")) {
            tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Spell Power", spellPowerDecrease)));
        }
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Projectile Damage §8[%d%%]",
                Math.abs(empoweredAttrs[2] * 100), getQp1stHalf(stack, 2))));
    }

    private void addMnsBaseShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
        // MNS rolls are printed as stored, with no *100. The brackets use getQp2ndHalf rather than
        // getQp1stHalf.
        float[] mnsBaseAttrs = getMNSBaseQualityAttributes(stack);
        float intManaRegenDecrease = Math.abs(MNS_WARRIOR_INTELLIGENCE_BASE_MODIFIER);
        // This penalty appears only in the base MNS tooltip.
        float expGainPenalty = Math.abs(MNS_BASE_EXP_GAIN_PENALTY);
        float projectilePenalty = Math.abs(MNS_WARRIOR_FIXED_PROJECTILE_DAMAGE_PENALTY);

        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Armor §8[%d%%]",
                mnsBaseAttrs[1], getQp2ndHalf(stack, 1))));
        tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Max Health §8[%d%%]",
                mnsBaseAttrs[0], getQp2ndHalf(stack, 0))));
        tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Weapon Damage", MNS_WARRIOR_WEAPON_DAMAGE_BASE_MODIFIER)));
        // There is no Math.abs here, so the sign is printed: a roll of -27 shows "-27% Projectile
        // Damage".
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% Projectile Damage §8[%d%%]", mnsBaseAttrs[2], getQp2ndHalf(stack, 2))));
        // One line stands for intelligence, mana and mana regen but prints only the intelligence
        // value. All three base constants are -20, so it reads "20% decreased".
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Int & Mana & Mana Regen", intManaRegenDecrease)));
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% less Level Experience Gain", expGainPenalty)));
    }

    /**
     * Compared with the base MNS tooltip, this adds energy regen and physical damage lines and has
     * no experience-gain line.
     */
    private void addMnsEmpoweredShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
        float[] mnsEmpoweredAttrs = getMNSEmpoweredQualityAttributes(stack);
        float intManaRegenDecrease = Math.abs(MNS_WARRIOR_INTELLIGENCE_EMPOWERED_MODIFIER);

        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Armor §8[%d%%]",
                mnsEmpoweredAttrs[1], getQp2ndHalf(stack, 1))));
        tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Max Health §8[%d%%]",
                mnsEmpoweredAttrs[0], getQp2ndHalf(stack, 0))));
        tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Energy Regen", MNS_WARRIOR_ENERGY_REGEN_EMPOWERED_MODIFIER)));
        tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Weapon Damage", MNS_WARRIOR_WEAPON_DAMAGE_EMPOWERED_MODIFIER)));
        tooltip.add(Component.m_237113_(String.format("§a+%.0f%% Physical Damage", MNS_WARRIOR_PHYSICAL_DAMAGE_EMPOWERED_MODIFIER)));
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% Projectile Damage §8[%d%%]", mnsEmpoweredAttrs[2], getQp2ndHalf(stack, 2))));
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Int & Mana & Mana Regen", intManaRegenDecrease)));
    }

    @Override
    public void onUnequip( SlotContext slotContext, ItemStack newStack,  ItemStack stack) {
        // entity() is typed LivingEntity. The Player casts below require the wearer to actually be
        // a Player.
        LivingEntity player = slotContext.entity();
        // The body runs only when the level's f_46443_ flag is false; otherwise unequipping has no
        // effect here.
        if (!player.m_9236_().f_46443_) {
            // While still on cooldown, the method returns before anything else: no stats are
            // removed, no effects are applied and the cooldown is not restarted.
            if (!CooldownManager.isOffCooldown(player)) {
                return;
            }

            // Common removal logic
            MineAndSlashCurioHelper.removeCurioStatWithThisType(getSpiritTypeName(), (Player) player);

            // MMORPG/MineAndSlash removal
            if (isMineAndSlash()) {
                // The extra MNS modifiers are removed only in MNS mode. The common stat removal
                // above runs in both modes.
                removeMNSAdditionalModifiers((Player) player, stack);
            }

            // MobEffects
            player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0, false, false));
            // Durations are in game ticks, at 20 per second: 100 ticks is 5 seconds and 180 ticks
            // is 9 seconds. An amplifier of 99 is effect level 100, and 2 is level III.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 180, 99, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2, false, false));

            // Set cooldown, unequip Spirit
            CooldownManager.setCooldown((Player) player, 6000L);
            // The cooldown is set before SpiritManager.unequipSpirit runs. A later unequip then
            // hits the isOffCooldown check and returns early until the cooldown ends.
            SpiritManager.unequipSpirit((Player) player);

            // Sound effect
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12557_, SoundSource.PLAYERS, 1.0F, 1.0F);
        }
    }
}
