// Stand-in for Minecraft's net.minecraft.world.inventory.Slot (SRG names as the mod calls them); a view of one inventory slot.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Inventory container;
    private final int slot;
    public int index; // position in the menu

    public Slot(Inventory container, int slot) { this.container = container; this.slot = slot; }

    public int getSlotIndex() { return slot; }
    public ItemStack m_7993_() { return container.m_8020_(slot); } // getItem
    public void set(ItemStack stack) { container.m_6836_(slot, stack); }
}
