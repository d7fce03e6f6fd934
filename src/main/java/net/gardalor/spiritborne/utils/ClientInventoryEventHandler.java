package net.gardalor.spiritborne.utils;

import net.gardalor.spiritborne.item.ModItems;
import net.gardalor.spiritborne.network.InventoryTransformPacket;
import net.gardalor.spiritborne.network.ModMessages;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "spiritborne", value = Dist.CLIENT)
public class ClientInventoryEventHandler {


    /**
     * Intercepts the click before vanilla handles it, so cancelling stops the normal slot swap.
     */
    @SubscribeEvent
    public static void onInventoryClick(ScreenEvent.MouseButtonPressed.Pre event) {
        // Only handle the player's inventory screen
        if (!(event.getScreen() instanceof InventoryScreen)) return;

        // Only an open inventory screen reaches here, so the local player is assumed present.
        Player player = Minecraft.m_91087_().f_91074_;
        Slot hoveredSlot = ((InventoryScreen)event.getScreen()).getSlotUnderMouse();
        ItemStack heldStack = player.f_36096_.m_142621_();

        // Check for right click (button 1) and valid items
        if (event.getButton() == 1 &&
                hoveredSlot != null &&
                !heldStack.m_41619_()) {

            ItemStack targetStack = hoveredSlot.m_7993_();

            // Check both items before sending to server
            if (heldStack.m_41720_() == ModItems.CHAOS_ITEM.get() &&
                    targetStack.m_41720_() == ModItems.MYSTIC_SPIRIT_RELIC.get()) {

                // Send single packet to server using hovered slot index
                ModMessages.sendToServer(new InventoryTransformPacket(hoveredSlot.getSlotIndex()));

                // Cancel the event to prevent vanilla behavior
                event.setCanceled(true);
            }
        }
    }
}
