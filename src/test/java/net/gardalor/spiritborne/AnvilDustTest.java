/*
 * Drops seven item stacks into the world at one spot, places a block at that same position, then
 * checks each dropped entity's stack in list order. The first six are relics, fragments and
 * spirits, with and without an int tag, and must all have become ethereal dust with counts read
 * from a parallel array. The last is a vanilla item and must come out unchanged.
 */
package net.gardalor.spiritborne;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.gardalor.spiritborne.item.ModItems;
import net.gardalor.spiritborne.item.ResonantFragmentItem;
import net.gardalor.spiritborne.item.spirit.base.BaseSpiritCurioItem;
import net.gardalor.spiritborne_core.item.CoreItems;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** J10: an anvil placed on dropped relics, fragments and spirits turns them into ethereal dust. */
class AnvilDustTest {
    /**
     * Builds a stack of count items and writes value under intKey only when a key is given. It
     * spawns the stack at x 0.5, y 64, z 0.5, inside the block the anvil is later placed into. A
     * null key skips that write, which the final no-tag check on the vanilla drop relies on.
     */
    private static ItemEntity drop(ServerLevel level, Item item, int count, String intKey, int value) {
        ItemStack stack = new ItemStack(item, count);
        if (intKey != null) stack.m_41784_().m_128405_(intKey, value);
        ItemEntity entity = new ItemEntity(level, 0.5, 64, 0.5, stack);
        level.m_7967_(entity);
        return entity;
    }

    @Test
    void anvilTurnsDroppedRelicsFragmentsAndSpiritsIntoDust() {
        TestGame.boot();
        ServerPlayer player = new MinecraftServer().login("AnvilSmith", true);
        ServerLevel level = player.serverLevel();
        List<ItemEntity> drops = List.of(
                drop(level, ModItems.MYSTIC_SPIRIT_RELIC.get(), 2, null, 0),
                drop(level, ModItems.RESONANT_FRAGMENT.get(), 3, ResonantFragmentItem.FRAGMENT_TIER_KEY, 2),
                drop(level, ModItems.RESONANT_FRAGMENT.get(), 1, null, 0),
                drop(level, ModItems.BARDS_SPIRIT.get(), 1, BaseSpiritCurioItem.POTENTIAL_KEY, 60),
                drop(level, ModItems.ROGUES_SPIRIT.get(), 1, BaseSpiritCurioItem.POTENTIAL_KEY, 99),
                drop(level, ModItems.PALADINS_SPIRIT.get(), 1, null, 0),
                drop(level, Items.f_220224_, 4, null, 0));

        assertTrue(level.placeBlock(player, new BlockPos(0, 64, 0), Blocks.f_50322_));

        // Expected dust counts by list index: three tier-2 fragments yield 5 while the untiered
        // single fragment yields 1, and the spirits with potential 60 and 99 yield 3 and 5.
        // Reordering the drops means reordering this array too.
        int[] dust = {2, 5, 1, 3, 5, 1};
        for (int i = 0; i < dust.length; i++) {
            assertSame(CoreItems.ETHEREAL_DUST.get(), drops.get(i).m_32055_().m_41720_(), "drop " + i);
            assertEquals(dust[i], drops.get(i).m_32055_().m_41613_(), "drop " + i);
        }
        assertSame(Items.f_220224_, drops.get(6).m_32055_().m_41720_(), "other items stay");
        assertEquals(4, drops.get(6).m_32055_().m_41613_());
        assertNull(drops.get(6).m_32055_().m_41783_(), "and gain no tag, so they still stack");
    }
}
