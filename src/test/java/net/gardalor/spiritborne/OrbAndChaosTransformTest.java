/*
 * Covers two transforms. Using a Dormant Orb needs a fitting item in the off hand: with none, the
 * orb stays and the player is told so; with a stack of two in the off hand, the orb becomes a
 * Resonant Fragment and one item of that stack is used. In the inventory screen, a right click
 * with a carried Chaos Item on a relic in slot 9 uses one Chaos Item and either turns the relic
 * into a Dormant Orb or destroys it. A fixed seed over eight runs must produce both outcomes.
 */
package net.gardalor.spiritborne;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.Set;

import net.gardalor.spiritborne.item.ModItems;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J9: the Dormant Orb unsealed into a Resonant Fragment; a Chaos Item right-clicked onto a relic in the inventory screen. */
class OrbAndChaosTransformTest {
    private ServerPlayer player;

    @BeforeEach
    void logIn() {
        TestGame.boot();
        player = new MinecraftServer().login("ChaosAlchemist", true);
    }

    private String lastActionBar() { return player.actionBar.get(player.actionBar.size() - 1).getString(); }

    @Test
    void dormantOrbUnsealsWithAnEchoShard() {
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DORMANT_ORB.get()));
        player.useItem(InteractionHand.MAIN_HAND);
        // With an empty off hand the use is refused and the orb stays in the hand.
        assertEquals("§cYou must hold a proper item in your other hand to unseal the Dormant Echo Orb.", lastActionBar());
        assertSame(ModItems.DORMANT_ORB.get(), player.m_21205_().m_41720_());

        ItemStack shards = new ItemStack(Items.f_220224_, 2);
        player.m_21008_(InteractionHand.OFF_HAND, shards);
        player.useItem(InteractionHand.MAIN_HAND);
        assertEquals("§5The Dormant Echo Orb has been unsealed.", lastActionBar());
        assertSame(ModItems.RESONANT_FRAGMENT.get(), player.m_21205_().m_41720_());
        // One of the two off-hand items is consumed.
        assertEquals(1, shards.m_41613_());
    }

    @Test
    void chaosItemOnARelicMakesAnOrbOrDestroysIt() {
        Minecraft mc = Minecraft.m_91087_();
        // The client is joined for the screen; the finally block leaves it even if an assertion
        // fails.
        mc.join(player);
        try {
            InventoryScreen screen = mc.openInventory();
            Set<String> outcomes = new HashSet<>();
            // The seed of 5 fixes the random sequence, and the final size check relies on both
            // outcomes occurring within these eight runs.
            player.m_217043_().setSeed(5);
            for (int run = 0; run < 8; run++) {
                // Each run starts from a fresh relic in slot 9 and a carried pair of Chaos Items,
                // so earlier runs cannot affect later ones.
                player.m_150109_().m_6836_(9, new ItemStack(ModItems.MYSTIC_SPIRIT_RELIC.get()));
                player.f_36096_.m_142503_(new ItemStack(ModItems.CHAOS_ITEM.get(), 2));
                screen.hoverInventorySlot(9);
                // A click with button 1 on the hovered slot 9.
                screen.click(1);
                ItemStack carried = player.f_36096_.m_142621_(), slot = player.m_150109_().m_8020_(9);
                assertSame(ModItems.CHAOS_ITEM.get(), carried.m_41720_(), "the click is not a normal swap");
                // Exactly one Chaos Item is used per click, whichever outcome follows.
                assertEquals(1, carried.m_41613_());
                // An empty slot means the relic was destroyed; otherwise it must now hold a
                // Dormant Orb.
                if (slot.m_41619_()) assertEquals("§cTransformation failed! The relic was destroyed.", lastActionBar());
                else {
                    assertSame(ModItems.DORMANT_ORB.get(), slot.m_41720_());
                    assertEquals("§aTransformation successful!", lastActionBar());
                }
                outcomes.add(lastActionBar());
            }
            // Only two distinct messages exist, so a set of size 2 means both outcomes happened.
            assertEquals(2, outcomes.size(), "both outcomes over the seeded runs: " + outcomes);
        } finally {
            mc.leave();
        }
    }
}
