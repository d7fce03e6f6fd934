// Stand-in for Forge's net.minecraftforge.event.entity.player.PlayerInteractEvent (right-click with an item).
package net.minecraftforge.event.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Cancelable;

public class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;

    protected PlayerInteractEvent(Player player, InteractionHand hand) {
        super(player);
        this.hand = hand;
    }

    public InteractionHand getHand() { return hand; }

    public ItemStack getItemStack() { return getEntity().m_21120_(hand); }

    public Level getLevel() { return getEntity().m_9236_(); }

    /** Posted before Item.use; cancelling skips the use. */
    @Cancelable
    public static class RightClickItem extends PlayerInteractEvent {
        /**
         * Lacks Forge's cancellation result, so a cancelling listener cannot choose the returned
         * InteractionResult.
         */
        public RightClickItem(Player player, InteractionHand hand) { super(player, hand); }
    }
}
