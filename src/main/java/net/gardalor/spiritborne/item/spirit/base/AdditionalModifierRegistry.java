/*
 * Holds fixed tables of rollable bonus stats for spirit curios: three tiers, six entries each. It
 * rolls random entries into compact strings stored in an NBT list and parses such strings back
 * into definitions. Generation picks distinct ids from one tier or from all tiers pooled, draws a
 * value inside the definition's range and encodes it as tier-idValue-code, such as 1-A12-M. The
 * parsers split on dashes, take two characters as the id and look it up in that tier's table. They
 * then sort definitions by whether they go to vanilla attributes, to Mine & Slash stats or to
 * both, which depends on whether the mod with id mmorpg is loaded.
 */
package net.gardalor.spiritborne.item.spirit.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.gardalor.spiritborne.utils.AttributeUtils;
import net.gardalor.spiritborne.utils.custom.FloatRange;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

public class AdditionalModifierRegistry {

    // Attribute targeting enum
    public enum AttributeType {
        VANILLA_ONLY,    // Only applies to vanilla Minecraft attributes
        MNS_ONLY,        // Only applies to Mine & Slash attributes
        BOTH             // Applies to both
    }

    // Universal modifier definition that works for all tiers
    public static class ModifierDefinition {
        /**
         * Two characters, a letter then the tier digit, equal to its map key; parsers read exactly
         * two characters after the tier, so a longer id would not round-trip.
         */
        public final String id;
        public final Attribute attribute;
        public final String displayName;
        /**
         * Bounds for the rolled value as a fraction; the encoder stores it multiplied by 100 and
         * rounded to a whole number.
         */
        public final FloatRange range;
        /**
         * Sets the trailing code of the encoded string: MULTIPLY_TOTAL becomes M, any other
         * operation becomes A.
         */
        public final AttributeModifier.Operation defaultOperation;
        public final String mnsStatId; // Mine & Slash stat identifier
        public final AttributeType attributeType;
        public final String mnsModType; // "FLAT" or "PERCENT" for MNS mod type

        // Constructor with all properties
        public ModifierDefinition(String id, Attribute attribute, String displayName,
                                  FloatRange range, AttributeModifier.Operation defaultOperation, String mnsStatId,
                                  AttributeType attributeType, String mnsModType) {
            this.id = id;
            this.attribute = attribute;
            this.displayName = displayName;
            this.range = range;
            this.defaultOperation = defaultOperation;
            this.mnsStatId = mnsStatId;
            this.attributeType = attributeType;
            this.mnsModType = mnsModType;
        }

        // Simplified constructor (defaults to VANILLA_ONLY with no MNS stat)
        public ModifierDefinition(String id, Attribute attribute, String displayName,
                                  FloatRange range, AttributeModifier.Operation defaultOperation) {
            // These defaults leave mnsStatId null, so shouldApplyMNS is false for such definitions
            // whatever mods are loaded.
            this(id, attribute, displayName, range, defaultOperation, null, AttributeType.VANILLA_ONLY, "FLAT");
        }

        // Helper method to check if this modifier should apply vanilla
        public boolean shouldApplyVanilla() {
            return attributeType == AttributeType.VANILLA_ONLY || attributeType == AttributeType.BOTH;
        }

        // Helper method to check if this modifier should apply MNS
        public boolean shouldApplyMNS() {
            // All three conditions must hold: a type that includes Mine & Slash, a stat id, and
            // the mmorpg mod present. The Movement Speed entries are BOTH but have no stat id, so
            // they never pass.
            return (attributeType == AttributeType.MNS_ONLY || attributeType == AttributeType.BOTH) &&
                    mnsStatId != null && isMineAndSlashLoaded();
        }

        // Helper to check if Mine & Slash is loaded
        private boolean isMineAndSlashLoaded() {
            // Checked on every call instead of cached, so the result follows the mod list at the
            // moment of the call.
            return ModList.get().isLoaded("mmorpg");
        }
    }



    private static final Attribute TEST = BuiltInRegistries.f_256951_.m_7745_(ResourceLocation.fromNamespaceAndPath("othermodid", "attribute_name"));


    // Helper method to safely get other mod attributes
   private static final Attribute CRITICAL_CHANCE = AttributeUtils.getAttributeOrNull("attributeslib", "crit_chance");
   /**
    * Both critical attributes come from another mod's namespace; if a lookup yields null, the E
    * and F definitions of every tier carry a null attribute but keep their Mine & Slash stat id.
    */
   private static final Attribute CRITICAL_DAMAGE = AttributeUtils.getAttributeOrNull("attributeslib", "crit_damage");



    // =============================================================================
    // TIER 1 RANGES
    // =============================================================================

    public static final FloatRange TIER1_MAX_HEALTH = new FloatRange(0.01f, 0.03f);
    /**
     * Each tier 1 range spans 0.01 to 0.03, which encodes to whole values from 1 to 3.
     */
    public static final FloatRange TIER1_ARMOR = new FloatRange(0.01f, 0.03f);
    public static final FloatRange TIER1_ATTACK_DAMAGE = new FloatRange(0.01f, 0.03f);
    public static final FloatRange TIER1_MOVEMENT_SPEED = new FloatRange(0.01f, 0.03f);
    public static final FloatRange TIER1_CRIT_CHANCE = new FloatRange(0.01f, 0.03f);
    public static final FloatRange TIER1_CRIT_DAMAGE = new FloatRange(0.01f, 0.03f);
    public static final FloatRange TIER1_CUSTOM = new FloatRange(0.01f, 0.03f);

    // =============================================================================
    // TIER 1 MODIFIERS
    // =============================================================================

    public static final FloatRange T1_RANGE = new FloatRange(0.01f, 0.03f);

    /**
     * Keys must equal each definition's id. Map.of rejects duplicate keys and has no fixed
     * iteration order, which only changes the order of candidates before a random pick.
     */
    public static final Map<String, ModifierDefinition> MODIFIERS_TIER1 = Map.of(
            "A1", new ModifierDefinition("A1", Attributes.f_22276_, " Max Health", TIER1_MAX_HEALTH,
                    AttributeModifier.Operation.MULTIPLY_TOTAL, "health", AttributeType.BOTH, "PERCENT"),
            "B1", new ModifierDefinition("B1", Attributes.f_22284_, " Armor", TIER1_ARMOR,
                    AttributeModifier.Operation.MULTIPLY_TOTAL, "armor", AttributeType.BOTH, "FLAT"),
            "C1", new ModifierDefinition("C1", Attributes.f_22281_, " Attack Damage", TIER1_ATTACK_DAMAGE,
                    AttributeModifier.Operation.MULTIPLY_TOTAL, "attack_damage", AttributeType.BOTH, "PERCENT"),
            "D1", new ModifierDefinition("D1", Attributes.f_22279_, " Movement Speed", TIER1_MOVEMENT_SPEED,
                    AttributeModifier.Operation.MULTIPLY_TOTAL, null, AttributeType.BOTH, "PERCENT"), // No MNS equivalent
            "E1", new ModifierDefinition("E1", CRITICAL_CHANCE, "% Critical Chance", TIER1_CRIT_CHANCE,
                    AttributeModifier.Operation.ADDITION, "critical_hit", AttributeType.BOTH, "FLAT"),
            "F1", new ModifierDefinition("F1", CRITICAL_DAMAGE, "% Critical Damage", TIER1_CRIT_DAMAGE,
                    AttributeModifier.Operation.ADDITION, "critical_damage", AttributeType.BOTH, "FLAT")
    );

    /**
     * Returns null for any id missing from the tier 1 table, including ids of other tiers such as
     * A2.
     */
    public static ModifierDefinition getTier1Modifier(String id) {
        return MODIFIERS_TIER1.get(id);
    }

    // =============================================================================
    // TIER 2 RANGES
    // =============================================================================

    public static final FloatRange TIER2_MAX_HEALTH = new FloatRange(0.04f, 0.06f);
    /**
     * Tier 2 ranges run from 0.04 to 0.06, encoding to 4 through 6.
     */
    public static final FloatRange TIER2_ARMOR = new FloatRange(0.04f, 0.06f);
    public static final FloatRange TIER2_ATTACK_DAMAGE = new FloatRange(0.04f, 0.06f);
    public static final FloatRange TIER2_MOVEMENT_SPEED = new FloatRange(0.04f, 0.06f);
    public static final FloatRange TIER2_CRIT_CHANCE = new FloatRange(0.04f, 0.06f);
    public static final FloatRange TIER2_CRIT_DAMAGE = new FloatRange(0.04f, 0.06f);

    // =============================================================================
    // TIER 2 MODIFIERS
    // =============================================================================

    public static final Map<String, ModifierDefinition> MODIFIERS_TIER2 = Map.of(
            "A2", new ModifierDefinition("A2", Attributes.f_22276_, " Max Health", TIER2_MAX_HEALTH,
                    AttributeModifier.Operation.MULTIPLY_TOTAL, "health", AttributeType.BOTH, "PERCENT"),
            "B2", new ModifierDefinition("B2", Attributes.f_22284_, " Armor", TIER2_ARMOR,
                    AttributeModifier.Operation.MULTIPLY_TOTAL, "armor", AttributeType.BOTH, "FLAT"),
            "C2", new ModifierDefinition("C2", Attributes.f_22281_, " Attack Damage", TIER2_ATTACK_DAMAGE,
                    AttributeModifier.Operation.MULTIPLY_TOTAL, "weapon_damage", AttributeType.BOTH, "PERCENT"),
            "D2", new ModifierDefinition("D2", Attributes.f_22279_, " Movement Speed", TIER2_MOVEMENT_SPEED,
                    AttributeModifier.Operation.MULTIPLY_TOTAL, null, AttributeType.BOTH, "PERCENT"),
            "E2", new ModifierDefinition("E2", CRITICAL_CHANCE, "% Critical Chance", TIER2_CRIT_CHANCE,
                    AttributeModifier.Operation.ADDITION, "critical_hit", AttributeType.BOTH, "FLAT"),
            "F2", new ModifierDefinition("F2", CRITICAL_DAMAGE, "% Critical Damage", TIER2_CRIT_DAMAGE,
                    AttributeModifier.Operation.ADDITION, "critical_damage", AttributeType.BOTH, "FLAT")
    );

    public static ModifierDefinition getTier2Modifier(String id) {
        return MODIFIERS_TIER2.get(id);
    }

    // =============================================================================
    // TIER 3 RANGES
    // =============================================================================

    public static final FloatRange TIER3_MAX_HEALTH = new FloatRange(0.07f, 0.1f);
    /**
     * Tier 3 ranges run from 0.07 to 0.1, so the encoded value can reach two digits, 10.
     */
    public static final FloatRange TIER3_ARMOR = new FloatRange(0.07f, 0.1f);
    public static final FloatRange TIER3_ATTACK_DAMAGE = new FloatRange(0.07f, 0.1f);
    public static final FloatRange TIER3_MOVEMENT_SPEED = new FloatRange(0.07f, 0.1f);
    public static final FloatRange TIER3_CRIT_CHANCE = new FloatRange(0.07f, 0.1f);
    public static final FloatRange TIER3_CRIT_DAMAGE = new FloatRange(0.07f, 0.1f);

    // =============================================================================
    // TIER 3 MODIFIERS
    // =============================================================================

    public static final Map<String, ModifierDefinition> MODIFIERS_TIER3 = Map.of(
            "A3", new ModifierDefinition("A3", Attributes.f_22276_, " Max Health", TIER3_MAX_HEALTH,
                    AttributeModifier.Operation.MULTIPLY_TOTAL, "health", AttributeType.BOTH, "PERCENT"),
            "B3", new ModifierDefinition("B3", Attributes.f_22284_, " Armor", TIER3_ARMOR,
                    AttributeModifier.Operation.MULTIPLY_TOTAL, "armor", AttributeType.BOTH, "FLAT"),
            "C3", new ModifierDefinition("C3", Attributes.f_22281_, " Attack Damage", TIER3_ATTACK_DAMAGE,
                    AttributeModifier.Operation.MULTIPLY_TOTAL, "weapon_damage", AttributeType.BOTH, "PERCENT"),
            "D3", new ModifierDefinition("D3", Attributes.f_22279_, " Movement Speed", TIER3_MOVEMENT_SPEED,
                    AttributeModifier.Operation.MULTIPLY_TOTAL, null, AttributeType.BOTH, "PERCENT"),
            "E3", new ModifierDefinition("E3", CRITICAL_CHANCE, "% Critical Chance", TIER3_CRIT_CHANCE,
                    AttributeModifier.Operation.ADDITION, "critical_hit", AttributeType.BOTH, "FLAT"),
            "F3", new ModifierDefinition("F3", CRITICAL_DAMAGE, "% Critical Damage", TIER3_CRIT_DAMAGE,
                    AttributeModifier.Operation.ADDITION, "critical_damage", AttributeType.BOTH, "FLAT")
    );

    public static ModifierDefinition getTier3Modifier(String id) {
        return MODIFIERS_TIER3.get(id);
    }

    // =============================================================================
    // UNIVERSAL HELPER METHODS
    // =============================================================================

    // Array of all tier maps for easy iteration
    private static final Map<String, ModifierDefinition>[] TIER_MAPS = new Map[]{
            MODIFIERS_TIER1,
            MODIFIERS_TIER2,
            MODIFIERS_TIER3
    };

    // Get modifier by tier and ID
    public static ModifierDefinition getModifierByTier(String id, int tier) {
        // The tier chooses the table, so an id is found only in its own tier. Any tier other than
        // 1 to 3 gives null, which each parser below treats as a skip.
        switch (tier) {
            case 1: return MODIFIERS_TIER1.get(id);
            case 2: return MODIFIERS_TIER2.get(id);
            case 3: return MODIFIERS_TIER3.get(id);
            default: return null;
        }
    }

    /**
     * Rolls from all three tiers together. Ids differ per tier (A1, A2, A3), so putAll merges 18
     * distinct entries, and one stat can be rolled at two tiers in a single call.
     */
    public static ListTag generateRandomAdditionalModifiers(ItemStack stack, int count) {
        // Create combined pool of all available modifiers
        Map<String, ModifierDefinition> combinedPool = new HashMap<>();
        for (Map<String, ModifierDefinition> tierMap : TIER_MAPS) {
            combinedPool.putAll(tierMap);
        }
        // Tier 0: each modifier is encoded with the tier of the map it comes from.
        return generateRandomModifiersFromPool(combinedPool, 0, count);
    }

    public static ListTag generateRandomAdditionalModifiersOfTier(ItemStack stack, int tier, int count) {
        // Tiers outside 1 to 3 return an empty list instead of indexing past TIER_MAPS.
        if (tier < 1 || tier > 3) return new ListTag();
        // TIER_MAPS holds tier 1 at index 0, so tier minus one selects the table.
        return generateRandomModifiersFromPool(TIER_MAPS[tier - 1], tier, count);
    }

    /**
     * Same as the pooled roll with count 1: one entry drawn from all three tiers.
     */
    public static ListTag generateRandomSingleAdditionalModifier(ItemStack stack) {
        return generateRandomAdditionalModifiers(stack, 1);
    }

    public static ListTag generateRandomSingleAdditionalModifierOfTier(ItemStack stack, int tier) {
        return generateRandomAdditionalModifiersOfTier(stack, tier, 1);
    }

    // Universal modifier generation
    private static ListTag generateRandomModifiersFromPool(Map<String, ModifierDefinition> pool, int tier, int count) {
        ListTag modifierList = new ListTag();
        // A fresh, unseeded generator on each call, so results differ between calls and cannot be
        // replayed.
        Random random = new Random();
        List<String> availableModifiers = new ArrayList<>(pool.keySet());

        // An empty pool or a count of zero or less yields an empty list; the loop below needs a
        // non-empty list for nextInt.
        if (availableModifiers.isEmpty() || count <= 0) {
            return modifierList;
        }

        List<String> usedModifiers = new ArrayList<>();

        // Stops at count or once every id in the pool is used, so requests larger than the pool
        // are capped: count 10 on a six-entry tier gives six distinct entries.
        for (int i = 0; i < count && usedModifiers.size() < availableModifiers.size(); i++) {
            String modifierId;

            // Pick unique modifier
            do {
                // Redraws until an unused id comes up. This ends because the loop condition leaves
                // at least one id unused, though it takes more draws as the pool runs low.
                modifierId = availableModifiers.get(random.nextInt(availableModifiers.size()));
            } while (usedModifiers.contains(modifierId));

            usedModifiers.add(modifierId);

            ModifierDefinition def = pool.get(modifierId);
            int modifierTier = tier;
            // Runs only for tier 0, the pooled roll. It scans the tables in order and stops at the
            // first one holding the id, so C2 is found at index 1 and gets tier 2; an explicit
            // tier skips the scan.
            for (int t = 0; modifierTier == 0 && t < TIER_MAPS.length; t++) {
                if (TIER_MAPS[t].containsKey(modifierId)) modifierTier = t + 1;
            }
            // encodeModifier draws min + nextFloat × (max − min), multiplies by 100, rounds and
            // writes tier-idValue-code. For E2 (0.04 to 0.06, ADDITION) a draw of 0 gives 0.04,
            // then 4, then 2-E24-A. The tier written must be the table the id came from, since
            // parsers look the id up only there.
            String encoded = encodeModifier(def, modifierId, modifierTier, random);
            // One string tag per modifier, in roll order.
            modifierList.add(StringTag.m_129297_(encoded));
        }

        return modifierList;
    }

    // Universal encoding method
    private static String encodeModifier(ModifierDefinition def, String modifierId, int tier, Random random) {
        // Use the modifier's default operation
        AttributeModifier.Operation op = def.defaultOperation;


        // Pick a random value
        float value = def.range.getMin() + (random.nextFloat() * (def.range.getMax() - def.range.getMin()));

        // Convert float to int value
        int encodedValue = Math.round(value * 100);

        // Encode operation
        String opCode = (op == AttributeModifier.Operation.MULTIPLY_TOTAL) ? "M" : "A";

        // Return encoded string: tier-modifierIdValue-operationCode, e.g. 1-A12-M
        return String.format("%d-%s%d-%s", tier, modifierId, encodedValue, opCode);
    }

    /**
     * Gets the tiers of all additional modifiers on an item stack
     * @param stack The ItemStack to check
     * @return int array of tier numbers (1, 2, or 3) for each additional modifier
     */
    public static int[] getTierOfEachAdditionalModifier(ItemStack stack) {
        List<Integer> tiers = new ArrayList<>();
        // Reads the encoded strings back from the stack; each tier is the text before the first
        // dash, e.g. 3 from 3-C37-M.
        List<String> additionalMods = BaseSpiritCurioItem.getAdditionalModifiers(stack);

        for (String encoded : additionalMods) {
            // An entry whose tier field is not a number is skipped, so the result can be shorter
            // than the stored list and its indices can stop lining up with it.
            try {
                String[] parts = encoded.split("-");
                String tier = parts[0];
                tiers.add(Integer.parseInt(tier));
            } catch (Exception ignored) {
                // Skip malformed entries
            }
        }

        // Unboxes into a primitive array in stored order; a stack with no modifiers gives an empty
        // array.
        return tiers.stream().mapToInt(i -> i).toArray();
    }

    /**
     * Parses encoded modifiers and returns only those that should be applied to vanilla
     */
    public static List<ModifierDefinition> getVanillaOnlyModifiers(List<String> encodedModifiers) {
        List<ModifierDefinition> vanillaModifiers = new ArrayList<>();

        for (String encoded : encodedModifiers) {
            // Strings too short to split or slice throw here and are skipped without notice.
            try {
                String[] parts = encoded.split("-");
                String tier = parts[0];
                // parts[1] is the id followed by the value, e.g. A12. Only the first two
                // characters are kept, so the definition comes back but the rolled amount does
                // not.
                String modifierInfo = parts[1];
                String modifierId = modifierInfo.substring(0, 2);

                // A string whose tier and id do not match, e.g. 1-A22-M, looks up A2 in tier 1,
                // gets null and is skipped.
                ModifierDefinition def = getModifierByTier(modifierId, Integer.parseInt(tier));
                // Vanilla applies and Mine & Slash does not. With the current tables that means
                // every Movement Speed entry, plus every other entry whenever the mmorpg mod is
                // absent.
                if (def != null && def.shouldApplyVanilla() && !def.shouldApplyMNS()) {
                    // A repeated encoded string adds the same definition again.
                    vanillaModifiers.add(def);
                }
            } catch (Exception ignored) {}
        }

        return vanillaModifiers;
    }

    /**
     * Parses encoded modifiers and returns only those that should be applied to MNS
     */
    public static List<ModifierDefinition> getMNSOnlyModifiers(List<String> encodedModifiers) {
        List<ModifierDefinition> mnsModifiers = new ArrayList<>();

        for (String encoded : encodedModifiers) {
            try {
                String[] parts = encoded.split("-");
                String tier = parts[0];
                String modifierInfo = parts[1];
                String modifierId = modifierInfo.substring(0, 2);

                ModifierDefinition def = getModifierByTier(modifierId, Integer.parseInt(tier));
                // Passes only MNS_ONLY definitions that have a stat id while the mod is loaded;
                // every entry in the three tables is BOTH, so none of them reach this list.
                if (def != null && def.shouldApplyMNS() && !def.shouldApplyVanilla()) {
                    mnsModifiers.add(def);
                }
            } catch (Exception ignored) {}
        }

        return mnsModifiers;
    }

    /**
     * Parses encoded modifiers and returns those that should be applied to both systems
     */
    public static List<ModifierDefinition> getSharedModifiers(List<String> encodedModifiers) {
        List<ModifierDefinition> sharedModifiers = new ArrayList<>();

        for (String encoded : encodedModifiers) {
            try {
                String[] parts = encoded.split("-");
                String tier = parts[0];
                String modifierInfo = parts[1];
                String modifierId = modifierInfo.substring(0, 2);

                ModifierDefinition def = getModifierByTier(modifierId, Integer.parseInt(tier));
                // A BOTH entry with a stat id lands here when the mod is loaded and in the
                // vanilla-only list otherwise, never in both lists.
                if (def != null && def.shouldApplyVanilla() && def.shouldApplyMNS()) {
                    sharedModifiers.add(def);
                }
            } catch (Exception ignored) {}
        }

        return sharedModifiers;
    }

    /**
     * Membership is by the attribute object, the same one the Movement Speed definitions use, and
     * the set cannot be changed after creation.
     */
    public static final Set<Attribute> VANILLA_FORCED_ATTRIBUTES = Set.of(
            Attributes.f_22279_ // Movement speed
    );

    public static boolean shouldForceVanilla(Attribute attribute) {
        // With the set's one entry, only the Movement Speed attribute returns true.
        return VANILLA_FORCED_ATTRIBUTES.contains(attribute);
    }
}
