// Stand-in for Forge's net.minecraftforge.common.loot.IGlobalLootModifier.
package net.minecraftforge.common.loot;

import com.google.gson.JsonArray;
import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/**
 * Its conditions codec encodes any conditions as an empty array, whereas Forge's writes them out.
 */
public interface IGlobalLootModifier {
    /** The "conditions" array; the stand-in reads only an empty one (no loot conditions are stood in). */
    Codec<LootItemCondition[]> LOOT_CONDITIONS_CODEC = Codec.of(json -> {
        if (json == null || !json.isJsonArray()) throw new IllegalArgumentException("conditions must be a list: " + json);
        if (json.getAsJsonArray().size() > 0) throw new IllegalArgumentException("Loot conditions are not supported by the stand-in: " + json);
        return new LootItemCondition[0];
    }, conditions -> new JsonArray());

    ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);

    Codec<? extends IGlobalLootModifier> codec();
}
