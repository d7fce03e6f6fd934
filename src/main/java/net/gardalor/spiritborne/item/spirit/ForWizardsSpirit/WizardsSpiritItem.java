/*
 * Defines the Wizard spirit, a Curios charm whose stat effects, tooltip and active ability depend
 * on which magic mod is loaded: Iron's Spellbooks ("irons_spellbooks") or Mine and Slash
 * ("mmorpg"). getBaseModifiers and getEmpoweredModifiers turn per-stack quality rolls, read
 * through inherited quality-attribute getters, into attribute modifiers keyed by fixed
 * ModReferences UUIDs, and the tooltip methods print the same numbers. activateAbility checks a
 * shared cooldown effect, spends mana and grants a timed boost, which a one-shot scheduled task
 * later hands to the level's executor for removal. onUnequip clears ability stats, applies penalty
 * effects and starts a CooldownManager timer.
 */
package net.gardalor.spiritborne.item.spirit.ForWizardsSpirit;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import net.gardalor.spiritborne.cooldown.CooldownManager;
import net.gardalor.spiritborne.item.spirit.base.BaseSpiritCurioItem;
import net.gardalor.spiritborne.mnsIntegration.MineAndSlashCurioHelper;
import net.gardalor.spiritborne.mnsIntegration.MineAndSlashResourceConsumer;
import net.gardalor.spiritborne.mnsIntegration.MineAndSlashStatModifier;
import net.gardalor.spiritborne.mnsIntegration.MineAndSlashStatsHelper;
import net.gardalor.spiritborne.utils.AttributeUtils;
import net.gardalor.spiritborne.utils.ModReferences;
import net.gardalor.spiritborne.utils.SpiritEmpowermentHandler;
import net.gardalor.spiritborne.utils.SpiritManager;
import net.gardalor.spiritborne.utils.custom.FloatRange;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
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
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;

/**
 * Holds no instance fields: tunables are static constants and per-stack values are read from the
 * stack through inherited getters, so one item instance serves every stack.
 */
public class WizardsSpiritItem extends BaseSpiritCurioItem {
    /**
     * Looks the attribute up again on every call; callers treat a null result as absent and skip
     * the arrow-damage modifier.
     */
    Attribute ArrowDamage() { return AttributeUtils.getAttributeOrNull("attributeslib", "arrow_damage"); }
    /**
     * Cooldown in ticks: 30*60 = 1800, which the tooltips divide by 20 to show 90s;
     * activateAbility uses it as the cooldown effect's duration for a base-form spirit.
     */
    private static final int BASE_WIZARDS_ABILITY_COOLDOWN_TICKS = 30*60;
    /**
     * Empowered cooldown: 20*60 = 1200 ticks, shown as 60s.
     */
    private static final int EMPOWERED_WIZARDS_ABILITY_COOLDOWN_TICKS = 20*60;
    /**
     * Spell power added with ADDITION during Arcane Surge under Iron's Spellbooks; the tooltip
     * multiplies by 100, so 0.25 shows as +25% and the empowered 0.5 as +50%.
     */
    private static final float BASE_ARCANE_SURGE_SPELL_POWER = 0.25f;
    private static final float EMPOWERED_ARCANE_SURGE_SPELL_POWER = 0.5f;
    /**
     * Fraction of maximum mana charged on top of a flat 200 in the Iron's Spellbooks branch: with
     * 1000 max mana the base cost is 200 + 300 = 500, and the empowered 0.1 gives 200 + 100 = 300.
     */
    private static final float BASE_ARCANE_SURGE_MANA_COST_PERCENTAGE = 0.3f;
    private static final float EMPOWERED_ARCANE_SURGE_MANA_COST_PERCENTAGE = 0.1f;
    /**
     * The Mine and Slash cost is only this fraction of maximum mana, with no flat part: 500 max
     * mana costs 200 in base form and 150 at the empowered 0.3.
     */
    private static final float MNS_BASE_WIZARDS_ABILITY_MANA_COST_PERCENTAGE = 0.4f;
    private static final float MNS_EMPOWERED_WIZARDS_ABILITY_MANA_COST_PERCENTAGE = 0.3f;
    /**
     * Read only by the MNS tooltips (×100 gives 20% and 30%); activateAbility passes its own
     * literal 20 or 30 to the elemental damage stat, so changing these constants does not change
     * the ability.
     */
    private static final float MNS_BASE_ELEMENTAL_DAMAGE_BONUS = 0.2f;
    private static final float MNS_EMPOWERED_ELEMENTAL_DAMAGE_BONUS = 0.3f;
    public WizardsSpiritItem(Item.Properties props) {
        super(props);
    }

    @Override
    protected String getSpiritTypeName() {
        return "Wizard";
    }
    /**
     * Roll range for the MNS elemental damage modifier, index 1 of the MNS arrays; the tooltip
     * shows the rolled value ×100, so 0.07 appears as 7%.
     */
    private static final FloatRange MNS_WIZARD_ELEMENTAL_DAMAGE_BASE_MODIFIER_RANGE = new FloatRange(0.05f,0.1f);
    /**
     * Fixed percentages printed by the MNS tooltips; in this class they feed text only, not a
     * modifier.
     */
    public static final float MNS_WIZARD_COOLDOWN_REDUCTION_BASE_MODIFIER = 10f;
    public static final float MNS_WIZARD_MAGIC_SHIELD_REGEN_BASE_MODIFIER = 10f;

    /**
     * Negative range: the MNS projectile damage roll lands between -30% and -20% and is printed
     * with its sign.
     */
    private static final FloatRange MNS_WIZARD_PROJECTILE_DAMAGE_BASE_MODIFIER_RANGE = new FloatRange(-0.3f,-0.2f);

    private static final FloatRange MNS_WIZARD_ELEMENTAL_DAMAGE_EMPOWERED_MODIFIER_RANGE = new FloatRange(0.1f,0.15f);
    public static final float MNS_WIZARD_COOLDOWN_REDUCTION_EMPOWERED_MODIFIER = 10f;
    public static final float MNS_WIZARD_MAGIC_SHIELD_REGEN_EMPOWERED_MODIFIER = 10f;
    private static final FloatRange MNS_WIZARD_PROJECTILE_DAMAGE_EMPOWERED_MODIFIER_RANGE = new FloatRange(-0.25f,-0.15f);

    /**
     * Iron's Spellbooks rolls: spell power and spell resist are added straight to the attribute
     * with ADDITION, so a 0.08 roll adds 0.08.
     */
    private static final FloatRange WIZARD_SPELL_POWER_BASE_MODIFIER_RANGE = new FloatRange(0.05f, 0.1f);
    private static final FloatRange WIZARD_SPELL_RESIST_BASE_MODIFIER_RANGE = new FloatRange(0.05f, 0.1f);
    /**
     * Fixed values applied with MULTIPLY_TOTAL, which scales the final attribute by 1 + value:
     * 0.15 gives ×1.15 mana regen, and -0.3 leaves 70% of attack and arrow damage.
     */
    private static final double WIZARD_MANA_REGEN_BASE_MODIFIER = 0.15;
    private static final double WIZARD_ATTACK_DAMAGE_BASE_MODIFIER = -0.3;
    private static final double WIZARD_PROJECTILE_DAMAGE_BASE_MODIFIER = -0.3;
    /**
     * Movement penalty roll shared by both mod setups: a -0.17 roll multiplies speed by 0.83.
     */
    private static final FloatRange WIZARD_MOVEMENT_SPEED_BASE_MODIFIER_RANGE = new FloatRange(-0.2f, -0.15f);


    /**
     * Empowered counterparts: higher spell power and resist rolls, smaller damage and speed
     * penalties, and the same mana regen.
     */
    private static final FloatRange WIZARD_SPELL_POWER_EMPOWERED_MODIFIER_RANGE = new FloatRange(0.1f, 0.15f);
    private static final FloatRange WIZARD_SPELL_RESIST_EMPOWERED_MODIFIER_RANGE = new FloatRange(0.1f, 0.15f);
    private static final double WIZARD_MANA_REGEN_EMPOWERED_MODIFIER = 0.15;
    private static final double WIZARD_ATTACK_DAMAGE_EMPOWERED_MODIFIER = -0.2;
    private static final double WIZARD_PROJECTILE_DAMAGE_EMPOWERED_MODIFIER = -0.2;
    private static final FloatRange WIZARD_MOVEMENT_SPEED_EMPOWERED_MODIFIER_RANGE = new FloatRange(-0.15f, -0.10f);

    /**
     * Array order is movement, spell power, spell resist; getBaseModifiers and the tooltips read
     * indices 0, 1 and 2 with that meaning.
     */
    @Override
    protected FloatRange[] getBaseAttributeRanges() {
        return new FloatRange[]{ WIZARD_MOVEMENT_SPEED_BASE_MODIFIER_RANGE, WIZARD_SPELL_POWER_BASE_MODIFIER_RANGE, WIZARD_SPELL_RESIST_BASE_MODIFIER_RANGE };
    }
    @Override
    protected FloatRange[] getEmpoweredAttributeRanges() {
        return new FloatRange[]{ WIZARD_MOVEMENT_SPEED_EMPOWERED_MODIFIER_RANGE, WIZARD_SPELL_POWER_EMPOWERED_MODIFIER_RANGE, WIZARD_SPELL_RESIST_EMPOWERED_MODIFIER_RANGE };
    }

    /**
     * MNS arrays reuse the movement range at index 0 but put elemental damage and projectile
     * damage at 1 and 2, matching how the MNS tooltips index them.
     */
    @Override
    protected FloatRange[] getMNSBaseAttributeRanges() {
        return new FloatRange[]{ WIZARD_MOVEMENT_SPEED_BASE_MODIFIER_RANGE, MNS_WIZARD_ELEMENTAL_DAMAGE_BASE_MODIFIER_RANGE, MNS_WIZARD_PROJECTILE_DAMAGE_BASE_MODIFIER_RANGE };
    }

    /**
     * Empowered MNS ranges, in the same index order as the base MNS set.
     */
    @Override
    protected FloatRange[] getMNSEmpoweredAttributeRanges() {
        return new FloatRange[]{ WIZARD_MOVEMENT_SPEED_EMPOWERED_MODIFIER_RANGE, MNS_WIZARD_ELEMENTAL_DAMAGE_EMPOWERED_MODIFIER_RANGE, MNS_WIZARD_PROJECTILE_DAMAGE_EMPOWERED_MODIFIER_RANGE };
    }

    /**
     * Builds the base-form modifiers fresh on each call, putting each attribute once. The movement
     * value comes from whichever quality array matches the active setup. The Iron's Spellbooks
     * trio is added only when mmorpg is absent and irons_spellbooks is present, while the attack
     * and movement modifiers are always added, and the arrow modifier is added whenever its
     * attribute exists.
     */
    @Override
    protected Multimap<Attribute, AttributeModifier> getBaseModifiers(UUID uuid, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        float[] attrs = getBaseQualityAttributes(stack);
        // Both arrays are read whatever the setup; mnsAttrs supplies only movement, and attrs
        // indices 1 and 2 are used only inside the Iron's Spellbooks branch.
        float[] mnsAttrs = getMNSBaseQualityAttributes(stack);
        final float movementSpeedModifier;

        // With Mine and Slash the movement roll comes from the MNS range set, otherwise from the
        // standard one; for a base spirit both sets hold the same -0.2 to -0.15 range.
        if (isMineAndSlash()) {
            movementSpeedModifier = mnsAttrs[0];
        } else {
            movementSpeedModifier = attrs[0];
        }

        float spellPowerModifier = attrs[1];
        float spellResistModifier = attrs[2];

        // Gate on mod ids: with mmorpg loaded, the spell power, spell resist and mana regen
        // modifiers are skipped even if Iron's Spellbooks is also present.
        if(!ModList.get().isLoaded("mmorpg")) {
            if (ModList.get().isLoaded("irons_spellbooks")) {
                // Each modifier carries a fixed UUID from ModReferences, and the empowered map
                // uses the same ids, so each base modifier has an empowered counterpart with the
                // same id.
                modifiers.put(AttributeRegistry.SPELL_POWER.get(), new AttributeModifier(ModReferences.SPELL_POWER, "Spirit Modifier", spellPowerModifier, AttributeModifier.Operation.ADDITION));
                modifiers.put(AttributeRegistry.SPELL_RESIST.get(), new AttributeModifier(ModReferences.SPELL_RESIST, "Spirit Modifier", spellResistModifier, AttributeModifier.Operation.ADDITION));
                modifiers.put(AttributeRegistry.MANA_REGEN.get(), new AttributeModifier(ModReferences.MANA_REGEN, "Spirit Modifier", WIZARD_MANA_REGEN_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        }
        // Added in every setup, keyed with the ModReferences.ATTACK_DAMAGE id, as -0.3 under
        // MULTIPLY_TOTAL.
        modifiers.put(Attributes.f_22281_, new AttributeModifier(ModReferences.ATTACK_DAMAGE, "Spirit Modifier", WIZARD_ATTACK_DAMAGE_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
        // The lookup runs twice, once for the check and once for the put.
        if (ArrowDamage()!= null) {
            modifiers.put(ArrowDamage(), new AttributeModifier(ModReferences.ARROW_DAMAGE, "Spirit Modifier", WIZARD_PROJECTILE_DAMAGE_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        modifiers.put(Attributes.f_22279_, new AttributeModifier(ModReferences.MOVEMENT_SPEED, "Spirit Modifier", movementSpeedModifier, AttributeModifier.Operation.MULTIPLY_TOTAL));
        return modifiers;
    }

    /**
     * Same construction as getBaseModifiers, using the empowered rolls and constants; the set of
     * attributes touched is unchanged and only the values differ.
     */
    @Override
    protected Multimap<Attribute, AttributeModifier> getEmpoweredModifiers(UUID uuid, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        float[] attrs = getEmpoweredQualityAttributes(stack);
        float[] mnsAttrs = getMNSEmpoweredQualityAttributes(stack);
        final float movementSpeedModifier;

        if (isMineAndSlash()) {
            movementSpeedModifier = mnsAttrs[0];
        } else {
            movementSpeedModifier = attrs[0];
        }

        float spellPowerModifier = attrs[1];
        float spellResistModifier = attrs[2];

        // Iron's Spells modifiers apply only when Mine and Slash is absent
        if (!ModList.get().isLoaded("mmorpg")) {
            if (ModList.get().isLoaded("irons_spellbooks")) {
                modifiers.put(AttributeRegistry.SPELL_POWER.get(), new AttributeModifier(ModReferences.SPELL_POWER, "Spirit Modifier", spellPowerModifier, AttributeModifier.Operation.ADDITION));
                modifiers.put(AttributeRegistry.SPELL_RESIST.get(), new AttributeModifier(ModReferences.SPELL_RESIST, "Spirit Modifier", spellResistModifier, AttributeModifier.Operation.ADDITION));
                modifiers.put(AttributeRegistry.MANA_REGEN.get(), new AttributeModifier(ModReferences.MANA_REGEN, "Spirit Modifier", WIZARD_MANA_REGEN_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        }
        // Add other universal modifiers
        modifiers.put(Attributes.f_22281_, new AttributeModifier(ModReferences.ATTACK_DAMAGE, "Spirit Modifier", WIZARD_ATTACK_DAMAGE_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
        if (ArrowDamage()!= null) {
            modifiers.put(ArrowDamage(), new AttributeModifier(ModReferences.ARROW_DAMAGE, "Spirit Modifier", WIZARD_PROJECTILE_DAMAGE_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        modifiers.put(Attributes.f_22279_, new AttributeModifier(ModReferences.MOVEMENT_SPEED, "Spirit Modifier", movementSpeedModifier, AttributeModifier.Operation.MULTIPLY_TOTAL));
        return modifiers;
    }

    /**
     * Always adds the form line, then either the detailed breakdown or, when Screen.m_96638_() is
     * false, the instruction line from addTabsInstructionTooltip. In the detail view Mine and
     * Slash takes precedence over Iron's Spellbooks; with neither present, a red notice replaces
     * the breakdown for both forms.
     */
    @Override
    protected void addSpiritMainTooltip(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {

        addSpiritFormTooltip(tooltip, isEmpowered(stack));

        if (Screen.m_96638_()) {
            if (isEmpowered(stack)){
                if (isMineAndSlash()) {
                    addMnsEmpoweredShiftDownTooltip(tooltip, stack);
                } else if(!isIronsSpell()) {
                    tooltip.add(Component.m_237113_("§cDOWNLOAD IRON SPELL MOD TO USE THIS CURIO ITEM"));
                } else {
                    addEmpoweredShiftDownTooltip(tooltip, stack);
                }
            } else {
                if (isMineAndSlash()) {
                    addMnsBaseShiftDownTooltip(tooltip, stack);
                } else if(!isIronsSpell()) {
                    tooltip.add(Component.m_237113_("§cDOWNLOAD IRON SPELL MOD TO USE THIS CURIO ITEM"));
                } else {
                    addBaseShiftDownTooltip(tooltip, stack);
                }
            }
        } else {
            addTabsInstructionTooltip(tooltip);
        }
    }

    /**
     * Text for the empowered-benefits line; the doubling it describes matches the step from 0.25
     * to 0.5 spell power in the constants.
     */
    @Override
    protected String getEmBenefitsTip(){
        return "Doubles ability's Spell power gain, reduces ability's cooldown & mana cost and improves Spirit Modifiers.";
    }

    /**
     * The Mine and Slash variant says "Increases" because the elemental bonus goes from 20 to 30
     * rather than doubling.
     */
    @Override
    protected String getMnsEmBenefitsTip(){
        return "Increases ability's Spell power gain, reduces ability's cooldown & mana cost and improves Spirit Modifiers.";
    }

    /**
     * Converts constants to display percentages: 0.25 → 25, 0.3 → 30, 1800 / 20 → 90 seconds, 0.15
     * → 15, |-0.3| → 30. Rolled values come from the stack, and %.0f rounds, so a 0.074 roll shows
     * as 7%. The literal "5 seconds" mirrors the 5-second removal delay in activateAbility, and
     * "200 +" mirrors the flat mana cost there; neither is derived from a constant.
     */
    private void addBaseShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
        float[] baseAttrs = getBaseQualityAttributes(stack); // Get base attributes for the item
        float spellPower = BASE_ARCANE_SURGE_SPELL_POWER * 100; // Spell power gain for active ability
        float manaCostPercentage = BASE_ARCANE_SURGE_MANA_COST_PERCENTAGE * 100; // Mana cost for active ability
        int cooldownSeconds = BASE_WIZARDS_ABILITY_COOLDOWN_TICKS / 20; // Cooldown for active ability
        float manaRegenRate = (float) (WIZARD_MANA_REGEN_BASE_MODIFIER * 100); // Mana regen rate
        float attackDamageDecrease = (float) (Math.abs(WIZARD_ATTACK_DAMAGE_BASE_MODIFIER) * 100); // Attack damage (decreased)
        float projectileDamageDecrease = (float) (Math.abs(WIZARD_PROJECTILE_DAMAGE_BASE_MODIFIER) * 100); // Projectile damage (decreased)

        tooltip.add(Component.m_237113_("§b[Arcane Surge]"));
        tooltip.add(Component.m_237113_(String.format("§7Grants §a+%.0f%% Spell Power§7 for §a5 seconds§7.", spellPower)));
        tooltip.add(Component.m_237113_("§7If you have §dCharged§7, consumes it to grant §aBonus Spell Power§7 based on Charged level."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_(String.format("§9Mana Cost :§7 200 + %.0f%% of Maximum Mana", manaCostPercentage))); // Mana Cost
        tooltip.add(Component.m_237113_(String.format("§9Bonus Spell Power :§7 +%.0f%%", spellPower))); // Bonus Spell Power
        tooltip.add(Component.m_237113_(String.format("§9Cooldown :§7 %ds", cooldownSeconds))); // Cooldown
        tooltip.add(Component.m_237113_("")); // Empty line
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        // Index 1 is the spell power roll; getQp1stHalf supplies the bracketed integer for that
        // same index.
        tooltip.add(Component.m_237113_(String.format("§a+%.0f%% Spell Power §8[%d%%]", baseAttrs[1] * 100, getQp1stHalf(stack,1)))); // Spell Power modifier
        tooltip.add(Component.m_237113_(String.format("§a+%.0f%% Spell Resist §8[%d%%]", baseAttrs[2] * 100, getQp1stHalf(stack,2)))); // Spell Resist modifier
        tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Mana Regeneration Rate", manaRegenRate))); // Mana Regen
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Attack Damage", attackDamageDecrease))); // Attack Damage
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Projectile Damage", projectileDamageDecrease))); // Projectile Damage
        // The movement roll is negative, so its absolute value is printed after "decreased".
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Movement Speed §8[%d%%]", Math.abs(baseAttrs[0] * 100), getQp1stHalf(stack,0)))); // Movement Speed decrease
        if (isCombatRoll()){
            tooltip.add(Component.m_237113_("§c-1 Roll Count"));
        }
    }


    /**
     * Mirror of addBaseShiftDownTooltip using the empowered constants and rolls: +50% spell power,
     * 200 + 10% mana, 1200 / 20 = 60 s cooldown, and 20% attack and projectile decreases.
     */
    private void addEmpoweredShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
        float[] empoweredAttrs = getEmpoweredQualityAttributes(stack); // Get empowered attributes for the item
        float spellPower = EMPOWERED_ARCANE_SURGE_SPELL_POWER * 100; // Spell power gain for active ability
        float manaCostPercentage = EMPOWERED_ARCANE_SURGE_MANA_COST_PERCENTAGE * 100; // Mana cost for active ability
        int cooldownSeconds = EMPOWERED_WIZARDS_ABILITY_COOLDOWN_TICKS / 20; // Cooldown for active ability
        float manaRegenRate = (float) (WIZARD_MANA_REGEN_EMPOWERED_MODIFIER * 100); // Mana regen rate
        float attackDamageDecrease = (float) (Math.abs(WIZARD_ATTACK_DAMAGE_EMPOWERED_MODIFIER) * 100); // Attack damage (decreased)
        float projectileDamageDecrease = (float) (Math.abs(WIZARD_PROJECTILE_DAMAGE_EMPOWERED_MODIFIER) * 100); // Projectile damage (decreased)

        tooltip.add(Component.m_237113_("§b[Arcane Surge]"));
        tooltip.add(Component.m_237113_(String.format("§7Grants §a+%.0f%% Spell Power§7 for §a5 seconds§7.", spellPower)));
        tooltip.add(Component.m_237113_("§7If you have §dCharged§7, consumes it to grant §aBonus Spell Power§7 based on Charged level."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_("")); // Empty line
        tooltip.add(Component.m_237113_(String.format("§9Mana Cost :§7 200 + %.0f%% of Maximum Mana", manaCostPercentage))); // Mana Cost
        tooltip.add(Component.m_237113_(String.format("§9Bonus Spell Power :§7 +%.0f%%", spellPower))); // Bonus Spell Power
        tooltip.add(Component.m_237113_(String.format("§9Cooldown :§7 %ds", cooldownSeconds))); // Cooldown
        tooltip.add(Component.m_237113_("")); // Empty line
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_(String.format("§a+%.0f%% Spell Power §8[%d%%]", empoweredAttrs[1] * 100, getQp1stHalf(stack,1)))); // Spell Power modifier
        tooltip.add(Component.m_237113_(String.format("§a+%.0f%% Spell Resist §8[%d%%]", empoweredAttrs[2] * 100, getQp1stHalf(stack,2)))); // Spell Resist modifier
        tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Mana Regeneration Rate", manaRegenRate))); // Mana Regen
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Attack Damage", attackDamageDecrease))); // Attack Damage
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Projectile Damage", projectileDamageDecrease))); // Projectile Damage
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Movement Speed §8[%d%%]", Math.abs(empoweredAttrs[0] * 100), getQp1stHalf(stack,0)))); // Movement Speed decrease
        // Here the roll-count line checks the combatroll mod id directly.
        if (ModList.get().isLoaded("combatroll")){
            tooltip.add(Component.m_237113_("§c-1 Roll Count"));
        }
    }

    /**
     * Mine and Slash breakdown: 0.2 → +20% elemental damage, 0.4 → Fixed 40% of maximum mana, 90 s
     * cooldown. The "8 seconds" text mirrors the 8-second removal delay in activateAbility. Rolled
     * values come from the MNS arrays, and the bracketed integers come from getQp2ndHalf.
     */
    private void addMnsBaseShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
        float[] mnsBaseAttrs = getMNSBaseQualityAttributes(stack); // Get base attributes for the item
        float elementalDamageBonus = MNS_BASE_ELEMENTAL_DAMAGE_BONUS * 100; // Elemental damage bonus for active ability
        float manaCostPercentage = MNS_BASE_WIZARDS_ABILITY_MANA_COST_PERCENTAGE * 100; // Mana cost for active ability
        int cooldownSeconds = BASE_WIZARDS_ABILITY_COOLDOWN_TICKS / 20; // Cooldown for active ability
        // Absolute value, so the penalty prints as a positive number before "less".
        float expGainPenalty = Math.abs(MNS_BASE_EXP_GAIN_PENALTY); // Experience Gain penalty

        tooltip.add(Component.m_237113_("§b[Arcane Surge]"));
        tooltip.add(Component.m_237113_(String.format("§7Grants §a+%.0f%% Elemental Damage§7 for §a8 seconds§7.", elementalDamageBonus)));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_("")); // Empty line
        tooltip.add(Component.m_237113_(String.format("§9Mana Cost : §7Fixed %.0f%% of Maximum Mana", manaCostPercentage))); // Mana Cost
        tooltip.add(Component.m_237113_(String.format("§9Cooldown :§7 %ds", cooldownSeconds))); // Cooldown
        tooltip.add(Component.m_237113_("")); // Empty line
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Elemental Damage §8[%d%%]", mnsBaseAttrs[1] * 100, getQp2ndHalf(stack, 1)))); // Elemental Damage modifier
        tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Cooldown Reduction", MNS_WIZARD_COOLDOWN_REDUCTION_BASE_MODIFIER))); // Cooldown Reduction
        tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Magic Shield Regen", MNS_WIZARD_MAGIC_SHIELD_REGEN_BASE_MODIFIER))); // Magic Shield Regen
        // The projectile roll is printed with its sign: -0.22 shows as "-22% Projectile Damage".
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% Projectile Damage §8[%d%%]", mnsBaseAttrs[2] * 100, getQp2ndHalf(stack, 2)))); // Projectile Damage decrease
        if (ModList.get().isLoaded("combatroll")) {
            tooltip.add(Component.m_237113_("§c-1 Roll Count")); // Roll Count
        }
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Movement Speed §8[%d%%]", Math.abs(mnsBaseAttrs[0] * 100), getQp2ndHalf(stack, 0)))); // Movement Speed decrease
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% less Level Experience Gain", expGainPenalty))); // Experience Gain penalty
    }

    /**
     * Empowered Mine and Slash breakdown: +30% elemental damage, Fixed 30% mana, 60 s cooldown;
     * unlike the base version it adds no experience line.
     */
    private void addMnsEmpoweredShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
        float[] mnsEmpoweredAttrs = getMNSEmpoweredQualityAttributes(stack); // Get empowered attributes for the item
        float elementalDamageBonus = MNS_EMPOWERED_ELEMENTAL_DAMAGE_BONUS * 100; // Elemental damage bonus for active ability
        float manaCostPercentage = MNS_EMPOWERED_WIZARDS_ABILITY_MANA_COST_PERCENTAGE * 100; // Mana cost for active ability
        int cooldownSeconds = EMPOWERED_WIZARDS_ABILITY_COOLDOWN_TICKS / 20; // Cooldown for active ability

        tooltip.add(Component.m_237113_("§b[Arcane Surge]"));
        tooltip.add(Component.m_237113_(String.format("§7Grants §a+%.0f%% Elemental Damage§7 for §a8 seconds§7.", elementalDamageBonus)));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_("")); // Empty line
        tooltip.add(Component.m_237113_(String.format("§9Mana Cost : §7Fixed %.0f%% of Maximum Mana", manaCostPercentage))); // Mana Cost
        tooltip.add(Component.m_237113_(String.format("§9Cooldown :§7 %ds", cooldownSeconds))); // Cooldown
        tooltip.add(Component.m_237113_("")); // Empty line
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Elemental Damage §8[%d%%]", mnsEmpoweredAttrs[1] * 100, getQp2ndHalf(stack, 1)))); // Elemental Damage modifier
        tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Cooldown Reduction", MNS_WIZARD_COOLDOWN_REDUCTION_BASE_MODIFIER))); // Cooldown Reduction
        tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Magic Shield Regen", MNS_WIZARD_MAGIC_SHIELD_REGEN_BASE_MODIFIER))); // Magic Shield Regen
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% Projectile Damage §8[%d%%]", mnsEmpoweredAttrs[2] * 100, getQp2ndHalf(stack, 2)))); // Projectile Damage decrease
        if (ModList.get().isLoaded("combatroll")) {
            tooltip.add(Component.m_237113_("§c-1 Roll Count")); // Roll Count
        }
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Movement Speed §8[%d%%]", Math.abs(mnsEmpoweredAttrs[0] * 100), getQp2ndHalf(stack, 0)))); // Movement Speed decrease
    }



    /**
     * Entry point for the active ability. Order matters here: the flag check, mod check and
     * cooldown check all return before any mana is read, so a refused activation costs nothing.
     * Empowerment is judged from the player through SpiritEmpowermentHandler rather than from a
     * stack, and it is queried separately for the cooldown, the mana cost and the boost.
     */
    public void activateAbility(Player player){
        // Returns before any effect, mana or attribute change when the level's f_46443_ flag is
        // set.
        if(player.m_9236_().f_46443_) return;

        // With neither mod id loaded there is no mana source to spend, so only a translated
        // failure message is sent.
        if(!ModList.get().isLoaded("mmorpg") && !ModList.get().isLoaded("irons_spellbooks")){
            player.m_5661_(Component.m_237115_("wizards_spirit.ability.failure.mod_not_loaded"), true);
        } else{
            // The cooldown effect is resolved from the Forge registry by id; if it is not
            // registered, the ability does nothing and sends no message.
            MobEffect activeAbilityCooldownEffect = ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.ActiveAbilityCooldownEffect);
            if (activeAbilityCooldownEffect == null) return;

            // While the cooldown effect is present, the ability is refused and the remaining time
            // is reported.
            if(player.m_21023_(activeAbilityCooldownEffect)){
                int remainingTicks = Objects.requireNonNull(player.m_21124_(activeAbilityCooldownEffect)).m_19557_();
                // Integer division truncates: 39 remaining ticks report 1 second, and anything
                // under 20 ticks reports 0.
                int remainingSeconds = remainingTicks / 20;
                player.m_5661_(Component.m_237110_("spirit.ability.cooldown.not.ready", remainingSeconds), true);
                return;
            }
            // Empowered gives 1200 ticks and base gives 1800; the same value is used in both mod
            // branches.
            int WIZARDS_ABILITY_COOLDOWN_TICKS = SpiritEmpowermentHandler.IsCurrentSpiritEmpowered(player) ? EMPOWERED_WIZARDS_ABILITY_COOLDOWN_TICKS : BASE_WIZARDS_ABILITY_COOLDOWN_TICKS;
            // Starts with the Iron's Spellbooks fractions; the Mine and Slash branch overwrites
            // this variable with its own.
            float WIZARDS_ABILITY_MANA_COST_PERCENTAGE = SpiritEmpowermentHandler.IsCurrentSpiritEmpowered(player) ? EMPOWERED_ARCANE_SURGE_MANA_COST_PERCENTAGE : BASE_ARCANE_SURGE_MANA_COST_PERCENTAGE;
            if(!ModList.get().isLoaded("mmorpg") && ModList.get().isLoaded("irons_spellbooks")){
                MagicData magicData = MagicData.getPlayerMagicData(player);
                float currentMana = magicData.getMana();
                // Maximum mana comes from the MAX_MANA attribute and current mana from MagicData;
                // with 1200 max mana, a base cast costs 200 + 360 = 560.
                float maxMana = (float) player.m_21133_(AttributeRegistry.MAX_MANA.get());
                float manaCost = 200 + (maxMana * WIZARDS_ABILITY_MANA_COST_PERCENTAGE);

                // When mana is short, nothing is consumed, no cooldown is started and no message
                // is sent.
                if (currentMana >= manaCost) {
                    magicData.setMana(currentMana - manaCost);

                    // Get Charged effect and consume it
                    MobEffectInstance chargedEffect = player.m_21124_(ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.ChargedEffect));
                    // The Charged bonus stays 0 without the effect; amplifier 0 adds 0.25, and
                    // amplifier 2 adds 0.75.
                    double amplifyAddition = 0;
                    if (chargedEffect != null) {
                        int chargedLevel = chargedEffect.m_19564_();
                        amplifyAddition = (chargedLevel + 1) * 0.25; // 25% per level
                        player.m_21195_(chargedEffect.m_19544_()); // Remove the charged effect
                    }
                    // The boost is the form's value plus the Charged bonus: an empowered spirit
                    // with amplifier 2 gets 0.5 + 0.75 = 1.25, announced as 125%.
                    float baseSpellPowerBoost = SpiritEmpowermentHandler.IsCurrentSpiritEmpowered(player) ? EMPOWERED_ARCANE_SURGE_SPELL_POWER : BASE_ARCANE_SURGE_SPELL_POWER;
                    // The displayed percent is the form's boost plus the Charged bonus. For
                    // example, amplifier 1 on a base spirit gives "75%".
                    String doubleToPercent = String.format("%.0f%%", (baseSpellPowerBoost + amplifyAddition) * 100);
                    // A fresh random UUID for each activation, kept apart from the fixed
                    // ModReferences.SPELL_POWER id used by the spirit modifiers; the removal task
                    // captures this same modifier object.
                    AttributeModifier spellPowerBoost = new AttributeModifier(UUID.randomUUID(), "wizard_spirit_boost", baseSpellPowerBoost + amplifyAddition, AttributeModifier.Operation.ADDITION);
                    player.m_5661_(Component.m_237110_("wizards_spirit.ability.activated", doubleToPercent), true);
                    // The cooldown starts only after mana has been paid, and its duration is the
                    // tick count chosen above.
                    player.m_7292_(new MobEffectInstance(activeAbilityCooldownEffect, WIZARDS_ABILITY_COOLDOWN_TICKS, 0, false, false, true));
                    player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                            SoundEvents.f_11860_, SoundSource.PLAYERS, 1.0f, 1.0f);

                    // The attribute instance is fetched twice, and the boost is applied only when
                    // it is non-null.
                    if (player.m_21051_(AttributeRegistry.SPELL_POWER.get()) != null) {
                        player.m_21051_(AttributeRegistry.SPELL_POWER.get()).m_22118_(spellPowerBoost);
                    }

                    // Remove the temporary boost after 5 seconds, handed to the server thread,
                    // which owns the attribute map
                    ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
                    // Runs once after 5 seconds on the scheduler's own thread, but only submits
                    // the removal through player.m_9236_().m_7654_().execute, so the attribute
                    // change itself runs on that executor.
                    scheduler.schedule(() -> {
                        try {
                            player.m_9236_().m_7654_().execute(() -> {
                                // Re-checks the attribute instance when the removal runs, because
                                // the player's state may have changed during the 5 seconds.
                                if (player.m_21051_(AttributeRegistry.SPELL_POWER.get()) != null) {
                                    player.m_21051_(AttributeRegistry.SPELL_POWER.get()).m_22120_(spellPowerBoost.m_22209_());
                                }
                            });
                        } catch (Exception ignored) {

                        } finally {
                            // A new single-thread scheduler is created for each activation;
                            // shutting it down in finally lets its thread end after this one task,
                            // even if the hand-off throws.
                            scheduler.shutdown();
                        }
                    }, 5L, TimeUnit.SECONDS);
                }
            } else {
                if(!ModList.get().isLoaded("mmorpg")){
                    player.m_5661_(Component.m_237115_("wizards_spirit.ability.failure.mana"), true);
                } else {
                    // The Mine and Slash fraction replaces the Iron's Spellbooks one: 0.3
                    // empowered, 0.4 base, with no flat part.
                    WIZARDS_ABILITY_MANA_COST_PERCENTAGE = SpiritEmpowermentHandler.IsCurrentSpiritEmpowered(player) ? MNS_EMPOWERED_WIZARDS_ABILITY_MANA_COST_PERCENTAGE : MNS_BASE_WIZARDS_ABILITY_MANA_COST_PERCENTAGE;
                    // Current and maximum mana come from Mine and Slash stats; with 800 max mana,
                    // a base cast costs 320.
                    float currentMana = MineAndSlashStatsHelper.getCurrentMana(player);
                    float maxMana = MineAndSlashStatsHelper.getStatValue(player, "mana");
                    float manaCost = maxMana * WIZARDS_ABILITY_MANA_COST_PERCENTAGE;
                    // Flat elemental damage value for the stat; these literals line up with the
                    // 0.2 and 0.3 constants only through the tooltips' ×100.
                    float elementalDamageBoost = SpiritEmpowermentHandler.IsCurrentSpiritEmpowered(player) ? 30 : 20;

                    if (currentMana >= manaCost) {
                        MineAndSlashResourceConsumer.consumeMana(player, manaCost);

                        // The stat is registered under the fixed key
                        // wizardMnS_active_ability_power_boost; the 8-second task and onUnequip
                        // both remove it by that key.
                        MineAndSlashStatModifier.addPlayerStat(player, "wizardMnS_active_ability_power_boost", "all_elemental_damage", elementalDamageBoost, "FLAT");
                        player.m_7292_(new MobEffectInstance(activeAbilityCooldownEffect, WIZARDS_ABILITY_COOLDOWN_TICKS, 0, false, false, true));
                        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                                SoundEvents.f_11860_, SoundSource.PLAYERS, 1.0f, 1.0f);

                        // Remove the temporary stat after 8 seconds, on the server thread
                        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
                        // Same one-shot scheduling pattern as the Iron's Spellbooks branch, with
                        // an 8-second delay that matches the tooltip text.
                        scheduler.schedule(() -> {
                            try {
                              player.m_9236_().m_7654_().execute(() -> MineAndSlashStatModifier.removePlayerStat(player, "wizardMnS_active_ability_power_boost"));
                            } catch (Exception ignored) {

                            } finally {
                                scheduler.shutdown();
                            }
                        }, 8L, TimeUnit.SECONDS);
                    }
                }
            }
        }
    }

    /**
     * Always allows removal; the consequences are applied in onUnequip.
     */
    @Override
    public boolean canUnequip(SlotContext slotContext, ItemStack stack) {
        return true;
    }

    /**
     * Handles clean-up and penalties on removal. When CooldownManager reports that the player is
     * not off cooldown, the method returns before doing anything. Otherwise it clears the Wizard
     * curio stats and the ability stat, removes the extra MNS modifiers in that mode, applies
     * three timed effects, sets a CooldownManager cooldown, tells SpiritManager and plays a sound.
     */
    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        LivingEntity player = slotContext.entity();
        if(!player.m_9236_().f_46443_) {
            if (!CooldownManager.isOffCooldown(player)) return;
            // Uses the same "Wizard" string that getSpiritTypeName returns.
            MineAndSlashCurioHelper.removeCurioStatWithThisType("Wizard", (Player) player);
            // Removing the ability stat here covers an unequip during the 8-second boost window;
            // the call runs whether or not that stat is active.
            MineAndSlashStatModifier.removePlayerStat((Player) player, "wizardMnS_active_ability_power_boost");
            if (isMineAndSlash()) {
                removeMNSAdditionalModifiers((Player) player, stack);
            }

            // Three penalty effects with durations in ticks of 100 (5 s), 180 (9 s) and 100 (5 s),
            // at amplifiers 0, 99 and 2.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 180, 99, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2, false, false));
            // 6000L is the value handed to CooldownManager; it is set after the early-return
            // check, so another unequip inside that window skips this whole block.
            CooldownManager.setCooldown((Player) player, 6000L);
            SpiritManager.unequipSpirit((Player) player);
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12557_, SoundSource.PLAYERS, 1.0f, 1.0f);
        }
    }

    /**
     * Plays the same sound for every slot and stack, at volume and pitch 1.0.
     */
    @Override
    @NotNull
    public ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) {
        return new ICurio.SoundInfo(SoundEvents.f_11887_, 1.0f, 1.0f);
    }

    /**
     * Returns a new empty list and ignores the incoming tooltips, so this method adds no attribute
     * lines; the stat text comes from addSpiritMainTooltip instead.
     */
    @Override
    public List<Component> getAttributesTooltip(List<Component> tooltips, ItemStack stack) {
        return new ArrayList<>();
    }

}
