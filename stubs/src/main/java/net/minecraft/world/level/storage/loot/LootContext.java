// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootContext (SRG names as the mod calls them).
package net.minecraft.world.level.storage.loot;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

/**
 * Only table id and random here; Minecraft's also holds level and parameters.
 */
public class LootContext {
    @Nullable private final ResourceLocation queriedLootTableId;
    private final RandomSource random;

    public LootContext(@Nullable ResourceLocation queriedLootTableId, RandomSource random) {
        this.queriedLootTableId = queriedLootTableId;
        this.random = random;
    }

    @Nullable public ResourceLocation getQueriedLootTableId() { return queriedLootTableId; }
    public RandomSource m_230907_() { return random; } // getRandom
}
