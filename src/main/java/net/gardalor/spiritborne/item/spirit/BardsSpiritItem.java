/*
 * Implements the Bard spirit curio. It builds stat modifiers from quality-rolled ranges, with a
 * separate Mine and Slash set, writes the shift tooltips, and runs a timed "Sonata Trance"
 * ability. activateAbility applies the cooldown effect, rolls five note positions, sends them to
 * the player's client and records the start tick in UUID-keyed static maps.
 * BardQuickTimeEventPressed reads those maps to score a note press: a success shifts the stored
 * start tick forward and pulses healing and Dissonance around the player, and a failure shifts it
 * back. curioTick drops the start and melody entries once the shifted end tick passes, and
 * onUnequip applies the unequip penalties.
 */
package net.gardalor.spiritborne.item.spirit;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import javax.annotation.Nullable;

import net.gardalor.spiritborne.client.SyncAbilityBarPacket;
import net.gardalor.spiritborne.cooldown.CooldownManager;
import net.gardalor.spiritborne.effect.ModEffects;
import net.gardalor.spiritborne.item.spirit.base.BaseSpiritCurioItem;
import net.gardalor.spiritborne.mnsIntegration.MineAndSlashCurioHelper;
import net.gardalor.spiritborne.mnsIntegration.MineAndSlashDamageHelper;
import net.gardalor.spiritborne.mnsIntegration.MineAndSlashResourceConsumer;
import net.gardalor.spiritborne.mnsIntegration.MineAndSlashStatsHelper;
import net.gardalor.spiritborne.network.ModMessages;
import net.gardalor.spiritborne.particle.ModParticles;
import net.gardalor.spiritborne.sound.ModSounds;
import net.gardalor.spiritborne.utils.AttributeUtils;
import net.gardalor.spiritborne.utils.ModReferences;
import net.gardalor.spiritborne.utils.SpiritEmpowermentHandler;
import net.gardalor.spiritborne.utils.SpiritManager;
import net.gardalor.spiritborne.utils.custom.FloatRange;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;

/**
 * All per-player ability state lives in the static maps below, keyed by player UUID, so every
 * instance of the item sees the same entries. The note-position fields and MelodySuccessAmount are
 * instance fields, written on each activation or press.
 */
public class BardsSpiritItem extends BaseSpiritCurioItem {
    /**
     * Resolves the attribute from the "attributeslib" namespace and "arrow_damage" path on every
     * call rather than caching it.
     */
    Attribute ArrowDamage() { return AttributeUtils.getAttributeOrNull("attributeslib", "arrow_damage"); }

     /**
      * Divided by 20 in getBaseBardsAbilityCooldownSeconds, this shows as 48s in the tooltip.
      * activateAbility uses it as the cooldown effect's duration when the current spirit is not
      * empowered.
      */
     private static final int BASE_BARDS_ABILITY_COOLDOWN_TICKS = 960;


    /**
     * Empowered counterpart, chosen through SpiritEmpowermentHandler at activation time: 640
     * ticks, shown as 32s.
     */
    private static final int EMPOWERED_BARDS_ABILITY_COOLDOWN_TICKS = 640;
    /**
     * Trance length in ticks, also sent to the client in SyncAbilityBarPacket. The end tick is
     * never stored: it is recomputed as start tick plus this value. Moving the stored start tick
     * is therefore how presses lengthen or shorten the trance.
     */
    public static final int BARDS_ABILITY_DURATION_TICKS = 240;

    /**
     * Tick at which the player's trance counts as started. activateAbility writes currentTick, a
     * QTE success adds 20, a failure subtracts 40, and curioTick removes the entry once the tick
     * reaches start + 240. While an entry with a future end exists, activateAbility stays silent
     * during cooldown.
     */
    public static final Map<UUID, Long> bardAbilityStartTickMap = new ConcurrentHashMap<>();
    /**
     * Only presence matters here. While this key exists, curioTick checks each tick whether the
     * trance has ended and then removes both this entry and the start-tick entry.
     */
    public static final Map<UUID, Long> bardAbilityMelodyQTEMap = new ConcurrentHashMap<>();
    /**
     * The value decides how a press is scored: true gives a success and false a failure. With no
     * entry the press is ignored. Both outcomes remove the entry.
     */
    public static final Map<UUID, Boolean> bardAbilityQteNoteAbleToPress = new ConcurrentHashMap<>();
    /**
     * Presence gates BardQuickTimeEventPressed. It is set on activation and removed after either
     * press outcome, so one press is scored per entry.
     */
    public static final Map<UUID, Boolean> bardAbilityQTEing = new ConcurrentHashMap<>();
    /**
     * Set to true on each failed press.
     */
    public static final Map<UUID, Boolean> bardAbilityQTEfailed = new ConcurrentHashMap<>();
    /**
     * Set to true after every scored press, whether it succeeded or failed.
     */
    public static final Map<UUID, Boolean> bardAbilityQTEIsQueingForTheNextNote = new ConcurrentHashMap<>();
    /**
     * Count of successful presses in the current trance. It is removed on activation, so each
     * trance starts from zero, and it goes up by one per success.
     */
    public static final Map<UUID, Integer> bardQteSuccessAmount = new ConcurrentHashMap<>();

    public BardsSpiritItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    protected String getSpiritTypeName() {
        // The same literal is passed to MineAndSlashCurioHelper in onUnequip to remove this
        // spirit's stats.
        return "Bard";
    }

    /**
     * These rolls are printed by the Mine and Slash tooltips without scaling by 100, so a roll of
     * -12.4 shows as "12% decreased Attack Damage". getBaseModifiers and getEmpoweredModifiers
     * read only index 0 of the Mine and Slash rolls, so these ranges add no attribute modifier
     * there.
     */
    private static final FloatRange MNS_BARD_ATTACK_DAMAGE_BASE_MODIFIER_RANGE = new FloatRange(-15F, -10F);
    private static final FloatRange MNS_BARD_ATTACK_DAMAGE_EMPOWERED_MODIFIER_RANGE = new FloatRange(-10F, -5F);

    /**
     * A fraction applied with MULTIPLY_TOTAL: a roll of 0.07 multiplies the final movement speed
     * by 1.07 and shows as "7.0%" in the tooltip. The base and empowered movement speed ranges are
     * equal.
     */
    private static final FloatRange  BARDS_MOVEMENT_SPEED_BASE_MODIFIER_RANGE = new FloatRange(0.05F, 0.1F);
    /**
     * A negative fraction, so the MULTIPLY_TOTAL modifier lowers armor toughness: -0.2 leaves 80%
     * of the total. It is only applied when Mine and Slash is not active.
     */
    private static final FloatRange BARDS_ARMOR_TOUGHNESS_BASE_MODIFIER_RANGE = new FloatRange(-0.25F, -0.15F);
    /**
     * Applied with ADDITION to the Iron's Spellbooks spell power attribute, only when that mod is
     * loaded and Mine and Slash is not active.
     */
    private static final double BARDS_SPELL_POWER_BASE_MODIFIER = 0.1D; // 10% increase



    private static final FloatRange  BARDS_MOVEMENT_SPEED_EMPOWERED_MODIFIER_RANGE = new FloatRange(0.05F, 0.1F);
    /**
     * Smaller penalty than the base range: at most 20% of armor toughness removed instead of 25%.
     */
    private static final FloatRange BARDS_ARMOR_TOUGHNESS_EMPOWERED_MODIFIER_RANGE = new FloatRange(-0.2F, -0.1F);
    private static final double BARDS_SPELL_POWER_EMPOWERED_MODIFIER = 0.1D; // 10% increase

    /**
     * Written by activateAbility just before being packed into SyncAbilityBarPacket. Because they
     * are instance fields of the item, they hold the rolls of the latest activation.
     */
    private int NoteOnePosition;
    private int NoteTwoPosition;
    private int NoteThreePosition;
    private int NoteFourPosition;
    private int NoteFivePosition;

    /**
     * Order matters: getBaseModifiers and addBaseShiftDownTooltip read index 0 as movement speed
     * and index 1 as armor toughness.
     */
    @Override
    protected FloatRange[] getBaseAttributeRanges() {
        return new FloatRange[]{
                BARDS_MOVEMENT_SPEED_BASE_MODIFIER_RANGE,
                BARDS_ARMOR_TOUGHNESS_BASE_MODIFIER_RANGE,
        };
    }

    /**
     * Same index order as the base ranges, read by getEmpoweredModifiers and
     * addEmpoweredShiftDownTooltip.
     */
    @Override
    protected FloatRange[] getEmpoweredAttributeRanges() {
        return new FloatRange[]{
                BARDS_MOVEMENT_SPEED_EMPOWERED_MODIFIER_RANGE,
                BARDS_ARMOR_TOUGHNESS_EMPOWERED_MODIFIER_RANGE,
        };
    }

    /**
     * The Mine and Slash set puts attack damage at index 1 in place of armor toughness. Index 0
     * stays movement speed.
     */
    @Override
    protected FloatRange[] getMNSBaseAttributeRanges() {
        return new FloatRange[]{
                BARDS_MOVEMENT_SPEED_BASE_MODIFIER_RANGE,
                MNS_BARD_ATTACK_DAMAGE_BASE_MODIFIER_RANGE,
        };
    }

    /**
     * Read in the same index order as the base Mine and Slash set by getEmpoweredModifiers and
     * addMnsEmpoweredShiftDownTooltip.
     */
    @Override
    protected FloatRange[] getMNSEmpoweredAttributeRanges() {
        return new FloatRange[]{
                BARDS_MOVEMENT_SPEED_EMPOWERED_MODIFIER_RANGE,
                MNS_BARD_ATTACK_DAMAGE_EMPOWERED_MODIFIER_RANGE,
        };
    }

    private int getBaseBardsAbilityCooldownSeconds() {
        // Integer division: 960 / 20 = 48.
        return BASE_BARDS_ABILITY_COOLDOWN_TICKS / 20;
    }

    private int getEmpoweredBardsAbilityCooldownSeconds() {
        // 640 / 20 = 32. A tick count not divisible by 20 would be truncated.
        return EMPOWERED_BARDS_ABILITY_COOLDOWN_TICKS / 20;
    }

    @Override
    protected Multimap<Attribute, AttributeModifier> getBaseModifiers(UUID uuid, ItemStack stack) {
        // A fresh multimap is built on each call. With Mine and Slash active only the movement
        // speed modifier is added. Otherwise armor toughness is added too, plus spell power if
        // Iron's Spellbooks is loaded.
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();

        float[] baseAttrs = getBaseQualityAttributes(stack);
        float[] mnsBaseAttrs = getMNSBaseQualityAttributes(stack);

        float bardMovementSpeedModifier;
        if (isMineAndSlash()) {
            // Mine and Slash rolls come from getMNSBaseAttributeRanges, whose index 0 is the same
            // movement speed range as the plain set.
            bardMovementSpeedModifier = mnsBaseAttrs[0];
        } else {
            bardMovementSpeedModifier = baseAttrs[0];
        }

        // Read unconditionally, but only used in the non-Mine-and-Slash branch below.
        float bardArmorToughnessModifier = baseAttrs[1];


        // MULTIPLY_TOTAL scales the final value by 1 + amount, so 0.08 raises a speed of 0.1 to
        // 0.108.
        modifiers.put(Attributes.f_22279_,
                new AttributeModifier(
                        ModReferences.MOVEMENT_SPEED,
                        "Spirit Modifier",
                        bardMovementSpeedModifier,
                        AttributeModifier.Operation.MULTIPLY_TOTAL));



        if (!isMineAndSlash()) {
            modifiers.put(Attributes.f_22285_,
                    new AttributeModifier(
                            ModReferences.ARMOR_TOUGHNESS,
                            "Spirit Modifier",
                            bardArmorToughnessModifier,
                            AttributeModifier.Operation.MULTIPLY_TOTAL));
            // Guarded by ModList, so AttributeRegistry is only touched when irons_spellbooks is
            // present.
            if (ModList.get().isLoaded("irons_spellbooks")) {
                modifiers.put(AttributeRegistry.SPELL_POWER.get(),
                        new AttributeModifier(
                                ModReferences.SPELL_POWER,
                                "Spirit Modifier",
                                BARDS_SPELL_POWER_BASE_MODIFIER,
                                AttributeModifier.Operation.ADDITION));
            }
        }

        return modifiers;
    }

    @Override
    protected Multimap<Attribute, AttributeModifier> getEmpoweredModifiers(UUID uuid, ItemStack stack) {
        // Mirrors getBaseModifiers with the empowered rolls. It uses the same ModReferences
        // modifier UUIDs as the base version.
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();

        float[] empoweredAttrs = getEmpoweredQualityAttributes(stack);
        float[] mnsEmAttrs = getMNSEmpoweredQualityAttributes(stack);

        float bardMovementSpeedModifier;
        if (isMineAndSlash()) {
            bardMovementSpeedModifier = mnsEmAttrs[0];
        } else {
            bardMovementSpeedModifier = empoweredAttrs[0];
        }

        // Empowered armor toughness roll. Like the base one, it is ignored under Mine and Slash.
        float bardArmorToughnessModifier = empoweredAttrs[1];

        modifiers.put(Attributes.f_22279_,
                new AttributeModifier(
                        ModReferences.MOVEMENT_SPEED,
                        "Spirit Modifier",
                        bardMovementSpeedModifier,
                        AttributeModifier.Operation.MULTIPLY_TOTAL));

        if (!isMineAndSlash()) {
            modifiers.put(Attributes.f_22285_,
                    new AttributeModifier(
                            ModReferences.ARMOR_TOUGHNESS,
                            "Spirit Modifier",
                            bardArmorToughnessModifier,
                            AttributeModifier.Operation.MULTIPLY_TOTAL));
            if (ModList.get().isLoaded("irons_spellbooks")) {
                modifiers.put(AttributeRegistry.SPELL_POWER.get(),
                        new AttributeModifier(
                                ModReferences.SPELL_POWER,
                                "Spirit Modifier",
                                BARDS_SPELL_POWER_BASE_MODIFIER,
                                AttributeModifier.Operation.ADDITION));
            }
        }

        return modifiers;
    }


    @Override
    protected void addSpiritMainTooltip(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {

        // The form line is added first in every case. Then one of four detail tooltips is chosen
        // from two flags: empowered or not, and Mine and Slash or not.
        addSpiritFormTooltip(tooltip, isEmpowered(stack));

        if (Screen.m_96638_()) {
            // Shift is held - show ability details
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
            // Shift not held - show instruction
            addTabsInstructionTooltip(tooltip);
        }
    }

    @Override
    protected String getEmBenefitsTip() {
        return "Reduces ability's cooldown and improves Spirit Modifiers.";
    }

    @Override
    protected String getMnsEmBenefitsTip() {
        // Both modes show the same empowerment text.
        return getEmBenefitsTip();
    }


    private void addBaseShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
        // In the non-Mine-and-Slash base tooltip, the ability text is literal. Only the cooldown,
        // computed from the tick constant, and the rolled modifiers vary. The spell power line
        // depends on isIronsSpell.
        float[] baseAttrs = getBaseQualityAttributes(stack);

        tooltip.add(Component.m_237113_("§b[Harmonic Crescendo]"));
        tooltip.add(Component.m_237113_("§7Enter §eSonata Trance§7 state for 12s. While active, up to 5 note-timing QTEs can appear. After completing one, the next becomes available 2 seconds later."));
        tooltip.add(Component.m_237113_("§7§eOn QTE success§7 : Extend Sonata Trance by §a1s§7 and emit a §bResonant pulse§7."));
        tooltip.add(Component.m_237113_("§7§eOn QTE failure§7 : Reduce Sonata Trance by §c2s§7."));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§7§bResonant Pulse §7:"));
        tooltip.add(Component.m_237113_("§7- Deals a damage to hostile mobs and inflicts §4Dissonance§7 for §a8s§7 (+5s if already affected)."));
        tooltip.add(Component.m_237113_("§7- Heals players and yourself then applies §2Harmonic Flow§7 for §a8s§7 (+5s if already affected)."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§9Pulse Radius : §75 blocks"));
        tooltip.add(Component.m_237113_("§9Healing Amount :§7 2 + 10% of Max HP"));
        tooltip.add(Component.m_237113_(String.format("§9Cooldown : §7%ds", getBaseBardsAbilityCooldownSeconds())));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        // The fraction is converted to a percent: 0.073 prints as "7.3%".
        tooltip.add(Component.m_237113_(String.format("§a%.1f%% increased Movement Speed §8[%d%%]", baseAttrs[0] * 100, getQp1stHalf(stack, 0))));
        if (isIronsSpell()) {
            tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Spell Power", BARDS_SPELL_POWER_BASE_MODIFIER * 100)));
        }
        // Math.abs turns the negative roll into a positive "decreased" figure, and %.0f rounds it:
        // -0.18 prints "18%".
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Armor Toughness §8[%d%%]", Math.abs(baseAttrs[1] * 100), getQp1stHalf(stack, 1))));
    }

    private void addEmpoweredShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
        // Same text as the base tooltip. Only the rolled values and the cooldown differ: 32s
        // instead of 48s.
        float[] empoweredAttrs = getEmpoweredQualityAttributes(stack);

        tooltip.add(Component.m_237113_("§b[Harmonic Crescendo]"));
        tooltip.add(Component.m_237113_("§7Enter §eSonata Trance§7 state for 12s. While active, up to 5 note-timing QTEs can appear. After completing one, the next becomes available 2 seconds later."));
        tooltip.add(Component.m_237113_("§7§eOn QTE success§7 : Extend Sonata Trance by §a1s§7 and emit a §bResonant pulse§7."));
        tooltip.add(Component.m_237113_("§7§eOn QTE failure§7 : Reduce Sonata Trance by §c2s§7."));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§7§bResonant Pulse §7:"));
        tooltip.add(Component.m_237113_("§7- Deals a damage to hostile mobs and inflicts §4Dissonance§7 for §a8s§7 (+5s if already affected)."));
        tooltip.add(Component.m_237113_("§7- Heals players and yourself then applies §2Harmonic Flow§7 for §a8s§7 (+5s if already affected)."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§9Pulse Radius : §75 blocks"));
        tooltip.add(Component.m_237113_("§9Healing Amount :§7 2 + 10% of Max HP"));
        tooltip.add(Component.m_237113_(String.format("§9Cooldown : §7%ds", getEmpoweredBardsAbilityCooldownSeconds())));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_(String.format("§a%.1f%% increased Movement Speed §8[%d%%]", empoweredAttrs[0] * 100, getQp1stHalf(stack, 0))));
        if (isIronsSpell()) {
            tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Spell Power", BARDS_SPELL_POWER_BASE_MODIFIER * 100)));
        }
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Armor Toughness §8[%d%%]", Math.abs(empoweredAttrs[1] * 100), getQp1stHalf(stack, 1))));
    }

    private void addMnsBaseShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
        // The Mine and Slash healing text differs, attack damage replaces armor toughness and
        // spell power, and an experience-penalty line from getSpiritBaseExpGainPenalty is
        // appended.
        float[] baseAttrs = getMNSBaseQualityAttributes(stack);

        tooltip.add(Component.m_237113_("§b[Harmonic Crescendo]"));
        tooltip.add(Component.m_237113_("§7Enter §eSonata Trance§7 state for 12s. While active, up to 5 note-timing QTEs can appear. After completing one, the next becomes available 2 seconds later."));
        tooltip.add(Component.m_237113_("§7§eOn QTE success§7 : Extend Sonata Trance by §a1s§7 and emit a §bResonant pulse§7."));
        tooltip.add(Component.m_237113_("§7§eOn QTE failure§7 : Reduce Sonata Trance by §c2s§7."));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§7§bResonant Pulse §7:"));
        tooltip.add(Component.m_237113_("§7- Deals a damage to hostile mobs and inflicts §4Dissonance§7 for §a8s§7 (+5s if already affected)."));
        tooltip.add(Component.m_237113_("§7- Heals players and yourself then applies §2Harmonic Flow§7 for §a8s§7 (+5s if already affected)."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§9Pulse Radius : §75 blocks"));
        tooltip.add(Component.m_237113_("§9Healing Amount : §75% of Max HP"));
        tooltip.add(Component.m_237113_(String.format("§9Cooldown : §7%ds", getBaseBardsAbilityCooldownSeconds())));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_(String.format("§a%.1f%% increased Movement Speed §8[%d%%]", baseAttrs[0] * 100, getQp2ndHalf(stack, 0))));
        // Printed without multiplying by 100: a roll of -12.4 shows "12%".
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Attack Damage §8[%d%%]", Math.abs(baseAttrs[1]), getQp2ndHalf(stack, 1))));
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% less Level Experience Gain", getSpiritBaseExpGainPenalty())));
    }

    private void addMnsEmpoweredShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
        // Uses the empowered Mine and Slash rolls and the 32s cooldown.
        float[] empoweredAttrs = getMNSEmpoweredQualityAttributes(stack);

        tooltip.add(Component.m_237113_("§b[Harmonic Crescendo]"));
        tooltip.add(Component.m_237113_("§7Enter §eSonata Trance§7 state for 12s. While active, up to 5 note-timing QTEs can appear. After completing one, the next becomes available 2 seconds later."));
        tooltip.add(Component.m_237113_("§7§eOn QTE success§7 : Extend Sonata Trance by §a1s§7 and emit a §bResonant pulse§7."));
        tooltip.add(Component.m_237113_("§7§eOn QTE failure§7 : Reduce Sonata Trance by §c2s§7."));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§7§bResonant Pulse §7:"));
        tooltip.add(Component.m_237113_("§7- Deals a damage to hostile mobs and inflicts §4Dissonance§7 for §a8s§7 (+5s if already affected)."));
        tooltip.add(Component.m_237113_("§7- Heals players and yourself then applies §2Harmonic Flow§7 for §a8s§7 (+5s if already affected)."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§9Pulse Radius : §75 blocks"));
        tooltip.add(Component.m_237113_("§9Healing Amount : §75% of Max HP"));
        tooltip.add(Component.m_237113_(String.format("§9Cooldown : §7%ds", getEmpoweredBardsAbilityCooldownSeconds())));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_(String.format("§a%.1f%% increased Movement Speed §8[%d%%]", empoweredAttrs[0] * 100, getQp2ndHalf(stack, 0))));
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Attack Damage §8[%d%%]", Math.abs(empoweredAttrs[1]), getQp2ndHalf(stack, 1))));
    }

    /**
     * Holds the most recent success count that BardQuickTimeEventPressed wrote to
     * bardQteSuccessAmount.
     */
    private int MelodySuccessAmount = 0;
    /**
     * Returns early, changing nothing, when the f_46443_ flag is set or the cooldown effect is not
     * registered. If the cooldown effect is absent it starts a trance: it applies the cooldown,
     * gives the caster Harmonic Flow, resets the success count, rolls and sends the note
     * positions, records the start tick and marks the player as QTEing. It ends by playing a
     * random sound and one particle.
     */
    public void activateAbility(Player player) {
        if (player.m_9236_().f_46443_) return;

        MobEffect activeAbilityCooldownEffect = ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.ActiveAbilityCooldownEffect);
        // The cooldown effect is looked up by its ModReferences id. If the registry has none, the
        // ability does nothing.
        if (activeAbilityCooldownEffect == null) return;

        UUID playerId = player.m_20148_();
        // Stored below as the trance start. Later expiry checks compare against later readings
        // from the same source.
        long currentTick = player.m_9236_().m_46467_();

        // Check if player is on cooldown
        if (player.m_21023_(activeAbilityCooldownEffect)) {
            // requireNonNull relies on the m_21023_ check just above having found the effect.
            // Dividing by 20 rounds down, so 59 ticks shows as 2s.
            int remainingTicks = Objects.requireNonNull(player.m_21124_(activeAbilityCooldownEffect)).m_19557_();
            int remainingSeconds = remainingTicks / 20;
            // The entry is dropped once the trance has ended
            Long AbilityStartAt = bardAbilityStartTickMap.get(playerId);
            // The message appears only when no trance is running, meaning the start entry is gone
            // or its end has passed. For a start of 1000, a call at tick 1100 returns silently and
            // one at tick 1240 shows the message. Either way the method returns without reapplying
            // anything.
            if (AbilityStartAt == null || currentTick >= AbilityStartAt + BARDS_ABILITY_DURATION_TICKS) {
                player.m_5661_(Component.m_237110_("spirit.ability.cooldown.not.ready", remainingSeconds), true);
            }
            return;
        }

        // Determine cooldown at activation time and apply the active cooldown
        int BARDS_ABILITY_COOLDOWN_TICKS = SpiritEmpowermentHandler.IsCurrentSpiritEmpowered(player)
                ? EMPOWERED_BARDS_ABILITY_COOLDOWN_TICKS
                : BASE_BARDS_ABILITY_COOLDOWN_TICKS;
        // Applied before the trance state is set, so any further call while it lasts takes the
        // cooldown branch above. The duration is 960 ticks, or 640 when empowered.
        player.m_7292_(new MobEffectInstance(activeAbilityCooldownEffect, BARDS_ABILITY_COOLDOWN_TICKS, 0, false, false, true));

            // Add HARMONIC_FLOW effect to the player applying itself
            player.m_7292_(new MobEffectInstance(ModEffects.HARMONIC_FLOW.get(), 160, 0, false, false, true));

            // Clearing here makes the success count per trance rather than cumulative.
            bardQteSuccessAmount.remove(playerId);


            // First note in [20, bound), the others in [0, bound)
            int bound = 72;

                // nextInt's upper bound is exclusive, so the first note lands in 20..71 and the
                // others in 0..71. No ordering between the notes is enforced.
                NoteOnePosition = ThreadLocalRandom.current().nextInt(20, bound);
                NoteTwoPosition = ThreadLocalRandom.current().nextInt(0, bound);
                NoteThreePosition = ThreadLocalRandom.current().nextInt(0, bound);
                NoteFourPosition = ThreadLocalRandom.current().nextInt(0, bound);
                NoteFivePosition = ThreadLocalRandom.current().nextInt(0, bound);

                // Sync notes positions to client
                ModMessages.sendToClient(
                        new SyncAbilityBarPacket(BARDS_ABILITY_DURATION_TICKS, NoteOnePosition, NoteTwoPosition, NoteThreePosition, NoteFourPosition, NoteFivePosition),
                        PacketDistributor.PLAYER.with(() -> (ServerPlayer) player)
                );



        // Store activation time for expiration check
        bardAbilityStartTickMap.put(playerId, currentTick);
        // The start tick goes into both maps. curioTick checks expiry only while the melody entry
        // exists and removes both entries together.
        bardAbilityMelodyQTEMap.put(playerId, currentTick);
        // Without this entry, BardQuickTimeEventPressed ignores every press.
        bardAbilityQTEing.put(playerId, true);

        SoundEvent[] sounds = new SoundEvent[] {
                ModSounds.BARD_ABILITY_ACTIVATION.get(),
                ModSounds.BARD_ABILITY_MELODY_ONE.get(),
                ModSounds.BARD_ABILITY_MELODY_TWO.get(),
                ModSounds.BARD_ABILITY_MELODY_THREE.get()
        };
        // nextInt(4) picks an index from 0 to 3, so the activation sound and each of the three
        // melodies are equally likely.
        SoundEvent randomActivationSound = sounds[ThreadLocalRandom.current().nextInt(sounds.length)];
        player.m_9236_().m_6263_(
                null,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                randomActivationSound,
                SoundSource.PLAYERS,
                1.0F,
                1.0F);




        // Repeats the guard from the top of the method; the ServerLevel cast depends on it.
        if (!player.m_9236_().f_46443_) {
            ((ServerLevel) player.m_9236_()).m_8767_(
                    ModParticles.BARD.get(),
                    player.m_20185_(), player.m_20186_() + 2.5D, player.m_20189_(),
                    1, 0.0D, 0.0D, 0.0D, 0.0D
            );
        }
    }



    /**
     * Each call with a melody entry present computes the end as start + 240 from the possibly
     * shifted start tick, then drops both entries once that tick is reached. For example, a trance
     * started at 1000 with one success (start 1020) ends at tick 1260.
     */
    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        // Server only: in single player the client's tick shares these maps.
        if (!(slotContext.entity() instanceof Player player) || player.m_9236_().f_46443_) {
            return;
        }

        UUID playerId = player.m_20148_();
        long currentTick = player.m_9236_().m_46467_();

        // Remove the bardAbility if it has expired

        if (bardAbilityMelodyQTEMap.containsKey(playerId)) {
            // Unboxed straight from the map. This relies on the start-tick entry being present
            // whenever the melody entry is.
            long AbilityStartAt = bardAbilityStartTickMap.get(playerId);
            // Recomputed on each call, so shifts made by presses take effect at once.
            long AbilityEndAt = AbilityStartAt + BARDS_ABILITY_DURATION_TICKS;
            // Using >= ends the trance on exactly tick start + 240, the same boundary
            // activateAbility uses to decide whether to show the cooldown message.
            if (currentTick >= AbilityEndAt) {
                bardAbilityMelodyQTEMap.remove(playerId);
                bardAbilityStartTickMap.remove(playerId);
            }
        }
    }

    /**
     * Scores one note press. It is ignored when the f_46443_ flag is set, when the player is not
     * QTEing, or when the player has no able-to-press entry. Both outcomes clear those two entries
     * and set the queueing flag. A success also counts, lengthens the trance and pulses, and a
     * failure shortens it. A start-tick entry must exist, since it is unboxed without a null
     * check.
     */
    public void BardQuickTimeEventPressed(Player player) {
        if (player.m_9236_().f_46443_) return;
        UUID playerId = player.m_20148_();
        if (bardAbilityQTEing.containsKey(playerId) && bardAbilityQteNoteAbleToPress.containsKey(playerId)){
            // The stored boolean picks the branch; the entry's presence was only needed to get
            // this far.
            boolean canPress = bardAbilityQteNoteAbleToPress.get(playerId);
            if (canPress) {
                // getOrDefault makes the first success count as 1.
                MelodySuccessAmount = bardQteSuccessAmount.getOrDefault(playerId, 0) + 1;
                bardQteSuccessAmount.put(playerId, MelodySuccessAmount);
                // With both entries removed, a repeat press for the same note fails the outer
                // check and does nothing.
                bardAbilityQTEing.remove(playerId);
                bardAbilityQteNoteAbleToPress.remove(playerId);
                //increase the player's ability duration by 1 second
                long bardAbilityStartAt = bardAbilityStartTickMap.get(playerId);
                long shiftedStartAt = bardAbilityStartTickMap.get(playerId);
                shiftedStartAt = shiftedStartAt + 20;
                // min(start + 20, start + 240) is start + 20, so the start moves 20 ticks later
                // and the end 1s later. For example, start 1000 with end 1240 becomes start 1020
                // with end 1260.
                long cappedStartAt = Math.min(shiftedStartAt, bardAbilityStartAt + BARDS_ABILITY_DURATION_TICKS);
                bardAbilityStartTickMap.put(playerId, cappedStartAt);
                // Set after a success here and after a failure below.
                bardAbilityQTEIsQueingForTheNextNote.put(playerId, true);

                if (!player.m_9236_().f_46443_) {
                    ((ServerLevel) player.m_9236_()).m_8767_(
                            ModParticles.BLASTWAVE.get(),
                            player.m_20185_(), player.m_20186_() + .1D, player.m_20189_(),
                            1, 0.0D, 0.0D, 0.0D, 0.0D
                    );
                }


                // For a factor of 0.5 from m_188501_, PulsePitch = 1.6 + 0.5 * 0.3 = 1.75 and
                // PulsePitchTwo = 1.0 + 0.5 * 0.1 = 1.05.
                float PulsePitch = 1.6f + player.m_217043_().m_188501_() * (1.9f - 1.6f);
                float PulsePitchTwo = 1f + player.m_217043_().m_188501_() * (1.1f - 1.0f);
                player.m_9236_().m_6263_(
                        null,
                        player.m_20185_(),
                        player.m_20186_(),
                        player.m_20189_(),
                        ModSounds.BARD_ABILITY_PULSE_ONE.get(),
                        SoundSource.PLAYERS,
                        1.0F,

                        PulsePitch);


                player.m_9236_().m_6263_(
                        null,
                        player.m_20185_(),
                        player.m_20186_(),
                        player.m_20189_(),
                        ModSounds.BARD_ABILITY_PULSE_TWO.get(),
                        SoundSource.PLAYERS,
                        1.0F,

                        PulsePitchTwo);




                        // The box extends 5 each way on the first and third coordinates and 1.5 on
                        // the second, making it 10 by 3 by 10. Being square, its corners reach
                        // about 7.07 horizontally from the centre.
                        double radius = 5.0;

                        double aabbHeight = 1.5;

                        AABB area = new AABB(
                                player.m_20185_() - radius,
                                player.m_20186_() - aabbHeight,
                                player.m_20189_() - radius,
                                player.m_20185_() + radius,
                                player.m_20186_() + aabbHeight,
                                player.m_20189_() + radius
                        );

                // The caster is not filtered out, so when inside the box it goes through the
                // Player branch like any other player.
                List<LivingEntity> entities = player.m_9236_().m_45976_(LivingEntity.class, area);
                // Branch order matters: Player first, then Monster, then any other Mob. Because
                // Monster is tested before Mob, monsters are hit whatever they target, while other
                // mobs are hit only when m_5448_() is the caster.
                for (LivingEntity entity : entities) {

                    // Players already in HARMONIC_FLOW are healed and have it extended; other players receive it
                    if (entity instanceof Player) {
                        // Only players already under Harmonic Flow are healed and extended. Others
                        // receive a fresh 160-tick effect and no heal.
                        if (entity.m_21023_(ModEffects.HARMONIC_FLOW.get())) {
                            if (ModList.get().isLoaded("mmorpg")) {
                                // The Mine and Slash path heals by 5% of the value
                                // MineAndSlashStatsHelper returns for the caster, applied through
                                // MineAndSlashResourceConsumer.
                                double maxHealth = MineAndSlashStatsHelper.getMaxHealth(player);
                                float healAmount = (float) (maxHealth * 0.05);
                                MineAndSlashResourceConsumer.restoreHealth((Player) entity, healAmount);
                            } else {
                                double maxHealth = entity.m_21233_();
                                // The vanilla path heals 2 plus 10% of the healed entity's
                                // m_21233_ value: 20 gives 2 + 2 = 4.
                                float healAmount = (float) (maxHealth * 0.1);
                                entity.m_5634_(2 + healAmount);
                            }
                            // Always true here, given the method's opening guard. One particle is
                            // spawned per healed player, placed at the caster.
                            if (!player.m_9236_().f_46443_) {
                                ((ServerLevel) player.m_9236_()).m_8767_(
                                        ParticleTypes.f_123750_,
                                        player.m_20185_(), player.m_20186_() + 2.5D, player.m_20189_(),
                                        1, 0.0D, 0.0D, 0.0D, 0.0D
                                );

                            }

                            // The extension reads the caster's Harmonic Flow: with 120 ticks left
                            // on the caster, the target is given 220. If the caster has none,
                            // nothing is reapplied.
                            MobEffectInstance effectHarmonicFlowInstance = player.m_21124_(ModEffects.HARMONIC_FLOW.get());
                            if (effectHarmonicFlowInstance != null) {
                                int duration = effectHarmonicFlowInstance.m_19557_();
                                int extendedDuration = duration + 100;

                                // Reapplying with a longer duration is how the extension works;
                                // the amplifier stays 0.
                                entity.m_7292_(new MobEffectInstance(ModEffects.HARMONIC_FLOW.get(), extendedDuration, 0, false, false, true));
                            }
                        } else {
                            entity.m_7292_(new MobEffectInstance(ModEffects.HARMONIC_FLOW.get(), 160, 0, false, false, true));
                        }
                    }


                    else if (entity instanceof Monster) {

                        // Monsters take 1 damage from a damage source built from the caster. This
                        // branch uses the vanilla call whether or not mmorpg is loaded.
                        DamageSource playerDamage = player.m_9236_().m_269111_().m_269075_(player);
                        entity.m_6469_(playerDamage, 1);
                        // A new Dissonance lasts 160 ticks. An existing one gets remaining + 100,
                        // so 60 ticks left becomes 160.
                        if (entity.m_21023_(ModEffects.DISSONANCE.get())) {
                            MobEffectInstance effectDissonanceInstance = entity.m_21124_(ModEffects.DISSONANCE.get());
                            if (effectDissonanceInstance != null) {
                                int duration = effectDissonanceInstance.m_19557_();
                                int extendedDuration = duration + 100;

                                entity.m_7292_(new MobEffectInstance(ModEffects.DISSONANCE.get(), extendedDuration, 0, false, false, true));
                            }
                        } else {
                            entity.m_7292_(new MobEffectInstance(ModEffects.DISSONANCE.get(), 160, 0, false, false, true));
                        }
                    }


                    else if (entity instanceof Mob mob) {
                        // Non-monster mobs react only when m_5448_() returns the caster.
                        if (mob.m_5448_() == player) {
                            DamageSource playerDamage = player.m_9236_().m_269111_().m_269075_(player);
                            // With mmorpg loaded, the 1 damage goes through
                            // MineAndSlashDamageHelper.dealUnreducedDamage instead of the damage
                            // source built above.
                            if (ModList.get().isLoaded("mmorpg")) {
                                MineAndSlashDamageHelper.dealUnreducedDamage(player, mob, 1F);
                            } else {
                                entity.m_6469_(playerDamage, 1);
                            }
                            if (entity.m_21023_(ModEffects.DISSONANCE.get())) {
                                MobEffectInstance effectDissonanceInstance = entity.m_21124_(ModEffects.DISSONANCE.get());
                                if (effectDissonanceInstance != null) {
                                    int duration = effectDissonanceInstance.m_19557_();
                                    int extendedDuration = duration + 100;

                                    entity.m_7292_(new MobEffectInstance(ModEffects.DISSONANCE.get(), extendedDuration, 0, false, false, true));
                                }
                            } else {
                                entity.m_7292_(new MobEffectInstance(ModEffects.DISSONANCE.get(), 160, 0, false, false, true));
                            }
                        }
                    }
                }
            } else {
                // On failure there is no pulse. The failure flag is set and the note's entries are
                // cleared as on success.
                bardAbilityQTEfailed.put(playerId, true);
                bardAbilityQTEing.remove(playerId);
                bardAbilityQteNoteAbleToPress.remove(playerId);
                //decrease the player's ability duration by 2 seconds
                long shiftedStartAt = bardAbilityStartTickMap.get(playerId);
                // The 40 ticks are subtracted with no floor: start 1000 with end 1240 becomes 960
                // with end 1200. If that end has already passed, curioTick ends the trance on its
                // next run.
                shiftedStartAt = shiftedStartAt - 40;
                bardAbilityStartTickMap.put(playerId, shiftedStartAt);
                player.m_9236_().m_6263_(
                        null,
                        player.m_20185_(),
                        player.m_20186_(),
                        player.m_20189_(),
                        SoundEvents.f_11937_,
                        SoundSource.PLAYERS,
                        1.0F,
                        1.0F);
                bardAbilityQTEIsQueingForTheNextNote.put(playerId, true);
            }

        }

    }

    @Override
    public void onUnequip(SlotContext slotContext,
                          ItemStack newStack,
                          ItemStack stack) {
        // The wearer is cast to Player, so this expects a player wearer. Everything below runs
        // only when the f_46443_ flag is unset.
        LivingEntity player = slotContext.entity();
        if (!(player.m_9236_().f_46443_)) {
            // If CooldownManager does not report off cooldown, the method returns before removing
            // stats or applying penalties.
            if (!CooldownManager.isOffCooldown(player)) {
                return;
            }


            // Remove this spirit's stats on unequip
            MineAndSlashCurioHelper.removeCurioStatWithThisType("Bard", (Player) player);

            // "Bard" curio stats are removed above in every mode. The additional Mine and Slash
            // modifiers are removed only when isMineAndSlash holds.
            if (isMineAndSlash()) {
                removeMNSAdditionalModifiers((Player) player, stack);
            }


            player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0, false, false)); // blindness for 5 seconds
            player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 180, 99, false, false)); // weakness for 9 seconds
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2, false, false)); // slowness for 5 seconds

            // Set the cooldown for the player to re-equip a spirit
            CooldownManager.setCooldown((Player) player, 6000L);
            // Runs after the cooldown is set. Because the same CooldownManager gates the top of
            // this method, a later unequip within that cooldown skips all of this.
            SpiritManager.unequipSpirit((Player) player);
            player.m_9236_().m_6263_(
                    null,
                    player.m_20185_(),
                    player.m_20186_(),
                    player.m_20189_(),
                    SoundEvents.f_12557_,
                    SoundSource.PLAYERS,
                    1.0F,
                    1.0F);
        }
    }

    @Override
    @NotNull
    public ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) {
        // A fixed equip sound at volume 1 and pitch 1.
        return new ICurio.SoundInfo(SoundEvents.f_11887_, 1.0f, 1.0f);
    }

    @Override
    public List<Component> getAttributesTooltip(List<Component> tooltips, ItemStack stack) {
        // Returns a new empty list and discards the passed tooltips. The rolled modifiers appear
        // instead in the Spirit Modifiers section of the shift tooltip.
        return new ArrayList<>();
    }

}
