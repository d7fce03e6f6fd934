package net.gardalor.spiritborne.item.spirit;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.gardalor.spiritborne.cooldown.CooldownManager;
import net.gardalor.spiritborne.item.spirit.base.BaseSpiritCurioItem;
import net.gardalor.spiritborne.mnsIntegration.MineAndSlashCurioHelper;
import net.gardalor.spiritborne.mnsIntegration.MineAndSlashResourceConsumer;
import net.gardalor.spiritborne.mnsIntegration.MineAndSlashStatModifier;
import net.gardalor.spiritborne.mnsIntegration.MineAndSlashStatsHelper;
import net.gardalor.spiritborne.utils.AttributeUtils;
import net.gardalor.spiritborne.utils.ModReferences;
import net.gardalor.spiritborne.utils.SpiritManager;
import net.gardalor.spiritborne.utils.custom.FloatRange;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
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
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;

public class PaladinsSpiritItem extends BaseSpiritCurioItem {

    // BaseSpiritCurioItem implementation
    @Override
    protected String getSpiritTypeName() {
        return "Paladin";
    }

    public PaladinsSpiritItem(Properties properties) {
        super(properties);
        // Each instance registers itself on the Forge event bus, so every constructed item
        // receives events.
        MinecraftForge.EVENT_BUS.register(this);
    }

    /**
     * This is null when the combat roll attribute is not registered. Every use is guarded by a
     * null check.
     */
    Attribute RollDistance() { return AttributeUtils.getAttributeOrNull("combatroll", "distance"); }
    /**
     * This map is static, so it is shared by every instance and keyed by player UUID.
     */
    private static final Map<UUID, Long> cooldownMap = new HashMap<>();
    /**
     * Holds the game tick at which the Mine and Slash passive fired, keyed by player UUID. Because
     * it is static, all instances of this item share it.
     */
    private static final Map<UUID, Long> paladinMnS_passive_trigger_tick = new HashMap<>();

    // Cooldown values (in ticks)
    private static final long COOLDOWN_TICKS = 1200;
    /**
     * This is 1800 ticks / 20 = 90 s. It must match the "once every 90s" tooltip text.
     */
    private static final int BASE_PALADIN_ABILITY_COOLDOWN_TICKS = 1800; // Active ability base cooldown (90 seconds)
    /**
     * This is 1200 ticks / 20 = 60 s. It must match the "once every 60s" tooltip text and the 30 s
     * reduction named in getEmBenefitsTip.
     */
    private static final int EMPOWERED_PALADIN_ABILITY_COOLDOWN_TICKS = 1200; // Active ability empowered cooldown (60 seconds)

    // ========== BASE MODIFIER CONSTANTS ==========
    private static final float PALADIN_ATTACK_SPEED_BASE_MODIFIER = -0.10f; // -10%
    private static final FloatRange PALADIN_MOVEMENT_SPEED_BASE_MODIFIER_RANGE = new FloatRange(-0.17f, -0.12f); // -17% to -12%
    private static final float PALADIN_ROLL_DISTANCE_BASE_MODIFIER = -0.20f; // -20%
    private static final FloatRange PALADIN_MAX_HEALTH_BASE_MODIFIER_RANGE = new FloatRange(0.05f, 0.15f); // 5-15% increased Max Health
    private static final float PALADIN_ARMOR_BASE_MODIFIER = 0.10f; // 10%
    private static final FloatRange PALADIN_ARMOR_TOUGHNESS_BASE_MODIFIER_RANGE = new FloatRange(0.05f, 0.10f); // 5-10%
    private static final float PALADIN_HOLY_SPELL_POWER_BASE_MODIFIER = 0.10f; // +10% (iron's spells)

    // ========== EMPOWERED MODIFIER CONSTANTS ==========
    private static final float PALADIN_ATTACK_SPEED_EMPOWERED_MODIFIER = -0.10f; // -10%
    private static final FloatRange PALADIN_MOVEMENT_SPEED_EMPOWERED_MODIFIER_RANGE = new FloatRange(-0.15f, -0.10f); // -15% to -10%
    private static final float PALADIN_ROLL_DISTANCE_EMPOWERED_MODIFIER = -0.20f; // -20%
    private static final FloatRange PALADIN_MAX_HEALTH_EMPOWERED_MODIFIER_RANGE = new FloatRange(0.10f, 0.20f); // 10-20% increased Max Health
    private static final float PALADIN_ARMOR_EMPOWERED_MODIFIER = 0.15f; // 15%
    private static final FloatRange PALADIN_ARMOR_TOUGHNESS_EMPOWERED_MODIFIER_RANGE = new FloatRange(0.10f, 0.15f); // 10-15%
    private static final float PALADIN_HOLY_SPELL_POWER_EMPOWERED_MODIFIER = 0.20f; // +20% (iron's spells)

    // Override abstract methods from BaseSpiritCurioItem
    @Override
    protected FloatRange[] getBaseAttributeRanges() {
        // The slot order (0 movement, 1 health, 2 toughness) is the index contract used by
        // getBaseModifiers and the tooltips. Reordering it silently swaps stats.
        return new FloatRange[]{
            PALADIN_MOVEMENT_SPEED_BASE_MODIFIER_RANGE,  // slot 0: movement speed
            PALADIN_MAX_HEALTH_BASE_MODIFIER_RANGE,      // slot 1: max health
            PALADIN_ARMOR_TOUGHNESS_BASE_MODIFIER_RANGE  // slot 2: armor toughness
        };
    }

    @Override
    protected FloatRange[] getEmpoweredAttributeRanges() {
        return new FloatRange[]{
            PALADIN_MOVEMENT_SPEED_EMPOWERED_MODIFIER_RANGE,  // slot 0: movement speed
            PALADIN_MAX_HEALTH_EMPOWERED_MODIFIER_RANGE,      // slot 1: max health
            PALADIN_ARMOR_TOUGHNESS_EMPOWERED_MODIFIER_RANGE  // slot 2: armor toughness
        };
    }

    // ========== MINE & SLASH INTEGRATION CONSTANTS ==========
    public static final FloatRange MNS_PALADIN_HEALTH_BASE_MODIFIER_RANGE = new FloatRange(10f, 20f); // 10-20 max health
    public static final float MNS_PALADIN_ARMOR_BASE_MODIFIER = 10f; // 10 armor
    public static final float MNS_PALADIN_ELEMENTAL_RESISTANCE_BASE_MODIFIER = 0f; // Empowered only
    public static final float MNS_PALADIN_PHYSICAL_RESISTANCE_BASE_MODIFIER = 0f; // Empowered only
    public static final float MNS_PALADIN_MAGIC_SHIELD_BASE_MODIFIER = 10f; // 10% magic shield

    // Empowered modifiers
    public static final FloatRange MNS_PALADIN_HEALTH_EMPOWERED_MODIFIER_RANGE = new FloatRange(15f, 25f);
    public static final float MNS_PALADIN_ARMOR_EMPOWERED_MODIFIER = 20f;
    public static final float MNS_PALADIN_ELEMENTAL_RESISTANCE_EMPOWERED_MODIFIER = 5f;
    public static final float MNS_PALADIN_PHYSICAL_RESISTANCE_EMPOWERED_MODIFIER = 5f;
    public static final float MNS_PALADIN_MAGIC_SHIELD_EMPOWERED_MODIFIER = 10f;

    // Dodge Rating modifier
    public static final float MNS_PALADIN_DODGE_RATING_BASE_MODIFIER = -40f; // -40 Dodge Rating

    // Empowered Dodge Rating modifier
    public static final float MNS_PALADIN_DODGE_RATING_EMPOWERED_MODIFIER = -30f; // -30 Dodge Rating

    // Movement speed - percentage based
    public static final FloatRange MNS_PALADIN_MOVEMENT_SPEED_BASE_MODIFIER_RANGE = new FloatRange(-0.17f, -0.12f); // -17% to -12%
    public static final FloatRange MNS_PALADIN_MOVEMENT_SPEED_EMPOWERED_MODIFIER_RANGE = new FloatRange(-0.15f, -0.10f); // -15% to -10%

    @Override
    protected FloatRange[] getMNSBaseAttributeRanges() {
        // The Mine and Slash ranges have only two slots, so mnsAttrs may only be read at indexes 0
        // and 1.
        return new FloatRange[]{
            MNS_PALADIN_MOVEMENT_SPEED_BASE_MODIFIER_RANGE,  // slot 0: movement speed
            MNS_PALADIN_HEALTH_BASE_MODIFIER_RANGE           // slot 1: max health
        };
    }

    @Override
    protected FloatRange[] getMNSEmpoweredAttributeRanges() {
        return new FloatRange[]{
            MNS_PALADIN_MOVEMENT_SPEED_EMPOWERED_MODIFIER_RANGE,  // slot 0: movement speed
            MNS_PALADIN_HEALTH_EMPOWERED_MODIFIER_RANGE           // slot 1: max health
        };
    }

    @Override
    protected Multimap<Attribute, AttributeModifier> getBaseModifiers(UUID uuid, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        float[] attrs = getBaseQualityAttributes(stack);
        float[] mnsAttrs = getMNSBaseQualityAttributes(stack);

        float movementSpeedModifier, maxHealthModifier;
        float armorToughnessModifier;

        // In Mine and Slash mode, only movement speed comes from the Mine and Slash roll. Health
        // and toughness still read the vanilla roll.
        if (isMineAndSlash()) {
            movementSpeedModifier = mnsAttrs[0]; // percentage
            maxHealthModifier = attrs[1]; // percentage (not used in MnS mode but kept for compatibility)
            armorToughnessModifier = attrs[2]; // percentage (not used in MnS mode but kept for compatibility)
        } else {
            movementSpeedModifier = attrs[0]; // percentage (ranged: -17% to -12%)
            maxHealthModifier = attrs[1]; // percentage (ranged: 5% to 15%)
            armorToughnessModifier = attrs[2]; // percentage
        }

        // Constant modifiers - percentage-based to work with all attribute systems
        modifiers.put(Attributes.f_22283_, new AttributeModifier(ModReferences.ATTACK_SPEED, "Spirit Modifier", PALADIN_ATTACK_SPEED_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
        modifiers.put(Attributes.f_22279_, new AttributeModifier(ModReferences.MOVEMENT_SPEED, "Spirit Modifier", movementSpeedModifier, AttributeModifier.Operation.MULTIPLY_TOTAL));

        // Roll distance modifier - only apply if CombatRoll is installed
        if (RollDistance() != null) {
            modifiers.put(RollDistance(), new AttributeModifier(ModReferences.ROLL_DISTANCE, "Spirit Modifier", PALADIN_ROLL_DISTANCE_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }

        // Only apply vanilla attributes when MMORPG is NOT installed
        if (!ModList.get().isLoaded("mmorpg")) {
            modifiers.put(Attributes.f_22276_, new AttributeModifier(ModReferences.HEALTH_BOOST, "Spirit Modifier", maxHealthModifier, AttributeModifier.Operation.MULTIPLY_TOTAL));
            modifiers.put(Attributes.f_22284_, new AttributeModifier(ModReferences.ARMOR, "Spirit Modifier", PALADIN_ARMOR_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
            modifiers.put(Attributes.f_22285_, new AttributeModifier(ModReferences.ARMOR_TOUGHNESS, "Spirit Modifier", armorToughnessModifier, AttributeModifier.Operation.MULTIPLY_TOTAL));

            // Apply Iron's Spells holy spell power if installed
            if (ModList.get().isLoaded("irons_spellbooks")) {
                // Unlike the other modifiers, this one uses ADDITION, so 0.10 is added flat to the
                // attribute value.
                modifiers.put(AttributeRegistry.HOLY_SPELL_POWER.get(), new AttributeModifier(ModReferences.HOLY_SPELL_POWER, "Spirit Modifier", PALADIN_HOLY_SPELL_POWER_BASE_MODIFIER, AttributeModifier.Operation.ADDITION));
            }
        }

        return modifiers;
    }

    @Override
    protected Multimap<Attribute, AttributeModifier> getEmpoweredModifiers(UUID uuid, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        float[] attrs = getEmpoweredQualityAttributes(stack);
        float[] mnsAttrs = getMNSEmpoweredQualityAttributes(stack);

        float movementSpeedModifier, maxHealthModifier;
        float armorToughnessModifier;

        // This follows the same layout as getBaseModifiers, using the empowered rolls and
        // constants.
        if (isMineAndSlash()) {
            movementSpeedModifier = mnsAttrs[0]; // percentage
            maxHealthModifier = attrs[1]; // percentage (not used in MnS mode but kept for compatibility)
            armorToughnessModifier = attrs[2]; // percentage (not used in MnS mode but kept for compatibility)
        } else {
            movementSpeedModifier = attrs[0]; // percentage (ranged: -15% to -10%)
            maxHealthModifier = attrs[1]; // percentage (ranged: 10% to 20%)
            armorToughnessModifier = attrs[2]; // percentage
        }

        // Constant modifiers - percentage-based to work with all attribute systems
        modifiers.put(Attributes.f_22283_, new AttributeModifier(ModReferences.ATTACK_SPEED, "Spirit Modifier", PALADIN_ATTACK_SPEED_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
        modifiers.put(Attributes.f_22279_, new AttributeModifier(ModReferences.MOVEMENT_SPEED, "Spirit Modifier", movementSpeedModifier, AttributeModifier.Operation.MULTIPLY_TOTAL));

        // Roll distance modifier - only apply if CombatRoll is installed
        if (RollDistance() != null) {
            modifiers.put(RollDistance(), new AttributeModifier(ModReferences.ROLL_DISTANCE, "Spirit Modifier", PALADIN_ROLL_DISTANCE_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }

        // Only apply vanilla attributes when MMORPG is NOT installed
        if (!ModList.get().isLoaded("mmorpg")) {
            modifiers.put(Attributes.f_22276_, new AttributeModifier(ModReferences.HEALTH_BOOST, "Spirit Modifier", maxHealthModifier, AttributeModifier.Operation.MULTIPLY_TOTAL));
            modifiers.put(Attributes.f_22284_, new AttributeModifier(ModReferences.ARMOR, "Spirit Modifier", PALADIN_ARMOR_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
            modifiers.put(Attributes.f_22285_, new AttributeModifier(ModReferences.ARMOR_TOUGHNESS, "Spirit Modifier", armorToughnessModifier, AttributeModifier.Operation.MULTIPLY_TOTAL));

            // Apply Iron's Spells holy spell power if installed
            if (ModList.get().isLoaded("irons_spellbooks")) {
                modifiers.put(AttributeRegistry.HOLY_SPELL_POWER.get(), new AttributeModifier(ModReferences.HOLY_SPELL_POWER, "Spirit Modifier", PALADIN_HOLY_SPELL_POWER_EMPOWERED_MODIFIER, AttributeModifier.Operation.ADDITION));
            }
        }

        return modifiers;
    }

    @Override
    protected void addSpiritMainTooltip(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        addSpiritFormTooltip(tooltip, isEmpowered(stack));

        // The detailed breakdown is only shown while shift is held. Otherwise only the instruction
        // line is shown.
        if (Screen.m_96638_()) {
            if (isEmpowered(stack)) {
                // Check if Mine and Slash is loaded for empowered tooltip
                if (isMineAndSlash()) {
                    addMnsEmpoweredShiftDownTooltip(tooltip, stack);
                } else {
                    addEmpoweredShiftDownTooltip(tooltip, stack);
                }
            } else {
                // Check if Mine and Slash is loaded for base tooltip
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
        return "Reduces passive cooldown by 30s and improves Spirit Modifiers.";
    }

    @Override
    protected String getMnsEmBenefitsTip() {
        return getEmBenefitsTip();
    }

    private void addBaseShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
        float[] baseAttrs = getBaseQualityAttributes(stack);

        // Passive ability section
        tooltip.add(Component.m_237113_("§b[Passive]"));
        tooltip.add(Component.m_237113_("§7- When your HP falls below 50%, cleanse all negative effects, gain Resistance I for 15s, and heal 20% max HP. Triggers once every 90s."));
        tooltip.add(Component.m_237113_(""));

        // Spirit modifiers section
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));

        // Dynamic positive modifiers (checking QP for scaled attributes)
        tooltip.add(Component.m_237113_(String.format("§a%.1f%% increased Max Health §8[%d%%]", baseAttrs[1] * 100, getQp1stHalf(stack, 1))));
        tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Armor", PALADIN_ARMOR_BASE_MODIFIER * 100)));
        tooltip.add(Component.m_237113_(String.format("§a%.1f%% increased Armor Toughness §8[%d%%]", baseAttrs[2] * 100, getQp1stHalf(stack, 2))));

        // Iron's Spells holy spell power if installed
        if (isIronsSpell()) {
            tooltip.add(Component.m_237113_(String.format("§a+%.0f%% Holy Spell Power", PALADIN_HOLY_SPELL_POWER_BASE_MODIFIER * 100)));
        }

        // Negative modifiers (always flat for attack speed, static for roll distance)
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Attack Speed", Math.abs(PALADIN_ATTACK_SPEED_BASE_MODIFIER * 100))));
        tooltip.add(Component.m_237113_(String.format("§c%.1f%% decreased Movement Speed §8[%d%%]", Math.abs(baseAttrs[0] * 100), getQp1stHalf(stack, 0))));

        // Roll distance - only show if CombatRoll is installed
        if (isCombatRoll()) {
            tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Roll Distance", Math.abs(PALADIN_ROLL_DISTANCE_BASE_MODIFIER * 100))));
        }
    }

    private void addEmpoweredShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
        float[] empoweredAttrs = getEmpoweredQualityAttributes(stack);

        // Passive ability section (improved cooldown when empowered)
        tooltip.add(Component.m_237113_("§b[Passive]"));
        tooltip.add(Component.m_237113_("§7- When your HP falls below 50%, cleanse all negative effects, gain Resistance I for 15s, and heal 20% max HP. Triggers once every 60s."));
        tooltip.add(Component.m_237113_(""));

        // Spirit modifiers section
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));

        // Dynamic positive modifiers (checking QP for scaled attributes)
        tooltip.add(Component.m_237113_(String.format("§a%.1f%% increased Max Health §8[%d%%]", empoweredAttrs[1] * 100, getQp1stHalf(stack, 1))));
        tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Armor", PALADIN_ARMOR_EMPOWERED_MODIFIER * 100)));
        tooltip.add(Component.m_237113_(String.format("§a%.1f%% increased Armor Toughness §8[%d%%]", empoweredAttrs[2] * 100, getQp1stHalf(stack, 2))));

        // Iron's Spells holy spell power if installed
        if (isIronsSpell()) {
            tooltip.add(Component.m_237113_(String.format("§a+%.0f%% Holy Spell Power", PALADIN_HOLY_SPELL_POWER_EMPOWERED_MODIFIER * 100)));
        }

        // Negative modifiers (always flat for attack speed, static for roll distance)
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Attack Speed", Math.abs(PALADIN_ATTACK_SPEED_EMPOWERED_MODIFIER * 100))));
        tooltip.add(Component.m_237113_(String.format("§c%.1f%% decreased Movement Speed §8[%d%%]", Math.abs(empoweredAttrs[0] * 100), getQp1stHalf(stack, 0))));

        // Roll distance - only show if CombatRoll is installed
        if (isCombatRoll()) {
            tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Roll Distance", Math.abs(PALADIN_ROLL_DISTANCE_EMPOWERED_MODIFIER * 100))));
        }
    }

    private void addMnsBaseShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
        float[] mnsBaseAttrs = getMNSBaseQualityAttributes(stack);

        // Passive ability section
        tooltip.add(Component.m_237113_("§b[Passive]"));
        tooltip.add(Component.m_237113_("§7- When your HP falls below 50%, cleanse all negative effects, gain +10% Damage Reduction for 15s, and heal 20% max HP. Triggers once every 90s."));
        tooltip.add(Component.m_237113_(""));

        // Spirit modifiers section
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));

        // Dynamic positive modifiers (checking QP for scaled attributes)
        tooltip.add(Component.m_237113_(String.format("§a%.1f%% increased Max Health §8[%d%%]", mnsBaseAttrs[1], getQp2ndHalf(stack, 1))));
        tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Armor", MNS_PALADIN_ARMOR_BASE_MODIFIER)));
        tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Magic Shield", MNS_PALADIN_MAGIC_SHIELD_BASE_MODIFIER)));

        // Negative modifiers (always flat for attack speed, static for roll distance)
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Attack Speed", Math.abs(PALADIN_ATTACK_SPEED_BASE_MODIFIER * 100))));
        tooltip.add(Component.m_237113_(String.format("§c%.1f%% decreased Movement Speed §8[%d%%]", Math.abs(mnsBaseAttrs[0] * 100), getQp2ndHalf(stack, 0))));
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Dodge Rating", Math.abs(MNS_PALADIN_DODGE_RATING_BASE_MODIFIER))));

        // Roll distance - only show if CombatRoll is installed
        if (isCombatRoll()) {
            tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Roll Distance", Math.abs(PALADIN_ROLL_DISTANCE_BASE_MODIFIER * 100))));
        }

        // Level experience gain penalty
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% less Level Experience Gain", getSpiritBaseExpGainPenalty())));
    }

    private void addMnsEmpoweredShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
        float[] mnsEmpoweredAttrs = getMNSEmpoweredQualityAttributes(stack);

        // Passive ability section
        tooltip.add(Component.m_237113_("§b[Passive]"));
        tooltip.add(Component.m_237113_("§7- When your HP falls below 50%, cleanse all negative effects, gain +10% Damage Reduction for 15s, and heal 20% max HP. Triggers once every 60s."));
        tooltip.add(Component.m_237113_(""));

        // Spirit modifiers section
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));

        // Dynamic positive modifiers (checking QP for scaled attributes)
        tooltip.add(Component.m_237113_(String.format("§a+%.0f%% Elemental and Physical Resistance", MNS_PALADIN_ELEMENTAL_RESISTANCE_EMPOWERED_MODIFIER)));
        // Note: We use elemental resistance value since physical resistance is the same
        tooltip.add(Component.m_237113_(String.format("§a%.1f%% increased Max Health §8[%d%%]", mnsEmpoweredAttrs[1], getQp2ndHalf(stack, 1))));
        tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Armor", MNS_PALADIN_ARMOR_EMPOWERED_MODIFIER)));
        tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Magic Shield", MNS_PALADIN_MAGIC_SHIELD_EMPOWERED_MODIFIER)));

        // Negative modifiers (always flat for attack speed, static for roll distance)
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Attack Speed", Math.abs(PALADIN_ATTACK_SPEED_EMPOWERED_MODIFIER * 100))));
        tooltip.add(Component.m_237113_(String.format("§c%.1f%% decreased Movement Speed §8[%d%%]", Math.abs(mnsEmpoweredAttrs[0] * 100), getQp2ndHalf(stack, 0))));
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Dodge Rating", Math.abs(MNS_PALADIN_DODGE_RATING_EMPOWERED_MODIFIER))));

        // Roll distance - only show if CombatRoll is installed
        if (isCombatRoll()) {
            tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Roll Distance", Math.abs(PALADIN_ROLL_DISTANCE_EMPOWERED_MODIFIER * 100))));
        }
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        LivingEntity player = slotContext.entity();
        // Runs on the server only, so client-side unequip does not apply penalties twice.
        if (!player.m_9236_().f_46443_) {
            // While the shared CooldownManager cooldown is active, the method returns before
            // removing stats or applying any penalty.
            if (!CooldownManager.isOffCooldown(player)) {
                return;
            }

            // The entity is cast to Player without a check, so this path assumes only players wear
            // the curio.
            MineAndSlashCurioHelper.removeCurioStatWithThisType("Paladin", (Player) player);
            if (isMineAndSlash()) {
                removeMNSAdditionalModifiers((Player) player, stack);
            }
            UUID playerId = player.m_20148_();
            // Clears the passive start tick so the tick handler no longer tracks this player.
            paladinMnS_passive_trigger_tick.remove(playerId);
            // These are short debuff effects with hidden particles. They last 100 and 180 ticks,
            // at amplifiers 0, 99 and 2.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 180, 99, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2, false, false));
            // A 6000 tick cooldown is 300 s. That blocks the early-return check above for that
            // long.
            CooldownManager.setCooldown((Player) player, 6000);
            SpiritManager.unequipSpirit((Player) player);

            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12557_, SoundSource.PLAYERS, 1.0f, 1.0f);
        }
    }

    // Curio interface methods
    @Override
    public ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) {
        return new ICurio.SoundInfo(SoundEvents.f_11887_, 1.0F, 1.0F);
    }

    // Hide default attribute modifiers tooltip - we use spirit modifiers instead
    @Override
    public List<Component> getAttributesTooltip(List<Component> tooltips, ItemStack stack) {
        // Returning an empty list suppresses the default attribute lines, so only the spirit
        // modifier tooltip is shown.
        return new ArrayList<>();
    }

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        // Non-player wearers are ignored entirely.
        if (slotContext.entity() instanceof Player) {
            Player player = (Player) slotContext.entity();
            // Server only. The heal, effects and cooldown must not be applied from the client copy
            // of the level.
            if (player.m_9236_().f_46443_) {
                return;
            }

            UUID playerId = player.m_20148_();
            long currentTick = player.m_9236_().m_46467_();

            // Remove expired 15-second effects
            if (paladinMnS_passive_trigger_tick.containsKey(playerId)) {
                long triggerTick = paladinMnS_passive_trigger_tick.get(playerId);
                // The trigger tick is stored, so this ends the reduction 300 ticks (15 seconds at
                // 20 ticks per second) later. A trigger at tick 1000 is removed on the first tick
                // at or after 1300. It sits before the missing-effect and health checks so expiry
                // still runs when those return early or fail.
                if (currentTick - triggerTick >= 300) { // stop after 15 seconds
                    MineAndSlashStatModifier.removePlayerStat(player, "paladinMnS_passive_dmg_reduction");
                    paladinMnS_passive_trigger_tick.remove(playerId);
                }
            }

            double maxHealth = player.m_21233_();
            double currentHealth = player.m_21223_();

            // Get the active ability cooldown effect
            MobEffect activeAbilityCooldownEffect = ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.ActiveAbilityCooldownEffect);
            // If the cooldown effect is not registered, the passive can never trigger. Expiry of
            // an active reduction above still runs.
            if (activeAbilityCooldownEffect == null) {
                return; // Effect not found, exit early
            }

            // Check if HP ≤ 50% AND the active ability is not on cooldown
            if (currentHealth <= maxHealth * 0.50 && !player.m_21023_(activeAbilityCooldownEffect)) {

                // Remove all non-beneficial effects
                for (MobEffectInstance effect : new ArrayList<>(player.m_21220_())) {
                    if (!effect.m_19544_().m_19486_()) {
                        player.m_21195_(effect.m_19544_());
                    }
                }

                // Apply passive healing and effects
                if (ModList.get().isLoaded("mmorpg")) {
                    float MnSHealth = MineAndSlashStatsHelper.getMaxHealth(player);
                    // Heals 20% of the Mine and Slash max health, for example 40 for a max of 200.
                    float healAmount = MnSHealth * 0.2f;
                    MineAndSlashResourceConsumer.restoreHealth(player, healAmount);
                    MineAndSlashStatModifier.addPlayerStat(player, "paladinMnS_passive_dmg_reduction", "dmg_reduction", 10.0F, "FLAT");
                    // This records the trigger tick that the expiry check at the top of curioTick
                    // counts 300 ticks from.
                    paladinMnS_passive_trigger_tick.put(playerId, currentTick);
                } else {
                    // 20% of vanilla max health, so a max of 20 heals 4.
                    float healAmount = (float) (maxHealth * 0.2); // heal 20% max HP
                    player.m_5634_(healAmount);
                    // 300 ticks is 15 s. This effect expires on its own, so it needs no entry in
                    // the trigger tick map.
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 300, 0, false, false)); // 15s Resistance I (300 ticks)
                }

                // Cooldown depends on whether the spirit is empowered
                int PALADIN_ABILITY_COOLDOWN_TICKS = isEmpowered(stack)
                        ? EMPOWERED_PALADIN_ABILITY_COOLDOWN_TICKS
                        : BASE_PALADIN_ABILITY_COOLDOWN_TICKS;

                // Apply the cooldown effect to the player
                player.m_7292_(new MobEffectInstance(activeAbilityCooldownEffect, PALADIN_ABILITY_COOLDOWN_TICKS, 0, false, false, true));

                // Visuals
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 1.0f, 1.2f);
                ((ServerLevel) player.m_9236_()).m_8767_(
                        ParticleTypes.f_123748_,
                        player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                        20, 0.5, 0.75, 0.5, 0.1
                );
            }
        }
    }

}
