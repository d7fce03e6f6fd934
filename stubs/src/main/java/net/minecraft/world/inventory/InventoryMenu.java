// Stand-in for Minecraft's net.minecraft.world.inventory.InventoryMenu: one slot per player inventory slot.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        // Unlike Minecraft, menu index equals inventory slot.
        for (int i = 0; i < inventory.m_6643_(); i++) addSlot(new Slot(inventory, i));
    }
}
