/*
 * Supplies only tooltip text for an item, and the lines it adds depend on which of two static
 * Screen checks is true when the tooltip is built.
 */
package net.gardalor.spiritborne.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class ChaosItem extends Item {
    public ChaosItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        // Screen.m_96638_() is tested before Screen.m_96637_(), so when both are true only the
        // usage line is shown. When neither is true, the description and the key hint appear.
        if (Screen.m_96638_()) {
            tooltip.add(Component.m_237113_("§7Right-click this item on a target item in your inventory."));
        } else if (Screen.m_96637_()) {
            tooltip.add(Component.m_237113_("§6Recipes:"));
            tooltip.add(Component.m_237113_("§7Mystic Spirit Relic into Dormant Orb §5[50% chance]"));
        } else {
            tooltip.add(Component.m_237113_("§7Unpredictably transforms a certain item or destroys it."));
            tooltip.add(Component.m_237113_("§eHold §6[Shift] §eto see usage, §6[Ctrl]§e for recipes."));
        }
    }
}
