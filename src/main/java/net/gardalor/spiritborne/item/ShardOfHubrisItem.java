/*
 * Lets a shard item, on use, change the potential of a spirit curio held in the off hand. It
 * leaves the eligibility check and the change itself to the spirit item and reports the old and
 * new values to the player.
 */
package net.gardalor.spiritborne.item;

import java.util.List;

import javax.annotation.Nullable;

import net.gardalor.spiritborne.item.spirit.base.BaseSpiritCurioItem;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class ShardOfHubrisItem extends Item {

    public ShardOfHubrisItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        ItemStack itemstack = player.m_21120_(hand);
        if (!world.f_46443_) {
            // Only the off hand is checked, so using the shard from the off hand finds the shard
            // itself there and reports that no spirit is held.
            ItemStack offHandItem = player.m_21206_();
            if(
                    (offHandItem.m_41720_() instanceof BaseSpiritCurioItem) &&
                            ((BaseSpiritCurioItem) offHandItem.m_41720_()).canUseShardOfHubris(offHandItem)){
                BaseSpiritCurioItem offHandSpiritCurio = (BaseSpiritCurioItem) offHandItem.m_41720_();
                //[originalPotential, newPotential]
                int[] originalAndNewPotential = offHandSpiritCurio.onShardOfHubrisUseHelper(offHandItem);
                player.m_5661_(Component.m_237113_("§7Your Spirit Potential has changed from " + originalAndNewPotential[0] + "% to §5" + originalAndNewPotential[1] +"%"), true);
                player.m_6330_(SoundEvents.f_11871_, player.m_5720_(), 1.0F, 1.0F);

                // The clicked shard stack, not the spirit, is shrunk by one; this is skipped when
                // player.m_7500_() is true.
                if (!player.m_7500_()) {itemstack.m_41774_(1);}
            } else if (
                    (offHandItem.m_41720_() instanceof BaseSpiritCurioItem) &&
                            !((BaseSpiritCurioItem) offHandItem.m_41720_()).canUseShardOfHubris(offHandItem)) {
                // This is the first check negated, so a spirit that fails canUseShardOfHubris gets
                // the below-80% message. The 80 is fixed text here, not read from the spirit.
                player.m_5661_(Component.m_237113_("§cYour Spirit must have less than 80% Potential to use this item."), true);
            } else {
                player.m_5661_(Component.m_237113_("§cYou must hold a Spirit item in your offhand!"), true);
            }
        }
        return InteractionResultHolder.m_19092_(itemstack, world.m_5776_());
    }
    @Override
    public void m_7373_(ItemStack shardOfHubrisItem, @Nullable Level world, List<Component> tooltip, TooltipFlag context) {
        // The tooltip text is fixed and does not read the stack.
        tooltip.add(Component.m_237113_("§550% §7chance to either increase or decrease your Spirit Potential by §610% - 40%."));
        tooltip.add(Component.m_237113_("§7Limited to Spirits below §580% §7Potential."));
    }
}
