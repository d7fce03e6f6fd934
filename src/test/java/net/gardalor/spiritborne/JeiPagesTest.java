/*
 * Loads the JEI runtime and checks that its pages are one-line item pages for six items plus ten
 * spirits, that the items' text is translated, and that the spirits share one text.
 */
package net.gardalor.spiritborne;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.runtime.JeiRuntime;
import net.gardalor.spiritborne.item.ModItems;
import net.gardalor.spiritborne.item.spirit.base.BaseSpiritCurioItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** J12: JEI finds the mod's plugin and keeps its information pages. */
class JeiPagesTest {
    @Test
    void jeiHoldsThePagesOfTheSixItemsAndTheTenSpirits() {
        TestGame.boot();
        JeiRuntime jei = JeiRuntime.load();
        assertTrue(jei.pages.stream().allMatch(p -> p.type() == VanillaTypes.ITEM_STACK && p.lines().size() == 1));
        // toMap throws on a duplicate key, so each item may have only one page; 16 is the six
        // items plus the ten spirits.
        Map<Item, String> text = jei.pages.stream().collect(Collectors.toMap(p -> ((ItemStack) p.ingredient()).m_41720_(), p -> p.lines().get(0).getString()));
        assertEquals(16, text.size());
        for (Item item : List.of(ModItems.MYSTIC_SPIRIT_RELIC.get(), ModItems.EMPOWERED_ORB.get(), ModItems.SHARD_OF_HUBRIS.get(),
                ModItems.RESONANT_FRAGMENT.get(), ModItems.DORMANT_ORB.get(), ModItems.CHAOS_ITEM.get()))
            assertFalse(text.get(item).startsWith("jei."), "translated: " + text.get(item));
        List<Item> spirits = text.keySet().stream().filter(i -> i instanceof BaseSpiritCurioItem).toList();
        assertEquals(10, spirits.size());
        assertTrue(text.get(ModItems.ROGUES_SPIRIT.get()).startsWith("A spirit curio."));
        assertEquals(1, spirits.stream().map(text::get).distinct().count(), "the spirits share one page text");
    }
}
