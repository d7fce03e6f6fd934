// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory (SRG names as the mod calls them).
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

import java.util.Arrays;

public class Inventory {
    public static final int SLOT_OFFHAND = 40, SIZE = 41; // 0-8 hotbar, 9-35 main, 36-39 armor, 40 off hand
    public int selected;
    private final ItemStack[] slots = new ItemStack[SIZE];

    public Inventory(Player player) { Arrays.fill(slots, ItemStack.f_41583_); }

    public int m_6643_() { return SIZE; } // getContainerSize
    public ItemStack m_8020_(int slot) { return slot >= 0 && slot < SIZE ? slots[slot] : ItemStack.f_41583_; } // getItem
    public void m_6836_(int slot, ItemStack stack) { if (slot >= 0 && slot < SIZE) slots[slot] = stack == null ? ItemStack.f_41583_ : stack; } // setItem
    /**
     * Unlike Minecraft, a selected index outside 0-8 is not mapped to empty.
     */
    public ItemStack getSelected() { return slots[selected]; }
}
