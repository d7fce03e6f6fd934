/*
 * Turns an orb held in one hand into a new resonant fragment when the other hand holds one of two
 * accepted items, and also supplies tooltip text. The use handler checks a boolean flag in the
 * orb's tag through isDormantOrbDefined. It changes nothing when that flag is set or when
 * world.f_46443_ is true. If the other hand lacks an accepted item, the handler only sends a
 * status message. The result holder is built from the stack that is in the hand after the handler
 * runs.
 */
package net.gardalor.spiritborne.item;

import java.util.List;

import javax.annotation.Nullable;

import net.gardalor.spiritborne_core.item.CoreItems;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class DormantOrbItem extends Item {
    public static final String DORMANT_ORB_DEFINED_KEY = "spiritborne.dormant.orb.defined";

    public DormantOrbItem(Properties properties) {
        super(properties);
    }

    /**
     * Reads the boolean stored under DORMANT_ORB_DEFINED_KEY in the stack's CompoundTag.
     */
    public boolean isDormantOrbDefined(ItemStack stack) {
        CompoundTag tag = stack.m_41784_();
        return tag.m_128471_(DORMANT_ORB_DEFINED_KEY);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Picks the stack in the opposite hand, so the orb works from either hand.
        ItemStack otherHandStack =(hand == InteractionHand.MAIN_HAND) ? player.m_21206_() : player.m_21205_();

        if (!world.f_46443_ && !isDormantOrbDefined(stack)){

            if (otherHandStack.m_41720_() == Items.f_220224_ || otherHandStack.m_41720_() == CoreItems.ETHEREAL_DUST.get()) {
                if (!player.m_7500_()) {
                // Exactly one ingredient is removed, and none when player.m_7500_() is true. For
                // example, a hand holding five leaves four.
                otherHandStack.m_41774_(1); // Only consume one item
                }

                player.m_21008_(hand, new ItemStack(ModItems.RESONANT_FRAGMENT.get()));
                player.m_6330_(SoundEvents.f_11871_, player.m_5720_(), 1.0f, 1.0f);
                player.m_5661_(Component.m_237113_("§5The Dormant Echo Orb has been unsealed."), true);
                // The hand is read again because stack still refers to the replaced orb, so this
                // returns the new fragment instead.
                return InteractionResultHolder.m_19092_(player.m_21120_(hand), world.m_5776_());
            } else {
                player.m_5661_(Component.m_237113_("§cYou must hold a proper item in your other hand to unseal the Dormant Echo Orb."), true);
            }
        }   return InteractionResultHolder.m_19092_(stack, world.m_5776_());
    }
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        if (Screen.m_96638_()) {
            tooltip.add(Component.m_237113_("§7Right click §5Echo Shard §7or §5Ethereal Dust §7while holding this orb in your offhand to unseal its content."));
        } else {
            tooltip.add(Component.m_237113_("§7The dormant power within this orb is yet to be unsealed."));
            tooltip.add(Component.m_237113_("§eHold §6[Shift] §eto see usage."));
        }
    }
}
