// Stand-in for Minecraft's net.minecraft.world.item.ItemCooldowns (SRG names as the mod calls them); counts its own ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> endTicks = new HashMap<>();
    private int tickCount;

    /**
     * Unlike Minecraft, notifies no listener.
     */
    public void m_41524_(Item item, int ticks) { endTicks.put(item, tickCount + ticks); } // addCooldown

    /** Host: one game tick (the owning player's tick calls it). */
    public void tick() {
        tickCount++;
        endTicks.values().removeIf(end -> end <= tickCount);
    }
}
