// Stand-in for Minecraft's net.minecraft.world.item.TooltipFlag (SRG names as the mod calls them).
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = new Default(false, false);

    boolean m_257552_(); // isCreative

    /** Host: a flag with the chosen advanced/creative state. */
    record Default(boolean advanced, boolean creative) implements TooltipFlag {
        public boolean m_257552_() { return creative; }
    }
}
