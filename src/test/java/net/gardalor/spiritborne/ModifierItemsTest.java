/*
 * Uses three modifier items from the main hand against a spirit in the off hand. The Shard of
 * Hubris moves the spirit's potential, the Resonant Fragment is identified and then applied to a
 * spirit with enough potential, and the entropy shard rerolls the quality seed. use fills both
 * hands, uses the main-hand item and returns the newest action-bar text. Every step is therefore
 * checked through that reply together with the stacks' NBT and counts.
 */
package net.gardalor.spiritborne;

import static net.gardalor.spiritborne.item.spirit.base.BaseSpiritCurioItem.*;
import static org.junit.jupiter.api.Assertions.*;

import net.gardalor.spiritborne.item.ModItems;
import net.gardalor.spiritborne.item.ResonantFragmentItem;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J8: Shard of Hubris, Resonant Fragment and the entropy shard change the spirit held in the other hand. */
class ModifierItemsTest {
    private ServerPlayer player;

    @BeforeEach
    void logIn() {
        TestGame.boot();
        player = new MinecraftServer().login("ModifierTinkerer", true);
    }

    private ItemStack spirit(int potential) {
        // A Vampire spirit whose potential is written straight into its tag under POTENTIAL_KEY,
        // without awakening it.
        ItemStack spirit = new ItemStack(ModItems.VAMPIRES_SPIRIT.get());
        spirit.m_41784_().m_128405_(POTENTIAL_KEY, potential);
        return spirit;
    }

    /** Holds the item in the main hand and the other stack in the off hand, uses the item, returns the action-bar reply. */
    private String use(ItemStack item, ItemStack offHand) {
        player.m_21008_(InteractionHand.MAIN_HAND, item);
        player.m_21008_(InteractionHand.OFF_HAND, offHand);
        player.useItem(InteractionHand.MAIN_HAND);
        // If the use sends nothing, size - 1 is -1 and get throws, which fails the test.
        return player.actionBar.get(player.actionBar.size() - 1).getString();
    }

    @Test
    void modifierItemsChangeTheOffHandSpirit() {
        ItemStack shard = new ItemStack(ModItems.SHARD_OF_HUBRIS.get(), 2), spirit = spirit(50);
        String reply = use(shard, spirit);
        // The shard can move potential either way, so the absolute change from 50 is taken; it
        // must be between 10 and 40.
        int moved = Math.abs(spirit.m_41783_().m_128451_(POTENTIAL_KEY) - 50);
        assertTrue(moved >= 10 && moved <= 40, "moved by " + moved);
        assertEquals("§7Your Spirit Potential has changed from 50% to §5" + (spirit.m_41783_().m_128451_(POTENTIAL_KEY)) + "%", reply);
        // One of the two shards is used up.
        assertEquals(1, shard.m_41613_());
        // At 80 potential the use is refused, and the count staying at 1 shows a refusal consumes
        // nothing.
        assertEquals("§cYour Spirit must have less than 80% Potential to use this item.", use(shard, spirit(80)));
        assertEquals(1, shard.m_41613_());

        ItemStack fragment = new ItemStack(ModItems.RESONANT_FRAGMENT.get());
        // With an empty off hand, the first use only identifies the fragment: it writes a tier
        // from 1 to 3 and one additional modifier prefixed with that tier, for example "2-" for
        // tier 2.
        assertEquals("§aThe Resonant Fragment has been identified!", use(fragment, ItemStack.f_41583_));
        CompoundTag fragmentTag = fragment.m_41783_();
        int tier = fragmentTag.m_128451_(ResonantFragmentItem.FRAGMENT_TIER_KEY);
        assertTrue(tier >= 1 && tier <= 3);
        assertEquals(1, getAdditionalModifiers(fragment).size());
        assertTrue(getAdditionalModifiers(fragment).get(0).startsWith(tier + "-"));
        // The threshold is 25 per tier: tier 2 refuses 49 here, while exactly 50 is accepted by
        // the next use despite the "more than" wording.
        assertEquals("§cYour Spirit must have more than " + 25 * tier + "% Potential to use this item.", use(fragment, spirit(25 * tier - 1)));
        spirit = spirit(25 * tier);
        assertEquals("§5The Resonant Fragment's power has been applied to your Spirit!", use(fragment, spirit));
        // The spirit receives exactly the fragment's list of modifiers.
        assertEquals(getAdditionalModifiers(fragment), getAdditionalModifiers(spirit));
        assertTrue(player.m_21205_().m_41619_(), "the fragment is used up");

        ItemStack entropy = new ItemStack(ModItems.RPG_ENTROPY_SHARD.get(), 2);
        // Without a spirit in the off hand the shard refuses, and its count stays at 2.
        assertEquals("§cYou must hold a Spirit item in your offhand!", use(entropy, ItemStack.f_41583_));
        assertEquals(2, entropy.m_41613_());
        // The seed is replaced with a known placeholder before the reroll, so the new value can be
        // told apart from it.
        spirit.m_41783_().m_128359_(QUALITY_SEED_KEY, "unrolled");
        assertEquals("§7You have rerolled the quality of your Spirit Modifiers", use(entropy, spirit));
        String seed = spirit.m_41783_().m_128461_(QUALITY_SEED_KEY);
        // A rerolled seed is made of groups of two digits or "AA", then a dash, then zero or more
        // such groups.
        assertTrue(seed.matches("([0-9]{2}|AA)+-([0-9]{2}|AA)*"), seed);
        assertEquals(1, entropy.m_41613_());
    }
}
