/*
 * Appends one stack of a configured item to chest loot with a set probability, as a Forge global
 * loot modifier. The memoized CODEC builds instances from loot modifier data that holds the base
 * conditions plus "item" and "chance". codec() hands back the serializer registered in
 * ModLootModifiers, so that registration must run before codec() is used. doApply checks a common
 * config flag, then the queried table id, then rolls the chance, and returns the list it was given
 * in every branch.
 */
package net.gardalor.spiritborne.loot;

import com.google.common.base.Suppliers;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.function.Supplier;

import net.gardalor.spiritborne.config.SpiritborneConfig;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddItemModifiers extends LootModifier {

    private static final Logger LOGGER = LoggerFactory.getLogger("spiritborne");

    /**
     * Built lazily on the first get() and reused after that; codecStart supplies the conditions
     * field that the constructor passes on to super.
     */
    public static final Supplier<Codec<AddItemModifiers>> CODEC = Suppliers.memoize(
            () -> RecordCodecBuilder.create(inst -> codecStart(inst).and(inst.group(
                    ForgeRegistries.ITEMS.getCodec().fieldOf("item").forGetter(m -> m.item),
                    Codec.FLOAT.fieldOf("chance").forGetter(m -> m.chance)
            )).apply(inst, AddItemModifiers::new))
    );

    private final Item item;
    private final float chance;

    public AddItemModifiers(LootItemCondition[] conditionsIn, Item item, float chance) {
        super(conditionsIn);
        this.item = item;
        this.chance = chance;
    }

    @NotNull
    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        // Checked on each call; when the flag is off, an info line is logged for every loot
        // generation and the loot comes back untouched.
        if (!SpiritborneConfig.COMMON.mysticRelicInLoot.get()) {
            LOGGER.info("Mystic Relic loot addition disabled via config.");
            return generatedLoot;
        }
        ResourceLocation lootTableId = context.getQueriedLootTableId();
        // A context with no queried table id gets nothing added.
        if (lootTableId == null) {
            return generatedLoot;
        }

        // Only ids whose m_135815_ value begins with "chests/" are eligible; any other table
        // passes through unchanged.
        if (lootTableId.m_135815_().startsWith("chests/")) {
            // One draw per call is compared with chance: with chance 0.25, a draw of 0.1 adds the
            // item and a draw of 0.4 does not.
            if (context.m_230907_().m_188501_() < chance) {
                // Adds a single stack with a count of one.
                generatedLoot.add(new ItemStack(item));
            }
        }

        return generatedLoot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return ModLootModifiers.ADD_ITEM.get();
    }
}
