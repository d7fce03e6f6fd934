/*
 * Implements a spirit curio that grants quality-rolled attribute modifiers and a timed stealth
 * ability whose next melee hit sets off a delayed area strike. The base class turns the range
 * arrays into per-stack values, and the modifier builders and shift tooltips read those values by
 * array index, picking a Mine and Slash variant at run time. activateAbility starts a cooldown
 * effect, records an expiry tick in abilityExpirationMap and adds a speed modifier. The hurt-event
 * handlers end the stealth early, and a dealt hit also records a strike tick in delayedActionMap.
 * The per-tick hook reads both shared maps on the server, firing the strike once its tick arrives
 * and stripping effects once the expiry passes.
 */
package net.gardalor.spiritborne.item.spirit;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.gardalor.spiritborne.client.SyncAbilityBarPacket;
import net.gardalor.spiritborne.cooldown.CooldownManager;
import net.gardalor.spiritborne.item.spirit.base.BaseSpiritCurioItem;
import net.gardalor.spiritborne.mnsIntegration.MineAndSlashCurioHelper;
import net.gardalor.spiritborne.mnsIntegration.MineAndSlashDamageHelper;
import net.gardalor.spiritborne.mnsIntegration.MineAndSlashStatsHelper;
import net.gardalor.spiritborne.network.ModMessages;
import net.gardalor.spiritborne.utils.AttributeUtils;
import net.gardalor.spiritborne.utils.ModReferences;
import net.gardalor.spiritborne.utils.SpiritEmpowermentHandler;
import net.gardalor.spiritborne.utils.SpiritManager;
import net.gardalor.spiritborne.utils.custom.FloatRange;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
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
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;

/**
 * Per-player ability state lives in the static UUID-keyed maps rather than in instance fields, so
 * every instance of this item reads and writes the same entries.
 */
public class AssassinsSpiritItem extends BaseSpiritCurioItem {
    private static final Random RANDOM = new Random();
    /**
     * Each accessor looks the attribute up again on every call and yields null when nothing is
     * registered under that namespace and path, which is why every caller null-checks before
     * putting a modifier.
     */
    private Attribute CriticalChance() { return AttributeUtils.getAttributeOrNull("attributeslib","crit_chance"); }
    private Attribute CriticalDamage() { return AttributeUtils.getAttributeOrNull("attributeslib","crit_damage"); }
    private Attribute RollCount() { return AttributeUtils.getAttributeOrNull("combatroll","count"); }
    private Attribute DodgeChance() { return AttributeUtils.getAttributeOrNull("attributeslib","dodge_chance"); }
    /**
     * Set once in the constructor; activateAbility only plays it when it is non-null.
     */
    private SoundEvent AssassinActivateAbility = null;
    /**
     * Player UUID to the game tick at which the stealth window ends; an entry exists only while a
     * window is open and is removed on expiry, on a dealt or taken hit, and on logout.
     */
    public static final Map<UUID, Long> abilityExpirationMap = new ConcurrentHashMap<>();
    /**
     * Player UUID to the game tick at which the pending area strike fires; written by
     * onPlayerDealDamage and consumed by the per-tick hook.
     */
    public static final Map<UUID, Long> delayedActionMap = new ConcurrentHashMap<>();
    /**
     * Used as the duration of the cooldown effect in activateAbility and divided by 20 for the
     * tooltip seconds.
     */
    private static final int ASSASSINS_ABILITY_COOLDOWN_TICKS = 40 * 16; // 640 ticks = 32 seconds
    /**
     * Both ids are generated afresh each time the class loads, so they match only modifiers added
     * during the same run; SPEED_BOOST_ID keys the activation speed modifier for both adding and
     * removing, while DAMAGE_BOOST_ID appears only in removal.
     */
    private static final UUID DAMAGE_BOOST_ID = UUID.randomUUID();
    private static final UUID SPEED_BOOST_ID = UUID.randomUUID();
    /**
     * Chosen in ActivateAssassinAOEDamageAbility: 1.0 normally and 2.0 when the current spirit is
     * empowered, scaling either attack damage or the Mine and Slash weapon damage stat.
     */
    private static final float BASE_SKILL_DAMAGE_MULTIPLIER = 1.0f;
    private static final float EMPOWERED_SKILL_DAMAGE_MULTIPLIER = 2.0f;

    public AssassinsSpiritItem(Item.Properties properties) {
        super(properties);
        MinecraftForge.EVENT_BUS.register(this);
        // When the spellbook mod is present, the activation sound comes from its registry by id;
        // otherwise a vanilla sound is used.
        if (ModList.get().isLoaded("irons_spellbooks")) {
            AssassinActivateAbility = ForgeRegistries.SOUND_EVENTS.getValue(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "dark_spell_02"));
        } else {
            AssassinActivateAbility = SoundEvents.f_11860_;
        }
    }

    @Override
    protected String getSpiritTypeName() {
        return "Assassin";
    }

    // ===== Quality Rolling System Implementation =====

    // Assassin's Base Attribute modifier ranges
    private static final FloatRange ASSASSINS_MOVEMENT_SPEED_BASE_MODIFIER_RANGE = new FloatRange(0.01f, 0.05f); // Faster movement speed
    /**
     * Roll count and dodge chance are plain floats rather than ranges, so quality never changes
     * them.
     */
    private static final float ASSASSINS_ROLL_COUNT_BASE_MODIFIER = 1.0f; // +1 roll count
    // Negative penalties:
    private static final FloatRange ASSASSINS_MAX_HEALTH_BASE_MODIFIER_RANGE = new FloatRange(-0.30f, -0.20f); // decreased max health
    private static final FloatRange ASSASSINS_ARMOR_BASE_MODIFIER_RANGE = new FloatRange(-0.30f, -0.20f); // decreased armor
    private static final float ASSASSINS_DODGE_CHANCE_BASE_MODIFIER = 0.10f; // + dodge chance (not affected by quality)

    // Assassin's Empowered Attribute modifier ranges
    private static final FloatRange ASSASSINS_MOVEMENT_SPEED_EMPOWERED_MODIFIER_RANGE = new FloatRange(0.05f, 0.10f); // Better movement speed
    private static final float ASSASSINS_ROLL_COUNT_EMPOWERED_MODIFIER = 1.0f; // +1 roll count
    // Improved penalties:
    private static final FloatRange ASSASSINS_MAX_HEALTH_EMPOWERED_MODIFIER_RANGE = new FloatRange(-0.25f, -0.15f); // decreased max health (improved)
    private static final FloatRange ASSASSINS_ARMOR_EMPOWERED_MODIFIER_RANGE = new FloatRange(-0.25f, -0.15f); // decreased armor (improved)
    private static final float ASSASSINS_DODGE_CHANCE_EMPOWERED_MODIFIER = 0.15f; // + dodge chance (improved)

    // MNS Integration Assassin's Base Attribute modifier ranges
    public static final FloatRange MNS_ASSASSINS_CRITICAL_HIT_BASE_MODIFIER_RANGE = new FloatRange(3f, 7f); // % critical chance
    /**
     * Mine and Slash values are whole-number points rather than fractions, which is why their
     * tooltips print them without multiplying by 100.
     */
    public static final float MNS_ASSASSINS_DODGE_RATING_BASE_MODIFIER = 10f; // +10 dodge rating (not affected by quality)
    // Negative penalties:
    public static final FloatRange MNS_ASSASSINS_ARMOR_BASE_MODIFIER_RANGE = new FloatRange(-30f, -20f); // decreased armor
    public static final FloatRange MNS_ASSASSINS_HEALTH_BASE_MODIFIER_RANGE = new FloatRange(-30f, -20f); // decreased max health

    // MNS Integration Assassin's Empowered Attribute modifier ranges
    public static final FloatRange MNS_ASSASSINS_CRITICAL_HIT_EMPOWERED_MODIFIER_RANGE = new FloatRange(7f, 10f); // Improved critical chance
    public static final float MNS_ASSASSINS_DODGE_RATING_EMPOWERED_MODIFIER = 20f; // +20 dodge rating (improved)
    // Improved penalties:
    public static final FloatRange MNS_ASSASSINS_ARMOR_EMPOWERED_MODIFIER_RANGE = new FloatRange(-25f, -15f); // decreased armor (improved)
    public static final FloatRange MNS_ASSASSINS_HEALTH_EMPOWERED_MODIFIER_RANGE = new FloatRange(-25f, -15f); // decreased max health (improved)

    /**
     * Array order is a contract: getBaseModifiers reads index 0 for speed, 1 for health and 2 for
     * armor, and the tooltips pass the same indices to the quality-percent lookup, so reordering
     * entries silently swaps stats.
     */
    @Override
    protected FloatRange[] getBaseAttributeRanges() {
        return new FloatRange[]{
                ASSASSINS_MOVEMENT_SPEED_BASE_MODIFIER_RANGE, // 0: Movement Speed (positive)
                ASSASSINS_MAX_HEALTH_BASE_MODIFIER_RANGE, // 1: Max Health (negative penalty)
                ASSASSINS_ARMOR_BASE_MODIFIER_RANGE // 2: Armor (negative penalty)
        };
    }

    @Override
    protected FloatRange[] getEmpoweredAttributeRanges() {
        return new FloatRange[]{
                ASSASSINS_MOVEMENT_SPEED_EMPOWERED_MODIFIER_RANGE, // 0: Movement Speed (positive)
                ASSASSINS_MAX_HEALTH_EMPOWERED_MODIFIER_RANGE, // 1: Max Health (improved penalty)
                ASSASSINS_ARMOR_EMPOWERED_MODIFIER_RANGE // 2: Armor (improved penalty)
        };
    }

    /**
     * In the Mine and Slash arrays, critical chance sits at index 1, shifting health to 2 and
     * armor to 3; the MNS tooltips use these indices while the modifier builders read only index 0
     * from this array.
     */
    @Override
    protected FloatRange[] getMNSBaseAttributeRanges() {
        return new FloatRange[]{
                ASSASSINS_MOVEMENT_SPEED_BASE_MODIFIER_RANGE, // 0: Movement Speed (positive)
                MNS_ASSASSINS_CRITICAL_HIT_BASE_MODIFIER_RANGE, // 1: Critical Chance (positive)
                MNS_ASSASSINS_HEALTH_BASE_MODIFIER_RANGE, // 2: Max Health (negative penalty)
                MNS_ASSASSINS_ARMOR_BASE_MODIFIER_RANGE // 3: Armor (negative penalty)
        };
    }

    @Override
    protected FloatRange[] getMNSEmpoweredAttributeRanges() {
        return new FloatRange[]{
                ASSASSINS_MOVEMENT_SPEED_EMPOWERED_MODIFIER_RANGE, // 0: Movement Speed (positive)
                MNS_ASSASSINS_CRITICAL_HIT_EMPOWERED_MODIFIER_RANGE, // 1: Critical Chance (improved positive)
                MNS_ASSASSINS_HEALTH_EMPOWERED_MODIFIER_RANGE, // 2: Max Health (improved penalty)
                MNS_ASSASSINS_ARMOR_EMPOWERED_MODIFIER_RANGE // 3: Armor (improved penalty)
        };
    }

    /**
     * Builds the unempowered modifier set: speed always, roll count when that attribute exists,
     * and health, dodge and armor only when the mmorpg mod is absent.
     */
    @Override
    protected Multimap<Attribute, AttributeModifier> getBaseModifiers(UUID uuid, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        var attrs = getBaseQualityAttributes(stack);
        var mnsAttrs = getMNSBaseQualityAttributes(stack);
        
        // Apply modifiers based on MNS integration and quality
        float MovementSpeed;
        // Only the speed value switches source; health and armor below always come from the
        // non-MNS array.
        if (isMineAndSlash()) {
            MovementSpeed = mnsAttrs[0]; // Positive bonus
        } else {
            MovementSpeed = attrs[0]; // Positive bonus
        }
        
        // Negative penalties for max modifiers
        float MaxHealth = attrs[1]; // Negative penalty
        // Taken from indices 1 and 2 of the vanilla array even when Mine and Slash is active,
        // though they are only used inside the mmorpg-absent branch.
        float Armor = attrs[2]; // Negative penalty
        
        // MULTIPLY_TOTAL scales the final value by (1 + amount), so a rolled 0.03 turns a speed of
        // 0.1 into 0.103.
        modifiers.put(Attributes.f_22279_, 
            new AttributeModifier(ModReferences.MOVEMENT_SPEED, "Spirit Modifier", MovementSpeed, AttributeModifier.Operation.MULTIPLY_TOTAL));
        
        // Roll count is not affected by quality - always gives +1
        if (RollCount() != null) {
            // The accessor is called again here, repeating the lookup that the null check just
            // did.
            modifiers.put(RollCount(),
                new AttributeModifier(ModReferences.ROLL_COUNT, "Spirit Modifier", ASSASSINS_ROLL_COUNT_BASE_MODIFIER, AttributeModifier.Operation.ADDITION));
        }
        
        // Only apply max health, dodge chance, and armor attributes if not using Mine and Slash mod
        if (!ModList.get().isLoaded("mmorpg")) {
            // A rolled -0.25 with MULTIPLY_TOTAL leaves 75% of max health, e.g. 20 becomes 15.
            modifiers.put(Attributes.f_22276_,
                new AttributeModifier(ModReferences.HEALTH_BOOST, "Spirit Modifier", MaxHealth, AttributeModifier.Operation.MULTIPLY_TOTAL));

            // Dodge chance is not affected by quality - always gives +0.10
            if (DodgeChance() != null) {
                modifiers.put(DodgeChance(),
                    new AttributeModifier(ModReferences.DODGE_CHANCE, "Spirit Modifier", ASSASSINS_DODGE_CHANCE_BASE_MODIFIER, AttributeModifier.Operation.ADDITION));
            }

            modifiers.put(Attributes.f_22284_,
                new AttributeModifier(ModReferences.ARMOR, "Spirit Modifier", Armor, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        
        return modifiers;
    }

    /**
     * Mirrors getBaseModifiers but reads the empowered arrays and uses the empowered dodge value;
     * the same modifier ids are reused, so only one of the two sets can be active on an attribute
     * at a time.
     */
    @Override
    protected Multimap<Attribute, AttributeModifier> getEmpoweredModifiers(UUID uuid, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        var attrs = getEmpoweredQualityAttributes(stack);
        var mnsAttrs = getMNSEmpoweredQualityAttributes(stack);
        
        // Apply modifiers based on MNS integration and quality
        float MovementSpeed;
        if (isMineAndSlash()) {
            MovementSpeed = mnsAttrs[0]; // Positive bonus
        } else {
            MovementSpeed = attrs[0]; // Positive bonus
        }
        
        // Negative penalties for max modifiers
        float MaxHealth = attrs[1]; // Negative penalty
        float Armor = attrs[2]; // Negative penalty
        
        modifiers.put(Attributes.f_22279_, 
            new AttributeModifier(ModReferences.MOVEMENT_SPEED, "Empowered Spirit Modifier", MovementSpeed, AttributeModifier.Operation.MULTIPLY_TOTAL));
        
        // Roll count is not affected by quality - always gives +1
        if (RollCount() != null) {
            modifiers.put(RollCount(),
                new AttributeModifier(ModReferences.ROLL_COUNT, "Empowered Spirit Modifier", ASSASSINS_ROLL_COUNT_EMPOWERED_MODIFIER, AttributeModifier.Operation.ADDITION));
        }
        
        // Only apply max health, dodge chance, and armor attributes if not using Mine and Slash mod
        if (!ModList.get().isLoaded("mmorpg")) {
            modifiers.put(Attributes.f_22276_,
                new AttributeModifier(ModReferences.HEALTH_BOOST, "Empowered Spirit Modifier", MaxHealth, AttributeModifier.Operation.MULTIPLY_TOTAL));

            // Dodge chance is not affected by quality - always gives +0.15
            if (DodgeChance() != null) {
                modifiers.put(DodgeChance(),
                    new AttributeModifier(ModReferences.DODGE_CHANCE, "Empowered Spirit Modifier", ASSASSINS_DODGE_CHANCE_EMPOWERED_MODIFIER, AttributeModifier.Operation.ADDITION));
            }

            modifiers.put(Attributes.f_22284_,
                new AttributeModifier(ModReferences.ARMOR, "Empowered Spirit Modifier", Armor, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        
        return modifiers;
    }

    /**
     * Runs the two timed transitions for the wearer: fires a due area strike, then strips stealth
     * whose expiry has passed.
     */
    @Override
    protected void onBaseTick(SlotContext slotContext, ItemStack stack) {
        if (!(slotContext.entity() instanceof Player player)) {
            return;
        }
        // Server only: in single player the client's tick shares these maps.
        if (player.m_9236_().f_46443_) return;

        // Both maps are keyed by this UUID and compared against the level's game time, so the
        // ticks stored elsewhere must come from the same clock.
        UUID playerId = player.m_20148_();
        long currentTick = player.m_9236_().m_46467_();

        // Handle delayed actions
        if (delayedActionMap.containsKey(playerId)) {
            // A strike is due once the current tick reaches the stored one; with the 4-tick delay
            // set on a hit at tick 1000, it fires on the first tick at or after 1004.
            long targetTick = delayedActionMap.get(playerId);
            if (currentTick >= targetTick) {
                // Execute the delayed damage ability
                try {
                    // Any exception from the strike is swallowed and the entry is still removed on
                    // the next line, so a failing strike is dropped instead of being retried every
                    // tick.
                    ActivateAssassinAOEDamageAbility(player);
                } catch (Exception ignored) {
                }
                delayedActionMap.remove(playerId);
            }
        }
        // Check if effects should be removed
        if (abilityExpirationMap.containsKey(playerId)) {
            // Checked after the strike so a single tick can handle both; on expiry the effects are
            // removed before the entry, and removal also plays the ending sound.
            long expirationTick = abilityExpirationMap.get(playerId);
            if (currentTick >= expirationTick) {
                // Duration expired, remove effects automatically
                removeAbilityEffects(player);
                abilityExpirationMap.remove(playerId);

            }
        }
    }

    /**
     * Empowered ticking reuses the base logic because the empowered difference is applied inside
     * the strike damage, not in the timing.
     */
    @Override
    protected void onEmpoweredTick(SlotContext slotContext, ItemStack stack) {
        onBaseTick(slotContext, stack);
    }

    @Override
    protected void addSpiritMainTooltip(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        addSpiritFormTooltip(tooltip, isEmpowered(stack));

        // Chooses between the detailed four-way tooltip and a single instruction line using a
        // static Screen check; the detailed variant then depends on empowered state and Mine and
        // Slash.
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
    protected void addVanillaEmpoweredBenefitsTooltip(List<Component> tooltip) {
        // Kept identical to getEmBenefitsTip's text, and the MNS variants delegate here, so all
        // four places show one sentence.
        tooltip.add(Component.m_237113_("Doubles AOE Damage and improves Spirit Modifiers."));
    }

    @Override
    protected void addMnsEmpoweredBenefitsTooltip(List<Component> tooltip) {
        addVanillaEmpoweredBenefitsTooltip(tooltip);
    }

    @Override
    protected String getEmBenefitsTip() {
        return "Doubles AOE Damage and improves Spirit Modifiers.";
    }

    @Override
    protected String getMnsEmBenefitsTip() {
        return getEmBenefitsTip();
    }

    // Helper method to calculate cooldown in seconds
    private int getAssassinsAbilityCooldownSecs() {
        // Integer division: 640 / 20 gives 32 seconds; a tick count not divisible by 20 would be
        // shown rounded down.
        return (ASSASSINS_ABILITY_COOLDOWN_TICKS / 20);
    }

    private void addBaseShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
        // Reads the rolled values once, so every line below reflects the same stack state.
        float[] baseAttrs = getBaseQualityAttributes(stack);

        // Ability info
        tooltip.add(Component.m_237113_("§b[Phantom Edge]"));
        tooltip.add(Component.m_237113_("§7Enter stealth, gaining §aInvisibility §7and §aBonus Movement Speed§7."));
        tooltip.add(Component.m_237113_("§7Your next melee hit deals additional AOE damage."));
        tooltip.add(Component.m_237113_("§7Effect lasts 6 seconds until you hit or get hit."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§9Bonus Movement Speed :§7 +15%"));
        tooltip.add(Component.m_237113_("§9AOE Damage : §7100% of your Attack Damage"));
        tooltip.add(Component.m_237113_("§9AOE Radius : §73 blocks"));
        tooltip.add(Component.m_237113_(String.format("§9Cooldown :§7 %ds", getAssassinsAbilityCooldownSecs())));
        tooltip.add(Component.m_237113_(""));

        // Spirit modifiers section
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        // A stored 0.034 prints as 3.4%, with the bracketed integer taken from the quality lookup
        // for index 0.
        tooltip.add(Component.m_237113_(String.format("§a%.1f%% increased Movement Speed §8[%d%%]",
                baseAttrs[0] * 100, getQp1stHalf(stack, 0))));
        // Printed from a literal 10 rather than from the dodge constant, so changing the constant
        // requires changing this line too.
        tooltip.add(Component.m_237113_(String.format("§a+%.0f%% Dodge Chance", 10f)));

        if (isCombatRoll()) {
            tooltip.add(Component.m_237113_("§a+1 Roll Count"));
        }

        // Penalties section
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Max Health §8[%d%%]",
                Math.abs(baseAttrs[1] * 100), getQp1stHalf(stack, 1))));
        // The stored penalty is negative, so Math.abs is applied after scaling: -0.25 prints as
        // "25% decreased".
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Armor §8[%d%%]",
                Math.abs(baseAttrs[2] * 100), getQp1stHalf(stack, 2))));
    }

    private void addEmpoweredShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
        // Same layout as the base tooltip, but with 200% AOE damage, the empowered rolled values,
        // and a literal 15 for dodge that must be kept in step with its constant.
        float[] empoweredAttrs = getEmpoweredQualityAttributes(stack);

        // Ability info
        tooltip.add(Component.m_237113_("§b[Phantom Edge]"));
        tooltip.add(Component.m_237113_("§7Enter stealth, gaining §aInvisibility §7and §aBonus Movement Speed§7."));
        tooltip.add(Component.m_237113_("§7Your next melee hit deals additional AOE damage."));
        tooltip.add(Component.m_237113_("§7Effect lasts 6 seconds until you hit or get hit."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§9Bonus Movement Speed :§7 +15%"));
        tooltip.add(Component.m_237113_("§9AOE Damage : §7200% of your Attack Damage"));
        tooltip.add(Component.m_237113_("§9AOE Radius : §73 blocks"));
        tooltip.add(Component.m_237113_(String.format("§9Cooldown :§7 %ds", getAssassinsAbilityCooldownSecs())));
        tooltip.add(Component.m_237113_(""));

        // Spirit modifiers section
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_(String.format("§a%.1f%% increased Movement Speed §8[%d%%]",
                empoweredAttrs[0] * 100, getQp1stHalf(stack, 0))));
        tooltip.add(Component.m_237113_(String.format("§a+%.0f%% Dodge Chance", 15f)));

        if (isCombatRoll()) {
            tooltip.add(Component.m_237113_("§a+1 Roll Count"));
        }

        // Penalties section
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Max Health §8[%d%%]",
                Math.abs(empoweredAttrs[1] * 100), getQp1stHalf(stack, 1))));
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Armor §8[%d%%]",
                Math.abs(empoweredAttrs[2] * 100), getQp1stHalf(stack, 2))));
    }

    private void addMnsBaseShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
        // The MNS tooltips use the second-half quality lookup and the MNS index layout, where
        // critical chance occupies index 1.
        float[] mnsBaseAttrs = getMNSBaseQualityAttributes(stack);

        // Ability info (MNS version)
        tooltip.add(Component.m_237113_("§b[Phantom Edge]"));
        tooltip.add(Component.m_237113_("§7Enter stealth, gaining §aInvisibility §7and §aBonus Movement Speed§7."));
        tooltip.add(Component.m_237113_("§7Your next melee hit deals additional AOE damage with §c100%§7 Crit Chance."));
        tooltip.add(Component.m_237113_("§7Effect lasts 6 seconds until you hit or get hit."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§9Bonus Movement Speed :§7 +15%"));
        tooltip.add(Component.m_237113_("§9AOE Damage : §7100% of your Weapon Damage"));
        tooltip.add(Component.m_237113_("§9AOE Radius : §73 blocks"));
        tooltip.add(Component.m_237113_(String.format("§9Cooldown :§7 %ds", getAssassinsAbilityCooldownSecs())));
        tooltip.add(Component.m_237113_(""));

        // MNS spirit modifiers section
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_(String.format("§a%.1f%% increased Movement Speed §8[%d%%]",
                mnsBaseAttrs[0] * 100, getQp2ndHalf(stack, 0))));
        tooltip.add(Component.m_237113_(String.format("§a+%.0f Dodge Rating", MNS_ASSASSINS_DODGE_RATING_BASE_MODIFIER)));
        // Already in percent points, so a stored 5.2 prints as 5.2% with no scaling.
        tooltip.add(Component.m_237113_(String.format("§a%.1f%% increased Critical Chance §8[%d%%]",
                mnsBaseAttrs[1], getQp2ndHalf(stack, 1))));

        if (isCombatRoll()) {
            tooltip.add(Component.m_237113_("§a+1 Roll Count"));
        }

        // Penalties section
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Max Health §8[%d%%]",
                Math.abs(mnsBaseAttrs[2]), getQp2ndHalf(stack, 2))));
        // A stored -25 prints as 25% via Math.abs; unlike the vanilla tooltip, no multiplication
        // by 100 is applied.
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Armor §8[%d%%]",
                Math.abs(mnsBaseAttrs[3]), getQp2ndHalf(stack, 3))));
        // This experience line appears only in the unempowered MNS tooltip; the empowered MNS
        // variant omits it.
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% less Level Experience Gain", getSpiritBaseExpGainPenalty())));
    }

    private void addMnsEmpoweredShiftDownTooltip(List<Component> tooltip, ItemStack stack) {
        // Mirrors the base MNS tooltip with empowered values and the empowered dodge rating
        // constant.
        float[] mnsEmpoweredAttrs = getMNSEmpoweredQualityAttributes(stack);

        // Ability info (MNS version)
        tooltip.add(Component.m_237113_("§b[Phantom Edge]"));
        tooltip.add(Component.m_237113_("§7Enter stealth, gaining §aInvisibility §7and §aBonus Movement Speed§7."));
        tooltip.add(Component.m_237113_("§7Your next melee hit deals additional AOE damage with §c100%§7 Crit Chance."));
        tooltip.add(Component.m_237113_("§7Effect lasts 6 seconds until you hit or get hit."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§9Bonus Movement Speed :§7 +15%"));
        tooltip.add(Component.m_237113_("§9AOE Damage : §7200% of your Weapon Damage"));
        tooltip.add(Component.m_237113_("§9AOE Radius : §73 blocks"));
        tooltip.add(Component.m_237113_(String.format("§9Cooldown :§7 %ds", getAssassinsAbilityCooldownSecs())));
        tooltip.add(Component.m_237113_(""));

        // MNS empowered spirit modifiers section
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_(String.format("§a%.1f%% increased Movement Speed §8[%d%%]",
                mnsEmpoweredAttrs[0] * 100, getQp2ndHalf(stack, 0))));
        tooltip.add(Component.m_237113_(String.format("§a+%.0f Dodge Rating", MNS_ASSASSINS_DODGE_RATING_EMPOWERED_MODIFIER)));
        tooltip.add(Component.m_237113_(String.format("§a%.1f%% increased Critical Chance §8[%d%%]",
                mnsEmpoweredAttrs[1], getQp2ndHalf(stack, 1))));

        if (isCombatRoll()) {
            tooltip.add(Component.m_237113_("§a+1 Roll Count"));
        }

        // Penalties section
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Max Health §8[%d%%]",
                Math.abs(mnsEmpoweredAttrs[2]), getQp2ndHalf(stack, 2))));
        tooltip.add(Component.m_237113_(String.format("§c%.0f%% decreased Armor §8[%d%%]",
                Math.abs(mnsEmpoweredAttrs[3]), getQp2ndHalf(stack, 3))));
    }

    // Server-side ability activation
    public void activateAbility(Player player) {
        // Only handle server-side ability activation
        if (player.m_9236_().f_46443_) {
            // Any client call returns here, so the maps, effects and packet are only ever touched
            // on the server.
            return;
        }

        // Order matters below: the cooldown check comes first, then the cooldown effect and the
        // expiry tick are recorded before any effects, so a rejected activation changes nothing.
        UUID playerId = player.m_20148_();
        long currentTick = player.m_9236_().m_46467_();
        // If the cooldown effect isn't registered, the method returns before any state changes, so
        // the ability cannot be used at all.
        MobEffect activeAbilityCooldownEffect = ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.ActiveAbilityCooldownEffect);

        if (activeAbilityCooldownEffect == null) {
            return;
        }

        // Check if on cooldown using status effect (shows in HUD)
        if (player.m_21023_(activeAbilityCooldownEffect)) {
            // Whole seconds by integer division, so 39 remaining ticks report 1 and anything under
            // 20 reports 0.
            int remainingTicks = Objects.requireNonNull(player.m_21124_(activeAbilityCooldownEffect)).m_19557_();
            int remainingSeconds = remainingTicks / 20;
            // Sent as an action-bar style message with the remaining seconds as the translation
            // argument.
            player.m_5661_(Component.m_237110_("spirit.ability.cooldown.not.ready", remainingSeconds), true);
            return;
        }

        // Start cooldown using status effect
        player.m_7292_(new MobEffectInstance(activeAbilityCooldownEffect, ASSASSINS_ABILITY_COOLDOWN_TICKS, 0, false, false, true));

        // Set ability expiration (6 seconds = 120 ticks)
        abilityExpirationMap.put(playerId, currentTick + 120L);

        // The first argument, 120, matches the stealth window length set just above; the packet
        // goes only to this player, which needs the server-side player cast.
        ModMessages.sendToClient(new SyncAbilityBarPacket(120, 0, 0, 0,0, 0), PacketDistributor.PLAYER.with(() -> (ServerPlayer) player));

        // Create speed boost modifier (+0.15)
        AttributeModifier speedBoost = new AttributeModifier(SPEED_BOOST_ID, "assassins_speed_boost",
                0.15, AttributeModifier.Operation.MULTIPLY_TOTAL);

        // Play sound effect
        if (AssassinActivateAbility != null) {
            // The sound may be null if the constructor's registry lookup found nothing, in which
            // case activation proceeds silently.
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    AssassinActivateAbility, SoundSource.PLAYERS, 1.0f, 1.0f);
        }

        // Spawn particles around player
        ((ServerLevel) player.m_9236_()).m_8767_(
                ParticleTypes.f_123762_,
                player.m_20185_(),
                player.m_20186_() + 1.0,
                player.m_20189_(),
                20, 0.5, 0.75, 0.5, 0.1
        );

        // Apply invisibility effect (shorter duration to match ability)
        player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 120, 1, false, false));

        // Apply speed boost
        if (player.m_21051_(Attributes.f_22279_) != null) {
            // With MULTIPLY_TOTAL, 0.15 turns a speed of 0.1 into 0.115; it is removed by
            // SPEED_BOOST_ID in removeAbilityEffects, and the 640-tick cooldown outlasting the
            // 120-tick window means a new activation normally comes after that removal.
            player.m_21051_(Attributes.f_22279_).m_22118_(speedBoost);
        }
    }

    // Events for tracking ability use
    @SubscribeEvent
    public void onPlayerDealDamage(LivingHurtEvent event) {
        // Reacts only when a player is the damage source and has an open stealth window; the hit
        // consumes the stealth and schedules the area strike.
        if (!(event.getSource().m_7639_() instanceof Player player)) {
            return;
        }
        // Only sources whose identifier string equals "player" count, so damage the player causes
        // by other means does not consume the stealth.
        if (!"player".equals(event.getSource().m_19385_())) {
            return;
        }
        UUID playerId = player.m_20148_();

        // Without an entry there is no active stealth; this also covers every hit after the window
        // was consumed.
        if (!abilityExpirationMap.containsKey(playerId)) {
            return;
        }

        // An entry whose expiry has passed but hasn't yet been cleared by the tick hook is ignored
        // here, so late hits never trigger a strike.
        long currentTick = player.m_9236_().m_46467_();
        long expirationTick = abilityExpirationMap.get(playerId);

        if (currentTick < expirationTick) {
            // Remove effects immediately
            removeAbilityEffects(player);

            // Schedule the AOE damage 4 ticks later
            delayedActionMap.put(playerId, player.m_9236_().m_46467_() + 4);
            // Removing the entry before the strike lands means the strike's own hits, and any
            // further hits, find no entry and cannot schedule another strike.
            abilityExpirationMap.remove(playerId);
            // Play audio indicator for the triggered strike
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11667_, SoundSource.PLAYERS, 1.0f, 1.0f);
        }
    }

    //Event for tracking if the ability is interrupted
    @SubscribeEvent
    public void onPlayerTakeDamage(LivingHurtEvent event) {
        // Any hurt event on a player with an open window ends the stealth early, without
        // scheduling a strike.
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        UUID playerId = player.m_20148_();

        // If both handlers see the same event, whichever runs first removes the entry and the
        // other returns here.
        if (!abilityExpirationMap.containsKey(playerId)) {
            return;
        }

        long currentTick = player.m_9236_().m_46467_();
        long expirationTick = abilityExpirationMap.get(playerId);

        if (currentTick < expirationTick) {
            // Remove effects immediately
            removeAbilityEffects(player);
            // The entry is cleared right after removing effects, so the tick hook won't strip them
            // a second time or replay the ending sound.
            abilityExpirationMap.remove(playerId);
            // Play audio indicator for interruption
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11937_, SoundSource.PLAYERS, 1.0f, 1.0f);
            // Sent only when active stealth is broken, not for an expired entry.
            player.m_5661_(Component.m_237115_("assassins_spirit.ability.get.interrupted"), true);
        }
    }

    // Clean up tracking when player logs out
    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Only the expiry entry is dropped; a pending entry in delayedActionMap is left untouched.
        Player player = event.getEntity();
        UUID playerId = player.m_20148_();
        // Effects and the speed modifier are not removed here, only the tracking entry.
        abilityExpirationMap.remove(playerId); // Just remove from tracking
    }

    // Clean up expired tracking when player logs in
    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Acts only on an entry whose expiry tick has already passed by the login tick; an entry
        // still in its window is left for the tick hook.
        Player player = event.getEntity();
        UUID playerId = player.m_20148_();
        long currentTick = player.m_9236_().m_46467_();

        // Just clean up expired tracking, no cooldown refunds
        if (abilityExpirationMap.containsKey(playerId) && currentTick >= abilityExpirationMap.get(playerId)) {
            // Effects already expired, just clean up
            removeAbilityEffects(player);
            // Removed after the effects are stripped, matching the order used in the tick hook.
            abilityExpirationMap.remove(playerId);
        }
    }

    /**
     * Undoes the activation: removes the speed modifier, any modifier under DAMAGE_BOOST_ID, and
     * the effect applied at activation, then plays the ending sound; it never touches the maps, so
     * callers clear their own entries.
     */
    private void removeAbilityEffects(Player player) {
        // Remove speed boost modifier
        if (player.m_21051_(Attributes.f_22279_) != null) {
            // Removal by id does nothing if the modifier is absent, so calling this on expiry,
            // interruption and unequip in any order is harmless.
            player.m_21051_(Attributes.f_22279_).m_22120_(SPEED_BOOST_ID);
        }

        // Remove damage boost modifier
        if (player.m_21051_(Attributes.f_22281_) != null) {
            player.m_21051_(Attributes.f_22281_).m_22120_(DAMAGE_BOOST_ID);
        }

        // Remove invisibility
        player.m_21195_(MobEffects.f_19609_);

        // Play ending sound
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11937_, SoundSource.PLAYERS, 1.0f, 1.0f);
    }

    /**
     * Server-only unequip path; when CooldownManager reports the player is not off cooldown, it
     * returns before any cleanup, debuffs or sound.
     */
    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        LivingEntity entity = slotContext.entity();

        if (!entity.m_9236_().f_46443_ && entity instanceof Player player) {
            // This gate comes first, so an unequip during cooldown skips stat removal, debuffs,
            // spirit bookkeeping and ability cleanup alike.
            if (!CooldownManager.isOffCooldown(player)) {
                return;
            }

            // Remove curio stat
            MineAndSlashCurioHelper.removeCurioStatWithThisType(getSpiritTypeName(), player);

            // MNS-only modifiers are removed just when the Mine and Slash check passes, after the
            // curio stat removal that runs regardless.
            if (isMineAndSlash()) {
                removeMNSAdditionalModifiers(player, stack);
            }

            // Apply debuffs
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0, false, false));
            // Three effects are applied with durations of 100, 180 and 100 ticks and amplifiers 0,
            // 99 and 2, none showing ambient particles.
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 180, 99, false, false));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2, false, false));

            // Set cooldown
            CooldownManager.setCooldown(player, 6000L);

            // Stealth effects are cleared after the spirit is marked unequipped, but the map
            // entries are left as they are.
            SpiritManager.unequipSpirit(player);

            // Remove any active ability effects
            removeAbilityEffects(player);

            // Play sound
            entity.m_9236_().m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                    SoundEvents.f_12557_, SoundSource.PLAYERS, 1.0f, 1.0f);
        }
    }

    @Override
    public ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) {
        // Fixed sound at full volume and pitch, regardless of slot or stack.
        return new ICurio.SoundInfo(SoundEvents.f_11887_, 1.0f, 1.0f);
    }
    /**
     * Returns a fresh empty list and ignores the incoming tooltips, so no attribute lines appear
     * besides those added by addSpiritMainTooltip.
     */
    @Override
    public List<Component> getAttributesTooltip(List<Component> tooltips, ItemStack stack) {
        // Return empty list since we handle all tooltip display in addSpiritMainTooltip
        return new ArrayList<>();
    }

    /**
     * Computes the strike damage and hands it to AssassinAOEDamage with a fixed radius of 3.
     */
    private static void ActivateAssassinAOEDamageAbility(Player player){
        double radius = 3;
        // Looked up by namespace and path each time the strike fires.
        Attribute Generic_attack_damage = AttributeUtils.getAttributeOrNull("minecraft","generic.attack_damage");

        float damageMultiplier = BASE_SKILL_DAMAGE_MULTIPLIER;
        // Check if current spirit is empowered for bonus damage
        if (SpiritEmpowermentHandler.IsCurrentSpiritEmpowered(player)) {
            damageMultiplier = EMPOWERED_SKILL_DAMAGE_MULTIPLIER;
        }
        // Attack damage times the multiplier: an attack value of 7 gives 7 normally and 14 when
        // empowered.
        float AbilityDamage = (float) player.m_21133_(Generic_attack_damage) * damageMultiplier;

        // With mmorpg loaded, the weapon_damage stat replaces the attack value entirely, still
        // scaled: a stat of 20 gives 40 when empowered.
        if (ModList.get().isLoaded("mmorpg")) {
            float player_weapon_damage = MineAndSlashStatsHelper.getStatValue(player,"weapon_damage");
            AbilityDamage = player_weapon_damage * damageMultiplier;
        }
        AssassinAOEDamage(player,radius,AbilityDamage);
    }

    /**
     * Server-only: plays the burst effects, then damages every matching living entity near the
     * caster and spawns particles on each one hit.
     */
    public static void AssassinAOEDamage(Player player, double radius, float baseDamage) {
        // Returning on the client also keeps the ServerLevel casts below from being reached there.
        if (player.m_9236_().f_46443_) {
            return;
        }

        // Play sound and particle effects
        playAOEEffects(player, radius);

        // Find all enemies in radius
        List<LivingEntity> nearbyEntities = player.m_9236_().m_6443_(
                LivingEntity.class,
                player.m_20191_().m_82400_(radius),
                entity -> entity != player &&
                         entity.m_6084_() &&
                         !entity.m_7307_(player) &&
                         !(entity instanceof Player)  // Don't damage other players
        );

        // Each target receives the same baseDamage; there is no falloff by distance.
        for (LivingEntity target : nearbyEntities) {
            applyDamage(player,target,baseDamage);
            // Add particles around each affected entity
            ((ServerLevel) player.m_9236_()).m_8767_(
                    ParticleTypes.f_123808_,
                    target.m_20185_(),
                    target.m_20186_() + target.m_20206_()/2,
                    target.m_20189_(),
                    15, 0.5, 0.5, 0.5, 0.1
            );
        }
    }

    /**
     * Plays one sound and draws four particle rings at 0.9, 0.7 and twice at 0.4 of the radius,
     * plus a small burst at chest height.
     */
    private static void playAOEEffects(Player player, double radius) {
        ServerLevel level = (ServerLevel) player.m_9236_();

        // Play sound effect
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12561_, SoundSource.PLAYERS, 1.0f, 1.0f);

        // Circular particle pattern
        createPerfectCircle(level, (ServerPlayer)player, ParticleTypes.f_123797_, 50, radius * 0.9, 0.5);
        // With radius 3, these rings sit at 2.1 and 1.2 blocks, after the 2.7-block ring drawn
        // above.
        createPerfectCircle(level, (ServerPlayer)player, ParticleTypes.f_123808_, 25, radius * 0.7, 0.5);
        createPerfectCircle(level, (ServerPlayer)player, ParticleTypes.f_123797_, 25, radius * 0.4, 0.5);
        createPerfectCircle(level, (ServerPlayer)player, ParticleTypes.f_123808_, 50, radius * 0.4, 0.5);
        level.m_8767_(ParticleTypes.f_123766_, player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                3, 0.5, 0.1, 0.5, 0);
    }

    /**
     * Routes damage through the Mine and Slash helper when mmorpg is loaded and otherwise through
     * a vanilla damage source built from the attacker.
     */
    private static void applyDamage(Player attacker, LivingEntity target, float baseDamage) {
        try {
            // Try MNS damage API first if available
            if (ModList.get().isLoaded("mmorpg")) {
                applyMnSDamage(attacker, target, baseDamage);
            } else {
                // Set to 0 before each hurt call so consecutive strikes on the same target are all
                // applied.
                target.f_19802_ = 0;
                target.m_6469_(attacker.m_269291_().m_269075_(attacker), baseDamage);
            }
        } catch (Exception e) {
            // Any exception from either path ends up here, where vanilla damage is applied, so a
            // failing helper still results in a hit.
            target.f_19802_ = 0;
            target.m_6469_(attacker.m_269291_().m_269075_(attacker), baseDamage);
        }
    }

    private static void applyMnSDamage(Player attacker, LivingEntity target, float baseDamage) {
        // The helper call receives the unmodified baseDamage computed by the caller.
        MineAndSlashDamageHelper.dealCritUnreducedDamage(attacker, target, baseDamage);
    }

    /**
     * Spawns particleCount single particles evenly spaced on a horizontal circle around the
     * player's position, each with a small random height offset.
     */
    private static void createPerfectCircle(ServerLevel level, ServerPlayer player, SimpleParticleType particleType,
                                            int particleCount, double radius, double yRandomness) {
        double centerX = player.m_20185_();
        double centerY = player.m_20186_();
        double centerZ = player.m_20189_();

        // calculate the particle locations
        for (int i = 0; i < particleCount; i++) {

            // Calculate in radians
            double angleMulti = (double) i / particleCount;
            // i / count as a fraction of a full turn: with 50 particles, each step is 2π/50
            // radians, i.e. 7.2 degrees, and i = 0 lands at centerX + radius.
            double angle = angleMulti * Math.PI * 2;

            // get coordinates in a perfect circle
            double x = centerX + Math.cos(angle) * radius;
            double z = centerZ + Math.sin(angle) * radius;
            // Math.random() - 0.5 lies in [-0.5, 0.5), so with yRandomness 0.5 each particle sits
            // between 0.25 and 0.75 blocks above the player's y.
            double y = centerY + 0.5 + ((Math.random() - 0.5) * yRandomness);

            // spawn particle
            level.m_8767_(particleType, x, y, z, 1, 0, 0, 0, 0);
        }
    }
}
