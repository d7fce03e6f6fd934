/*
 * Defines a vampire spirit curio that, while worn, applies stat modifiers, keeps one effect
 * refreshed, and offers two abilities through a single entry point. The modifier and tooltip
 * builders read per-stack quality arrays from the base class. They switch between fractional
 * vanilla values and whole-percent Mine and Slash values depending on whether mmorpg is loaded and
 * whether the stack is empowered. activateAbility runs only on the server. Without sneaking it
 * spends health to fire three BloodShard projectiles, gated by the static per-player
 * bloodShardCooldownMap. While sneaking it teleports behind a target on the projectile_red_glow
 * team, damages and debuffs it, clears that mark and starts the shared ability cooldown effect.
 * onUnequip strips the kept effect and Mine and Slash stats, and when CooldownManager allows,
 * applies penalty effects and unequips the spirit.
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

import javax.annotation.Nullable;

import net.gardalor.spiritborne.cooldown.CooldownManager;
import net.gardalor.spiritborne.entity.BloodShard;
import net.gardalor.spiritborne.item.spirit.base.BaseSpiritCurioItem;
import net.gardalor.spiritborne.mnsIntegration.MineAndSlashCurioHelper;
import net.gardalor.spiritborne.mnsIntegration.MineAndSlashDamageHelper;
import net.gardalor.spiritborne.mnsIntegration.MineAndSlashStatsHelper;
import net.gardalor.spiritborne.utils.AttributeUtils;
import net.gardalor.spiritborne.utils.EntityOnRaycastUtils;
import net.gardalor.spiritborne.utils.ModReferences;
import net.gardalor.spiritborne.utils.SpiritEmpowermentHandler;
import net.gardalor.spiritborne.utils.SpiritManager;
import net.gardalor.spiritborne.utils.custom.FloatRange;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.ServerScoreboard;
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
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;

public class VampiresSpiritItem extends BaseSpiritCurioItem {
    /**
     * The attribute is looked up by namespace and path on every call, and callers check for null
     * before using it, so without that attribute the life-steal modifier is simply not added.
     */
    Attribute LifeSteal() { return AttributeUtils.getAttributeOrNull("attributeslib","life_steal"); }
    Attribute CurrentHPDamage() { return AttributeUtils.getAttributeOrNull("attributeslib","current_hp_damage"); }
    public VampiresSpiritItem(Item.Properties properties) {
        super(properties);
    }
    //  构造函数和基础属性
    @Override
    protected String getSpiritTypeName() {
        // The same "Vampire" literal is passed to removeCurioStatWithThisType in onUnequip, so
        // changing one without the other would leave them mismatched.
        return "Vampire";
    }
    //    重新定义 Mine and slash 基础属性图表
    public static final FloatRange MNS_VAMPIRE_BLEED_CHANCE_BASE_MODIFIER_RANGE = new FloatRange(5f, 15f);
    public static final float MNS_VAMPIRE_LIFESTEAL_BASE_MODIFIER = 1.0f;
    public static final float MNS_VAMPIRE_LEECH_HEALTH_ON_HIT_BASE_MODIFIER = 0f;
    public static final FloatRange MNS_VAMPIRE_HEALTH_BASE_MODIFIER_RANGE = new FloatRange(-25f, -20f);
    public static final FloatRange MNS_VAMPIRE_ARMOR_BASE_MODIFIER_RANGE = new FloatRange(-25f, -20f);
    //    重新定义 Mine and slash 强化属性图表
    public static final FloatRange MNS_VAMPIRE_BLEED_CHANCE_EMPOWERED_MODIFIER_RANGE = new FloatRange(10f, 20f);
    public static final float MNS_VAMPIRE_LIFESTEAL_EMPOWERED_MODIFIER = 1.0f;
    public static final float MNS_VAMPIRE_LEECH_HEALTH_ON_HIT_EMPOWERED_MODIFIER = 20f;
    public static final FloatRange MNS_VAMPIRE_HEALTH_EMPOWERED_MODIFIER_RANGE = new FloatRange(-20f, -15f);
    public static final FloatRange MNS_VAMPIRE_ARMOR_EMPOWERED_MODIFIER_RANGE = new FloatRange(-20f, -15f);

    //    基础属性图表
    private static final FloatRange VAMPIRE_MAX_HEALTH_BASE_MODIFIER_RANGE = new FloatRange(-0.25f, -0.15f);
    private static final FloatRange VAMPIRE_ARMOR_BASE_MODIFIER_RANGE = new FloatRange(-0.25f, -0.20f);
    /**
     * This is added with ADDITION to the life-steal attribute and shown as 3% in the tooltip after
     * multiplying by 100.
     */
    private static final float VAMPIRE_LIFESTEAL_BASE_MODIFIER = 0.03f;
    private static final float VAMPIRE_BLOOD_SPELL_POWER_BASE_MODIFIER = 0.1f;
    private static final FloatRange VAMPIRE_ATTACK_SPEED_BASE_MODIFIER_RANGE = new FloatRange(-0.15f, -0.10f);

    //    强化属性图表
    private static final FloatRange VAMPIRE_MAX_HEALTH_EMPOWERED_MODIFIER_RANGE = new FloatRange(-0.20f, -0.10f);
    private static final FloatRange VAMPIRE_ARMOR_EMPOWERED_MODIFIER_RANGE = new FloatRange(-0.20f, -0.15f);
    private static final float VAMPIRE_LIFESTEAL_EMPOWERED_MODIFIER = 0.05f;
    private static final float VAMPIRE_BLOOD_SPELL_POWER_EMPOWERED_MODIFIER = 0.2f;
    private static final FloatRange VAMPIRE_ATTACK_SPEED_EMPOWERED_MODIFIER_RANGE = new FloatRange(-0.125f, -0.075f);

    //  移动速度基础属性值
    private static final float VAMPIRE_MOVEMENT_SPEED_BASE_MODIFIER = 0.05f;
    private static final float VAMPIRE_MOVEMENT_SPEED_EMPOWERED_MODIFIER = 0.1f;//强化移动速度加成

    //  能力冷却时间定义（单位：ticks）
    private static final int BASE_VAMPIRES_ABILITY_COOLDOWN_TICKS = 20 * 12;  //基础12秒
    private static final int EMPOWERED_VAMPIRES_ABILITY_COOLDOWN_TICKS = 20 * 8; //强化8秒
    private static final int VAMPIRES_ABILITY_BLOODSHARD_COOLDOWN_TICKS = 20 * 1; //血矢冷却1秒
    //  返回基础属性范围（用于属性修正）
    @Override
    protected FloatRange[] getBaseAttributeRanges() {
        // Order matters: getBaseModifiers and the tooltips read the quality array by position,
        // taking index 0 as max health, 1 as armor and 2 as attack speed.
        return new FloatRange[]{VAMPIRE_MAX_HEALTH_BASE_MODIFIER_RANGE, VAMPIRE_ARMOR_BASE_MODIFIER_RANGE, VAMPIRE_ATTACK_SPEED_BASE_MODIFIER_RANGE};
    }

    //  返回强化状态下的属性范围
    @Override
    protected FloatRange[] getEmpoweredAttributeRanges() {
        return new FloatRange[]{VAMPIRE_MAX_HEALTH_EMPOWERED_MODIFIER_RANGE, VAMPIRE_ARMOR_EMPOWERED_MODIFIER_RANGE, VAMPIRE_ATTACK_SPEED_EMPOWERED_MODIFIER_RANGE};
    }

    //    返回 Mine and slash 基础属性范围 （用于属性修正）
    @Override
    protected FloatRange[] getMNSBaseAttributeRanges() {
        // Index 0 is bleed chance, 1 is max health and 2 is armor, as read by the Mine and Slash
        // tooltips. Attack speed has no entry here, so those tooltips take it from the vanilla
        // array instead.
        return new FloatRange[]{MNS_VAMPIRE_BLEED_CHANCE_BASE_MODIFIER_RANGE, MNS_VAMPIRE_HEALTH_BASE_MODIFIER_RANGE, MNS_VAMPIRE_ARMOR_BASE_MODIFIER_RANGE};
    }

    //    返回 Mine and slash 强化属性范围 （用于属性修正）
    @Override
    protected FloatRange[] getMNSEmpoweredAttributeRanges() {
        return new FloatRange[]{MNS_VAMPIRE_BLEED_CHANCE_EMPOWERED_MODIFIER_RANGE, MNS_VAMPIRE_HEALTH_EMPOWERED_MODIFIER_RANGE, MNS_VAMPIRE_ARMOR_EMPOWERED_MODIFIER_RANGE};
    }
    //  基础状态的属性修正应用
    @Override
    protected Multimap<Attribute, AttributeModifier> getBaseModifiers(UUID uuid, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        float[] attrs = getBaseQualityAttributes(stack);
        getMNSBaseQualityAttributes(stack);
        // 索引0: 生命值, 索引1: 护甲, 索引2: 攻击速度
        float maxHealthModifier = attrs[0];
        float armorModifier = attrs[1];
        float attackSpeedModifier = attrs[2];
        // Without mmorpg, the health, armor, life-steal and blood spell power modifiers are added.
        // With it, those stats are left out here and this map carries only movement and attack
        // speed.
        if (!ModList.get().isLoaded("mmorpg")){
            modifiers.put(Attributes.f_22276_, new AttributeModifier(ModReferences.HEALTH_BOOST, "Spirit Modifier", maxHealthModifier, AttributeModifier.Operation.MULTIPLY_TOTAL));
            modifiers.put(Attributes.f_22284_, new AttributeModifier(ModReferences.ARMOR, "Spirit Modifier", armorModifier, AttributeModifier.Operation.MULTIPLY_TOTAL));
            if (LifeSteal() != null) {
                modifiers.put(LifeSteal(), new AttributeModifier(ModReferences.LIFE_STEAL, "Spirit Modifier", VAMPIRE_LIFESTEAL_BASE_MODIFIER, AttributeModifier.Operation.ADDITION));
            }
            if (ModList.get().isLoaded("irons_spellbooks")) {
                modifiers.put(AttributeRegistry.BLOOD_SPELL_POWER.get(), new AttributeModifier(ModReferences.BLOOD_SPELL_POWER, "Spirit Modifier", VAMPIRE_BLOOD_SPELL_POWER_BASE_MODIFIER, AttributeModifier.Operation.ADDITION));
            }
        }
            // Movement and attack speed sit outside the mmorpg check, so they apply in both modes.
            // Attack speed uses the rolled attrs[2], while movement speed is a fixed 5%.
            modifiers.put(Attributes.f_22279_, new AttributeModifier(ModReferences.MOVEMENT_SPEED, "Spirit Modifier", VAMPIRE_MOVEMENT_SPEED_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));


        modifiers.put(Attributes.f_22283_, new AttributeModifier(ModReferences.ATTACK_SPEED, "Spirit Modifier", attackSpeedModifier, AttributeModifier.Operation.MULTIPLY_TOTAL));
        return modifiers;
    }

    //  强化状态的属性修正应用
    @Override
    protected Multimap<Attribute, AttributeModifier> getEmpoweredModifiers(UUID uuid, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        // This mirrors getBaseModifiers, but the quality array comes from the empowered ranges,
        // and life steal, blood spell power and movement speed use the larger empowered constants
        // (0.05, 0.2 and 0.1).
        float[] attrs = getEmpoweredQualityAttributes(stack);
        getMNSEmpoweredQualityAttributes(stack);
        // 应用强化属性比例
        float maxHealthModifier = attrs[0];
        float armorModifier = attrs[1];
        float attackSpeedModifier = attrs[2];

        if (!ModList.get().isLoaded("mmorpg")){
            modifiers.put(Attributes.f_22276_, new AttributeModifier(ModReferences.HEALTH_BOOST, "Spirit Modifier", maxHealthModifier, AttributeModifier.Operation.MULTIPLY_TOTAL));
            modifiers.put(Attributes.f_22284_, new AttributeModifier(ModReferences.ARMOR, "Spirit Modifier", armorModifier, AttributeModifier.Operation.MULTIPLY_TOTAL));
            if (LifeSteal() != null) {
                modifiers.put(LifeSteal(), new AttributeModifier(ModReferences.LIFE_STEAL, "Spirit Modifier", VAMPIRE_LIFESTEAL_EMPOWERED_MODIFIER, AttributeModifier.Operation.ADDITION));
            }

            if (ModList.get().isLoaded("irons_spellbooks")) {
                modifiers.put(AttributeRegistry.BLOOD_SPELL_POWER.get(), new AttributeModifier(ModReferences.BLOOD_SPELL_POWER, "Spirit Modifier", VAMPIRE_BLOOD_SPELL_POWER_EMPOWERED_MODIFIER, AttributeModifier.Operation.ADDITION));
            }
        }
            modifiers.put(Attributes.f_22279_, new AttributeModifier(ModReferences.MOVEMENT_SPEED, "Spirit Modifier", VAMPIRE_MOVEMENT_SPEED_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
        modifiers.put(Attributes.f_22283_, new AttributeModifier(ModReferences.ATTACK_SPEED, "Spirit Modifier", attackSpeedModifier, AttributeModifier.Operation.MULTIPLY_TOTAL));


        return modifiers;
    }

    //  在物品工具提示中添加主要描述信息
    @Override
    protected void addSpiritMainTooltip(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        // The form line is added first in every case. Below it, the detailed block is chosen by
        // empowered state and then by Mine and Slash mode, giving four variants; otherwise only
        // the instruction line is appended.
        addSpiritFormTooltip(tooltip, isEmpowered(stack));
        if (Screen.m_96638_()) {
            if (isEmpowered(stack)) {
                if (isMineAndSlash()){
                    addMnsEmpoweredShiftDownTooltip(tooltip, stack);
                }else {
                    addEmpoweredShiftDownTooltip(tooltip, stack);
                }
            } else {
                if (isMineAndSlash()){
                    addMnsBaseShiftDownTooltip(tooltip, stack);
                }else {
                    addBaseShiftDownTooltip(tooltip, stack);
                }
            }
        } else {
            addTabsInstructionTooltip(tooltip);
        }
    }

    @Override
    protected String getEmBenefitsTip() {
        // The 4s matches the gap between the 12s base and 8s empowered Ambush Strike cooldowns,
        // and the Mine and Slash variant reuses this text.
        return "Reduces Ambush Strike cooldown by 4s" + " and improves Spirit Modifiers.";
    }

    @Override
    protected String getMnsEmBenefitsTip() {
        return getEmBenefitsTip();
    }

    //  基础状态的详细工具提示描述
    private void addBaseShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
        // The descriptions here are fixed text; only the Spirit Modifiers section reads the stack.
        // It formats fractions as percentages, so an armor value of -0.22 prints as 22% decreased
        // with %.0f.
        float[] baseAttrs = getBaseQualityAttributes(stack);
        tooltip.add(Component.m_237113_("§b[Blood Shards]"));
        tooltip.add(Component.m_237113_("§7Sacrifice your health to shoot three Blood Shards."));
        tooltip.add(Component.m_237113_("§7Each shard marks enemies for §a5 seconds§7 upon impact."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§b[Ambush Strike]"));
        tooltip.add(Component.m_237113_("§7Teleport behind a §4Marked§7 foe, dealing damage and inflict debuffs for 5s."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G + Shift)"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§b[Passive] "));
        tooltip.add(Component.m_237113_("§7- Permanently gain §aNight Vision §7effect"));
        tooltip.add(Component.m_237113_(""));

        // The 2 + 10% shown here matches the healthCost formula in SummonTripleBloodShard.
        tooltip.add(Component.m_237113_(String.format("§9Sacrifice Amount : §72 + 10%% of your Max Health")));
        tooltip.add(Component.m_237113_(String.format("§9Teleport range :§7 10 Blocks")));
        tooltip.add(Component.m_237113_(String.format("§9Strike damage : §7100%% of your DPS")));
        tooltip.add(Component.m_237113_(String.format("§9Blood Shard damage : §710%% of your DPS")));
        tooltip.add(Component.m_237113_(String.format("§9Ambush Strike Cooldown :§7 12s")));

        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_(String.format("§a+%.0f%% Life Steal", VAMPIRE_LIFESTEAL_BASE_MODIFIER * 100)));
        if (isIronsSpell()) {
            tooltip.add(Component.m_237113_(String.format("§a+%.0f%% Blood Spell Power", VAMPIRE_BLOOD_SPELL_POWER_BASE_MODIFIER * 100)));
        }
        tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Movement Speed", VAMPIRE_MOVEMENT_SPEED_BASE_MODIFIER * 100)));
        // Math.abs turns the negative multiplier into the positive amount printed before
        // "decreased", and the bracketed value comes from getQp1stHalf for the same index.
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Max Health §8[%d%%]",
                Math.abs(baseAttrs[0] * 100), getQp1stHalf(stack, 0))));
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Armor §8[%d%%]",
                Math.abs(baseAttrs[1] * 100), getQp1stHalf(stack, 1))));
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Attack Speed §8[%d%%]",
                Math.abs(baseAttrs[2] * 100), getQp1stHalf(stack, 2))));
    }

    //  强化状态的详细工具提示描述
    private void addEmpoweredShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
        // This holds the same fixed text as the base variant but with the 8s cooldown. The Spirit
        // Modifiers lines read the empowered array and constants, so 0.05 life steal prints as 5%.
        float[] empoweredAttrs = getEmpoweredQualityAttributes(stack);
        tooltip.add(Component.m_237113_("§b[Blood Shards]"));
        tooltip.add(Component.m_237113_("§7Sacrifice your health to shoot three Blood Shards."));
        tooltip.add(Component.m_237113_("§7Each shard marks enemies for §a5 seconds§7 upon impact."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§b[Ambush Strike]"));
        tooltip.add(Component.m_237113_("§7Teleport behind a §4Marked§7 foe, dealing damage and inflict debuffs for 5s."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G + Shift)"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§b[Passive] "));
        tooltip.add(Component.m_237113_("§7- Permanently gain §aNight Vision §7effect"));
        tooltip.add(Component.m_237113_(""));



        tooltip.add(Component.m_237113_(String.format("§9Sacrifice Amount : §72 + 15%% of your Max Health")));
        tooltip.add(Component.m_237113_(String.format("§9Teleport range :§7 10 Blocks")));
        tooltip.add(Component.m_237113_(String.format("§9Strike damage : §7100%% of your DPS")));
        tooltip.add(Component.m_237113_(String.format("§9Blood Shard damage : §710%% of your DPS")));
        tooltip.add(Component.m_237113_(String.format("§9Ambush Strike Cooldown :§7 8s")));

        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_(String.format("§a+%.0f%% Life Steal", VAMPIRE_LIFESTEAL_EMPOWERED_MODIFIER * 100)));
        if (isIronsSpell()) {
            tooltip.add(Component.m_237113_(String.format("§a+%.0f%% Blood Spell Power", VAMPIRE_BLOOD_SPELL_POWER_EMPOWERED_MODIFIER * 100)));
        }
        tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Movement Speed", VAMPIRE_MOVEMENT_SPEED_EMPOWERED_MODIFIER * 100)));
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Max Health §8[%d%%]",
                Math.abs(empoweredAttrs[0] * 100), getQp1stHalf(stack, 0))));
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Armor §8[%d%%]",
                Math.abs(empoweredAttrs[1] * 100), getQp1stHalf(stack, 1))));
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Attack Speed §8[%d%%]",
                Math.abs(empoweredAttrs[2] * 100), getQp1stHalf(stack, 2))));

    }

    private void addMnsBaseShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
        // Health, armor and bleed chance come from the Mine and Slash array, which is already in
        // percent. Attack speed still comes from the vanilla array and is multiplied by 100.
        float[] mnsBaseAttrs = getMNSBaseQualityAttributes(stack);  // 获取MNS基础属性
        float[] baseAttrs = getBaseQualityAttributes(stack);  // 获取基础属性，用于攻击速度

        tooltip.add(Component.m_237113_("§b[Blood Shards]"));
        tooltip.add(Component.m_237113_("§7Sacrifice 15% of your maximum health to shoot three Blood Shards."));
        tooltip.add(Component.m_237113_("§7Each shard marks enemies for §a5 seconds§7 upon impact."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_(""));

        tooltip.add(Component.m_237113_("§b[Ambush Strike]"));
        tooltip.add(Component.m_237113_("§7Teleport behind a §4Marked§7 foe, dealing damage and inflict debuffs for 5s."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G + Shift)"));
        tooltip.add(Component.m_237113_(""));

        tooltip.add(Component.m_237113_("§b[Passive] "));
        tooltip.add(Component.m_237113_("§7- Permanently gain §aNight Vision §7effect"));
        tooltip.add(Component.m_237113_(""));


        tooltip.add(Component.m_237113_(String.format("§9Teleport range :§7 10 Blocks")));
        tooltip.add(Component.m_237113_(String.format("§9Strike damage : §7100%% of your DPS")));
        tooltip.add(Component.m_237113_(String.format("§9Blood Shard damage : §710%% of your DPS")));
        tooltip.add(Component.m_237113_(String.format("§9Ambush Strike Cooldown :§7 12s")));

        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        // The Mine and Slash lifesteal is a whole-percent constant, so multiplying by 1.0f leaves
        // 1.0 and %.0f prints 1%.
        tooltip.add(Component.m_237113_(String.format("§a+%.0f%% Lifesteal", MNS_VAMPIRE_LIFESTEAL_BASE_MODIFIER * 1.0f)));
        // %.1f keeps one decimal, so a bleed chance roll of 12.46 prints as 12.5%.
        tooltip.add(Component.m_237113_(String.format("§a+%.1f%% Bleed Chance §8[%d%%]", mnsBaseAttrs[0], getQp2ndHalf(stack, 0))));
        tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Movement Speed", VAMPIRE_MOVEMENT_SPEED_BASE_MODIFIER * 100)));
        tooltip.add(Component.m_237113_(String.format("§c%.1f%% decreased Max Health §8[%d%%]",
                Math.abs(mnsBaseAttrs[1]), getQp2ndHalf(stack, 1))));
        tooltip.add(Component.m_237113_(String.format("§c%.1f%% decreased Armor §8[%d%%]",
                Math.abs(mnsBaseAttrs[2]), getQp2ndHalf(stack, 2))));
        tooltip.add(Component.m_237113_(String.format("§c%.1f%% decreased Attack Speed §8[%d%%]",
                Math.abs(baseAttrs[2] * 100), getQp1stHalf(stack, 2))));  // 用基础属性显示攻击速度
        // Only the base Mine and Slash variant lists the experience penalty, read from
        // getSpiritBaseExpGainPenalty and printed with no decimals.
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% less Level Experience Gain",
                getSpiritBaseExpGainPenalty())));
    }

    private void addMnsEmpoweredShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
        float[] mnsEmpoweredAttrs = getMNSEmpoweredQualityAttributes(stack);  // 获取MNS强化属性
        // Attack speed again comes from the vanilla empowered array scaled by 100, while health
        // and armor use the Mine and Slash percentages as they are.
        float[] empoweredAttrs = getEmpoweredQualityAttributes(stack);  // 获取强化属性，用于攻击速度
        tooltip.add(Component.m_237113_("§b[Blood Shards]"));
        tooltip.add(Component.m_237113_("§7Sacrifice 15% of your maximum health to shoot three Blood Shards."));
        tooltip.add(Component.m_237113_("§7Each shard marks enemies for §a5 seconds§7 upon impact."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_(""));

        tooltip.add(Component.m_237113_("§b[Ambush Strike]"));
        tooltip.add(Component.m_237113_("§7Teleport behind a §4Marked§7 foe, dealing damage and inflict debuffs for 5s."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G + Shift)"));
        tooltip.add(Component.m_237113_(""));

        tooltip.add(Component.m_237113_("§b[Passive] "));
        tooltip.add(Component.m_237113_("§7- Permanently gain §aNight Vision §7effect"));
        tooltip.add(Component.m_237113_(""));


        tooltip.add(Component.m_237113_(String.format("§9Teleport range :§7 10 Blocks")));
        tooltip.add(Component.m_237113_(String.format("§9Strike damage : §7100%% of your DPS")));
        tooltip.add(Component.m_237113_(String.format("§9Blood Shard damage : §710%% of your DPS")));
        tooltip.add(Component.m_237113_(String.format("§9Ambush Strike Cooldown :§7 8s")));

        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_(String.format("§a+%.0f%% Lifesteal", MNS_VAMPIRE_LIFESTEAL_EMPOWERED_MODIFIER * 1.0f)));

        tooltip.add(Component.m_237113_(String.format("§a+%.1f%% Bleed Chance §8[%d%%]", mnsEmpoweredAttrs[0], getQp2ndHalf(stack, 0))));
        // Leech Health On Hit appears only in this empowered Mine and Slash tooltip, using the
        // constant 20 as a whole percent.
        tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Leech Health On Hit", MNS_VAMPIRE_LEECH_HEALTH_ON_HIT_EMPOWERED_MODIFIER * 1.0f)));
        tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Movement Speed", VAMPIRE_MOVEMENT_SPEED_EMPOWERED_MODIFIER * 100)));
        tooltip.add(Component.m_237113_(String.format("§c%.1f%% decreased Max Health §8[%d%%]",
                Math.abs(mnsEmpoweredAttrs[1]), getQp2ndHalf(stack, 1))));
        tooltip.add(Component.m_237113_(String.format("§c%.1f%% decreased Armor §8[%d%%]",
                Math.abs(mnsEmpoweredAttrs[2]), getQp2ndHalf(stack, 2))));
        tooltip.add(Component.m_237113_(String.format("§c%.1f%% decreased Attack Speed §8[%d%%]",
                Math.abs(empoweredAttrs[2] * 100), getQp1stHalf(stack, 2))));  // 用强化属性显示
    }


    //  血矢（BloodShard）的冷却时间管理映射
    public static final Map<UUID, Long> bloodShardCooldownMap = new ConcurrentHashMap<>();

    /**
     * Current health must be strictly above 15% of max health plus 2. With 20 max health the
     * player needs more than 5, and the 4-point cost in SummonTripleBloodShard (2 + 10% of 20)
     * then leaves more than 1.
     */
    public static boolean isEnoughHealthToSacrifice(Player player) {
        return player.m_21223_() > (player.m_21233_() * 0.15f) + 2;
    }

    //  主动能力激活入口
    public void activateAbility(Player player) {

        // All ability logic is server-side; on the client side the call does nothing.
        if (player.m_9236_().f_46443_) {
            return;
        }
        UUID playerId = player.m_20148_();
        long currentTick = player.m_9236_().m_46467_();
        // The sneak state chooses the ability: not sneaking fires Blood Shards and sneaking
        // attempts Ambush Strike, matching the G and G + Shift keybinds listed in the tooltips.
        if (!player.m_6047_()) {
            if (!isEnoughHealthToSacrifice(player)) {
                player.m_5661_(Component.m_237113_("Not enough health to use ability!"), true);
                return;
            }

            // Blood Shards fire only when this field on the player is zero; SummonTripleBloodShard
            // sets it back to zero right after charging its health cost.
            if (player.f_19802_ == 0) {

                //  血矢冷却（1秒）
                if (bloodShardCooldownMap.containsKey(playerId)) {
                    long lastUsedTick = bloodShardCooldownMap.get(playerId);
                    // For example, a cast at tick 1000 silently blocks further casts until tick
                    // 1020, and a player with no entry passes straight through.
                    if (currentTick < lastUsedTick + VAMPIRES_ABILITY_BLOODSHARD_COOLDOWN_TICKS) {
                        return;
                    }
                }
                // SummonTripleBloodShard repeats the same server and health checks that just
                // passed, so here it goes on to fire and the recorded tick marks a real cast.
                SummonTripleBloodShard(player);
                bloodShardCooldownMap.put(playerId, currentTick);//记录本次使用时间
            }
        } else {
            // The shared cooldown effect is looked up in the Forge registry on each attempt, and
            // if it isn't registered, Ambush Strike silently does nothing.
            MobEffect activeAbilityCooldownEffect = ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.ActiveAbilityCooldownEffect);
            if (activeAbilityCooldownEffect == null) {
                return; // 如果效果未注册，则返回
            }
            // 检查玩家是否有能力冷却效果
            if (player.m_21023_(activeAbilityCooldownEffect)) {
                // Integer division truncates, so 39 remaining ticks report as 1 second and
                // anything under 20 reports 0.
                int remainingTicks = Objects.requireNonNull(player.m_21124_(activeAbilityCooldownEffect)).m_19557_();
                int remainingSeconds = remainingTicks / 20;//转为秒
                player.m_5661_(Component.m_237110_("spirit.ability.cooldown.not.ready", remainingSeconds), true);
                return;
            }

            //  获取玩家的目标实体
            LivingEntity target = EntityOnRaycastUtils.getEntityLookedAt(player, 20.0D);
            // The target's level must be a ServerLevel to reach its scoreboard; otherwise the
            // no-target message is shown.
            if (target != null && target.m_9236_() instanceof ServerLevel serverLevel) {
                    ServerScoreboard scoreboard = serverLevel.m_6188_();
                    // Membership of the projectile_red_glow team is what makes a target count as
                    // Marked. A target not on it, or a missing team, falls through with no message
                    // and no cooldown.
                    PlayerTeam team = scoreboard.m_83489_("projectile_red_glow");
                    if (team != null && scoreboard.m_83500_(target.m_6302_()) == team) {
                        double distanceTo = player.m_20270_(target);
                        if (distanceTo > 10d){
                            player.m_5661_(Component.m_237113_("Target is too far away!"), true);
                            return;
                        }
                        // The target's look vector, normalised and scaled by -2, gives a point 2
                        // blocks behind where it faces. Only its X and Z are used, and the player
                        // takes the target's Y.
                        Vec3 backward = target.m_20154_().m_82541_().m_82490_(-2.0D);
                        double newX = target.m_20185_() + backward.f_82479_;
                        double newY = target.m_20186_();
                        double newZ = target.m_20189_() + backward.f_82481_;
                        player.m_6021_(newX, newY, newZ);
                        double dx = target.m_20185_() - player.m_20185_();
                        double dz =target.m_20189_() - player.m_20189_();
                        // atan2 gives the angle from the X axis, and subtracting 90 converts it to
                        // the yaw set here. For example, a target straight along +Z (dx 0, dz 1)
                        // gives 90 - 90 = 0.
                        float yaw = (float)(Math.toDegrees(Math.atan2(dz, dx)) - 90.0D);
                        player.m_146922_(yaw);
                        player.m_5616_(yaw);
                        player.m_5618_(yaw);
                        // For a ServerPlayer, the position and rotation are also sent through its
                        // connection so its client shows the teleport.
                        if (player instanceof ServerPlayer serverPlayer) {
                            serverPlayer.f_8906_.m_9774_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
                        }
                        // Damage is the Attributes.f_22281_ value times the attack speed value,
                        // the "100% of your DPS" in the tooltip. For example, 7 at 1.6 gives 11.2.
                        float damage = (float)player.m_21051_(Attributes.f_22281_).m_22135_() * (float)player.m_21051_(Attributes.f_22283_).m_22135_();
                        player.m_5634_(player.m_21233_() * 0.1f);
                        // With mmorpg loaded, the Mine and Slash weapon_damage stat times attack
                        // speed is dealt through dealUnreducedDamage in place of the vanilla
                        // damage call.
                        if (ModList.get().isLoaded("mmorpg")){
                            float player_weapon_damage = MineAndSlashStatsHelper.getStatValue(player, "weapon_damage");
                            float mineAndSlashDamage= player_weapon_damage * (float) player.m_21051_(Attributes.f_22283_).m_22135_();
                            MineAndSlashDamageHelper.dealUnreducedDamage(player,target,mineAndSlashDamage);
                        }else {
                            target.m_6469_(player.m_9236_().m_269111_().m_269104_(player, player), damage);
                        }

                        target.f_19802_ = 0;
                        // Both effects last 100 ticks, the 5 seconds of debuffs stated in the
                        // tooltip.
                        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 0, false, false));
                        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 0, false, false));
                        // When the RedGlowTeamTemp flag is set, the target is taken off the
                        // projectile_red_glow team and both tags are cleared, so one Ambush Strike
                        // consumes the mark.
                        if (target.getPersistentData().m_128471_("RedGlowTeamTemp")) {
                            ServerScoreboard manager = serverLevel.m_6188_();
                            String teamName = "projectile_red_glow";
                            PlayerTeam team2 = manager.m_83489_(teamName);
                            if (team2 != null && manager.m_83500_(target.m_6302_()) == team2) {
                                manager.m_6519_(target.m_6302_(), team2);
                            }

                            target.getPersistentData().m_128473_("RedGlowTeamTemp");
                            target.getPersistentData().m_128473_("RedGlowTeamRemoveDelay");
                        }

                        target.m_21195_(MobEffects.f_19619_);
                        // Horizontal velocity is kept and vertical velocity is set to 1.0,
                        // launching the target upward.
                        target.m_20334_((target.m_20184_()).f_82479_, 1.0D, (target.m_20184_()).f_82481_);
                        target.f_19864_ = true;

                        // The particle spawns 1.5 blocks ahead of the player along its look
                        // direction, at half its eye height above its feet.
                        if (!player.m_9236_().f_46443_) {
                            Vec3 look = player.m_20154_().m_82541_();
                            double distance = 1.5D;
                            double px = player.m_20185_() + look.f_82479_ * distance;
                            double py = player.m_20186_() + (player.m_20192_() * 0.5D);
                            double pz = player.m_20189_() + look.f_82481_ * distance;
                            ((ServerLevel)player.m_9236_()).m_8767_(ParticleTypes.f_123766_, px, py, pz, 1, 0.0D, 0.0D, 0.0D, 0.0D);
                        }
                        // The cooldown is 160 ticks when the current spirit is empowered and 240
                        // otherwise. It is applied only after a strike, so the too-far, unmarked
                        // and no-target cases cost nothing.
                        int VAMPIRES_ABILITY_COOLDOWN_TICKS = SpiritEmpowermentHandler.IsCurrentSpiritEmpowered(player) ? EMPOWERED_VAMPIRES_ABILITY_COOLDOWN_TICKS : BASE_VAMPIRES_ABILITY_COOLDOWN_TICKS;
                        player.m_7292_(new MobEffectInstance(activeAbilityCooldownEffect, VAMPIRES_ABILITY_COOLDOWN_TICKS, 0, false, false, true));
                    }
            } else {
            player.m_5661_(Component.m_237113_("No valid target in sight!"), true);
        }
        }
    }

    public void SummonTripleBloodShard(Player player) {
        if (player.m_9236_().f_46443_) {
            return;
        }
        if (!isEnoughHealthToSacrifice(player)) {
            player.m_5661_(Component.m_237113_("Health is too low to use ability!"), true);
            return;
        }
        // The cost is 10% of max health plus 2, so 4 for 20 max health. It goes through the same
        // damage call that Ambush Strike uses on targets, not a direct health change.
        float healthCost = player.m_21233_() * 0.1f + 2;
        player.m_6469_(player.m_9236_().m_269111_().m_269425_(), healthCost);
        player.f_19802_ = 0;
        Vec3 look = player.m_20154_(); // 玩家视线方向
        Vec3 up = new Vec3(0, 1, 0);    // 世界坐标系的上方向
        double sideOffset = 0.5;           // 水平偏移量
        // This sideways vector is scaled to 0.5 so the side shards start half a block either side
        // of the eye position, and the right offset is the left one negated.
        Vec3 left = look.m_82537_(up).m_82541_().m_82490_(sideOffset); // 左方向
        Vec3 right = left.m_82490_(-1);  // 右方向
        // Three shards are spawned: one 0.5 above the eye and two at eye height on either side.
        // All are aimed along the player's pitch and yaw with the same speed and spread arguments,
        // 3.0 and 1.0.
        BloodShard above = new BloodShard(player.m_9236_(), player);
        //  设置初始位置（在眼睛上方0.5格）
        above.m_6034_(player.m_20185_(), player.m_20188_() + 0.5, player.m_20189_());
        above.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 3.0F, 1.0F);
        player.m_9236_().m_7967_(above);
        //  左侧血矢
        BloodShard leftProj = new BloodShard(player.m_9236_(), player);
        Vec3 leftPos = new Vec3(player.m_20185_(), player.m_20188_(), player.m_20189_()).m_82549_(left);
        leftProj.m_6034_(leftPos.f_82479_, leftPos.f_82480_, leftPos.f_82481_);
        leftProj.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 3.0F, 1.0F);
        player.m_9236_().m_7967_(leftProj);
        //  右侧血矢
        BloodShard rightProj = new BloodShard(player.m_9236_(), player);
        Vec3 rightPos = new Vec3(player.m_20185_(), player.m_20188_(), player.m_20189_()).m_82549_(right);
        rightProj.m_6034_(rightPos.f_82479_, rightPos.f_82480_, rightPos.f_82481_);
        rightProj.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 3.0F, 1.0F);
        player.m_9236_().m_7967_(rightProj);
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        // The wearer is cast to Player below, and the effect kept by curioTick is removed on every
        // unequip, even when the cooldown check later returns early.
        LivingEntity player = slotContext.entity();
        if (player.m_21023_(MobEffects.f_19611_)) {
            player.m_21195_(MobEffects.f_19611_);
        }

        // Mine and Slash stat cleanup runs before the cooldown check, so it happens on every
        // unequip.
        MineAndSlashCurioHelper.removeCurioStatWithThisType("Vampire", (Player)player);
        if (isMineAndSlash()){
            removeMNSAdditionalModifiers((Player)player,stack);
        }

        if (!player.m_9236_().f_46443_) {
            // While CooldownManager reports a cooldown still running, the penalty effects, the new
            // cooldown, the sound and SpiritManager.unequipSpirit are all skipped.
            if (!CooldownManager.isOffCooldown(player)) {
                return;
            }

            player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 180, 99, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 100, 99, false, false));
            // The 6000 cooldown is set before SpiritManager.unequipSpirit, so another unequip
            // within that window skips this whole block.
            CooldownManager.setCooldown((Player)player, 6000L);
            SpiritManager.unequipSpirit((Player)player);
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12557_, SoundSource.PLAYERS, 1.0F, 1.0F);
        }

    }

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        LivingEntity entity = slotContext.entity();
        if (!entity.m_9236_().f_46443_) {
            MobEffectInstance current = entity.m_21124_(MobEffects.f_19611_);
            // Refreshing only when the effect is missing or at 3000 ticks or less keeps it between
            // 3000 and 3600 ticks, so it is re-added about every 600 ticks instead of every tick.
            if (current == null || current.m_19557_() <= 3000) {
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 3600, 0, false, false, true));
            }
        }
    }

    @Override
    @NotNull
    public ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) {
        return new ICurio.SoundInfo(SoundEvents.f_11887_, 1.0F, 1.0F);
    }

    @Override
    public List<Component> getAttributesTooltip(List<Component> tooltips, ItemStack stack) {
        // This returns a new empty list and discards the incoming tooltips, so the curio's
        // standard attribute lines don't appear; the Spirit Modifiers section of the main tooltip
        // lists the values instead.
        return new ArrayList<>();
    }
}
