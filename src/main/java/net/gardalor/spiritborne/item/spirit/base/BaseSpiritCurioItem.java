package net.gardalor.spiritborne.item.spirit.base;

import com.google.common.collect.Multimap;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.gardalor.spiritborne.UniversalUtils;
import net.gardalor.spiritborne.cooldown.CooldownManager;
import net.gardalor.spiritborne.mnsIntegration.MineAndSlashCurioHelper;
import net.gardalor.spiritborne.mnsIntegration.MineAndSlashStatModifier;
import net.gardalor.spiritborne.utils.AttributeUtils;
import net.gardalor.spiritborne.utils.ModReferences;
import net.gardalor.spiritborne.utils.SpiritManager;
import net.gardalor.spiritborne.utils.custom.FloatRange;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public abstract class BaseSpiritCurioItem extends Item implements ICurioItem {
    protected static final String EMPOWERED_KEY = "spiritborne.empowered";
    public static final String AWAKENED_KEY = "spiritborne.spirit.awakened";
    public static final String POTENTIAL_KEY = "spiritborne.spirit.potential";
    public static final String QUALITY_SEED_KEY = "spiritborne.spirit.qualityseed";
    public static final String ADDITIONAL_MODIFIERS_KEY = "spiritborne.spirit.addimodifiers";
    public static final String MSG_SPIRIT_AWAKENED = "§cThe Spirit has awakened itself with %d%% potential.";

    // Player-specific empowering state tracking
    private static final Set<UUID> EMPOWERING_PLAYERS = new HashSet<>();

    // Common attribute constants
    protected static Attribute CRITICAL_CHANCE() { return AttributeUtils.getAttributeOrNull("attributeslib", "crit_chance"); }
    protected static Attribute CRITICAL_DAMAGE() { return AttributeUtils.getAttributeOrNull("attributeslib", "crit_damage"); }
    protected static Attribute ARROW_DAMAGE() { return AttributeUtils.getAttributeOrNull("attributeslib", "arrow_damage"); }

    // MNS Experience modifier
    protected static final float MNS_BASE_EXP_GAIN_PENALTY = -15F;
    private static final Logger LOGGER = LogUtils.getLogger();

    public BaseSpiritCurioItem(Properties properties) {
        super(properties);
    }

    public boolean isEmpowered(ItemStack stack) {
        CompoundTag tag = stack.m_41784_();
        return tag.m_128471_(EMPOWERED_KEY);
    }

    public ItemStack empowerSpirit(ItemStack stack) {
        return empowerSpirit(stack, 1);
    }

    public ItemStack empowerSpirit(ItemStack stack, int level) {
        CompoundTag tag = stack.m_41784_();
        tag.m_128379_(EMPOWERED_KEY, true);
        return stack;
    }

    public static void setEmpowering(Player player, boolean empowering) {
        if(empowering) {
            EMPOWERING_PLAYERS.add(player.m_20148_());
        } else {
            EMPOWERING_PLAYERS.remove(player.m_20148_());
        }
    }

    public static boolean isEmpowering(Player player) {
        return EMPOWERING_PLAYERS.contains(player.m_20148_());
    }

    public ItemStack unempowerSpirit(ItemStack stack) {
        CompoundTag tag = stack.m_41784_();
        tag.m_128379_(EMPOWERED_KEY, false);
        return stack;
    }

    public void setBasePotential(ItemStack stack, int potential){
        CompoundTag tag = stack.m_41784_();
        tag.m_128405_(POTENTIAL_KEY, potential);
    }

    public int getPotential(ItemStack stack) {
        CompoundTag tag = stack.m_41784_();
        return tag.m_128451_(POTENTIAL_KEY);
    }


    // dynamicModifierString holds the vanilla and MNS dynamic modifier counts as two digits.
    // The seed holds two digits per modifier quality ("AA" for 100), vanilla and MNS parts separated by '-'.
    public String generateModifierQualitySeed(int potential, String dynamicModifierString) {
        StringBuilder qualitySeed = new StringBuilder();

        // Decode the dynamic modifier amounts
        int[] values = UniversalUtils.decodeTwoDigitStringToTwoInt(dynamicModifierString);
        int dynamicModifierAmount = values[0];
        int dynamicModifierMNSAmount = values[1];

        // Generate quality for vanilla dynamic modifiers (first part)
        for(int i = 0; i < dynamicModifierAmount; i++) {
            int quality = qualityCalculation(potential); // Calculate quality percentage
            if(quality == 100) {
                qualitySeed.append("AA"); // Special case for max quality
            } else {
                qualitySeed.append(String.format("%02d", quality)); // Append as two-digit
            }
        }

        qualitySeed.append("-");

        // Generate quality for MNS dynamic modifiers (second part)
        for(int i = 0; i < dynamicModifierMNSAmount; i++) {
            int quality = qualityCalculation(potential); // Calculate quality percentage
            if(quality == 100) {
                qualitySeed.append("AA"); // Special case for max quality
            } else {
                qualitySeed.append(String.format("%02d", quality)); // Append as two-digit
            }
        }

        return qualitySeed.toString();
    }


    /**
     * Rolls a quality from 0 to 100 and may pull it toward the potential. The pull runs at most 10
     * steps and stops at the first failed chance roll. A step moves the quality by a fraction of
     * the remaining gap plus one, divided by 5 to 10, so it closes in on the potential without
     * jumping past it by much.
     */
    public int qualityCalculation(int potential) {
        Random random = new Random();
        // nextInt(101) gives 0 to 100 inclusive, which matches the two-digit or "AA" encoding used
        // in the seed.
        int rawLuck = random.nextInt(101); // 0-100 range
        int distance = Math.abs(rawLuck - potential); // Distance from potential
        int quality = rawLuck; // Start with raw luck
        int rawPullingChance = distance;

        boolean validPullUp = false;
        boolean validPullDown = false;
        int pullingStreak = 0;

        // A 25% roll keeps the raw luck unchanged, so any quality can still come out no matter
        // what the potential is.
        if (simulateChanceRoll(25)) {
            return quality;
        }

        int maxIterations = 10; // Limit the number of pulls
        int iterations = 0;

        while (iterations++ < maxIterations) {
            // Calculate pulling buff based on distance and streak
            int pullingBuffRange = (distance <= 50) ?
                    (31 / (pullingStreak + 1)) :
                    (101 - distance) / (pullingStreak + 1);
            // Random.nextInt needs a positive bound. For a distance above 50 the range can drop to
            // zero, so it is clamped to 1, which makes the buff 0.
            if (pullingBuffRange <= 0) pullingBuffRange = 1; // Avoid zero bound
            int pullingBuff = random.nextInt(pullingBuffRange);

            // When the distance is 50 or less, this redraw replaces the buff drawn just above. The
            // earlier draw only matters for distances over 50.
            if (distance <= 50) {
                int altRange = 31 / (pullingStreak + 1);
                if (altRange <= 0) altRange = 1; // Avoid zero bound
                pullingBuff = random.nextInt(altRange);
            }

            // The chance uses the original distance, not the current gap, so the odds stay the
            // same across steps apart from the buff. Example: distance 30 plus a buff of 12 gives
            // a 42% chance to keep pulling.
            if (quality < potential) {
                // Try to pull up
                if (!simulateChanceRoll(rawPullingChance + pullingBuff)) {
                    return quality;
                }
                validPullUp = true;
            } else if (quality > potential) {
                // Try to pull down
                if (!simulateChanceRoll(rawPullingChance)) {
                    return quality;
                }
                validPullDown = true;
            }

            // Adjust quality based on pull direction
            if (validPullUp) {
                // Example: quality 40 and potential 70: (30 + 1) / 5..10 adds between 3 and 6.
                // When the quality equals the potential, neither flag is set and the quality stays
                // put.
                quality += (Math.abs(quality - potential) + 1) / (random.nextInt(6) + 5);
            } else if (validPullDown) {
                quality -= (Math.abs(quality - potential) + 1) / (random.nextInt(6) + 5);
            }

            // The flags are reset every step, because the direction is decided again from where
            // the quality is now.
            validPullUp = validPullDown = false;
            pullingStreak++;
        }

        return quality;
    }

    private boolean simulateChanceRoll(float chance) {
        return UniversalUtils.simulateChanceRoll(chance);
    }

    /**
     * Generates a quality seed filled with zeros (00 for vanilla, 00 for MNS)
     * @return A quality seed string with all zeros
     */
    private String generateZeroQualitySeed() {
        // One "00" is written per range, so the layout matches a seed built from the same counts.
        // Example: 2 vanilla ranges and 1 MNS range give "0000-00".
        int baseCount = getBaseAttributeRanges().length;
        int mnsCount = getMNSBaseAttributeRanges().length;

        StringBuilder sb = new StringBuilder();
        // Add zeros for vanilla attributes
        for (int i = 0; i < baseCount; i++) {
            sb.append("00");
        }
        // Add separator
        sb.append("-");
        // Add zeros for MNS attributes
        for (int i = 0; i < mnsCount; i++) {
            sb.append("00");
        }
        return sb.toString();
    }

    public boolean isSpiritAwakened(ItemStack stack) {
        CompoundTag tag = stack.m_41784_();
        return tag.m_128471_(AWAKENED_KEY);
    }

    public void AwakenedTheSpirit(ItemStack stack) {
        CompoundTag tag = stack.m_41784_();
        // The seed is built from the potential at the moment of awakening. Later changes to the
        // potential, such as from onShardOfHubrisUseHelper, do not rewrite it.
        String qualitySeed = generateModifierQualitySeed(getPotential(stack), getDynamicModifierAmount());
        tag.m_128359_(QUALITY_SEED_KEY, qualitySeed);
        tag.m_128379_(AWAKENED_KEY, true);
    }

    /**
     * Gets the quality seed from NBT, ensuring it's always initialized.
     * If missing, initializes with all zeros.
     *
     * @param stack The spirit item to get the quality seed from
     * @return The quality seed string
     */
    public String getQualitySeed(ItemStack stack) {
        CompoundTag tag = stack.m_41784_();
        String seed = tag.m_128461_(QUALITY_SEED_KEY);

        // Auto-initialize with zeros if missing or invalid
        if (seed == null || seed.isEmpty() || !seed.contains("-")) {
            seed = generateZeroQualitySeed();
            tag.m_128359_(QUALITY_SEED_KEY, seed);
        }

        return seed;
    }

    public String getDynamicModifierAmount() {
        // This is a string join, not a sum. Example: 3 vanilla ranges and 2 MNS ranges give "32",
        // which generateModifierQualitySeed splits back into 3 and 2.
        return String.valueOf(getBaseAttributeRanges().length) + getMNSBaseAttributeRanges().length;
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return isEmpowered(stack);
    }

    @Override
    public final Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> modifiers;
        if (isEmpowered(stack)) {
            modifiers = getEmpoweredModifiers(uuid, stack);
        } else {
            modifiers = getBaseModifiers(uuid, stack);
        }

        // Apply additional modifiers stored on the stack
        applyAdditionalModifiers(modifiers, stack, uuid);

        return modifiers;
    }

    /**
     * Get base attribute modifiers when unempowered
     * Subclasses should override this instead of getAttributeModifiers
     */
    protected abstract Multimap<Attribute, AttributeModifier> getBaseModifiers(UUID uuid, ItemStack stack);

    /**
     * Get empowered attribute modifiers
     * Subclasses should override this instead of getAttributeModifiers
     */
    protected abstract Multimap<Attribute, AttributeModifier> getEmpoweredModifiers(UUID uuid, ItemStack stack);

    /**
     * Get the spirit type name
     */
    protected abstract String getSpiritTypeName();

    /**
     * Get base attribute ranges for this spirit
     * CACHE THIS in your spirit class as static final fields
     */
    protected abstract FloatRange[] getBaseAttributeRanges();

    /**
     * Get empowered attribute ranges for this spirit
     * CACHE THIS in your spirit class as static final fields
     */
    protected abstract FloatRange[] getEmpoweredAttributeRanges();

    /**
     * Get base quality attributes using shared calculation logic
     */
    protected float[] getBaseQualityAttributes(ItemStack stack) {
        // An unawakened spirit reports each range's minimum and never reads the seed, so
        // getQualitySeed never stores a zero seed for it from this path.
        if (!isSpiritAwakened(stack)) {
            // Return minimum values for unawakened spirits
            FloatRange[] ranges = getBaseAttributeRanges();
            float[] defaults = new float[ranges.length];
            for (int i = 0; i < ranges.length; i++) {
                defaults[i] = ranges[i].getMin();
            }
            return defaults;
        }

        String qualitySeed = getQualitySeed(stack);

        // Check if quality seed is null, empty, or missing the separator
        if (qualitySeed == null || qualitySeed.isEmpty() || !qualitySeed.contains("-")) {
            FloatRange[] ranges = getBaseAttributeRanges();
            float[] defaults = new float[ranges.length];
            for (int i = 0; i < ranges.length; i++) {
                defaults[i] = ranges[i].getMin();
            }
            return defaults;
        }

        // Vanilla ranges read the part of the seed before '-', and the MNS getters read the part
        // after it. The base and empowered forms share the same quality values and differ only in
        // their ranges.
        int[] qualityModifiers = UniversalUtils.decodeQualitySeedFirstHalf(qualitySeed);

        return UniversalUtils.calculateAttributeModifiersBasedOnQualitySeed(qualityModifiers, getBaseAttributeRanges());
    }

    /**
     * Get empowered quality attributes using shared calculation logic
     */
    protected float[] getEmpoweredQualityAttributes(ItemStack stack) {
        if (!isSpiritAwakened(stack)) {
            // Return minimum values for unawakened spirits
            FloatRange[] ranges = getEmpoweredAttributeRanges();
            float[] defaults = new float[ranges.length];
            for (int i = 0; i < ranges.length; i++) {
                defaults[i] = ranges[i].getMin();
            }
            return defaults;
        }

        String qualitySeed = getQualitySeed(stack);

        // Check if quality seed is null, empty, or missing the separator
        if (qualitySeed == null || qualitySeed.isEmpty() || !qualitySeed.contains("-")) {
            FloatRange[] ranges = getEmpoweredAttributeRanges();
            float[] defaults = new float[ranges.length];
            for (int i = 0; i < ranges.length; i++) {
                defaults[i] = ranges[i].getMin();
            }
            return defaults;
        }

        int[] qualityModifiers = UniversalUtils.decodeQualitySeedFirstHalf(qualitySeed);

        return UniversalUtils.calculateAttributeModifiersBasedOnQualitySeed(qualityModifiers, getEmpoweredAttributeRanges());
    }

    /**
     * Get MNS base attribute ranges (for Mine and Slash modifiers)
     * CACHE THIS in your spirit class as static final fields
     */
    protected abstract FloatRange[] getMNSBaseAttributeRanges();

    /**
     * Get MNS empowered attribute ranges (for Mine and Slash modifiers)
     * CACHE THIS in your spirit class as static final fields
     */
    protected abstract FloatRange[] getMNSEmpoweredAttributeRanges();

    /**
     * Get MNS base quality attributes using shared calculation logic
     */
    public float[] getMNSBaseQualityAttributes(ItemStack stack) {
        if (!isSpiritAwakened(stack)) {
            // Return minimum values for unawakened spirits
            FloatRange[] ranges = getMNSBaseAttributeRanges();
            float[] defaults = new float[ranges.length];
            for (int i = 0; i < ranges.length; i++) {
                defaults[i] = ranges[i].getMin();
            }
            return defaults;
        }

        String qualitySeed = getQualitySeed(stack);

        // Check if quality seed is null, empty, or missing the separator
        if (qualitySeed == null || qualitySeed.isEmpty() || !qualitySeed.contains("-")) {
            FloatRange[] ranges = getMNSBaseAttributeRanges();
            float[] defaults = new float[ranges.length];
            for (int i = 0; i < ranges.length; i++) {
                defaults[i] = ranges[i].getMin();
            }
            return defaults;
        }

        int[] qualityModifiers = UniversalUtils.decodeQualitySeedSecondHalf(qualitySeed);

        return UniversalUtils.calculateAttributeModifiersBasedOnQualitySeed(qualityModifiers, getMNSBaseAttributeRanges());
    }

    /**
     * Get MNS empowered quality attributes using shared calculation logic
     */
    public float[] getMNSEmpoweredQualityAttributes(ItemStack stack) {
        if (!isSpiritAwakened(stack)) {
            // Return minimum values for unawakened spirits
            FloatRange[] ranges = getMNSEmpoweredAttributeRanges();
            float[] defaults = new float[ranges.length];
            for (int i = 0; i < ranges.length; i++) {
                defaults[i] = ranges[i].getMin();
            }
            return defaults;
        }

        String qualitySeed = getQualitySeed(stack);

        // Check if quality seed is null, empty, or missing the separator
        if (qualitySeed == null || qualitySeed.isEmpty() || !qualitySeed.contains("-")) {
            FloatRange[] ranges = getMNSEmpoweredAttributeRanges();
            float[] defaults = new float[ranges.length];
            for (int i = 0; i < ranges.length; i++) {
                defaults[i] = ranges[i].getMin();
            }
            return defaults;
        }

        int[] qualityModifiers = UniversalUtils.decodeQualitySeedSecondHalf(qualitySeed);

        return UniversalUtils.calculateAttributeModifiersBasedOnQualitySeed(qualityModifiers, getMNSEmpoweredAttributeRanges());
    }

    /**
     * Gets the quality percents of the vanilla modifiers (first half of the quality seed).
     * Unawakened spirits get zeros.
     * @param stack The itemstack that being checked
     * @return The quality percent of each vanilla modifier
     */
    public int[] getQualityPercentsFirstHalf(ItemStack stack) {
        if (!isSpiritAwakened(stack)) {
            FloatRange[] ranges = getBaseAttributeRanges();
            // A new int array is all zeros, so an unawakened spirit shows 0% quality for every
            // vanilla modifier.
            return new int[ranges.length]; // returning 0 for each element
        }

        String qualitySeed = getQualitySeed(stack);

        // Check if quality seed is null, empty, or missing the separator
        if (qualitySeed == null || qualitySeed.isEmpty() || !qualitySeed.contains("-")) {
            FloatRange[] ranges = getBaseAttributeRanges();
            return new int[ranges.length]; // returning 0 for each element
        }
        return UniversalUtils.decodeQualitySeedFirstHalf(qualitySeed);
    }

    /**
     * Throws instead of clamping, so callers must pass an index below the number of vanilla
     * ranges.
     */
    public int getQp1stHalf(ItemStack stack, int index) {
        // Get the quality percents array (it already checks all the conditions internally)
        int[] qpArray = getQualityPercentsFirstHalf(stack);

        // Check if index is valid
        if (index < 0 || index >= qpArray.length) {
            throw new IndexOutOfBoundsException("Index " + index + " is out of bounds for quality percent array of length " + qpArray.length);
        }
        return qpArray[index];
    }

    /**
     * Same rule as getQp1stHalf, but the length is set by the MNS ranges.
     */
    public int getQp2ndHalf(ItemStack stack, int index) {
        // Get the quality percents array (it already checks all the conditions internally)
        int[] qpArray = getQualityPercentsSecondHalf(stack);

        // Check if index is valid
        if (index < 0 || index >= qpArray.length) {
            throw new IndexOutOfBoundsException("Index " + index + " is out of bounds for quality percent array of length " + qpArray.length);
        }
        return qpArray[index];
    }

    public int[] getQualityPercentsSecondHalf(ItemStack stack) {
        if (!isSpiritAwakened(stack)) {
            FloatRange[] ranges = getMNSBaseAttributeRanges();
            return new int[ranges.length]; // returning 0 for each element
        }

        String qualitySeed = getQualitySeed(stack);

        // Check if quality seed is null, empty, or missing the separator
        if (qualitySeed == null || qualitySeed.isEmpty() || !qualitySeed.contains("-")) {
            FloatRange[] ranges = getMNSBaseAttributeRanges();
            return new int[ranges.length]; // returning 0 for each element
        }
        return UniversalUtils.decodeQualitySeedSecondHalf(qualitySeed);
    }


    /**
     * Format a modifier for display with quality grade information
     */
    protected String formatModifierWithQuality(String colorCode, String modifierName, float value, int qualityPercent) {
        // The value is a fraction shown as a whole percent, and its sign is dropped. Example:
        // -0.125 is shown as "13%", with the quality percent in brackets after it.
        return String.format("%s%.0f%% %s §8[%d%%]", colorCode, Math.abs(value * 100), modifierName, qualityPercent);
    }

    /**
     * Format a special modifier for display with quality grade information
     */
    protected String formatModifierWithQuality(String colorCode, String prefix, float value, String suffix, int qualityPercent) {
        return String.format("%s%s%.0f%% %s §8[%d%%]", colorCode, prefix, Math.abs(value * 100), suffix, qualityPercent);
    }

    /**
     * Default implementation - calls appropriate tick method based on state
     */
    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        if (isEmpowered(stack)) {
            onEmpoweredTick(slotContext, stack);
        } else {
            onBaseTick(slotContext, stack);
        }
    }

    /**
     * Override this for empowered ticking effects
     */
    protected void onEmpoweredTick(SlotContext slotContext, ItemStack stack) {
        // Default: do nothing
    }

    /**
     * Override this for base ticking effects
     */
    protected void onBaseTick(SlotContext slotContext, ItemStack stack) {
        // Default: do nothing
    }
    protected boolean shouldSuperAppendHoverText(){
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        // If item is unawakened, show awakening tooltip
        if (!flag.m_257552_() && !isSpiritAwakened(stack)) {
            addAwakenInstructionTooltip(tooltip, stack);
            return;
        }

        // If item is awakened, call super and continue with the rest
        if(shouldSuperAppendHoverText()) {
            super.m_7373_(stack, world, tooltip, flag);
        }

        // Add main spirit tooltip
        addSpiritMainTooltip(stack, world, tooltip, flag);

        // Show spirit info while Alt is held
        if (Screen.m_96639_()) {
            addSpiritInfoTooltip(tooltip,stack);
        }
    }

    protected void addSpiritMainTooltip(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
    }

    // Override these methods in individual spirits to implement their specific benefits

    /**
     * Override this to add vanilla empowered benefits to the tooltip
     */
    protected void addVanillaEmpoweredBenefitsTooltip(List<Component> tooltip) {
        // Default: no benefits
    }

    /**
     * Override this to add MNS empowered benefits to the tooltip
     */
    protected void addMnsEmpoweredBenefitsTooltip(List<Component> tooltip) {
        // Default: no benefits
    }
    protected String getEmBenefitsTip() { return ""; }
    protected String getMnsEmBenefitsTip() { return ""; }

    protected void addAwakenInstructionTooltip(List<Component> tooltip, ItemStack stack) {
        // The potential shown here is the one the awakening will use, since AwakenedTheSpirit
        // reads it at that moment.
        tooltip.add(Component.m_237113_("§7Right click to awaken this Spirit with §5"+getPotential(stack)+"% §7potential"));
    }

    protected void addSpiritInfoTooltip(List<Component> tooltip, ItemStack stack) {
        // Basic spirit info
        tooltip.add(Component.m_237113_("§6Spirit Type: §e" + getSpiritTypeName()));
        tooltip.add(Component.m_237113_("§6Spirit Potential: §e" + getPotential(stack) + "%"));
        tooltip.add(Component.m_237113_("§6Current Form: §e" + (isEmpowered(stack) ? "Empowered" : "Unempowered")));
        tooltip.add(Component.m_237113_(""));

        tooltip.add(Component.m_237113_("§6◆ Empowered Form Benefits:"));
        // Show the MNS or vanilla empowered benefit depending on the loaded mods
        if (isMineAndSlash()) {
            tooltip.add(Component.m_237113_("   " + (isEmpowered(stack) ? "§f★ " : "§7☆ ") + getMnsEmBenefitsTip()));
        } else {
            tooltip.add(Component.m_237113_("   " + (isEmpowered(stack) ? "§f★ " : "§7☆ ") + getEmBenefitsTip()));
        }

        // Show additional modifiers
        addAdditionalModifiersTooltip(tooltip, stack);
    }

    protected void addTabsInstructionTooltip(List<Component> tooltip) {
        if(!Screen.m_96639_()) {
            tooltip.add(Component.m_237113_("§eHold §6[Shift]§e for Spirit's abilities, §6[Alt]§e for info."));
        }
    }

    protected void addSpiritFormTooltip(List<Component> tooltip, boolean empowered) {}

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        int potential = getPotential(stack);
        // Awakening happens only once. After that the stack is marked awakened and every later use
        // passes. The potential is read before awakening, so the message shows the value the seed
        // was built from.
        if(!isSpiritAwakened(stack)) {
            AwakenedTheSpirit(stack);
            player.m_5496_(SoundEvents.f_11871_, 1.0F, 1.0F);
            player.m_5661_(Component.m_237113_(String.format(MSG_SPIRIT_AWAKENED, potential)), true);
            return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.m_5776_());
        } else {
            return InteractionResultHolder.m_19100_(player.m_21120_(hand));
        }
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // Cannot equip if not awakened
        if (!isSpiritAwakened(stack)) {
            UniversalUtils.LOGGER_INFO("Cannot equip spirit because it is not awakened");
            return false;
        }

        // Check if the slot context identifier is "spirit"
        if (!"spirit".equals(slotContext.identifier())) {
            UniversalUtils.LOGGER_INFO("Cannot equip spirit because slot context identifier is " + slotContext.identifier());
            return false;
        }

        // Only players can equip a spirit
        if (slotContext.entity() instanceof Player player) {

            // Skip the remaining checks during the player's first 20 ticks
            if (player.f_19797_ < 20) {
                return true;
            }
            // Cannot equip if player already has a spirit equipped
            if (SpiritManager.hasSpirit(player)) {
                UniversalUtils.LOGGER_INFO("Cannot equip spirit because player already has a spirit equipped");
                return false;
            }

            // Cannot equip if player is on cooldown
            if (!CooldownManager.isOffCooldown(player)) {
                UniversalUtils.LOGGER_INFO("Cannot equip spirit because player is on cooldown");
                return false;
            }
            // All checks passed, can equip
            return true;
        } else {
            UniversalUtils.LOGGER_INFO("Cannot equip spirit because slot context entity is not a player");
            return false;
        }
    }

    @Override
    public boolean canUnequip(SlotContext slotContext, ItemStack stack) {

        // No restriction on unequipping
        return true;
    }

    @Override
    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
        // This cast assumes a Player. canEquip only lets players equip, so the cast holds for
        // stacks that went through that check.
        Player player = (Player) slotContext.entity();
        SpiritManager.equipSpirit(player);
        // Add the Curio to MnS stats system
        MineAndSlashCurioHelper.addCurioStatWithThisType(getSpiritTypeName(), player, stack);

        // Only the spirit type named "Rogue" sets this persistent flag. onUnequip never clears it.
        if (Objects.equals(getSpiritTypeName(), "Rogue")) {
            player.getPersistentData().m_128379_("RoguesSpiritEquipped", true);
            UniversalUtils.LOGGER_INFO("Rogue's Spirit equipped - setting persistent data flag");
        }

        //handle additional modifiers for MNS
        if (isMineAndSlash()) { applyMNSAdditionalModifiers(player, stack); }
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        Player player = (Player) slotContext.entity();
        SpiritManager.unequipSpirit(player);

        //handle additional modifiers for MNS
        if (isMineAndSlash()) { removeMNSAdditionalModifiers(player, stack); }
    }

    @Override
    public ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) {
        return new ICurio.SoundInfo(SoundEvents.f_11887_, 1.0F, 1.0F);
    }

    @Override
    public List<Component> getAttributesTooltip(List<Component> tooltips, ItemStack stack) {
        // Disable attributes display
        return new ArrayList<>();
    }

    public boolean isCombatRoll() {
        return ModList.get().isLoaded("combatroll");
    }

    public boolean isMineAndSlash(){
        return ModList.get().isLoaded("mmorpg");
    }

    public boolean isIronsSpell(){
        return ModList.get().isLoaded("irons_spellbooks");
    }


    // MNS Stuff STARTs #########
    protected float getSpiritBaseExpGainPenalty() {
        // The penalty constant is negative, and this returns its size, 15.
        return Math.abs(MNS_BASE_EXP_GAIN_PENALTY);
    }

    public static List<String> getAdditionalModifiers(ItemStack stack) {
        CompoundTag tag = stack.m_41784_();
        if (!tag.m_128441_(ADDITIONAL_MODIFIERS_KEY)) {
            return new ArrayList<>();
        }

        // 8 = string tag type
        ListTag list = tag.m_128437_(ADDITIONAL_MODIFIERS_KEY, 8);
        return list.stream()
                .map(Tag::m_7916_)
                .collect(Collectors.toList());
    }

    public static void setListTagAdditionalModifiers(ItemStack stack, ListTag modifierList) {
        CompoundTag tag = stack.m_41784_();
        tag.m_128365_(ADDITIONAL_MODIFIERS_KEY, modifierList);
    }

    /**
     * Apply vanilla/attribute additional modifiers to the modifier collection
     */
    private void applyAdditionalModifiers(Multimap<Attribute, AttributeModifier> modifiers,
                                          ItemStack stack, UUID uuid) {
        List<String> additionalMods = getAdditionalModifiers(stack);

        for (String encoded : additionalMods) {
            try {
                // Expected form is tier-IDvalue-op, where the middle part is a two-character id
                // followed by an integer. Example: "2-AB15-M" gives tier 2, id "AB", value 15, and
                // a multiply. Entries that don't split into three parts are skipped. Parse errors
                // are caught and logged per entry, so one bad entry doesn't drop the rest.
                String[] parts = encoded.split("-");
                if (parts.length != 3) continue;

                String tier = parts[0];
                String modifierInfo = parts[1];
                String operation = parts[2];

                String modifierId = modifierInfo.substring(0, 2);
                int value = Integer.parseInt(modifierInfo.substring(2));

                AdditionalModifierRegistry.ModifierDefinition def =
                        AdditionalModifierRegistry.getModifierByTier(modifierId, Integer.parseInt(tier));

                if (def == null) continue;

                // Check if this modifier should be applied to vanilla
                boolean shouldApplyVanilla = def.shouldApplyVanilla();

                // Modifiers for both systems always apply their vanilla part
                if (def.attributeType == AdditionalModifierRegistry.AttributeType.BOTH) {
                    shouldApplyVanilla = true; // Always apply vanilla part
                    // MNS part is handled in separate method
                    if (AdditionalModifierRegistry.shouldForceVanilla(def.attribute)) {
                        shouldApplyVanilla = true; // Force vanilla only
                    }
                }

                if (shouldApplyVanilla) {
                    // "M" means a MULTIPLY_TOTAL operation, and any other operation letter means
                    // ADDITION.
                    AttributeModifier.Operation op = operation.equals("M") ?
                            AttributeModifier.Operation.MULTIPLY_TOTAL : AttributeModifier.Operation.ADDITION;

                    // The stored integer is divided by 100 for both operations. Example: 15
                    // becomes 0.15.
                    double finalValue = value / 100.0;
                    AttributeModifier modifier = new AttributeModifier(
                            UUID.nameUUIDFromBytes(("additional_" + encoded).getBytes()),
                            "Additional Spirit Modifier",
                            finalValue,
                            op
                    );

                    modifiers.put(def.attribute, modifier);
                }
            } catch (Exception e) {
                LOGGER.warn("Failed to parse additional modifier: " + encoded, e);
            }
        }
    }

    /**
     * Apply MNS additional modifiers via MineAndSlashStatModifier
     * Called from onEquip for MNS integration
     */
    private void applyMNSAdditionalModifiers(Player player, ItemStack stack) {
        List<String> additionalMods = getAdditionalModifiers(stack);
        // The stat ids are the spirit type name plus "_addon_" plus the list index.
        // removeMNSAdditionalModifiers builds the same ids, so both must walk the same list in the
        // same order.
        String baseUniqueId = getSpiritTypeName() + "_addon";

        for (int i = 0; i < additionalMods.size(); i++) {
            String encoded = additionalMods.get(i);
            try {
                String[] parts = encoded.split("-");
                if (parts.length != 3) continue;

                String tier = parts[0];
                String modifierInfo = parts[1];
                String operation = parts[2];

                String modifierId = modifierInfo.substring(0, 2);
                int value = Integer.parseInt(modifierInfo.substring(2));

                AdditionalModifierRegistry.ModifierDefinition def =
                        AdditionalModifierRegistry.getModifierByTier(modifierId, Integer.parseInt(tier));

                if (def == null) continue;

                // Check if this should apply to MNS
                if (!def.shouldApplyMNS() || def.mnsStatId == null ||
                        AdditionalModifierRegistry.shouldForceVanilla(def.attribute)) {
                    continue;
                }

                String uniqueId = baseUniqueId + "_" + i;
                String modType = operation.equals("M") ? "PERCENT" : "FLAT";
                // Example: for "M" with value 15, this adds a PERCENT stat of 0.15. For any other
                // operation, value 15 is added as a FLAT stat of 15.
                float finalValue = operation.equals("M") ? value / 100.0f : value;

                MineAndSlashStatModifier.addPlayerStat(
                        player,
                        uniqueId,
                        def.mnsStatId,
                        finalValue,
                        modType
                );

                LOGGER.info("Applied MNS additional modifier: {} = {} {} ({})",
                        def.mnsStatId, finalValue, modType, uniqueId);
            } catch (Exception e) {
                LOGGER.warn("Failed to apply MNS additional modifier: " + encoded, e);
            }
        }
    }

    /**
     * Remove MNS additional modifiers from MineAndSlashStatModifier
     * Called from onUnequip for MNS integration
     */
    protected void removeMNSAdditionalModifiers(Player player, ItemStack stack) {
        List<String> additionalMods = getAdditionalModifiers(stack);
        String baseUniqueId = getSpiritTypeName() + "_addon";

        for (int i = 0; i < additionalMods.size(); i++) {
            String encoded = additionalMods.get(i);
            try {
                String[] parts = encoded.split("-");
                if (parts.length != 3) continue;

                String tier = parts[0];
                String modifierInfo = parts[1];
                // Only the tier and id are parsed here. The value and operation don't affect which
                // stat id gets removed.
                String modifierId = modifierInfo.substring(0, 2);

                AdditionalModifierRegistry.ModifierDefinition def =
                        AdditionalModifierRegistry.getModifierByTier(modifierId, Integer.parseInt(tier));

                if (def == null) continue;

                // Check if this modifier should apply to MNS
                if (!def.shouldApplyMNS() || def.mnsStatId == null ||
                        AdditionalModifierRegistry.shouldForceVanilla(def.attribute)) {
                    continue;
                }

                String uniqueId = baseUniqueId + "_" + i;
                MineAndSlashStatModifier.removePlayerStat(player, uniqueId);
                LOGGER.info("Removed MNS additional modifier: {}", uniqueId);
            } catch (Exception e) {
                LOGGER.warn("Failed to remove MNS additional modifier: " + encoded, e);
            }
        }
    }

    /**
     * Add additional modifiers tooltip with purple color
     */
    public static void addAdditionalModifiersTooltip(List<Component> tooltip, ItemStack stack) {
        List<String> additionalMods = getAdditionalModifiers(stack);

        if (!additionalMods.isEmpty()) {
            tooltip.add(Component.m_237113_(""));
            tooltip.add(Component.m_237113_("§d[Additional Modifiers]"));

            for (String encoded : additionalMods) {
                try {
                    String[] parts = encoded.split("-");
                    // Unlike the apply paths, there is no check on the part count. A short entry
                    // throws and is skipped by the silent catch.
                    String tier = parts[0];
                    String modifierInfo = parts[1];
                    String operation = parts[2];

                    String modifierId = modifierInfo.substring(0, 2);
                    int value = Integer.parseInt(modifierInfo.substring(2));

                    AdditionalModifierRegistry.ModifierDefinition def =
                            AdditionalModifierRegistry.getModifierByTier(modifierId, Integer.parseInt(tier));

                    if (def == null) continue;

                    // Multiply entries show as value plus "%", and flat entries show as "+" plus
                    // the value. Example: "15%" or "+15", followed by the display name.
                    String sign = operation.equals("M") ? "%" : "";
                    String symbol = operation.equals("M") ? "" : "+";

                    tooltip.add(Component.m_237113_(String.format("§a%s%d%s%s",
                            symbol, value, sign, def.displayName)));
                } catch (Exception e) {
                    // Handle parsing error silently
                }
            }
        }
    }

    /**
     * Display strings for the additional modifiers
     */
    public static List<String> getAdditionalModifierInfoStrings(ItemStack stack) {
        List<String> result = new ArrayList<>();
        List<String> additionalMods = getAdditionalModifiers(stack);

        for(String encoded : additionalMods) {
            try {
                String[] parts = encoded.split("-");
                String modifierInfo = parts[1];
                String operation = parts[2];

                // This reads the middle part differently from the other parsers. The first
                // character plus the following character form the id, that second character also
                // selects the tier getter, and the rest is the value. The leading tier part is not
                // read.
                String baseId = modifierInfo.substring(0, 1);
                String tierAndValue = modifierInfo.substring(1);
                String tier = tierAndValue.substring(0, 1);
                String fullModifierId = baseId + tier;

                int value = Integer.parseInt(tierAndValue.substring(1));

                AdditionalModifierRegistry.ModifierDefinition def = null;
                if(tier.equals("1")) {
                    def = AdditionalModifierRegistry.getTier1Modifier(fullModifierId);
                } else if(tier.equals("2")) {
                    def = AdditionalModifierRegistry.getTier2Modifier(fullModifierId);
                } else if(tier.equals("3")) {
                    def = AdditionalModifierRegistry.getTier3Modifier(fullModifierId);
                }

                if(def == null) continue;

                String sign = operation.equals("M") ? "%" : "";

                result.add(String.format("%d%s%s", value, sign, def.displayName));

            } catch(Exception e) {
                // Handle parsing error silently
            }
        }

        return result;
    }

    /**
     * Array form of getAdditionalModifierInfoStrings
     */
    public static String[] getAdditionalModifierInfoStringArray(ItemStack stack) {
        return getAdditionalModifierInfoStrings(stack).toArray(new String[0]);
    }

    // MNS Stuff END#########

    /**
     * A method for Shard of Hubris to use on this item, should return the potential obtained.
     * [oldPotential, newPotential]
     * @param stack item to be used
     * @return int[] of the old and new potential
     */
    public int[] onShardOfHubrisUseHelper(ItemStack stack) {
        CompoundTag tag = stack.m_41784_();
        Random random = new Random();
        int oldPotential = getPotential(stack);

        // Calculate new potential based on chance and current value
        int rolledPotential;
        // A potential of 0 always rolls upward, so it can't get stuck at the clamp. Otherwise it
        // is a 50/50 chance to go up or down by 10 to 40.
        if (oldPotential == 0 || simulateChanceRoll(50)) {
            // If potential is 0 or 50% chance, add 10-40%
            rolledPotential = oldPotential + (random.nextInt(31) + 10);
        } else {
            // Otherwise subtract 10-40%
            rolledPotential = oldPotential - (random.nextInt(31) + 10);
        }

        // Clamp between 0-100
        if (rolledPotential < 0) rolledPotential = 0;
        if (rolledPotential > 100) rolledPotential = 100;

        // Only the potential is rewritten. An awakened spirit keeps its existing quality seed.
        tag.m_128405_(POTENTIAL_KEY, rolledPotential);

        // Return the old and new potential
        return new int[]{oldPotential, rolledPotential};
    }

    public boolean canUseShardOfHubris(ItemStack stack) {
        // If the potential is under 80, we can reroll
        int potential = getPotential(stack);
        // Rerolls are allowed only below 80, so a roll that lands at 80 or more ends further use.
        return potential < 80;
    }

    /**
     * A method for Resonant Fragment to use on spirit. Copies the fragment's additional modifiers onto the spirit
     */
    public void onResonantFragmentUseHelper(ItemStack fragment, ItemStack spiritItem) {
        CompoundTag fragmentTag = fragment.m_41784_();
        CompoundTag spiritTag = spiritItem.m_41784_();

        // 8 = string tag type
        ListTag fragmentModifiers = fragmentTag.m_128437_(ADDITIONAL_MODIFIERS_KEY, 8);
        spiritTag.m_128365_(ADDITIONAL_MODIFIERS_KEY, fragmentModifiers);
    }

    public boolean canUseResonantFragment(ItemStack fragment, ItemStack spirit) {
        // The spirit needs at least 25 potential per tier of the fragment's first modifier
        int potential = getPotential(spirit);
        int[] tier = AdditionalModifierRegistry.getTierOfEachAdditionalModifier(fragment);
        // Only the first modifier's tier is checked. Example: tier 2 needs a potential of at least
        // 50. This reads index 0, so the fragment must report at least one tier.
        return potential >= 25 * tier[0];
    }

    /**
     * Check if the player has the active ability cooldown effect and if not, assign it.
     * Used for active abilities
     * @param player The player to check and assign the cooldown effect to
     * @return true if the cooldown was assigned, false if it was already active
     */
    public boolean checkActiveAbilityCooldownAndAssign(Player player, int cooldownTicks) {
        MobEffect activeAbilityCooldownEffect = ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.ActiveAbilityCooldownEffect);
        if (activeAbilityCooldownEffect == null) {
            return false; // Effect not found
        }

        // The effect itself acts as the cooldown timer. No separate state is kept, so the ability
        // is ready again as soon as the effect expires or is removed.
        if (player.m_21023_(activeAbilityCooldownEffect)) {
            // Player has the cooldown effect, get the remaining duration
            int remainingTicks = Objects.requireNonNull(player.m_21124_(activeAbilityCooldownEffect)).m_19557_();
            // Integer division rounds down. Example: 130 ticks remaining shows as 6 seconds, and
            // anything under 20 ticks shows 0.
            int remainingSeconds = remainingTicks / 20; // Convert ticks to seconds
            player.m_5661_(Component.m_237110_("spirit.ability.cooldown.not.ready", remainingSeconds), true);
            return false; // Cooldown is active, cannot use ability
        }

        // Player does not have the cooldown effect, assign it
        player.m_7292_(new MobEffectInstance(activeAbilityCooldownEffect, cooldownTicks, 0, false, false, true));
        return true; // Cooldown assigned successfully
    }
}
