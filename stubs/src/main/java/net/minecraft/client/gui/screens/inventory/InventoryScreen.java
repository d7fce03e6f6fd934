// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.InventoryScreen: the player's inventory menu with a hovered slot.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;

public class InventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    public InventoryScreen(Player player) {
        // This shares the server player's menu. In Minecraft the client keeps its own.
        super((player instanceof LocalPlayer local ? local.serverPlayer() : player).inventoryMenu);
    }

    /** Host: the mouse is over the slot showing inventory index {@code index} (0-8 hotbar, 9-35 main, 36-39 armour, 40 off hand). */
    public Slot hoverInventorySlot(int index) {
        for (Slot slot : menu.slots) if (slot.getSlotIndex() == index) { hover(slot); return slot; }
        throw new IllegalArgumentException("no slot for inventory index " + index);
    }
}
