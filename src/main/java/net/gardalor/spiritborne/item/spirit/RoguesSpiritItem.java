/*
 * Defines a wearable spirit item that gives speed, dodge and an armor penalty through attribute
 * modifiers, and runs a short dash ability on the server. activateAbility pushes the player along
 * the horizontal look direction and writes the current game tick under
 * ROGUES_ABILITY_ACTIVATED_NBT_KEY in the player's persistent data. That key is the shared state
 * the rest of the class reads. While it is set, the tick hooks damage and debuff nearby mobs each
 * tick and clear it after 10 ticks or earlier on the checks in onBaseTick, and the Forge event
 * handlers cut incoming damage, cancel small hits and cancel knockback. A separate equipped key,
 * cleared in onUnequip, gates a 10% damage bonus against poisoned or bleeding targets.
 */
package net.gardalor.spiritborne.item.spirit;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import javax.annotation.Nullable;

import net.gardalor.spiritborne.cooldown.CooldownManager;
import net.gardalor.spiritborne.item.spirit.base.BaseSpiritCurioItem;
import net.gardalor.spiritborne.mnsIntegration.MineAndSlashCurioHelper;
import net.gardalor.spiritborne.mnsIntegration.MineAndSlashDamageHelper;
import net.gardalor.spiritborne.utils.AttributeUtils;
import net.gardalor.spiritborne.utils.ModReferences;
import net.gardalor.spiritborne.utils.SpiritEmpowermentHandler;
import net.gardalor.spiritborne.utils.SpiritManager;
import net.gardalor.spiritborne.utils.custom.FloatRange;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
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
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;

public class RoguesSpiritItem extends BaseSpiritCurioItem {
    
    private final static Random RANDOM = new Random();

    /**
     * Looked up on each use; it can be null, which the modifier builders check.
     */
    private Attribute DodgeChance() { return AttributeUtils.getAttributeOrNull("attributeslib", "dodge_chance"); }

    /**
     * 240 ticks is 12 seconds at 20 ticks per second, the figure the tooltips print; it is also
     * the assumed remaining cooldown when a dash extends a cooldown effect that is not present.
     */
    private static final int ROGUES_ABILITY_COOLDOWN_TICKS = 240;
    /**
     * Holds the game tick of the latest dash; while this key is present, onBaseTick runs the dash
     * and both damage handlers apply their reductions.
     */
    private static final String ROGUES_ABILITY_ACTIVATED_NBT_KEY = "RoguesSpiritAbilityActivatedTick";
    /**
     * Written on each activation and cleared on the first enemy hit, so the cooldown extension
     * happens at most once per dash.
     */
    private static final String ROGUES_ABILITY_EXTENDED_NBT_KEY = "RoguesSpiritAbilityExtendedTick";
    /**
     * Never set in this class: the damage bonus handler only checks it and onUnequip clears it.
     */
    public static final String ROGUES_SPIRIT_EQUIPPED_NBT_KEY = "RoguesSpiritEquipped";

    private static final UUID DAMAGE_BOOST_ID = UUID.randomUUID();
    private static final UUID SPEED_BOOST_ID = UUID.randomUUID();

    /**
     * Incoming damage during a dash is scaled by 1 - 0.25, so an 8-point hit becomes 6.
     */
    private static final float FATAL_LUNGE_DAMAGE_REDUCTION = 0.25f;
    /**
     * Dash damage is attack damage times this, so 8 attack damage deals 4 per application.
     */
    private static final float SKILL_DAMAGE_MULTIPLIER = 0.5f;

    /**
     * Applied with MULTIPLY_TOTAL, so it raises final movement speed by 10%, matching the
     * hard-coded 10.0f in the tooltips.
     */
    private static final float ROGUES_MOVEMENT_SPEED_BASE_MODIFIER = 0.1f;

    public RoguesSpiritItem(Item.Properties properties) {
        super(properties);
        MinecraftForge.EVENT_BUS.register(this);
    }

    @Override
    protected String getSpiritTypeName() {
        return "Rogue";
    }

        /**
         * Vanilla ranges are fractions: dodge is added as a flat 0.01 to 0.05, and the tooltips
         * multiply by 100 to show 1% to 5%.
         */
        private static final FloatRange ROGUES_DODGE_CHANCE_BASE_MODIFIER_RANGE = new FloatRange(0.01f, 0.05f);
        /**
         * Negative MULTIPLY_TOTAL values: -0.3 to -0.25 leaves 70% to 75% of total armor.
         */
        private static final FloatRange ROGUES_ARMOR_BASE_MODIFIER_RANGE = new FloatRange(-0.3f, -0.25f);
    
        private static final float ROGUES_MOVEMENT_SPEED_EMPOWERED_MODIFIER = 0.1f;
        private static final FloatRange ROGUES_DODGE_CHANCE_EMPOWERED_MODIFIER_RANGE = new FloatRange(0.05f, 0.1f);
        private static final FloatRange ROGUES_ARMOR_EMPOWERED_MODIFIER_RANGE = new FloatRange(-0.25f, -0.2f);

        /**
         * Mine and Slash ranges are already in whole units, which is why the MnS tooltips print
         * them without scaling by 100.
         */
        public static final FloatRange MNS_ROGUES_ARMOR_BASE_MODIFIER_RANGE = new FloatRange(-30f, -20f);
        public static final FloatRange MNS_ROGUES_DODGE_RATING_BASE_MODIFIER_RANGE = new FloatRange(5f, 15f);
    
        public static final FloatRange MNS_ROGUES_DODGE_RATING_EMPOWERED_MODIFIER_RANGE = new FloatRange(10f, 20f);
        public static final FloatRange MNS_ROGUES_ARMOR_EMPOWERED_MODIFIER_RANGE = new FloatRange(-25f, -20f);

        /**
         * Each array lists armor first and dodge second; the modifier builders and the tooltips
         * read index 0 as armor and index 1 as dodge, so these arrays must keep that order.
         */
        @Override
        protected FloatRange[] getBaseAttributeRanges() {
            return new FloatRange[] {ROGUES_ARMOR_BASE_MODIFIER_RANGE, ROGUES_DODGE_CHANCE_BASE_MODIFIER_RANGE};
        }
    
        @Override
        protected FloatRange[] getEmpoweredAttributeRanges() {
            return new FloatRange[] {ROGUES_ARMOR_EMPOWERED_MODIFIER_RANGE, ROGUES_DODGE_CHANCE_EMPOWERED_MODIFIER_RANGE};
        }
    
        @Override
        protected FloatRange[] getMNSBaseAttributeRanges() {
            return new FloatRange[] {MNS_ROGUES_ARMOR_BASE_MODIFIER_RANGE, MNS_ROGUES_DODGE_RATING_BASE_MODIFIER_RANGE};
        }
    
        @Override
        protected FloatRange[] getMNSEmpoweredAttributeRanges() {
            return new FloatRange[] {MNS_ROGUES_ARMOR_EMPOWERED_MODIFIER_RANGE, MNS_ROGUES_DODGE_RATING_EMPOWERED_MODIFIER_RANGE};
        }

    /**
     * Speed is added in every case; dodge and armor are added only when the mod id "mmorpg" is not
     * loaded. Example: an armor roll of -0.27 with MULTIPLY_TOTAL turns 10 armor into 7.3.
     */
    @Override
    protected Multimap<Attribute, AttributeModifier> getBaseModifiers(UUID uuid, ItemStack stack){
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();

        float[] attrs = getBaseQualityAttributes(stack);


        float Armor = attrs[0];
        float Dodge = attrs[1];

        //Add Spirit Modifiers
        modifiers.put(Attributes.f_22279_, new AttributeModifier(ModReferences.MOVEMENT_SPEED, "Spirit Modifier", ROGUES_MOVEMENT_SPEED_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));

        if(!ModList.get().isLoaded("mmorpg")) {
            // DodgeChance() is null when the attributeslib attribute is not registered, and then no
            // dodge modifier is added.
            if(DodgeChance() != null)
                modifiers.put(DodgeChance(), new AttributeModifier(ModReferences.DODGE_CHANCE, "Spirit Modifier", Dodge, AttributeModifier.Operation.ADDITION));
            // Armor is added even when the dodge attribute is missing and its modifier was
            // skipped.
            modifiers.put(Attributes.f_22284_, new AttributeModifier(ModReferences.ARMOR, "Spirit Modifier", Armor, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        return modifiers;
    }

    /**
     * Same shape as getBaseModifiers but with the empowered rolls; it reuses the same
     * ModReferences IDs, so base and empowered modifiers share IDs per attribute.
     */
    @Override
    protected Multimap<Attribute, AttributeModifier> getEmpoweredModifiers(UUID uuid, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();

        float[] attrs = getEmpoweredQualityAttributes(stack);

        float Armor = attrs[0];
        float Dodge = attrs[1];

        modifiers.put(Attributes.f_22279_, new AttributeModifier(ModReferences.MOVEMENT_SPEED, "Empowered Spirit Modifier", ROGUES_MOVEMENT_SPEED_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
        if(!ModList.get().isLoaded("mmorpg")) {
            if(DodgeChance() != null)
                modifiers.put(DodgeChance(), new AttributeModifier(ModReferences.DODGE_CHANCE, "Empowered Spirit Modifier", Dodge, AttributeModifier.Operation.ADDITION));
            modifiers.put(Attributes.f_22284_, new AttributeModifier(ModReferences.ARMOR, "Empowered Spirit Modifier", Armor, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        return modifiers;
    }
    /**
     * Picks one of four detail blocks by empowered state and isMineAndSlash when Screen.m_96638_()
     * returns true; otherwise it adds only the instruction line.
     */
    @Override 
    protected void addSpiritMainTooltip(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        addSpiritFormTooltip(tooltip, isEmpowered(stack));
            if (Screen.m_96638_()) {
                if(isEmpowered(stack)) {
                    if(isMineAndSlash())
                        addMnsEmpoweredShiftDownTooltip(tooltip, stack);
                    else 
                        addEmpoweredShiftDownTooltip(tooltip, stack);
                } else {
                    if(isMineAndSlash())
                        addMnsBaseShiftDownTooltip(tooltip, stack);
                    else
                        addBaseShiftDownTooltip(tooltip, stack);
                }
            } else {
                addTabsInstructionTooltip(tooltip);
            }
    }

    /**
     * Same sentence as getEmBenefitsTip returns; change both together to keep them alike.
     */
    @Override
    protected void addVanillaEmpoweredBenefitsTooltip(List<Component> tooltip) {
        tooltip.add(Component.m_237113_("Doubles debuffs duration and improves Spirit Modifiers."));
    }

    @Override
    protected void addMnsEmpoweredBenefitsTooltip(List<Component> tooltip) {
        addVanillaEmpoweredBenefitsTooltip(tooltip);
    }

    @Override
    protected String getEmBenefitsTip() {
        return "Doubles debuffs duration and improves Spirit Modifiers.";
    }

    @Override
    protected String getMnsEmBenefitsTip() {
        return getEmBenefitsTip();
    }

    /**
     * Integer division: 240 / 20 = 12, printed as "12s"; a tick count not divisible by 20 would be
     * truncated.
     */
    private int getRoguesAbilityCooldownSecs() {
        return ROGUES_ABILITY_COOLDOWN_TICKS / 20;
    }

        /**
         * Vanilla values are fractions, so they are scaled by 100: a dodge roll of 0.03 prints
         * "+3%", and an armor roll of -0.27 prints "27% decreased" through Math.abs. The 50%
         * damage, debuff duration and 8-second extension are fixed strings and do not read
         * SKILL_DAMAGE_MULTIPLIER or the tick values used in ActivateRogueDashDamageAbility.
         */
        private void addBaseShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
            float[] baseAttrs = getBaseQualityAttributes(stack);
            tooltip.add(Component.m_237113_("§b[Fatal Lunge]"));
            tooltip.add(Component.m_237113_("§7Dash forward, dealing damage and inflicting §cPoison III §7and §cBleeding III §7to any hostile mobs in your path."));
            tooltip.add(Component.m_237113_("§7You take 25% less damage and are immune to knockback and damage that would deal less than 20% of your max health while dashing."));
            tooltip.add(Component.m_237113_("§7If you hit any enemy, extend the cooldown by 8 seconds."));
            tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
            tooltip.add(Component.m_237113_(""));
            tooltip.add(Component.m_237113_("§9Ability Damage : §750% of your Attack Damage"));
            tooltip.add(Component.m_237113_("§9Debuff Duration : §74 seconds"));
            tooltip.add(Component.m_237113_(String.format("§9Cooldown :§7 %ds", getRoguesAbilityCooldownSecs())));
            tooltip.add(Component.m_237113_(""));
            tooltip.add(Component.m_237113_("§b[Passive] "));
            tooltip.add(Component.m_237113_("§7- You deal 10% more damage against poisoned or bleeding enemies."));
            tooltip.add(Component.m_237113_(""));
            tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
            tooltip.add(Component.m_237113_(String.format("§a+%.0f%% increased Movement Speed", 10.0f)));
            tooltip.add(Component.m_237113_(String.format("§a+%.0f%% increased Dodge Chance §8[%d%%]", baseAttrs[1] * 100, getQp1stHalf(stack, 1))));
            tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Armor §8[%d%%]", Math.abs(baseAttrs[0] * 100), getQp1stHalf(stack, 0))));
        }

        /**
         * Differs from the base block in the debuff duration text and in reading
         * getEmpoweredQualityAttributes; the bracketed figures still come from getQp1stHalf.
         */
        private void addEmpoweredShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
            float[] empoweredAttrs = getEmpoweredQualityAttributes(stack);
            tooltip.add(Component.m_237113_("§b[Fatal Lunge]"));
            tooltip.add(Component.m_237113_("§7Dash forward, dealing damage and inflicting §cPoison III §7and §cBleeding III §7to any hostile mobs in your path."));
            tooltip.add(Component.m_237113_("§7You take 25% less damage and are immune to damage that would deal less than 20% of your max health while dashing."));
            tooltip.add(Component.m_237113_("§7If you hit any enemy, extend the cooldown by 8 seconds."));
            tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
            tooltip.add(Component.m_237113_(""));
            tooltip.add(Component.m_237113_("§9Ability Damage : §750% of your Attack Damage"));
            tooltip.add(Component.m_237113_("§9Debuff Duration : §78 seconds"));
            tooltip.add(Component.m_237113_(String.format("§9Cooldown :§7 %ds", getRoguesAbilityCooldownSecs())));
            tooltip.add(Component.m_237113_(""));
            tooltip.add(Component.m_237113_("§b[Passive] "));
            tooltip.add(Component.m_237113_("§7- You deal 10% more damage against poisoned or bleeding enemies."));
            tooltip.add(Component.m_237113_(""));
            tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
            tooltip.add(Component.m_237113_(String.format("§a+%.0f%% increased Movement Speed", 10.0f)));
            tooltip.add(Component.m_237113_(String.format("§a+%.0f%% Dodge Chance §8[%d%%]", empoweredAttrs[1] * 100, getQp1stHalf(stack, 1))));
            tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Armor §8[%d%%]", Math.abs(empoweredAttrs[0] * 100), getQp1stHalf(stack, 0))));
        }

        /**
         * MnS values are printed as they are, since their ranges are already whole numbers: an
         * armor roll of -25 prints "25% decreased". The bracketed figure here comes from
         * getQp2ndHalf instead of getQp1stHalf, and the dodge line has none.
         */
        private void addMnsBaseShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
            float[] mnsBaseAttrs = getMNSBaseQualityAttributes(stack);
            tooltip.add(Component.m_237113_("§b[Fatal Lunge]"));
            tooltip.add(Component.m_237113_("§7Dash forward, dealing damage and inflicting §cPoison III §7and §cBleeding III §7to any hostile mobs in your path."));
            tooltip.add(Component.m_237113_("§7You take 25% less damage and are immune to damage that would deal less than 20% of your max health while dashing."));
            tooltip.add(Component.m_237113_("§7If you hit any enemy, extend the cooldown by 8 seconds."));
            tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
            tooltip.add(Component.m_237113_(""));
            tooltip.add(Component.m_237113_("§9Ability Damage : §750% of your Attack Damage"));
            tooltip.add(Component.m_237113_("§9Debuff Duration : §74 seconds"));
            tooltip.add(Component.m_237113_(String.format("§9Cooldown :§7 %ds", getRoguesAbilityCooldownSecs())));
            tooltip.add(Component.m_237113_(""));
            tooltip.add(Component.m_237113_("§b[Passive] "));
            tooltip.add(Component.m_237113_("§7- You deal 10% more damage against poisoned or bleeding enemies."));
            tooltip.add(Component.m_237113_(""));
            tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
            tooltip.add(Component.m_237113_(String.format("§a+%.0f%% increased Movement Speed", 10.0f)));
            tooltip.add(Component.m_237113_(String.format("§a+%.0f%% increased Dodge Rating", mnsBaseAttrs[1])));
            tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Armor §8[%d%%]", Math.abs(mnsBaseAttrs[0]), getQp2ndHalf(stack, 0))));
        }

        /**
         * Empowered Mine and Slash variant: reads getMNSEmpoweredQualityAttributes and prints the
         * 8-second debuff text, otherwise matching addMnsBaseShiftDownTooltip.
         */
        private void addMnsEmpoweredShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
            float[] mnsEmpoweredAttrs = getMNSEmpoweredQualityAttributes(stack);
            tooltip.add(Component.m_237113_("§b[Fatal Lunge]"));
            tooltip.add(Component.m_237113_("§7Dash forward, dealing damage and inflicting §cPoison III §7and §cBleeding III §7to any hostile mobs in your path."));
            tooltip.add(Component.m_237113_("§7You take 25% less damage and are immune to damage that would deal less than 20% of your max health while dashing."));
            tooltip.add(Component.m_237113_("§7If you hit any enemy, extend the cooldown by 8 seconds."));
            tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
            tooltip.add(Component.m_237113_(""));
            tooltip.add(Component.m_237113_("§9Ability Damage : §750% of your Attack Damage"));
            tooltip.add(Component.m_237113_("§9Debuff Duration : §78 seconds"));
            tooltip.add(Component.m_237113_(String.format("§9Cooldown :§7 %ds", getRoguesAbilityCooldownSecs())));
            tooltip.add(Component.m_237113_(""));
            tooltip.add(Component.m_237113_("§b[Passive] "));
            tooltip.add(Component.m_237113_("§7- You deal 10% more damage against poisoned or bleeding enemies."));
            tooltip.add(Component.m_237113_(""));
            tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
            tooltip.add(Component.m_237113_(String.format("§a+%.0f%% increased Movement Speed", 10.0f)));
            tooltip.add(Component.m_237113_(String.format("§a+%.0f%% increased Dodge Rating", mnsEmpoweredAttrs[1])));
            tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Armor §8[%d%%]", Math.abs(mnsEmpoweredAttrs[0]), getQp2ndHalf(stack, 0))));
        }

    /**
     * Activates the Rogue's special dash ability.
     * Dashes the player forward and marks the dash start; damage and debuffs are applied while the dash lasts.
     */
    public void activateAbility(Player pPlayer) {
        // Only the server side continues, which also makes the ServerLevel cast further down
        // valid.
        if (pPlayer.m_9236_().f_46443_)
            return;
        if (!pPlayer.m_20096_() || pPlayer.m_20069_())
            return;
        // The base class checks and starts the cooldown in one call, so a rejected attempt returns
        // before any velocity or NBT change.
        if(!checkActiveAbilityCooldownAndAssign(pPlayer, ROGUES_ABILITY_COOLDOWN_TICKS))
            return;

        double dashSpeed = 2.5;
        Vec3 look = pPlayer.m_20154_();
        // Dropping the y component before normalizing keeps the dash flat: looking 45 degrees down
        // still gives a unit horizontal vector, so the 2.5 speed is the same at any pitch.
        Vec3 dashVector = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_(); // Normalize horizontal direction

        // Apply the dash velocity
        pPlayer.m_20334_(dashVector.f_82479_ * dashSpeed, pPlayer.m_20184_().f_82480_, dashVector.f_82481_ * dashSpeed);
        pPlayer.f_19864_ = true;

        // The activated tick starts the 10-tick window used by onBaseTick and onPlayerKnockback.
        // Writing the extended key re-arms the once-per-dash cooldown extension;
        // ActivateRogueDashDamageAbility tests the key with m_128441_, not its boolean value.
        CompoundTag nbt = pPlayer.getPersistentData();
            long currentTick = pPlayer.m_9236_().m_46467_();
            nbt.m_128356_(ROGUES_ABILITY_ACTIVATED_NBT_KEY, currentTick);
            nbt.m_128379_(ROGUES_ABILITY_EXTENDED_NBT_KEY, false);

            ((ServerLevel) pPlayer.m_9236_()).m_8767_(
                    ParticleTypes.f_123762_,
                    pPlayer.m_20185_(), pPlayer.m_20186_() + 0.2, pPlayer.m_20189_(),
                    5,      // count
                    0.5, 0.75, 0.5, // spread
                    0.1);    // speed
    }

    /**
     * Damage dealt by a player whose equipped key is present is raised 10% when the target has
     * poison, or bleeding if that effect is registered; 10 damage becomes 11.
     */
    @SubscribeEvent
    public void onPlayerDealDamage(LivingHurtEvent event) {
        if (!(event.getSource().m_7639_() instanceof Player player))
            return;
        if (!(player.getPersistentData().m_128441_(ROGUES_SPIRIT_EQUIPPED_NBT_KEY)))
            return;
            LivingEntity target = event.getEntity();

            // When the bleeding effect is registered, bleeding or poison triggers the bonus.
            // Poison alone is checked when bleeding is not registered.
            MobEffect bleeding = ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.BleedingAttributeslibEffect);
            if(bleeding != null) {
                MobEffectInstance bleedingEffect = target.m_21124_(bleeding);
                if ((bleedingEffect != null || target.m_21124_(MobEffects.f_19614_) != null) && player.getPersistentData().m_128441_(ROGUES_SPIRIT_EQUIPPED_NBT_KEY)) {
                event.setAmount(event.getAmount() * 1.10f); // +10% dmg
                }
            } else {
                if (target.m_21124_(MobEffects.f_19614_) != null && player.getPersistentData().m_128441_(ROGUES_SPIRIT_EQUIPPED_NBT_KEY)) {
                    event.setAmount(event.getAmount() * 1.10f); // +10% dmg
                }
            }
    }

    /**
     * Runs for any hurt while the activated key is set, whatever the source. LivingHurtEvent comes
     * before LivingDamageEvent, so this 25% cut is applied before onPlayerTakeCalculatedDamage
     * compares against its threshold.
     */
    @SubscribeEvent
    public void onPlayerTakeDamage(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Player player))
            return;
        if (!(player.getPersistentData().m_128441_(ROGUES_ABILITY_ACTIVATED_NBT_KEY)))
            return;
            event.setAmount(event.getAmount() * (1f - FATAL_LUNGE_DAMAGE_REDUCTION));
    }

    /**
     * Cancels the whole hit when the final amount is under 20% of m_21233_. With 20 max health the
     * threshold is 4: a 3-point hit is dropped and a 5-point hit goes through unchanged. A raw
     * 5-point hurt cut to 3.75 by the 25% reduction would then be cancelled here.
     */
    @SubscribeEvent
    public void onPlayerTakeCalculatedDamage(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof Player player))
            return;
        if (!(player.getPersistentData().m_128441_(ROGUES_ABILITY_ACTIVATED_NBT_KEY)))
            return;
            float MaxHealth = player.m_21233_();
            float DamageThreshold = MaxHealth * 0.2f;

            if(event.getAmount() < DamageThreshold)
                event.setCanceled(true);
    }

    /**
     * The window is measured from the stored activation tick and lasts 10 ticks, matching the dash
     * length in onBaseTick.
     */
    @SubscribeEvent
    public void onPlayerKnockback(LivingKnockBackEvent event) {
        if (!(event.getEntity() instanceof Player player))
            return;
            long currentTick = player.m_9236_().m_46467_();
            if(currentTick < player.getPersistentData().m_128454_(ROGUES_ABILITY_ACTIVATED_NBT_KEY) + 10)
                event.setCanceled(true);
    }

    /**
     * Ends the dash as soon as f_19862_ is set or the squared horizontal speed falls below 0.01
     * (speed 0.1), and skips the damage pass for that tick. An early stop leaves the extended key
     * in place, and activateAbility rewrites it on the next dash. Otherwise it damages nearby mobs
     * every tick and clears both keys once 10 ticks have passed: with activation at tick 1000, the
     * last damage pass runs at tick 1010.
     */
    @Override
    protected void onBaseTick(SlotContext slotContext, ItemStack stack) {
        if(!(slotContext.entity() instanceof Player player))
            return;
        long currentTick = player.m_9236_().m_46467_();
        if (player.getPersistentData().m_128441_(ROGUES_ABILITY_ACTIVATED_NBT_KEY)) {
            Vec3 movement = player.m_20184_();
            boolean hitObstacle = player.f_19862_;
            double horizontalSpeedSq = movement.f_82479_ * movement.f_82479_ + movement.f_82481_ * movement.f_82481_;

            if (hitObstacle || horizontalSpeedSq < 0.01) {
                player.getPersistentData().m_128473_(ROGUES_ABILITY_ACTIVATED_NBT_KEY);
                return;
            }

            ActivateRogueDashDamageAbility(player);

            if (currentTick >= player.getPersistentData().m_128454_(ROGUES_ABILITY_ACTIVATED_NBT_KEY) + 10) {
                player.getPersistentData().m_128473_(ROGUES_ABILITY_ACTIVATED_NBT_KEY);
                player.getPersistentData().m_128473_(ROGUES_ABILITY_EXTENDED_NBT_KEY);
            }
        }
    }

    /**
     * Empowered ticks run the same dash logic; the only empowered difference in the dash is the
     * debuff length, chosen inside ActivateRogueDashDamageAbility.
     */
    @Override
    protected void onEmpoweredTick(SlotContext slotContext, ItemStack stack) {
        onBaseTick(slotContext, stack);
    }

    /**
     * Runs only on the server side and only when CooldownManager reports the player off cooldown;
     * otherwise it returns before any cleanup, and the equipped key and stats remain. On the main
     * path it strips the MnS curio stat and, under Mine and Slash, the extra modifiers. It then
     * applies three timed effects (100, 180 and 100 ticks), passes 6000 to
     * CooldownManager.setCooldown, and clears the equipped key last.
     */
    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        
        LivingEntity entity = slotContext.entity();
        if(!entity.m_9236_().f_46443_ && entity instanceof Player player) {
            if(!CooldownManager.isOffCooldown(player))
                return;
            
            MineAndSlashCurioHelper.removeCurioStatWithThisType(getSpiritTypeName(), player);
            if(isMineAndSlash())
                removeMNSAdditionalModifiers(player, stack);
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0, false, false));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 180, 99, false, false));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2, false, false));
            CooldownManager.setCooldown(player, 6000);
            SpiritManager.unequipSpirit(player);

            entity.m_9236_().m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_12557_, SoundSource.PLAYERS, 1.0f, 1.0f);
            player.getPersistentData().m_128473_(ROGUES_SPIRIT_EQUIPPED_NBT_KEY);
        }
    }

    @Override
    public ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) {
        return new ICurio.SoundInfo(SoundEvents.f_11887_, 1.0f, 1.0f);
    }

    /**
     * Returns a fresh empty list and ignores the incoming one, so no attribute lines are added
     * from this hook.
     */
    @Override
    public List<Component> getAttributesTooltip(List<Component> tooltips, ItemStack stack) {
        return new ArrayList<>();
    }

    /**
     * Called on every dash tick from onBaseTick, so a mob that stays within 1.5 blocks of the
     * player's box has applyDamage called on it each tick for up to the 10-tick window, and its
     * debuffs are reapplied each time.
     */
    private static void ActivateRogueDashDamageAbility(Player player) {
        double radius = 1.5;
        
        Attribute Generic_attack_damage = AttributeUtils.getAttributeOrNull("minecraft", "generic.attack_damage");
        // Computed from the wearer's current attack damage before the side check: 8 gives 4, 7
        // gives 3.5.
        float AbilityDamage = (float) player.m_21133_(Generic_attack_damage) * SKILL_DAMAGE_MULTIPLIER;
    
        if (!player.m_9236_().f_46443_) {
            // The filter excludes the wearer, entities failing m_6084_, anything m_7307_ reports
            // for the player, and every Player, so other players are never hit by the dash.
            List<LivingEntity> nearbyEntities = player.m_9236_().m_6443_(
                LivingEntity.class,
                player.m_20191_().m_82400_(radius),
                entity -> entity != player && entity.m_6084_() && !entity.m_7307_(player) && !(entity instanceof Player)
            );
    
            for (LivingEntity target : nearbyEntities) {
                applyDamage(player, target, AbilityDamage);

                // Extend the ability cooldown once per dash on the first hit
                if(player.getPersistentData().m_128441_(ROGUES_ABILITY_EXTENDED_NBT_KEY)){
                    MobEffect activeAbilityCooldownEffect = ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.ActiveAbilityCooldownEffect);
                    if(activeAbilityCooldownEffect != null) {
                        // When no cooldown effect is active, the base 240 ticks is assumed, so the
                        // new duration is 400; with 200 ticks left it becomes 360.
                        int remainingDuration = player.m_21124_(activeAbilityCooldownEffect) != null ?
                        player.m_21124_(activeAbilityCooldownEffect).m_19557_() : ROGUES_ABILITY_COOLDOWN_TICKS;
                        int newDuration = remainingDuration + 160; // 8 seconds
                        player.m_7292_(new MobEffectInstance(activeAbilityCooldownEffect, newDuration, 0, false, false, true));
                        // Cleared only inside the null check, so if the cooldown effect is not
                        // registered the key stays and every hit retries the lookup.
                        player.getPersistentData().m_128473_(ROGUES_ABILITY_EXTENDED_NBT_KEY);
                    }
                }

                // 80 ticks is 4 seconds, doubled for an empowered spirit. Amplifier 2 is shown as
                // level III.
                int debuffTicks = SpiritEmpowermentHandler.IsCurrentSpiritEmpowered(player) ? 160 : 80;
                target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, debuffTicks, 2, false, true, true)); // Poison
                MobEffect bleeding = ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.BleedingAttributeslibEffect);
                if (bleeding != null)
                    target.m_7292_(new MobEffectInstance(bleeding, debuffTicks, 2, false, true, true));
            }
        }
    }

    /**
     * Under Mine and Slash the helper deals the damage, and any exception thrown there falls back
     * to the player's plain damage source, so the hit still lands.
     */
    private static void applyDamage(Player attacker, LivingEntity target, float baseDamage) {
        try {
            if(ModList.get().isLoaded("mmorpg"))
                applyMnSDamage(attacker, target, baseDamage);
            else
                target.m_6469_(attacker.m_269291_().m_269075_(attacker), baseDamage);
        } catch (Exception e) {
            target.m_6469_(attacker.m_269291_().m_269075_(attacker), baseDamage);
        }
    }

    /**
     * Only called from applyDamage after the "mmorpg" check.
     */
    private static void applyMnSDamage(Player attacker, LivingEntity target, float baseDamage) {
        MineAndSlashDamageHelper.dealCritUnreducedDamage(attacker, target, baseDamage);
    }
}
