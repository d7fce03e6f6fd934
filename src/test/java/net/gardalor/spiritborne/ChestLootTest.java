package net.gardalor.spiritborne;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.gardalor.spiritborne.item.ModItems;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.loot.LootModifierManager;
import org.junit.jupiter.api.Test;

/** J11: the global loot modifier adds a Mystic Spirit Relic to chest loot at its chance (0.25), and to nothing else. */
class ChestLootTest {
    /** How many of {@code runs} seeded loot generations for the table gained a relic. */
    static int relicsIn(String table, int runs) {
        int relics = 0;
        for (long seed = 0; seed < runs; seed++) {
            List<ItemStack> loot = LootModifierManager.get().apply(new ResourceLocation(table), List.of(), seed);
            relics += (int) loot.stream().filter(s -> s.m_150930_(ModItems.MYSTIC_SPIRIT_RELIC.get())).count();
        }
        return relics;
    }

    @Test
    void chestLootGainsARelicAtTheModifiersChance() {
        TestGame.boot();
        int relics = relicsIn("minecraft:chests/simple_dungeon", 1000);
        assertTrue(relics > 200 && relics < 300, relics + " relics in 1000 dungeon chests");
        assertEquals(0, relicsIn("minecraft:entities/zombie", 200));
    }
}
