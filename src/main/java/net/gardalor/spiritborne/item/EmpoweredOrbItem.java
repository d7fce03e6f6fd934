/*
 * Lets a player spend one orb to empower their equipped spirit, and also adds a short tooltip.
 * Every check and the empowerment itself are handed to SpiritEmpowermentHandler. The checks run
 * only when world.f_46443_ is false, and an item is removed only when both checks pass.
 */
package net.gardalor.spiritborne.item;

import java.util.List;

import javax.annotation.Nullable;

import net.gardalor.spiritborne.utils.SpiritEmpowermentHandler;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class EmpoweredOrbItem extends Item {
    public EmpoweredOrbItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!world.f_46443_) {
            boolean isSpiritEquipped = SpiritEmpowermentHandler.IsSpiritEquipped(player);
            boolean isSpiritEmpowerable = SpiritEmpowermentHandler.CanCurrentSpiritBeEmpowered(player);
            // Both flags are read before anything changes, and the orb is shrunk before
            // EmpowerCurrentSpirit runs.
            if (isSpiritEquipped && isSpiritEmpowerable) {
                stack.m_41774_(1);
                SpiritEmpowermentHandler.EmpowerCurrentSpirit(player);
            } else if (isSpiritEmpowerable){
                player.m_213846_(Component.m_237113_("§cYou cannot empower your current spirit."));
            } else if (isSpiritEquipped) {
                player.m_213846_(Component.m_237113_("§cYour current spirit is already empowered."));
            } else {
                player.m_213846_(Component.m_237113_("§cYou must have a spirit equipped to use this item."));
            }
        }
        // The same held stack is returned in every case, already shrunk when empowerment happened.
        return InteractionResultHolder.m_19092_(stack, world.m_5776_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        if (Screen.m_96638_()) {
            tooltip.add(Component.m_237113_("§7A radiant core of power, essential for empowering a spirit."));
        } else {
            tooltip.add(Component.m_237113_("§eHold §6[Shift] §eto see description."));
        }
    }
}
