/*
 * Implements a Curios spirit item: its equipped stat modifiers, its tooltip, and a timed two-press
 * ability with a mounted passive. When the mmorpg mod is absent, getBaseModifiers and
 * getEmpoweredModifiers turn rolled quality values into attribute modifiers. activateAbility
 * starts a pending QTE phase and slows the player. curioTick plays the cue, fails a late QTE and
 * ends granted bonuses. QuickTimeEventPressed grades the second press and applies bonuses sized by
 * reaction time. All per-player ability state sits in static concurrent maps keyed by player UUID,
 * so every instance of the item shares it, and each success, failure, interrupt, mount and unequip
 * path removes the entries it ends.
 */
package net.gardalor.spiritborne.item.spirit;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.gardalor.spiritborne.client.DarknessEffectPacket;
import net.gardalor.spiritborne.cooldown.CooldownManager;
import net.gardalor.spiritborne.item.spirit.base.BaseSpiritCurioItem;
import net.gardalor.spiritborne.mnsIntegration.MineAndSlashCurioHelper;
import net.gardalor.spiritborne.mnsIntegration.MineAndSlashStatModifier;
import net.gardalor.spiritborne.network.ModMessages;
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
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;

/**
 * The ability state is static, so every instance of this item shares it, and so do both logical
 * sides running in one JVM. activateAbility, QuickTimeEventPressed, the mount methods, onUnequip
 * and curioTick return early or do nothing on the client side. The two LivingHurtEvent handlers do
 * not check the side.
 */
public class CowboysSpiritItem extends BaseSpiritCurioItem {
    /**
     * Shared generator used only for the random QTE delays in activateAbility.
     */
    private static final Random RANDOM = new Random();
    /**
     * Each accessor looks the attribute up again on every call and yields null when that namespace
     * and path are not registered. For that reason every use below checks for null before touching
     * the player's attribute instance.
     */
    private static Attribute ArrowDamage() { return AttributeUtils.getAttributeOrNull("attributeslib", "arrow_damage"); }
    private static Attribute ArrowVelocity() { return AttributeUtils.getAttributeOrNull("attributeslib", "arrow_velocity"); }
    private static Attribute CriticalChance() { return AttributeUtils.getAttributeOrNull("attributeslib", "crit_chance"); }
    private static Attribute CriticalDamage() { return AttributeUtils.getAttributeOrNull("attributeslib", "crit_damage"); }
    private static Attribute DrawSpeed() { return AttributeUtils.getAttributeOrNull("attributeslib", "draw_speed"); }
    private static Attribute RollRecharge() { return AttributeUtils.getAttributeOrNull("combatroll", "recharge"); }
    private static Attribute DodgeChance() { return AttributeUtils.getAttributeOrNull("attributeslib", "dodge_chance"); }
    private static Attribute ProjectileCritChance() { return AttributeUtils.getAttributeOrNull("spiritborne", "projectile_crit_chance"); }
    private static Attribute ScorchedGunsDmgMultiplier() { return AttributeUtils.getAttributeOrNull("scguns","bullet_damage_multiplier"); }
    private static Attribute ScorchedGunsReloadSpeed() { return AttributeUtils.getAttributeOrNull("scguns","reload_speed"); }


    /**
     * Logger for this class.
     */
    private static final Logger LOGGER = LogUtils.getLogger();


    /**
     * Holds the tick of each player's latest activation. QuickTimeEventPressed reads it to ignore
     * presses during the first two ticks after activation. activateAbility always writes it
     * together with QuickTimeEventAtMap, so a QTE entry always has a matching activation entry.
     */
    private static final Map<UUID, Long> activationTickMap = new ConcurrentHashMap<>();
    /**
     * Holds the tick on which the QTE cue plays. The presence of a key marks the pending phase,
     * which damage, mounting, an early or late press, or a successful press ends.
     */
    private static final Map<UUID, Long> QuickTimeEventAtMap = new ConcurrentHashMap<>();
    /**
     * Holds the tick on which bonuses granted by a successful press are removed. Only the success
     * branch of QuickTimeEventPressed writes it, and curioTick or onUnequip clears it.
     */
    private static final Map<UUID, Long> CowboyAbilityExpirationMap = new ConcurrentHashMap<>();
    /**
     * Contains a player only if the player was sneaking at activation. On a successful press this
     * membership selects the Steady Aim bonus set instead of Quickdraw.
     */
    private static final Set<UUID> CowboyAbilityIsConcentrating = ConcurrentHashMap.newKeySet();


    /**
     * Sets the cooldown in ticks at 20 per second, so 640 ticks is 32 seconds; it is applied at
     * activation, whatever the QTE outcome.
     */
    private static final int BASE_ABILITY_COOLDOWN_TICKS = 640;
    /**
     * Sets the empowered cooldown: 480 ticks, which is 24 seconds.
     */
    private static final int EMPOWERED_ABILITY_COOLDOWN_TICKS = 480;
    /**
     * Is added only for a sneaking activation, giving 640 + 160 = 800 ticks unempowered or 480 +
     * 160 = 640 ticks empowered.
     */
    private static final int EXTEND_ABILITY_COOLDOWN_TICKS = 160; // 8 seconds

    /**
     * The returned text matches the literal "Cowboy" passed to MineAndSlashCurioHelper in
     * onUnequip.
     */
    @Override
    protected String getSpiritTypeName() {
        return "Cowboy";
    }

    public CowboysSpiritItem(Item.Properties properties) {
        super(properties);
        MinecraftForge.EVENT_BUS.register(this);
    }

    // Base stats 初始值
    private static final double COWBOY_PROJECTILE_CRIT_CHANCE_BASE_MODIFIER = 0.05; // 5%
    /**
     * Dodge chance is added as a fraction with ADDITION, so a roll of 0.07 adds 0.07 to the
     * attribute, which the tooltip shows as 7.0%.
     */
    private static final FloatRange COWBOY_DODGE_CHANCE_BASE_MODIFIER_RANGE = new FloatRange(0.05f, 0.10f); // 5% - 10%
    /**
     * These negative values are MULTIPLY_TOTAL factors, so -0.20 scales the final
     * Attributes.f_22285_ value by 0.8 and -0.35 scales it by 0.65.
     */
    private static final FloatRange COWBOY_ARMOR_TOUGHNESS_BASE_MODIFIER_RANGE = new FloatRange(-0.35f, -0.20f); // -35% - -20%
    // Empowered stats 升星值
    private static final double COWBOY_PROJECTILE_CRIT_CHANCE_EMPOWERED_MODIFIER = 0.10; // 10%
    /**
     * The empowered ranges sit higher than the base ranges, and the empowered toughness range is
     * less negative than the base one.
     */
    private static final FloatRange COWBOY_DODGE_CHANCE_EMPOWERED_MODIFIER_RANGE = new FloatRange(0.10f, 0.15f); // 10% - 15%
    private static final FloatRange COWBOY_ARMOR_TOUGHNESS_EMPOWERED_MODIFIER_RANGE = new FloatRange(-0.25f, -0.10f); // -25% - -10%

    // MnS Cowboy's base modifiers
    public static final float MNS_COWBOY_CRIT_CHANCE_BASE_MODIFIER = 0.0f; //0%
    /**
     * The MnS values are rating points rather than fractions, so the MnS tooltips print them
     * without multiplying by 100.
     */
    public static final FloatRange MNS_COWBOY_DODGE_RATING_BASE_MODIFIER_RANGE = new FloatRange(5f, 15f); // 5 - 15
    public static final FloatRange MNS_COWBOY_INTELLIGENCE_BASE_MODIFIER_RANGE = new FloatRange(-30f, -20f); // -30 - -20
    // MnS Cowboy's empowered modifiers
    public static final float MNS_COWBOY_CRIT_CHANCE_EMPOWERED_MODIFIER = 5f;
    /**
     * The empowered MnS ranges follow the same order as the base ones: dodge rating first,
     * intelligence second.
     */
    public static final FloatRange MNS_COWBOY_DODGE_RATING_EMPOWERED_MODIFIER_RANGE = new FloatRange(10f, 20f);
    public static final FloatRange MNS_COWBOY_INTELLIGENCE_EMPOWERED_MODIFIER_RANGE = new FloatRange(-20f, -10f);

    /**
     * Keep this order in step with indices 0 and 1 as read back by getBaseModifiers and the
     * tooltip builders: dodge first, toughness second.
     */
    @Override
    protected FloatRange[] getBaseAttributeRanges() {
        return new FloatRange[] {
                COWBOY_DODGE_CHANCE_BASE_MODIFIER_RANGE, // dodge_chance (5% - 10%)
                COWBOY_ARMOR_TOUGHNESS_BASE_MODIFIER_RANGE // armor_toughness (-35% - -20%)
        };
    }

    /**
     * Uses the same order as getBaseAttributeRanges, because getEmpoweredModifiers reads index 0
     * as dodge and index 1 as toughness.
     */
    @Override
    protected FloatRange[] getEmpoweredAttributeRanges() {
        return new FloatRange[] {
                COWBOY_DODGE_CHANCE_EMPOWERED_MODIFIER_RANGE, // dodge_chance (10% - 15%)
                COWBOY_ARMOR_TOUGHNESS_EMPOWERED_MODIFIER_RANGE // armor_toughness (-25% - -10%)
        };
    }

    /**
     * The MnS tooltips read index 0 of the matching quality array as dodge rating and index 1 as
     * intelligence.
     */
    @Override
    protected FloatRange[] getMNSBaseAttributeRanges() {
        return new FloatRange[] {
                MNS_COWBOY_DODGE_RATING_BASE_MODIFIER_RANGE,
                MNS_COWBOY_INTELLIGENCE_BASE_MODIFIER_RANGE
        };
    }

    @Override
    protected FloatRange[] getMNSEmpoweredAttributeRanges() {
        return new FloatRange[] {
                MNS_COWBOY_DODGE_RATING_EMPOWERED_MODIFIER_RANGE,
                MNS_COWBOY_INTELLIGENCE_EMPOWERED_MODIFIER_RANGE
        };
    }

    /**
     * Builds the unempowered modifier set from the stack's rolled qualities. When the mmorpg mod
     * is loaded it returns an empty multimap. Otherwise it holds up to three entries, each under a
     * fixed ModReferences UUID. For example, rolls of 0.07 and -0.25 give +0.05 projectile crit
     * chance, +0.07 dodge chance and a 0.75 multiplier on Attributes.f_22285_.
     */
    @Override
    protected Multimap<Attribute, AttributeModifier> getBaseModifiers(UUID uuid, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();

        // getBaseQualityAttributes[0]: DodgeChanceValue
        // getBaseQualityAttributes[1]: ArmorToughnessValue
        float[] attrs = getBaseQualityAttributes(stack);
        float DodgeChanceValue = attrs[0];
        float ArmorToughnessValue = attrs[1];

        // Checks the loaded state again on every call, so no attribute modifier comes from this
        // method while the mmorpg mod is present.
        if (!ModList.get().isLoaded("mmorpg")) {
            // The two optional attributes are skipped when absent. Attributes.f_22285_ is a
            // vanilla field and is added without a check.
            if (ProjectileCritChance() != null) modifiers.put(ProjectileCritChance(), new AttributeModifier(ModReferences.PROJECTILE_CRIT_CHANCE, "Spirit Modifier", COWBOY_PROJECTILE_CRIT_CHANCE_BASE_MODIFIER, AttributeModifier.Operation.ADDITION));
            if (DodgeChance() != null)modifiers.put(DodgeChance(), new AttributeModifier(ModReferences.DODGE_CHANCE, "Spirit Modifier", DodgeChanceValue, AttributeModifier.Operation.ADDITION));
            modifiers.put(Attributes.f_22285_, new AttributeModifier(ModReferences.ARMOR_TOUGHNESS, "Spirit Modifier", ArmorToughnessValue, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }

        return modifiers;
    }

    /**
     * Follows the same steps as getBaseModifiers but uses the empowered rolls and the fixed 0.10
     * projectile crit chance.
     */
    @Override
    protected Multimap<Attribute, AttributeModifier> getEmpoweredModifiers(UUID uuid, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();

        // getEmpoweredQualityAttributes[0]: DodgeChanceValue
        // getEmpoweredQualityAttributes[1]: ArmorToughnessValue
        float[] attrs = getEmpoweredQualityAttributes(stack);
        float DodgeChanceValue = attrs[0];
        float ArmorToughnessValue = attrs[1];

        if (!ModList.get().isLoaded("mmorpg")) {
            if (ProjectileCritChance() != null) modifiers.put(ProjectileCritChance(), new AttributeModifier(ModReferences.PROJECTILE_CRIT_CHANCE, "Spirit Modifier", COWBOY_PROJECTILE_CRIT_CHANCE_EMPOWERED_MODIFIER, AttributeModifier.Operation.ADDITION));
            if (DodgeChance() != null)modifiers.put(DodgeChance(), new AttributeModifier(ModReferences.DODGE_CHANCE, "Spirit Modifier", DodgeChanceValue, AttributeModifier.Operation.ADDITION));
            modifiers.put(Attributes.f_22285_, new AttributeModifier(ModReferences.ARMOR_TOUGHNESS, "Spirit Modifier", ArmorToughnessValue, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }

        return modifiers;
    }

    /**
     * Builds the item tooltip in layers: awaken instructions only, then the optional super
     * content, the spirit form line, and one of three views chosen by the Screen key checks.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        // 未唤醒 --> 仅显示唤醒指引，隐藏所有其他内容
        if (!flag.m_257552_() && !isSpiritAwakened(stack)) {
            // Returning here keeps an unawakened spirit from showing anything beyond the awaken
            // instructions, unless the TooltipFlag check m_257552_ passes.
            addAwakenInstructionTooltip(tooltip, stack);
            return;
        }

        // 已唤醒 --> 根据 Tab 状态显示相应内容
        if (shouldSuperAppendHoverText()) {
            // Whether the base-class lines appear is left to shouldSuperAppendHoverText.
            super.m_7373_(stack, world, tooltip, flag);
        }

        // The empowered state picks between the base and empowered variants in both detailed views
        // below.
        boolean empowered = isEmpowered(stack);
        boolean mmorpgLoaded = ModList.get().isLoaded("mmorpg");

        // 都显示
        addSpiritFormTooltip(tooltip, empowered);

        // The first Screen check wins when both hold. It shows the stat page picked by the
        // empowered state and the mmorpg mod. The second check shows the full ability text, and
        // otherwise only the tabs hint is added.
        if (Screen.m_96638_()) {
            if (empowered) {
                if (mmorpgLoaded) {
                    addMnsEmpoweredShiftDownTooltip(tooltip, stack);
                } else {
                    addEmpoweredShiftDownTooltip(tooltip, stack);
                }
            } else {
                if (mmorpgLoaded) {
                    addMnsBaseShiftDownTooltip(tooltip, stack);
                } else {
                    addBaseShiftDownTooltip(tooltip, stack);
                }
            }
        } else if (Screen.m_96637_()) {
            if (empowered) {
                addEmpoweredCrtlDownTooltip(tooltip);
            } else {
                addBaseCrtlDownTooltip(tooltip);
            }
        } else {
            addTabsInstructionTooltip(tooltip);
        }
    }

    @Override
    protected String getEmBenefitsTip() {
        // getMnsEmBenefitsTip also returns this text.
        return "Reduces ability's cooldown and improves Spirit Modifiers.";
    }

    @Override
    protected String getMnsEmBenefitsTip() {
        return getEmBenefitsTip();
    }

    /**
     * Lists the ability summary, the passive and the rolled unempowered modifiers. The combatroll
     * check only decides whether the roll recharge line is printed.
     */
    private void addBaseShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
        float[] baseAttrs = getBaseQualityAttributes(stack);
        float[] mnsBaseAttrs = getMNSBaseQualityAttributes(stack);
        // The § codes inside each literal are the game's colour and format codes, and they are
        // rendered as given.
        tooltip.add(Component.m_237113_("§b[Deadeye Focus]"));
        tooltip.add(Component.m_237113_("§7Enter a focused state. Press again after the §eQTE§7 sound within §c1s§7 to trigger powerful effects."));
        tooltip.add(Component.m_237113_("§7§eStanding§7 : Enter §9Quickdraw§7 for §a8s"));
        tooltip.add(Component.m_237113_("§7§eSneaking§7 : Enter §9Steady Aim§7 for §a8s§7, the cooldown extended by §c6s§7."));
        tooltip.add(Component.m_237113_("§7Moving, attacking, or failing the QTE cancels the effect."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_(""));
        if (ModList.get().isLoaded("mmorpg")) {
            if(ModList.get().isLoaded("combatroll")) {
                tooltip.add(Component.m_237113_("§9Quickdraw : §a+10-25% Projectile Damage§7, §a25% increased Roll Recharge Rate"));
            }else{
                tooltip.add(Component.m_237113_("§9Quickdraw : §a+10-25% Projectile Damage§7"));
            }
            tooltip.add(Component.m_237113_("§9Steady Aim : §a+10-25% Projectile Damage§7, §a+10-0% Crit Chance§7, §a+20% Draw Speed"));
            tooltip.add(Component.m_237113_("§9Cooldown : §732 s"));
            tooltip.add(Component.m_237113_("§eHold §6[Ctrl]§e to see full details of the ability"));
            tooltip.add(Component.m_237113_(""));
            tooltip.add(Component.m_237113_("§b[Passive]"));
            tooltip.add(Component.m_237113_("§7- While §emounted§7, §a+20% Dodge Rating§7 and §a+20% Draw Speed."));
            tooltip.add(Component.m_237113_(""));
            tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
            tooltip.add(Component.m_237113_(String.format("§a+%.1f%% Dodge Rating §8[%d%%]", mnsBaseAttrs[0], getQp2ndHalf(stack, 1))));
            tooltip.add(Component.m_237113_(String.format("§c%.0f Intelligence §8[%d%%]", mnsBaseAttrs[1], getQp2ndHalf(stack, 1))));
            tooltip.add(Component.m_237113_(String.format("§c%.0f%% less Level Experience Gain", getSpiritBaseExpGainPenalty())));
        } else {
            if(ModList.get().isLoaded("combatroll")) {
                tooltip.add(Component.m_237113_("§9Quickdraw : §a10-25% increased Projectile Damage§7, §a25% increased Roll Recharge Rate"));
            }else{
                tooltip.add(Component.m_237113_("§9Quickdraw : §a10-25% increased Projectile Damage§7"));
            }
            tooltip.add(Component.m_237113_("§9Steady Aim : §a10-25% increased Projectile Velocity§7, §a+20-0% Projectile Crit Chance§7, §a+20% Draw Speed"));
            tooltip.add(Component.m_237113_("§9Cooldown : §732s"));
            tooltip.add(Component.m_237113_("§eHold §6[Ctrl]§e to see full details of the ability"));
            tooltip.add(Component.m_237113_(""));
            tooltip.add(Component.m_237113_("§b[Passive]"));
            tooltip.add(Component.m_237113_("§7- While §emounted§7, §a+20% Dodge Chance§7 and §a+20% Draw Speed."));
            tooltip.add(Component.m_237113_(""));
            tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
            // Multiplies 0.05 by 100, which formats as "+5% Projectile Crit Chance".
            tooltip.add(Component.m_237113_(String.format("§a+%.0f%% Projectile Crit Chance", COWBOY_PROJECTILE_CRIT_CHANCE_BASE_MODIFIER * 100)));
            // Stores fractions, so a roll of 0.073 prints "+7.3% Dodge Chance". The bracketed
            // percentage comes from getQp1stHalf for index 0.
            tooltip.add(Component.m_237113_(String.format("§a+%.1f%% Dodge Chance §8[%d%%]", baseAttrs[0] * 100, getQp1stHalf(stack, 0))));
            // Because the stored roll is negative, Math.abs turns -0.275 into "27.5% decreased
            // Armor Toughness".
            tooltip.add(Component.m_237113_(String.format("§c%.1f%% decreased Armor Toughness §8[%d%%]", Math.abs(baseAttrs[1] * 100), getQp1stHalf(stack, 1))));
        }
    }

    /**
     * Mirrors addBaseShiftDownTooltip with the empowered rolls, the empowered crit constant and
     * the 24-second cooldown text.
     */
    private void addEmpoweredShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
        float[] empoweredAttrs = getEmpoweredQualityAttributes(stack);
        float[] mnsEmpoweredAttrs = getMNSEmpoweredQualityAttributes(stack);
        tooltip.add(Component.m_237113_("§b[Deadeye Focus]"));
        tooltip.add(Component.m_237113_("§7Enter a focused state. Press again after the §eQTE§7 sound within §c1s§7 to trigger powerful effects."));
        tooltip.add(Component.m_237113_("§7§eStanding§7 : Enter §9Quickdraw§7 for §a8s"));
        tooltip.add(Component.m_237113_("§7§eSneaking§7 : Enter §9Steady Aim§7 for §a8s§7, the cooldown extended by §c6s§7."));
        tooltip.add(Component.m_237113_("§7Moving, attacking, or failing the QTE cancels the effect."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_(""));
        if (ModList.get().isLoaded("mmorpg")) {
            if(ModList.get().isLoaded("combatroll")) {
                tooltip.add(Component.m_237113_("§9Quickdraw : §a+10-25% Projectile Damage§7, §a25% increased Roll Recharge Rate"));
            }else{
                tooltip.add(Component.m_237113_("§9Quickdraw : §a+10-25% Projectile Damage§7"));
            }
            tooltip.add(Component.m_237113_("§9Steady Aim : §a+10-25% Projectile Damage§7, §a+10-0% Crit Chance§7, §a+20% Draw Speed"));
            tooltip.add(Component.m_237113_("§9Cooldown : §724s"));
            tooltip.add(Component.m_237113_("§eHold §6[Ctrl]§e to see full details of the ability"));
            tooltip.add(Component.m_237113_(""));
            tooltip.add(Component.m_237113_("§b[Passive]"));
            tooltip.add(Component.m_237113_("§7- While §emounted§7, §a+20% Dodge Rating§7 and §a+20% Draw Speed."));
            tooltip.add(Component.m_237113_(""));
            tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
            tooltip.add(Component.m_237113_(String.format("§a+%.0f%% Crit Chance", MNS_COWBOY_CRIT_CHANCE_BASE_MODIFIER)));
            tooltip.add(Component.m_237113_(String.format("§a+%.1f Dodge Rating §8[%d%%]", mnsEmpoweredAttrs[0], getQp2ndHalf(stack, 0))));
            tooltip.add(Component.m_237113_(String.format("§c%.0f Intelligence §8[%d%%]", mnsEmpoweredAttrs[1], getQp2ndHalf(stack, 1))));
        } else {
            if(ModList.get().isLoaded("combatroll")) {
                tooltip.add(Component.m_237113_("§9Quickdraw : §a10-25% increased Projectile Damage§7, §a25% increased Roll Recharge Rate"));
            }else{
                tooltip.add(Component.m_237113_("§9Quickdraw : §a10-25% increased Projectile Damage§7"));
            }
            tooltip.add(Component.m_237113_("§9Steady Aim : §a10-25% increased Projectile Velocity§7, §a+20-0% Projectile Crit Chance§7, §a+20% Draw Speed"));
            tooltip.add(Component.m_237113_("§9Cooldown : §724s"));
            tooltip.add(Component.m_237113_("§eHold §6[Ctrl]§e to see full details of the ability"));
            tooltip.add(Component.m_237113_(""));
            tooltip.add(Component.m_237113_("§b[Passive]"));
            tooltip.add(Component.m_237113_("§7- While §emounted§7, §a+20% Dodge Chance§7 and §a+20% Draw Speed."));
            tooltip.add(Component.m_237113_(""));
            tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
            // Multiplies 0.10 by 100, which formats as "+10% Projectile Crit Chance".
            tooltip.add(Component.m_237113_(String.format("§a+%.0f%% Projectile Crit Chance", COWBOY_PROJECTILE_CRIT_CHANCE_EMPOWERED_MODIFIER * 100)));
            tooltip.add(Component.m_237113_(String.format("§a+%.1f%% Dodge Chance §8[%d%%]", empoweredAttrs[0] * 100, getQp1stHalf(stack, 0))));
            tooltip.add(Component.m_237113_(String.format("§c%.1f%% decreased Armor Toughness §8[%d%%]", Math.abs(empoweredAttrs[1] * 100), getQp1stHalf(stack, 1))));
        }
    }

    /**
     * Gives the full ability description without stack values, so it needs no ItemStack. The only
     * branching is on the mmorpg and combatroll mods.
     */
    private void addBaseCrtlDownTooltip(List<Component> tooltip) {
        tooltip.add(Component.m_237113_("§b[Deadeye Focus]"));
        tooltip.add(Component.m_237113_("§7The player enters a §efocused state§7. After a short, random delay, a §eQTE sound§7 will play. The player must press the key again within §c1s§7 to succeed and gain bonuses based on the §eposture§7 when the ability was activated. The strength of the bonuses scales with the player's §ereaction time§7."));
        tooltip.add(Component.m_237113_("§7§eStanding§7 : QTE triggers in §a1–2s§7. On success enter §9Quickdraw§7 for §a8s"));
        tooltip.add(Component.m_237113_("§7§eSneaking§7 : QTE triggers in §a1–4s§7. On success enter §9Steady Aim§7 for §a8s§7, the cooldown extended by §c6s§7."));
        tooltip.add(Component.m_237113_("§7Moving, attacking, or failing the QTE cancels the effect."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_(""));
        if (ModList.get().isLoaded("mmorpg")) {
            if(ModList.get().isLoaded("combatroll")) {
                tooltip.add(Component.m_237113_("§9Quickdraw : §a+10-25% Projectile Damage§7, §a25% increased Roll Recharge Rate"));
            }else{
                tooltip.add(Component.m_237113_("§9Quickdraw : §a+10-25% Projectile Damage§7"));
            }
            tooltip.add(Component.m_237113_("§9Steady Aim : §a+10-25% Projectile Damage§7, §a+10-0% Crit Chance§7, §a+20% Draw Speed"));
            tooltip.add(Component.m_237113_("§9Cooldown : §732s"));
        } else {
            if(ModList.get().isLoaded("combatroll")) {
                tooltip.add(Component.m_237113_("§9Quickdraw : §a10-25% increased Projectile Damage§7, §a25% increased Roll Recharge Rate"));
            }else{
                tooltip.add(Component.m_237113_("§9Quickdraw : §a10-25% increased Projectile Damage§7"));
            }
            tooltip.add(Component.m_237113_("§9Steady Aim : §a10-25% increased Projectile Velocity§7, §a+20-0% Projectile Crit Chance§7, §a+20% Draw Speed"));
            tooltip.add(Component.m_237113_("§9Cooldown : §732s"));
        }
    }

    /**
     * Matches addBaseCrtlDownTooltip except for the 24-second cooldown line.
     */
    private void addEmpoweredCrtlDownTooltip(List<Component> tooltip) {
        tooltip.add(Component.m_237113_("§b[Deadeye Focus]"));
        tooltip.add(Component.m_237113_("§7The player enters a §efocused state§7. After a short, random delay, a §eQTE sound§7 will play. The player must press the key again within §c1s§7 to succeed and gain bonuses based on the §eposture§7 when the ability was activated. The strength of the bonuses scales with the player's §ereaction time§7."));
        tooltip.add(Component.m_237113_("§7§eStanding§7 : QTE triggers in §a1–2s§7. On success enter §9Quickdraw§7 for §a8s"));
        tooltip.add(Component.m_237113_("§7§eSneaking§7 : QTE triggers in §a1–4s§7. On success enter §9Steady Aim§7 for §a8s§7, the cooldown extended by §c6s§7."));
        tooltip.add(Component.m_237113_("§7Moving, attacking, or failing the QTE cancels the effect."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_(""));
        if (ModList.get().isLoaded("mmorpg")) {
            if(ModList.get().isLoaded("combatroll")) {
                tooltip.add(Component.m_237113_("§9Quickdraw : §a+10-25% Projectile Damage§7, §a25% increased Roll Recharge Rate"));
            }else{
                tooltip.add(Component.m_237113_("§9Quickdraw : §a+10-25% Projectile Damage§7"));
            }
            tooltip.add(Component.m_237113_("§9Steady Aim : §a+10-25% Projectile Damage§7, §a+10-0% Crit Chance§7, §a+20% Draw Speed"));
            tooltip.add(Component.m_237113_("§9Cooldown : §724s"));
        } else {
            if(ModList.get().isLoaded("combatroll")) {
                tooltip.add(Component.m_237113_("§9Quickdraw : §a10-25% increased Projectile Damage§7, §a25% increased Roll Recharge Rate"));
            }else{
                tooltip.add(Component.m_237113_("§9Quickdraw : §a10-25% increased Projectile Damage§7"));
            }
            tooltip.add(Component.m_237113_("§9Steady Aim : §a10-25% increased Projectile Velocity§7, §a+20-0% Projectile Crit Chance§7, §a+20% Draw Speed"));
            tooltip.add(Component.m_237113_("§9Cooldown : §724s"));
        }
    }

    /**
     * Is the detailed page used when the mmorpg mod is loaded and the spirit is not empowered, and
     * it reads only the MnS quality rolls.
     */
    private void addMnsBaseShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
        float[] mnsBaseAttrs = getMNSBaseQualityAttributes(stack);
        tooltip.add(Component.m_237113_("§b[Deadeye Focus]"));
        tooltip.add(Component.m_237113_("§7Enter a focused state. Press again after the §eQTE§7 sound within §c1s§7 to trigger powerful effects."));
        tooltip.add(Component.m_237113_("§7§eStanding§7 : Enter §9Quickdraw§7 for §a8s"));
        tooltip.add(Component.m_237113_("§7§eSneaking§7 : Enter §9Steady Aim§7 for §a8s§7, the cooldown extended by §c6s§7."));
        tooltip.add(Component.m_237113_("§7Moving, attacking, or failing the QTE cancels the effect."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_(""));
        if(ModList.get().isLoaded("combatroll")) {
            tooltip.add(Component.m_237113_("§9Quickdraw : §a+10-25% Projectile Damage§7, §a25% increased Roll Recharge Rate"));
        }else{
            tooltip.add(Component.m_237113_("§9Quickdraw : §a+10-25% Projectile Damage§7"));
        }
        tooltip.add(Component.m_237113_("§9Steady Aim : §a+10-25% Projectile Damage§7, §a+10-0% Crit Chance§7, §a+20% Draw Speed"));
        tooltip.add(Component.m_237113_("§9Cooldown : §732 s"));
        tooltip.add(Component.m_237113_("§eHold §6[Ctrl]§e to see full details of the ability"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§b[Passive]"));
        tooltip.add(Component.m_237113_("§7- While §emounted§7, §a+20% Dodge Rating§7 and §a+20% Draw Speed."));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        // MnS rolls are printed unscaled, so 12.4 shows as "+12.4 Dodge Rating". The bracket comes
        // from getQp2ndHalf for index 0.
        tooltip.add(Component.m_237113_(String.format("§a+%.1f Dodge Rating §8[%d%%]", mnsBaseAttrs[0], getQp2ndHalf(stack, 0))));
        // A roll of -24.6 becomes 24.6 through Math.abs and rounds under %.0f to "25 decreased
        // Intelligence".
        tooltip.add(Component.m_237113_(String.format("§c%.0f decreased Intelligence §8[%d%%]", Math.abs(mnsBaseAttrs[1]), getQp2ndHalf(stack, 1))));
    }

    /**
     * Is the empowered counterpart of addMnsBaseShiftDownTooltip and adds the fixed crit chance
     * line.
     */
    private void addMnsEmpoweredShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
        float[] mnsEmpoweredAttrs = getMNSEmpoweredQualityAttributes(stack);
        tooltip.add(Component.m_237113_("§b[Deadeye Focus]"));
        tooltip.add(Component.m_237113_("§7Enter a focused state. Press again after the §eQTE§7 sound within §c1s§7 to trigger powerful effects."));
        tooltip.add(Component.m_237113_("§7§eStanding§7 : Enter §9Quickdraw§7 for §a8s"));
        tooltip.add(Component.m_237113_("§7§eSneaking§7 : Enter §9Steady Aim§7 for §a8s§7, the cooldown extended by §c6s§7."));
        tooltip.add(Component.m_237113_("§7Moving, attacking, or failing the QTE cancels the effect."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_(""));
        if(ModList.get().isLoaded("combatroll")) {
            tooltip.add(Component.m_237113_("§9Quickdraw : §a+10-25% Projectile Damage§7, §a25% increased Roll Recharge Rate"));
        }else{
            tooltip.add(Component.m_237113_("§9Quickdraw : §a+10-25% Projectile Damage§7"));
        }
        tooltip.add(Component.m_237113_("§9Steady Aim : §a+10-25% Projectile Damage§7, §a+10-0% Crit Chance§7, §a+20% Draw Speed"));
        tooltip.add(Component.m_237113_("§9Cooldown : §724s"));
        tooltip.add(Component.m_237113_("§eHold §6[Ctrl]§e to see full details of the ability"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§b[Passive]"));
        tooltip.add(Component.m_237113_("§7- While §emounted§7, §a+20% Dodge Rating§7 and §a+20% Draw Speed."));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        // Sums 0.0 and 5.0, so the line reads "+5% Crit Chance".
        tooltip.add(Component.m_237113_(String.format("§a+%.0f%% Crit Chance", MNS_COWBOY_CRIT_CHANCE_BASE_MODIFIER + MNS_COWBOY_CRIT_CHANCE_EMPOWERED_MODIFIER)));
        tooltip.add(Component.m_237113_(String.format("§a+%.1f Dodge Rating §8[%d%%]", mnsEmpoweredAttrs[0], getQp2ndHalf(stack, 0))));
        tooltip.add(Component.m_237113_(String.format("§c%.0f decreased Intelligence §8[%d%%]", Math.abs(mnsEmpoweredAttrs[1]), getQp2ndHalf(stack, 1))));
    }


    /**
     * Each ID is drawn once when the class loads and keys one kind of temporary modifier, so the
     * removal methods can find and strip it by ID alone.
     */
    private static final UUID ARROW_VELOCITY_BOOST_ID = UUID.randomUUID(); // Valid random UUID
    private static final UUID ARROW_DAMAGE_BOOST_ID = UUID.randomUUID(); // Valid random UUID
    private static final UUID ROLL_RECHARGE_BOOST_ID = UUID.randomUUID();
    private static final UUID PROJECTILE_CRITICAL_CHANCE_BOOST_ID = UUID.randomUUID();
    private static final UUID DRAW_SPEED_BOOST_ID = UUID.randomUUID();
    /**
     * The three FROM_MOUNT IDs are kept apart from the ability IDs, so removing the ability
     * bonuses leaves the mounted passive in place, and the reverse also holds.
     */
    private static final UUID DODGE_CHANCE_BOOST_FROM_MOUNT_ID = UUID.randomUUID();
    private static final UUID DRAW_SPEED_BOOST_FROM_MOUNT_ID = UUID.randomUUID();
    private static final UUID SCORCHED_GUNS_RELOAD_SPEED_BOOST_FROM_MOUNT_ID = UUID.randomUUID();
    /**
     * Keys the movement slow applied during the pending QTE phase; CowboysRemoveAbilityEffects
     * removes it.
     */
    private static final UUID COWBOY_SPEED_SLOW_ID = UUID.randomUUID();
    private static final UUID SCORCHED_GUNS_DAMAGE_BOOST_ID = UUID.randomUUID();
    private static final UUID SCORCHED_GUNS_RELOAD_SPEED_BOOST_ID = UUID.randomUUID();


    /**
     * Starts the ability on the server. It needs the cooldown effect registered and absent. It
     * then applies the cooldown, stores the cue tick and activation tick, and slows the player.
     * Example: standing at tick 1000 with a random delay of 12 gives a cue at tick 1032. A
     * sneaking activation also adds the player to CowboyAbilityIsConcentrating and sends the
     * darkness packet.
     */
    public void activateAbility(Player player) {
        // Returns on the client side, so all map writes happen on the server.
        if (player.m_9236_().f_46443_) {
            return;
        }

        UUID playerId = player.m_20148_();
        long currentTick = player.m_9236_().m_46467_();
        // If the registry has no such effect, the method returns without a cooldown, a QTE or a
        // slow.
        MobEffect activeAbilityCooldownEffect = ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.ActiveAbilityCooldownEffect);

        // 冷却检查：有 ActiveAbilityCooldownEffect 则拒绝激活
        if (activeAbilityCooldownEffect == null) {
            return;
        }

        // An active cooldown effect blocks activation and only reports the seconds left.
        if (player.m_21023_(activeAbilityCooldownEffect)) {
            // 正确获取剩余时间（秒）
            int remainingTicks = Objects.requireNonNull(player.m_21124_(activeAbilityCooldownEffect)).m_19557_();
            // Integer division rounds down, so 39 remaining ticks report as 1 second.
            int remainingSeconds = remainingTicks / 20;

            // 使用 translatable 组件以支持本地化
            player.m_5661_(Component.m_237110_("spirit.ability.cooldown.not.ready", remainingSeconds), true);
            return;
        }

        int qteDelayTicks;
        // Both delays are drawn on every call, though only the one matching the posture is used.
        // nextInt(21) yields 0 to 20 inclusive.
        int standingRandomDelay = RANDOM.nextInt(21); // 0-20
        int sneakingRandomDelay = RANDOM.nextInt(61); // 0-60
        int abilityCooldownTicks;

        // The cooldown length depends on SpiritEmpowermentHandler's view of the player's current
        // spirit, not on this stack's own empowered state.
        if  (SpiritEmpowermentHandler.IsCurrentSpiritEmpowered(player)){
            abilityCooldownTicks = EMPOWERED_ABILITY_COOLDOWN_TICKS;
        } else {
            abilityCooldownTicks = BASE_ABILITY_COOLDOWN_TICKS;
        }

        // The sneaking test uses m_6047_ at the moment of activation. Later posture changes do not
        // switch the branch.
        if (!player.m_6047_()) {
            // 站立：无额外冷却
            qteDelayTicks = 20 + standingRandomDelay; // 1.0–2.0s
            // The arguments are duration, amplifier 0, not ambient, no particles and a visible
            // icon. The cooldown starts now, so a failed QTE still costs the full cooldown.
            player.m_7292_(new MobEffectInstance(activeAbilityCooldownEffect, abilityCooldownTicks, 0, false, false, true));
        } else {
            // 潜行：冷却延长 8s
            if (player instanceof ServerPlayer) {
                // Only this branch sends the darkness packet with true. Every ending path sends
                // false, whichever posture started the ability.
                ModMessages.sendToClient(new DarknessEffectPacket(player.m_20148_(), true),
                        PacketDistributor.PLAYER.with(() -> (ServerPlayer) player));
            }
            // Gives a sneaking cue 20 to 80 ticks after activation, against 20 to 40 when
            // standing.
            qteDelayTicks = 20 + sneakingRandomDelay; // 1.0–4.0s
            CowboyAbilityIsConcentrating.add(playerId);
            // Unempowered this is 640 + 160 = 800 ticks; empowered it is 640 ticks.
            player.m_7292_(new MobEffectInstance(activeAbilityCooldownEffect, abilityCooldownTicks+EXTEND_ABILITY_COOLDOWN_TICKS, 0, false, false, true));
        }
        // 设置 QTE 触发时间
        QuickTimeEventAtMap.put(playerId, currentTick + qteDelayTicks);
        // The activation tick lets QuickTimeEventPressed ignore the first two ticks. A press
        // landing right after activation therefore does not count as an early failure.
        activationTickMap.put(playerId, currentTick); // 用于防早按

        // 施加减速
        AttributeModifier slowWhenPreparing = new AttributeModifier(COWBOY_SPEED_SLOW_ID, "cowboys_speed_boost", -0.90, AttributeModifier.Operation.MULTIPLY_TOTAL);
        // A MULTIPLY_TOTAL amount of -0.90 scales the final speed by 0.1, so 0.10 becomes 0.01. It
        // stays until an ending path calls CowboysRemoveAbilityEffects.
        if (player.m_21051_(Attributes.f_22279_) != null) player.m_21051_(Attributes.f_22279_).m_22118_(slowWhenPreparing);
    }

    /**
     * Reacts only while the attacking player is in the pending QTE phase. Bonuses already granted
     * survive hits; only the phase before a successful press is cancelled. The cooldown effect is
     * kept.
     */
    @SubscribeEvent
    public void onPlayerDealDamage(LivingHurtEvent event) {
        // The player is taken from the entity behind the damage source, so the handler fires for
        // any hurt event the player causes, on any target.
        if (event.getSource().m_7639_() instanceof Player player) {
            UUID playerId = player.m_20148_();
            // Without a pending QTE entry the handler does nothing, which keeps unrelated combat
            // from touching the attributes.
            if (!QuickTimeEventAtMap.containsKey(playerId)) return;
            QuickTimeEventAtMap.remove(playerId);
            CowboysRemoveAbilityEffects(player);
            CowboyAbilityIsConcentrating.remove(playerId);
            if (player instanceof ServerPlayer) {
                ModMessages.sendToClient(new DarknessEffectPacket(player.m_20148_(), false),
                        PacketDistributor.PLAYER.with(() -> (ServerPlayer) player));
            }
            player.m_5661_(Component.m_237115_("cowboys_spirit.ability.get.interrupted"), true);
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11937_, SoundSource.PLAYERS, 1f, 1f);
        }
    }

    /**
     * Cancels the pending phase when the player is the hurt entity, with the same clean-up,
     * message and sound as onPlayerDealDamage.
     */
    @SubscribeEvent
    public void onPlayerTakeDamage(LivingHurtEvent event) {
        if (event.getEntity() instanceof Player player) {
            UUID playerId = player.m_20148_();
            if (!QuickTimeEventAtMap.containsKey(playerId)) return;
            QuickTimeEventAtMap.remove(playerId);
            CowboyAbilityIsConcentrating.remove(playerId);
            CowboysRemoveAbilityEffects(player);
            if (player instanceof ServerPlayer) {
                ModMessages.sendToClient(new DarknessEffectPacket(player.m_20148_(), false),
                        PacketDistributor.PLAYER.with(() -> (ServerPlayer) player));
            }
            player.m_5661_(Component.m_237115_("cowboys_spirit.ability.get.interrupted"), true);
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11937_, SoundSource.PLAYERS, 1f, 1f);
        }
    }

    /**
     * Runs three checks in order on each curio tick: the late-press timeout, the cue on its exact
     * tick, then expiry of granted bonuses. Each check reads the maps again, so a timeout removal
     * stops the later checks from seeing that entry.
     */
    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        // Server only: in single player the client's tick shares these maps and would clear them
        // first, leaving the server player's bonuses in place.
        if (slotContext.entity() instanceof Player player && !player.m_9236_().f_46443_) {
            // Uses the same clock as activateAbility and QuickTimeEventPressed, so all tick
            // comparisons share one time base.
            UUID playerId = player.m_20148_();
            long currentTick = player.m_9236_().m_46467_();

            // QTE 超时失败处理
            if (QuickTimeEventAtMap.containsKey(playerId) && currentTick >= QuickTimeEventAtMap.get(playerId) + 27){
                // The success window closes at cue + 26, so this fires on the first tick after it,
                // for example at tick 1059 for a cue at 1032.
                CowboysRemoveAbilityEffects(player);
                QuickTimeEventAtMap.remove(playerId);
                CowboyAbilityIsConcentrating.remove(playerId);
                if (player instanceof ServerPlayer) {
                    ModMessages.sendToClient(new DarknessEffectPacket(player.m_20148_(), false),
                            PacketDistributor.PLAYER.with(() -> (ServerPlayer) player));
                }
                player.m_5661_(Component.m_237115_("cowboys_spirit.ability.qte.too.late.failed"), true);
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11937_, SoundSource.PLAYERS, 1f, 1f);
            }

            // QTE 时刻触发粒子和声音
            if (QuickTimeEventAtMap.containsKey(playerId)) {
                // The cue fires only when currentTick equals the stored tick exactly. It therefore
                // depends on curioTick being called on that tick.
                long QTEAtTick = QuickTimeEventAtMap.get(playerId);
                if (currentTick == QTEAtTick) {
                    // Volume 3 makes the cue louder than the volume-1 sounds used elsewhere.
                    player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                            SoundEvents.f_11871_, SoundSource.PLAYERS, 3f, 1f);
                    // The cast to ServerLevel is guarded by this side check.
                    if (!player.m_9236_().f_46443_) { // 服务端发包，由客户端渲染
                        ((ServerLevel) player.m_9236_()).m_8767_(
                                ParticleTypes.f_123748_, player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                                20, 0.5, 0.75, 0.5, 0.1
                        );
                    }
                }
            }

            // QTE 成功后持续：到期移除
            if (CowboyAbilityExpirationMap.containsKey(playerId)) {
                // After expiry only the modifiers and the MnS stats are cleared. The darkness
                // packet was already sent when the press succeeded.
                long expirationTick = CowboyAbilityExpirationMap.get(playerId);
                if (currentTick >= expirationTick) {
                    CowboysRemoveAbilityEffects(player);
                    CowboyAbilityExpirationMap.remove(playerId);
                    player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                            SoundEvents.f_11937_, SoundSource.PLAYERS, 1f, 1f);
                }
            }

        }
    }

    /**
     * Strips every temporary ability modifier by its UUID, including the movement slow, and
     * removes the three MnS stat keys. Vanilla removal by UUID does nothing when the modifier is
     * absent, so the attribute part may run in any phase. Static so it can be called without an
     * item instance.
     */
    public static void CowboysRemoveAbilityEffects(Player player){

        if (ArrowDamage() != null && player.m_21051_(ArrowDamage()) != null) player.m_21051_(ArrowDamage()).m_22120_(ARROW_DAMAGE_BOOST_ID);
        if (ArrowVelocity() != null && player.m_21051_(ArrowVelocity()) != null) player.m_21051_(ArrowVelocity()).m_22120_(ARROW_VELOCITY_BOOST_ID);
        if (RollRecharge() != null && player.m_21051_(RollRecharge()) != null) player.m_21051_(RollRecharge()).m_22120_(ROLL_RECHARGE_BOOST_ID);
        if (ProjectileCritChance() != null && player.m_21051_(ProjectileCritChance()) != null) player.m_21051_(ProjectileCritChance()).m_22120_(PROJECTILE_CRITICAL_CHANCE_BOOST_ID);
        if (DrawSpeed() != null && player.m_21051_(DrawSpeed()) != null) player.m_21051_(DrawSpeed()).m_22120_(DRAW_SPEED_BOOST_ID);
        if (player.m_21051_(Attributes.f_22279_) != null) player.m_21051_(Attributes.f_22279_).m_22120_(COWBOY_SPEED_SLOW_ID);
        if (ScorchedGunsDmgMultiplier() != null && player.m_21051_(ScorchedGunsDmgMultiplier()) != null) player.m_21051_(ScorchedGunsDmgMultiplier()).m_22120_(SCORCHED_GUNS_DAMAGE_BOOST_ID);
        if (ScorchedGunsReloadSpeed() != null && player.m_21051_(ScorchedGunsReloadSpeed()) != null) player.m_21051_(ScorchedGunsReloadSpeed()).m_22120_(SCORCHED_GUNS_RELOAD_SPEED_BOOST_ID);
        // These keys must match the ones passed to addPlayerStat in QuickTimeEventPressed, or the
        // MnS bonuses would outlive the ability.
        MineAndSlashStatModifier.removeEntityStat(player,"cowboysMNS_projectile_damage");
        MineAndSlashStatModifier.removeEntityStat(player,"cowboysMNS_projectile_crit_chance");
        MineAndSlashStatModifier.removeEntityStat(player,"cowboysMNS_sneaking_draw_speed");

    }


    /**
     * Grades the second key press on the server. With a cue at tick 1032 after activation at 1000,
     * presses at 1001 and 1002 are ignored. Presses from 1003 to 1032 fail as too early, presses
     * from 1033 to 1058 succeed, and after that curioTick fails the QTE.
     */
    public void QuickTimeEventPressed(Player player){

        if (player.m_9236_().f_46443_) {
            return;
        }
        UUID playerId = player.m_20148_();
        long currentTick = player.m_9236_().m_46467_();

        // Too early
        if (QuickTimeEventAtMap.containsKey(playerId)) {
            long QTEAtTick = QuickTimeEventAtMap.get(playerId);
            // Unboxing this value needs an entry. activateAbility writes it with every QTE entry,
            // and onUnequip removes both together.
            long AbilityStartAt = activationTickMap.get(playerId);
            // Too early to press, cancel the event
            if (currentTick <= QTEAtTick && currentTick >= AbilityStartAt+3) {
                // An early press ends the pending phase and removes the slow but keeps the
                // cooldown, and it plays no sound.
                CowboysRemoveAbilityEffects(player);
                QuickTimeEventAtMap.remove(playerId);
                CowboyAbilityIsConcentrating.remove(playerId);
                if (player instanceof ServerPlayer) {
                    ModMessages.sendToClient(new DarknessEffectPacket(player.m_20148_(), false),
                            PacketDistributor.PLAYER.with(() -> (ServerPlayer) player));
                }
                player.m_5661_(Component.m_237115_("cowboys_spirit.ability.qte.too.early.failed"), true);
                return;
            }
        }
        // On time
        if (QuickTimeEventAtMap.containsKey(playerId)) {
            long QTEAtTick = QuickTimeEventAtMap.get(playerId);
            long QTEEndAt = QTEAtTick + 26; // end of the QTE window

            // Too early, no effect
            if (currentTick <= QTEAtTick) {
                // Only presses within two ticks of activation reach this point, because every
                // later press up to the cue failed above. They are ignored and the pending state
                // is kept.
                return;

            } else if (currentTick >= QTEAtTick && currentTick <= QTEEndAt) { // Within the QTE window
                if (player instanceof ServerPlayer) {
                    ModMessages.sendToClient(new DarknessEffectPacket(player.m_20148_(), false),
                            PacketDistributor.PLAYER.with(() -> (ServerPlayer) player));
                }
                // Clearing first removes the slow and any leftover boosts. Each UUID is then added
                // at most once, which matters because an attribute instance rejects a second
                // modifier with the same UUID.
                CowboysRemoveAbilityEffects(player);
                // Success
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11860_, SoundSource.PLAYERS, 1f, 1f);

                // Counts ticks left in the window, clamped at 20. Presses on cue + 1 to cue + 6
                // all get the value 20, and a press on cue + 26 gets 0.
                long playerReactionTime = QTEEndAt - currentTick;
                if (playerReactionTime >= 21) {
                    playerReactionTime = 20;
                }
                // Rises with a faster press: 20 gives 0.25, 0 gives 0.10, and a press on cue + 10
                // gives 16 × 0.0075 + 0.1 = 0.22.
                double ModifierAmplification = playerReactionTime * 0.0075 + 0.1; // 0.1 ~ 0.25
                // Runs the opposite way to the damage value: 20 gives 0.0, 0 gives 0.2, and 16
                // gives 0.04.
                double ModifierAmplificationForProjectileCritChance = - playerReactionTime * 0.01 + 0.2; // 0.2 ~ 0
                // This is the MnS counterpart in points: 20 gives 0, 0 gives 10, and 16 gives 2.
                double ModifierAmplificationMnSForCritChance = - playerReactionTime * 0.5 + 10.0; // 10 ~ 0

                // Formats the fractions as whole percentages for the chat messages, so 0.22
                // becomes "22%" and 0.04 becomes "4%".
                String doubleToPercent = String.format("%.0f%%", ModifierAmplification * 100);
                String doubleToPercentCrit = String.format("%.0f%%", ModifierAmplificationForProjectileCritChance * 100);
                AttributeModifier arrowVelocityBoost = new AttributeModifier(ARROW_VELOCITY_BOOST_ID, "arrow_velocity_boost", ModifierAmplification, AttributeModifier.Operation.MULTIPLY_TOTAL);
                AttributeModifier arrowDamageBoost = new AttributeModifier(ARROW_DAMAGE_BOOST_ID, "arrow_damage_boost", ModifierAmplification, AttributeModifier.Operation.MULTIPLY_TOTAL);
                // Every successful press builds this fixed bonus, a 1.25 multiplier on the final
                // value, whatever the reaction time.
                AttributeModifier rollRechargeBoost = new AttributeModifier(ROLL_RECHARGE_BOOST_ID, "roll_recharge_damage_boost", 0.25, AttributeModifier.Operation.MULTIPLY_TOTAL);
                AttributeModifier projectileCritChanceBoost = new AttributeModifier(PROJECTILE_CRITICAL_CHANCE_BOOST_ID, "projectile_critical_chance_boost", ModifierAmplificationForProjectileCritChance, AttributeModifier.Operation.ADDITION);
                // The draw speed and reload bonuses are flat +0.2 additions and do not scale with
                // reaction time.
                AttributeModifier drawSpeedBoost = new AttributeModifier(DRAW_SPEED_BOOST_ID, "draw_speed_boost", 0.2, AttributeModifier.Operation.ADDITION);
                AttributeModifier scorchedGunsDamageBoost = new AttributeModifier(SCORCHED_GUNS_DAMAGE_BOOST_ID, "scorched_guns_damage_boost", ModifierAmplification, AttributeModifier.Operation.MULTIPLY_TOTAL);
                AttributeModifier scorchedGunsReloadSpeedBoost = new AttributeModifier(SCORCHED_GUNS_RELOAD_SPEED_BOOST_ID, "scorched_guns_reload_speed_boost", 0.2, AttributeModifier.Operation.ADDITION);

                // Sneaking at activation selects Steady Aim, which covers velocity, crit chance
                // and draw speed; otherwise Quickdraw covers damage and roll recharge.
                if (CowboyAbilityIsConcentrating.contains(playerId)) { // 潜行

                    if (ModList.get().isLoaded("mmorpg")) {
                        // The MnS stat receives the raw fraction 0.10 to 0.25 as a FLAT amount,
                        // while the crit stat receives 0 to 10 points.
                        MineAndSlashStatModifier.addPlayerStat(player, "cowboysMNS_projectile_damage", "projectile_damage", (float) ModifierAmplification, "FLAT");
                        MineAndSlashStatModifier.addPlayerStat(player, "cowboysMNS_projectile_crit_chance", "critical_hit", (float) ModifierAmplificationMnSForCritChance, "FLAT");
                        if (DrawSpeed() != null && player.m_21051_(DrawSpeed()) != null) player.m_21051_(DrawSpeed()).m_22118_(drawSpeedBoost);
                        // This message passes the percent string for damage and the raw double for
                        // crit chance.
                        player.m_5661_(Component.m_237110_("cowboysMnS_spirit.ability.activatedTwo", doubleToPercent, ModifierAmplificationMnSForCritChance), true);

                    } else {
                        // Without the mmorpg mod, each optional attribute is boosted only when it
                        // is registered and present on the player.
                        if (ArrowVelocity() != null && player.m_21051_(ArrowVelocity()) != null) player.m_21051_(ArrowVelocity()).m_22118_(arrowVelocityBoost);
                        if (ProjectileCritChance() != null && player.m_21051_(ProjectileCritChance()) != null) player.m_21051_(ProjectileCritChance()).m_22118_(projectileCritChanceBoost);
                        if (DrawSpeed() != null && player.m_21051_(DrawSpeed()) != null) player.m_21051_(DrawSpeed()).m_22118_(drawSpeedBoost);
                        if (ScorchedGunsDmgMultiplier() != null && player.m_21051_(ScorchedGunsDmgMultiplier()) != null) player.m_21051_(ScorchedGunsDmgMultiplier()).m_22118_(scorchedGunsDamageBoost);
                        if (ScorchedGunsReloadSpeed() != null && player.m_21051_(ScorchedGunsReloadSpeed()) != null) player.m_21051_(ScorchedGunsReloadSpeed()).m_22118_(scorchedGunsReloadSpeedBoost);
                        player.m_5661_(Component.m_237110_("cowboys_spirit.ability.activatedTwo", doubleToPercent, doubleToPercentCrit), true);
                    }

                    // 设置持续时间
                    CowboyAbilityExpirationMap.put(playerId, currentTick + 160); // 8s
                    // Leaving the set here makes the later, unconditional removal redundant for
                    // this branch.
                    CowboyAbilityIsConcentrating.remove(playerId);

                } else { // 非潜行

                    // Quickdraw applies the damage bonus, plus roll recharge when combatroll
                    // supplies that attribute.
                    if (ModList.get().isLoaded("mmorpg")) {
                        MineAndSlashStatModifier.addPlayerStat(player, "cowboysMNS_projectile_damage", "projectile_damage", (float) ModifierAmplification, "FLAT");
                        if (RollRecharge() != null && player.m_21051_(RollRecharge()) != null) player.m_21051_(RollRecharge()).m_22118_(rollRechargeBoost);
                        player.m_5661_(Component.m_237110_("cowboysMnS_spirit.ability.activated", doubleToPercent), true);

                    } else {
                        // The same damage multiplier goes to both arrow damage and the guns
                        // multiplier, when each is present.
                        if (ArrowDamage() != null && player.m_21051_(ArrowDamage()) != null) player.m_21051_(ArrowDamage()).m_22118_(arrowDamageBoost);
                        if (RollRecharge() != null && player.m_21051_(RollRecharge()) != null) player.m_21051_(RollRecharge()).m_22118_(rollRechargeBoost);
                        if (ScorchedGunsDmgMultiplier() != null && player.m_21051_(ScorchedGunsDmgMultiplier()) != null) player.m_21051_(ScorchedGunsDmgMultiplier()).m_22118_(scorchedGunsDamageBoost);
                        player.m_5661_(Component.m_237110_("cowboys_spirit.ability.activated", doubleToPercent), true);
                    }

                    // 设置持续时间
                    CowboyAbilityExpirationMap.put(playerId, currentTick + 160); // 8s
                }
                // Removing the QTE entry ends the pending phase. From here the expiry map alone
                // decides when curioTick strips the bonuses.
                CowboyAbilityIsConcentrating.remove(playerId);
                QuickTimeEventAtMap.remove(playerId);
            }
        }
    }


    /**
     * Mounting cancels a pending QTE with no sound, and then applies the mounted passive. The
     * cooldown effect stays either way.
     */
    public void CowboysOnPlayerMount(Player player) {
        if (player.m_9236_().f_46443_) return;

        UUID playerId = player.m_20148_();
        if (QuickTimeEventAtMap.containsKey(playerId)) {
            QuickTimeEventAtMap.remove(playerId);
            CowboysRemoveAbilityEffects(player);
            CowboyAbilityIsConcentrating.remove(playerId);

            if (player instanceof ServerPlayer) {
                ModMessages.sendToClient(new DarknessEffectPacket(player.m_20148_(), false),
                        PacketDistributor.PLAYER.with(() -> (ServerPlayer) player));
            }

            player.m_5661_(Component.m_237115_("cowboys_spirit.ability.get.interrupted"), true);
        }

        // 骑乘被动加成
        CowboysRemovePassiveEffectsOfMounting(player);
        // The earlier removal call turns a repeat mount into a replacement rather than a second
        // modifier under the same UUID.
        AttributeModifier drawSpeedBoost = new AttributeModifier(DRAW_SPEED_BOOST_FROM_MOUNT_ID, "draw_speed_boost_from_mount", 0.25, AttributeModifier.Operation.ADDITION);
        AttributeModifier dodgeChanceBoost = new AttributeModifier(DODGE_CHANCE_BOOST_FROM_MOUNT_ID, "dodge_chance_boost_from_mount", 0.20, AttributeModifier.Operation.ADDITION);
        AttributeModifier scorchedGunsReloadSpeedBoost = new AttributeModifier(SCORCHED_GUNS_RELOAD_SPEED_BOOST_FROM_MOUNT_ID, "scorched_guns_reload_speed_boost_from_mount", 0.2, AttributeModifier.Operation.ADDITION);

        // With the mmorpg mod the dodge bonus becomes a 20 PERCENT MnS stat instead of +0.20 dodge
        // chance. Draw speed and reload still use attributes.
        if (ModList.get().isLoaded("mmorpg")) {
            MineAndSlashStatModifier.addPlayerStat(player, "cowboysMNS_mount_dodge_chance", "dodge", 20.0f, "PERCENT");
        } else if (DodgeChance() != null && player.m_21051_(DodgeChance()) != null) {
            player.m_21051_(DodgeChance()).m_22118_(dodgeChanceBoost);
        }
        if (DrawSpeed() != null && player.m_21051_(DrawSpeed()) != null) {
            player.m_21051_(DrawSpeed()).m_22118_(drawSpeedBoost);
        }
        if (ScorchedGunsReloadSpeed() != null && player.m_21051_(ScorchedGunsReloadSpeed()) != null) {
            player.m_21051_(ScorchedGunsReloadSpeed()).m_22118_(scorchedGunsReloadSpeedBoost);
        }
    }

    /**
     * Dismounting only strips the mounted passive; a pending QTE or granted bonus is left alone.
     */
    public void CowboysOnPlayerDismount(Player player) {
        if (player.m_9236_().f_46443_) return;
        CowboysRemovePassiveEffectsOfMounting(player);
    }

    /**
     * Removes all three mount modifiers by UUID and the MnS mount stat, without checking whether
     * the mmorpg mod is loaded.
     */
    public void CowboysRemovePassiveEffectsOfMounting(Player player) {
        if (player.m_9236_().f_46443_) return;

        if (DodgeChance() != null && player.m_21051_(DodgeChance()) != null) {
            player.m_21051_(DodgeChance()).m_22120_(DODGE_CHANCE_BOOST_FROM_MOUNT_ID);
        }
        if (DrawSpeed() != null && player.m_21051_(DrawSpeed()) != null) {
            player.m_21051_(DrawSpeed()).m_22120_(DRAW_SPEED_BOOST_FROM_MOUNT_ID);
        }
        if (ScorchedGunsReloadSpeed() != null && player.m_21051_(ScorchedGunsReloadSpeed()) != null) {
            player.m_21051_(ScorchedGunsReloadSpeed()).m_22120_(SCORCHED_GUNS_RELOAD_SPEED_BOOST_FROM_MOUNT_ID);
        }
        MineAndSlashStatModifier.removePlayerStat(player, "cowboysMNS_mount_dodge_chance");
    }


    /**
     * Applies only on the server for players. While CooldownManager reports a cooldown, it returns
     * before any clean-up or penalty. Otherwise it clears the ability and mount state, applies
     * penalty effects and a 6000-tick cooldown, then unequips the spirit.
     */
    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        LivingEntity entity = slotContext.entity();
        if (entity.m_9236_().f_46443_ || !(entity instanceof Player player)) return;


        // This cooldown is the 6000 ticks set below, so it also gates the next unequip.
        if (!CooldownManager.isOffCooldown(player)) return;


        // The MnS clean-up runs before the ability maps are cleared and the penalties are applied.
        MineAndSlashCurioHelper.removeCurioStatWithThisType("Cowboy", player);
        if (isMineAndSlash()) {
            removeMNSAdditionalModifiers(player, stack);
        }
        UUID playerId = player.m_20148_();
        // Clearing these entries stops curioTick from timing out or expiring a stale phase if the
        // item is equipped again.
        activationTickMap.remove(playerId);
        QuickTimeEventAtMap.remove(playerId);
        CowboyAbilityExpirationMap.remove(playerId);

        if (player instanceof ServerPlayer) {
            ModMessages.sendToClient(new DarknessEffectPacket(player.m_20148_(), false),
                    PacketDistributor.PLAYER.with(() -> (ServerPlayer) player));
        }

        // Blindness lasts 100 ticks, or 5 seconds. Weakness at amplifier 99 lasts 180 ticks.
        // Slowness at amplifier 2 lasts 100 ticks. All are non-ambient with no particles.
        entity.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0, false, false)); // blindness
        entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 180, 99, false, false)); // weakness
        entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2, false, false)); // slowness
        CooldownManager.setCooldown(player, 6000L); // 300s
        SpiritManager.unequipSpirit(player);

        // Runs after SpiritManager.unequipSpirit, so the temporary and mounted modifiers are
        // removed whatever that call changes.
        CowboysRemoveAbilityEffects(player);
        CowboysRemovePassiveEffectsOfMounting(player);

        entity.m_9236_().m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                SoundEvents.f_12557_, SoundSource.PLAYERS, 1f, 1f);
    }

    /**
     * Returns a new empty list whatever tooltips are passed in.
     */
    @Override
    public List<Component> getAttributesTooltip(List<Component> tooltips, ItemStack stack) {
        return new ArrayList<>();
    }

    /**
     * Plays the chosen sound at volume 1 and pitch 1 when the item is equipped.
     */
    @Override
    public ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) {
        return new ICurio.SoundInfo(SoundEvents.f_11887_, 1.0F, 1.0F);
    }

}
