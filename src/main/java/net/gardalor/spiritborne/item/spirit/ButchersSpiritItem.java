/*
 * Defines a spirit curio that raises attack speed and critical chance, lowers armor, projectile
 * damage, movement speed and spell power, and adds an on-hit mechanic built from bloodlust,
 * bleeding and fractured effects. Most members override BaseSpiritCurioItem hooks. The range
 * getters supply the quality ranges, the modifier getters turn the rolled quality values into
 * attribute modifiers, and the tooltip hook prints those same values. The constructor puts each
 * instance on the Forge event bus so that onMeleeAttack receives living hurt events, and the
 * handler itself checks whether the attacking player wears a Butcher spirit. When the "mmorpg" mod
 * is loaded, both the stat set and the on-hit rules switch to a Mine and Slash variant.
 */
package net.gardalor.spiritborne.item.spirit;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import javax.annotation.Nullable;

import net.gardalor.spiritborne.cooldown.CooldownManager;
import net.gardalor.spiritborne.item.spirit.base.BaseSpiritCurioItem;
import net.gardalor.spiritborne.mnsIntegration.MineAndSlashCurioHelper;
import net.gardalor.spiritborne.mnsIntegration.MineAndSlashStatsHelper;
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
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;

public class ButchersSpiritItem extends BaseSpiritCurioItem {

    /**
     * Keep this string in step with the literal "Butcher" passed to removeCurioStatWithThisType in
     * onUnequip.
     */
    @Override protected String getSpiritTypeName() { return "Butcher"; }

    /**
     * One generator is shared by every instance and by every roll in onMeleeAttack.
     */
    private final static Random RANDOM = new Random();
    /**
     * These chances are fractions compared against nextFloat, which returns a value in [0,1). With
     * 0.15, a roll hits when the draw is below 0.15, so about 15% of qualifying hits. The tooltips
     * multiply them by 100 for display.
     */
    private static final float BASE_BLOODLUST_CHANCE = 0.15F;
    private static final float EMPOWERED_BLOODLUST_CHANCE = 0.25F;
    /**
     * Fractured chances are rolled once per qualifying hit in both branches of onMeleeAttack.
     */
    private static final float BASE_FRACTURED_CHANCE = 0.03F;
    private static final float EMPOWERED_FRACTURED_CHANCE = 0.05F;

    /**
     * These fixed amounts are used with MULTIPLY_TOTAL, so 0.05 scales the final attack speed by
     * 1.05 and -0.1 scales movement speed by 0.9.
     */
    private static final double BUTCHER_ATTACK_SPEED_BASE_MODIFIER = 0.05; // 5% attack speed
    private static final double BUTCHER_MOVEMENT_SPEED_BASE_MODIFIER = -0.1; // -10% movement speed
    private static final double BUTCHER_SPELL_POWER_BASE_MODIFIER = -0.30; // -30% spell power

    /**
     * These quality ranges are fractions. The modifier and tooltip code reads the rolled values by
     * index: 0 is critical chance, 1 is armor and 2 is projectile damage.
     */
    private static final FloatRange BUTCHER_CRITICAL_CHANCE_BASE_MODIFIER_RANGE = new FloatRange(0.01f, 0.05f);
    private static final FloatRange BUTCHER_ARMOR_BASE_MODIFIER_RANGE = new FloatRange(-0.25f, -0.15f);
    private static final FloatRange BUTCHER_PROJECTILE_DAMAGE_BASE_MODIFIER_RANGE = new FloatRange(-0.25f, -0.20f);

    private static final double BUTCHER_ATTACK_SPEED_EMPOWERED_MODIFIER = 0.1; // 10% attack speed
    private static final double BUTCHER_MOVEMENT_SPEED_EMPOWERED_MODIFIER = -0.05; // -5% movement speed
    private static final double BUTCHER_SPELL_POWER_EMPOWERED_MODIFIER = -0.30; // -30% spell power

    private static final FloatRange BUTCHER_CRITICAL_CHANCE_EMPOWERED_MODIFIER_RANGE = new FloatRange(0.01f, 0.05f);
    private static final FloatRange BUTCHER_ARMOR_EMPOWERED_MODIFIER_RANGE = new FloatRange(-0.20f, -0.10f);
    private static final FloatRange BUTCHER_PROJECTILE_DAMAGE_EMPOWERED_MODIFIER_RANGE = new FloatRange(-0.20f, -0.10f);

    // --- MNS Base Modifiers ---
    public static final FloatRange MNS_BUTCHER_BLEED_CHANCE_BASE_MODIFIER_RANGE = new FloatRange(10.0f, 20.0f);
    /**
     * MNS ranges are in percent points, not fractions. The MNS tooltips print them without
     * multiplying by 100, so a rolled armor value of -22 shows as "22% decreased Armor".
     */
    public static final FloatRange MNS_BUTCHER_ARMOR_BASE_MODIFIER_RANGE = new FloatRange(-25.0f, -15.0f);
    public static final FloatRange MNS_BUTCHER_PROJECTILE_DAMAGE_BASE_MODIFIER_RANGE = new FloatRange(-25.0f, -20.0f);

    /**
     * These flat values are percent points and match the fixed "20% decreased Int & Mana & Mana
     * Regen" tooltip text.
     */
    public static final float MNS_BUTCHER_INTELLIGENCE_BASE_MODIFIER = -20;
    public static final float MNS_BUTCHER_MANA_BASE_MODIFIER = -20f;
    public static final float MNS_BUTCHER_MANA_REGEN_BASE_MODIFIER = -20f;

    // Empowered MNS Modifiers
    public static final FloatRange MNS_BUTCHER_BLEED_CHANCE_EMPOWERED_MODIFIER_RANGE = new FloatRange(15.0f, 25.0f);
    /**
     * The empowered armor and projectile ranges equal the base ones. Only the bleed chance range
     * moves up.
     */
    public static final FloatRange MNS_BUTCHER_ARMOR_EMPOWERED_MODIFIER_RANGE = new FloatRange(-25.0f, -15.0f);
    public static final FloatRange MNS_BUTCHER_PROJECTILE_DAMAGE_EMPOWERED_MODIFIER_RANGE = new FloatRange(-25.0f, -20.0f);

    public static final float MNS_BUTCHER_INTELLIGENCE_EMPOWERED_MODIFIER = -20;
    public static final float MNS_BUTCHER_MANA_EMPOWERED_MODIFIER = -20f;
    public static final float MNS_BUTCHER_MANA_REGEN_EMPOWERED_MODIFIER = -20f;

    /**
     * onMeleeAttack is an instance method, so it only fires because this registration makes each
     * constructed instance an event listener.
     */
    public ButchersSpiritItem(Item.Properties properties) {
        super(properties);
        // Register this item for events
        MinecraftForge.EVENT_BUS.register(this);
    }

    /**
     * The form line is always added first. When the Screen check is true, one of four detailed
     * blocks is chosen by empowered state and Mine and Slash presence. Otherwise only the
     * instruction line is added.
     */
    @Override
    protected void addSpiritMainTooltip(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        addSpiritFormTooltip(tooltip, isEmpowered(stack));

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

    /**
     * The 10% figure equals the gap between EMPOWERED_BLOODLUST_CHANCE and BASE_BLOODLUST_CHANCE
     * (0.25 - 0.15).
     */
    @Override
    protected String getEmBenefitsTip() {
        return "Increases On Hit chance by 10% and improves Spirit Modifiers.";
    }

    /**
     * The 20% figure matches the 20 points added to bleed chance for empowered spirits in
     * onMeleeAttack.
     */
    @Override
    protected String getMnsEmBenefitsTip() {
        return "Increases Bloodlust Gain Chance by 20% and improves Spirit Modifiers.";
    }

    /**
     * The quality values are fractions, scaled by 100 for display. A critical chance of 0.025
     * prints as "2.5%" through %.1f, and an armor value of -0.18 prints as "18% decreased Armor"
     * after Math.abs. The bracketed figure comes from getQp1stHalf with the same index as the
     * value it follows.
     */
    private void addBaseShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
        float[] baseAttrs = getBaseQualityAttributes(stack);
        tooltip.add(Component.m_237113_("§b[Passive]"));
        tooltip.add(Component.m_237113_(String.format("§7- Melee attacks have a %.0f%% chance to grant you 1 stack of §4Bloodlust§7 and inflict §cBleeding§7, stackable.", BASE_BLOODLUST_CHANCE * 100)));
        tooltip.add(Component.m_237113_(String.format("§7- Hitting a target with more than 10 Bleeding stacks has a %.0f%% chance to inflict §4Fractured§7 permanently.", BASE_FRACTURED_CHANCE * 100)));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§9Max Bloodlust Stack : §75"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Attack Speed", BUTCHER_ATTACK_SPEED_BASE_MODIFIER * 100)));
        tooltip.add(Component.m_237113_(String.format("§a%.1f%% increased Critical Chance §8[%d%%]", baseAttrs[0] * 100, getQp1stHalf(stack, 0))));
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Movement Speed", Math.abs(BUTCHER_MOVEMENT_SPEED_BASE_MODIFIER * 100))));
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Armor §8[%d%%]", Math.abs(baseAttrs[1] * 100), getQp1stHalf(stack, 1))));
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Projectile Damage §8[%d%%]", Math.abs(baseAttrs[2] * 100), getQp1stHalf(stack, 2))));
        // The spell power line appears only when isIronsSpell is true, alongside the spell power
        // modifier that is added only when irons_spellbooks is loaded.
        if (isIronsSpell()) tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Spell Power", Math.abs(BUTCHER_SPELL_POWER_BASE_MODIFIER * 100))));
    }

    /**
     * Same layout as the base block, but it uses the empowered constants and
     * getEmpoweredQualityAttributes.
     */
    private void addEmpoweredShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
        float[] empoweredAttrs = getEmpoweredQualityAttributes(stack);
        tooltip.add(Component.m_237113_("§b[Passive]"));
        tooltip.add(Component.m_237113_(String.format("§7- Melee attacks have a %.0f%% chance to grant you 1 stack of §4Bloodlust§7 and inflict §cBleeding§7, stackable.", EMPOWERED_BLOODLUST_CHANCE * 100)));
        tooltip.add(Component.m_237113_(String.format("§7- Hitting a target with more than 10 Bleeding stacks has a %.0f%% chance to inflict §4Fractured§7 permanently.", EMPOWERED_FRACTURED_CHANCE * 100)));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§9Max Bloodlust Stack : §75"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Attack Speed", BUTCHER_ATTACK_SPEED_EMPOWERED_MODIFIER * 100)));
        tooltip.add(Component.m_237113_(String.format("§a%.1f%% increased Critical Chance §8[%d%%]", empoweredAttrs[0] * 100, getQp1stHalf(stack, 0))));
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Movement Speed", Math.abs(BUTCHER_MOVEMENT_SPEED_EMPOWERED_MODIFIER * 100))));
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Armor §8[%d%%]", Math.abs(empoweredAttrs[1] * 100), getQp1stHalf(stack, 1))));
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Projectile Damage §8[%d%%]", Math.abs(empoweredAttrs[2] * 100), getQp1stHalf(stack, 2))));
        if (isIronsSpell()) tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Spell Power", Math.abs(BUTCHER_SPELL_POWER_EMPOWERED_MODIFIER * 100))));
    }

    /**
     * The MNS values are already percent points, so they are printed without scaling, and the
     * bracket uses getQp2ndHalf. The display order differs from the array order: bleed chance is
     * index 0, projectile damage index 2 and armor index 1.
     */
    private void addMnsBaseShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
        float[] mnsBaseAttrs = getMNSBaseQualityAttributes(stack);
        tooltip.add(Component.m_237113_("§b[Passive]"));
        tooltip.add(Component.m_237113_("§7- Melee attacks have a chance to grant you 1 stack of §4Bloodlust§7."));
        tooltip.add(Component.m_237113_(String.format("§7- While you have more than 3 §4Bloodlust§7 stacks, your attacks have a %.0f%% chance to permanently inflict §4Fractured§7 on the target.", BASE_FRACTURED_CHANCE * 100)));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§9Bloodlust Additional Effect : §7+5% Bleed Damage per stack."));
        tooltip.add(Component.m_237113_("§9Max Bloodlust Stack : §75"));
        tooltip.add(Component.m_237113_("§9Bloodlust Gain Chance : §7Equal to your Bleed Chance"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_(String.format("§a+%.0f%% Bleed Chance §8[%d%%]", mnsBaseAttrs[0], getQp2ndHalf(stack, 0))));
        tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Attack Speed", BUTCHER_ATTACK_SPEED_BASE_MODIFIER * 100)));
        // Unlike the armor line, this prints the signed value, so -22 appears as "-22% Projectile
        // Damage".
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% Projectile Damage §8[%d%%]", mnsBaseAttrs[2], getQp2ndHalf(stack, 2))));
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Movement Speed", Math.abs(BUTCHER_MOVEMENT_SPEED_BASE_MODIFIER * 100))));
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Armor §8[%d%%]", Math.abs(mnsBaseAttrs[1]), getQp2ndHalf(stack, 1))));
        tooltip.add(Component.m_237113_("§c20% decreased Int & Mana & Mana Regen"));
        // The experience penalty line is printed only in the base MNS block.
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% less Level Experience Gain", getSpiritBaseExpGainPenalty())));
    }

    /**
     * The "Bleed Chance + 20%" text corresponds to the 20 points added for empowered spirits in
     * onMeleeAttack's Mine and Slash branch.
     */
    private void addMnsEmpoweredShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
        float[] mnsEmpoweredAttrs = getMNSEmpoweredQualityAttributes(stack);
        tooltip.add(Component.m_237113_("§b[Passive]"));
        tooltip.add(Component.m_237113_("§7- Melee attacks have a chance to grant you 1 stack of §4Bloodlust§7."));
        tooltip.add(Component.m_237113_(String.format("§7- While you have more than 3 §4Bloodlust§7 stacks, your attacks have a %.0f%% chance to permanently inflict §4Fractured§7 on the target.", EMPOWERED_FRACTURED_CHANCE * 100)));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§9Bloodlust Additional Effect : §7+5% Bleed Damage per stack."));
        tooltip.add(Component.m_237113_("§9Max Bloodlust Stack : §75"));
        tooltip.add(Component.m_237113_("§9Bloodlust Gain Chance : §7Equal to your Bleed Chance + 20%"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_(String.format("§a+%.0f%% Bleed Chance §8[%d%%]", mnsEmpoweredAttrs[0], getQp2ndHalf(stack, 0))));
        tooltip.add(Component.m_237113_(String.format("§a%.0f%% increased Attack Speed", BUTCHER_ATTACK_SPEED_EMPOWERED_MODIFIER * 100)));
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% Projectile Damage §8[%d%%]", mnsEmpoweredAttrs[2], getQp2ndHalf(stack, 2))));
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Movement Speed", Math.abs(BUTCHER_MOVEMENT_SPEED_EMPOWERED_MODIFIER * 100))));
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Armor §8[%d%%]", Math.abs(mnsEmpoweredAttrs[1]), getQp2ndHalf(stack, 1))));
        tooltip.add(Component.m_237113_("§c20% decreased Int & Mana & Mana Regen"));
    }

    /**
     * Builds a new multimap on each call. Attack speed and movement speed are always included. The
     * armor, critical chance, projectile and spell power modifiers are added only when "mmorpg" is
     * absent. For example, an armor roll of -0.20 with MULTIPLY_TOTAL leaves 0.8 of the armor
     * total, while critical chance uses ADDITION and adds a roll such as 0.03 directly.
     */
    @Override
    protected Multimap<Attribute, AttributeModifier> getBaseModifiers(UUID uuid, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        float[] attrs = getBaseQualityAttributes(stack);
        getMNSBaseQualityAttributes(stack);

        // Each modifier takes a fixed UUID from ModReferences, so the base and empowered sets use
        // the same id for each attribute.
        modifiers.put(Attributes.f_22283_, new AttributeModifier(ModReferences.ATTACK_SPEED, "Spirit Modifier", BUTCHER_ATTACK_SPEED_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
        modifiers.put(Attributes.f_22279_, new AttributeModifier(ModReferences.MOVEMENT_SPEED, "Spirit Modifier", BUTCHER_MOVEMENT_SPEED_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));

        if (!ModList.get().isLoaded("mmorpg")) {
            // CRITICAL_CHANCE() and ARROW_DAMAGE() may return null, and the matching modifier is
            // skipped in that case rather than put under a null key.
            if (CRITICAL_CHANCE() != null) modifiers.put(CRITICAL_CHANCE(), new AttributeModifier(ModReferences.CRITICAL_CHANCE, "Spirit Modifier", attrs[0], AttributeModifier.Operation.ADDITION));
            modifiers.put(Attributes.f_22284_, new AttributeModifier(ModReferences.ARMOR, "Spirit Modifier", attrs[1], AttributeModifier.Operation.MULTIPLY_TOTAL));
            if (ModList.get().isLoaded("irons_spellbooks")){
                // AttributeRegistry.SPELL_POWER is reached only inside the irons_spellbooks check.
                modifiers.put(AttributeRegistry.SPELL_POWER.get(), new AttributeModifier(ModReferences.SPELL_POWER, "Spirit Modifier", BUTCHER_SPELL_POWER_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
            if (ARROW_DAMAGE() != null) modifiers.put(ARROW_DAMAGE(), new AttributeModifier(ModReferences.ARROW_DAMAGE, "Spirit Modifier", attrs[2], AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        return modifiers;
    }

    /**
     * Mirrors getBaseModifiers with the empowered constants, getEmpoweredQualityAttributes and the
     * "Empowered Spirit Modifier" label.
     */
    @Override
    protected Multimap<Attribute, AttributeModifier> getEmpoweredModifiers(UUID uuid, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        float[] attrs = getEmpoweredQualityAttributes(stack);
        getMNSEmpoweredQualityAttributes(stack);

        modifiers.put(Attributes.f_22283_, new AttributeModifier(ModReferences.ATTACK_SPEED, "Empowered Spirit Modifier", BUTCHER_ATTACK_SPEED_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
        modifiers.put(Attributes.f_22279_, new AttributeModifier(ModReferences.MOVEMENT_SPEED, "Empowered Spirit Modifier", BUTCHER_MOVEMENT_SPEED_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));

        if (!ModList.get().isLoaded("mmorpg")) {
            if (CRITICAL_CHANCE() != null) modifiers.put(CRITICAL_CHANCE(), new AttributeModifier(ModReferences.CRITICAL_CHANCE, "Empowered Spirit Modifier", attrs[0], AttributeModifier.Operation.ADDITION));
            modifiers.put(Attributes.f_22284_, new AttributeModifier(ModReferences.ARMOR, "Empowered Spirit Modifier", attrs[1], AttributeModifier.Operation.MULTIPLY_TOTAL));
            if (ModList.get().isLoaded("irons_spellbooks")){
                modifiers.put(AttributeRegistry.SPELL_POWER.get(), new AttributeModifier(ModReferences.SPELL_POWER, "Empowered Spirit Modifier", BUTCHER_SPELL_POWER_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
            if (ARROW_DAMAGE() != null) modifiers.put(ARROW_DAMAGE(), new AttributeModifier(ModReferences.ARROW_DAMAGE, "Empowered Spirit Modifier", attrs[2], AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        return modifiers;
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        LivingEntity entity = slotContext.entity();
        // The body runs only when the level flag f_46443_ is false and the wearer is a Player.
        if (!entity.m_9236_().f_46443_ && entity instanceof Player player) {
            // While CooldownManager reports a cooldown, the method returns before any stat
            // removal, effect, new cooldown or sound.
            if (!CooldownManager.isOffCooldown(player)) return;
            // Stats are removed before the cooldown is set and before SpiritManager.unequipSpirit
            // is called.
            MineAndSlashCurioHelper.removeCurioStatWithThisType("Butcher", player);
            if (isMineAndSlash()) removeMNSAdditionalModifiers(player, stack); // Remove MNS-specific mods
            // Three effects are applied with durations of 100, 180 and 100 ticks. Their amplifiers
            // are 0, 99 and 2, which means levels 1, 100 and 3. The ambient and visible flags are
            // both false.
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0, false, false));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 180, 99, false, false));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2, false, false));
            // Setting the cooldown here makes a later unequip, until CooldownManager reports the
            // player off cooldown, return at the check above. The 6000 is in whatever unit
            // CooldownManager uses.
            CooldownManager.setCooldown(player, 6000L);
            SpiritManager.unequipSpirit(player);
            entity.m_9236_().m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_12557_, SoundSource.PLAYERS, 1.0f, 1.0f);
        }
    }

    /**
     * Returning an empty list means this method adds no attribute lines. The modifier values are
     * shown in the detailed tooltip blocks instead.
     */
    @Override
    public List<Component> getAttributesTooltip(List<Component> tooltips, ItemStack stack) { return new ArrayList<>(); }

    @Override
    public ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) { return new ICurio.SoundInfo(SoundEvents.f_11887_, 1.0F, 1.0F); }

    /**
     * Handles every living hurt event and acts only on direct player hits by a player wearing a
     * Butcher spirit. Step one may grant bloodlust, and in the non-MNS branch also bleeding on the
     * target. Step two may then apply a fractured effect whose duration is Integer.MAX_VALUE. The
     * second step reads the effect levels that the first step may have just raised.
     */
    @SubscribeEvent
    public void onMeleeAttack(LivingHurtEvent event) {
        // Three filters apply: the first source entity must be a Player, both entity getters on
        // the source must return the same object, and the source message id must be "player". Any
        // source that fails one of these is ignored.
        if (!(event.getSource().m_7640_() instanceof Player)) return;
        Player player = (Player) event.getSource().m_7640_();
        if (event.getSource().m_7640_() != event.getSource().m_7639_()) return;
        if (!"player".equals(event.getSource().m_19385_())) return;

        // A player with no curios inventory gives an empty Optional, which orElse turns into
        // false. Any stack of any ButchersSpiritItem in any slot counts as equipped.
        boolean hasSpiritEquipped = CuriosApi.getCuriosInventory(player)
                .map(handler -> !handler.findCurios(stack -> stack.m_41720_() instanceof ButchersSpiritItem).isEmpty())
                .orElse(false);
        if (!hasSpiritEquipped) return;

        // Registry lookups can return null when an effect is not registered, and each later use
        // checks for null before touching the effect.
        MobEffect bleeding = ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.BleedingAttributeslibEffect);
        MobEffect bloodlust = ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.BloodlustEffect);
        MobEffect fractured = ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.FracturedEffect);

        // In this branch the bloodlust chance is the bleed_chance stat plus 20 points when
        // empowered, divided by 100. For example, a stat of 30 when empowered gives 50/100 = 0.5.
        // A stat of 90 plus 20 gives 1.1, which passes every roll. The target is not bled here.
        if (ModList.get().isLoaded("mmorpg")) {
            float playerBleedChance = MineAndSlashStatsHelper.getStatValue(player, "bleed_chance");
            float additionalBleedChance = SpiritEmpowermentHandler.IsCurrentSpiritEmpowered(player)? 20f : 0.0f;
            if (RANDOM.nextFloat() < (playerBleedChance + additionalBleedChance) / 100 && bloodlust != null) {
                MobEffectInstance current = player.m_21124_(bloodlust);
                // With no current bloodlust the amplifier starts at 0, one stack, and each proc
                // adds one up to a cap of 4, five stacks. At amplifier 4 the next value would be
                // 5, which is clamped back to 4. Reapplying at 200 ticks also refreshes the
                // duration.
                int NextLevel = (current != null) ? current.m_19564_() + 1 : 0;
                if (NextLevel>4){
                    NextLevel = 4;//max level 5
                }
                player.m_7292_(new MobEffectInstance(bloodlust, 200, NextLevel, false, false, true));
            }
        } else {
            // One roll grants both effects together: a bleeding level on the target and a
            // bloodlust stack on the player. Both effects must resolve, or neither is applied.
            float trigger_chance = SpiritEmpowermentHandler.IsCurrentSpiritEmpowered(player) ? EMPOWERED_BLOODLUST_CHANCE : BASE_BLOODLUST_CHANCE;
            if (RANDOM.nextFloat() < trigger_chance && bleeding != null && bloodlust != null) {
                LivingEntity target = event.getEntity();
                MobEffectInstance current = target.m_21124_(bleeding);
                // The bleeding amplifier grows by one per proc with no cap here. It is reapplied
                // for 200 ticks with default flags, so stacks build only while procs land before
                // it expires.
                int level = (current != null) ? current.m_19564_() + 1 : 0;
                target.m_7292_(new MobEffectInstance(bleeding, 200, level));

                MobEffectInstance currentBloodlust = player.m_21124_(bloodlust);
                int NextBloodlustLevel = (currentBloodlust != null) ? currentBloodlust.m_19564_() + 1 : 0;
                if (NextBloodlustLevel>4){
                    NextBloodlustLevel = 4;//max level 5
                }
                player.m_7292_(new MobEffectInstance(bloodlust, 200, NextBloodlustLevel, false, false, true));
            }
        }

        // The Fractured step needs Bloodlust and Fractured to resolve, and Bleeding only outside the
        // Mine and Slash branch, which does not use it.
        if (bloodlust == null || fractured == null || (bleeding == null && !ModList.get().isLoaded("mmorpg"))) return;
        LivingEntity target = event.getEntity();
        // The chance is chosen by empowered state: 0.05 when empowered, otherwise 0.03.
        float fractured_chance = SpiritEmpowermentHandler.IsCurrentSpiritEmpowered(player) ? EMPOWERED_FRACTURED_CHANCE : BASE_FRACTURED_CHANCE;
        
        // This branch requires a bloodlust amplifier above 3. With the cap of 4 applied above,
        // that is the fifth stack. The target must not already have fractured. Only then is the
        // roll made.
        if (ModList.get().isLoaded("mmorpg")) {
            float triggerChance = SpiritEmpowermentHandler.IsCurrentSpiritEmpowered(player) ? EMPOWERED_FRACTURED_CHANCE : BASE_FRACTURED_CHANCE;
            MobEffectInstance bloodlustEffect = player.m_21124_(bloodlust);
            if (bloodlustEffect != null) {
                int bloodlustLevel = bloodlustEffect.m_19564_();
                if (bloodlustLevel > 3 && target.m_21124_(fractured) == null) {
                    if (RANDOM.nextFloat() < triggerChance) {
                        target.m_7292_(new MobEffectInstance(fractured, Integer.MAX_VALUE, 0));
                    }
                }
            }
        } else {
            // This branch requires a bleeding amplifier above 10. Since the first proc gives
            // amplifier 0, that takes at least twelve procs, each landing within 200 ticks of the
            // last. An existing fractured effect blocks another application, so it is never
            // stacked or refreshed.
            MobEffectInstance bleedingEffect = target.m_21124_(bleeding);
            if (bleedingEffect != null) {
                int bleedingLevel = bleedingEffect.m_19564_();
                if (bleedingLevel > 10 && target.m_21124_(fractured) == null) {
                    if (RANDOM.nextFloat() < fractured_chance) {
                        target.m_7292_(new MobEffectInstance(fractured, Integer.MAX_VALUE, 0));
                    }
                }
            }
        }
    }

    /**
     * Returns the FloatRange array for base stats of Butchers's Items.
     * These are the ranges for the 3 (or whatever number of) quality attributes.
     */
    @Override
    protected FloatRange[] getBaseAttributeRanges() {
        // The array order must match the indices read by the modifier and tooltip code: critical
        // chance, armor, then projectile damage.
        return new FloatRange[]{
                BUTCHER_CRITICAL_CHANCE_BASE_MODIFIER_RANGE,
                BUTCHER_ARMOR_BASE_MODIFIER_RANGE,
                BUTCHER_PROJECTILE_DAMAGE_BASE_MODIFIER_RANGE
        };
    }

    /** Returns the FloatRange array for empowered stats of Butchers's Items. */
    @Override
    protected FloatRange[] getEmpoweredAttributeRanges() {
        // Same index order as the base ranges, with a narrower armor penalty and a smaller
        // projectile penalty.
        return new FloatRange[]{
                BUTCHER_CRITICAL_CHANCE_EMPOWERED_MODIFIER_RANGE,
                BUTCHER_ARMOR_EMPOWERED_MODIFIER_RANGE,
                BUTCHER_PROJECTILE_DAMAGE_EMPOWERED_MODIFIER_RANGE
        };
    }

    /** Returns the FloatRange array for MNS base stats of Butchers's Items.
     * Overrides the base getMNSBaseAttributeRanges() from BaseSpiritCurioItem. */
    @Override
    protected FloatRange[] getMNSBaseAttributeRanges() {
        // The order here is bleed chance, armor, then projectile damage, which matches the indices
        // the MNS tooltips read from getMNSBaseQualityAttributes.
        return new FloatRange[]{
                MNS_BUTCHER_BLEED_CHANCE_BASE_MODIFIER_RANGE,
                MNS_BUTCHER_ARMOR_BASE_MODIFIER_RANGE,
                MNS_BUTCHER_PROJECTILE_DAMAGE_BASE_MODIFIER_RANGE
        };
    }

    /** Returns the FloatRange array for MNS empowered stats of Butchers's Items. */
    @Override
    protected FloatRange[] getMNSEmpoweredAttributeRanges() {
        // Same index order as the MNS base ranges. Only the bleed chance range differs.
        return new FloatRange[]{
                MNS_BUTCHER_BLEED_CHANCE_EMPOWERED_MODIFIER_RANGE,
                MNS_BUTCHER_ARMOR_EMPOWERED_MODIFIER_RANGE,
                MNS_BUTCHER_PROJECTILE_DAMAGE_EMPOWERED_MODIFIER_RANGE
        };
    }
}
