// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu (SRG names as the mod calls them).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;

    public ItemStack m_142621_() { return carried; } // getCarried
    public void m_142503_(ItemStack stack) { carried = stack; } // setCarried

    protected Slot addSlot(Slot slot) { slot.index = slots.size(); slots.add(slot); return slot; }
}
