// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.AbstractContainerScreen: the menu, a hovered slot, a plain slot click.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected Slot hoveredSlot;

    protected AbstractContainerScreen(T menu) { this.menu = menu; }

    public Slot getSlotUnderMouse() { return hoveredSlot; }
    /** Host: the mouse is over this slot (null: over no slot). */
    public void hover(Slot slot) { hoveredSlot = slot; }

    /** A normal slot click: the carried stack and the hovered slot's stack change places. */
    @Override
    public boolean mouseClicked(double x, double y, int button) {
        // Always swaps here. Minecraft merges like stacks and checks slot rules.
        if (hoveredSlot == null) return false;
        ItemStack carried = menu.m_142621_();
        menu.m_142503_(hoveredSlot.m_7993_());
        hoveredSlot.set(carried);
        return true;
    }
}
