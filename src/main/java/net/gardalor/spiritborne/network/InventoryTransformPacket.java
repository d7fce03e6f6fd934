/*
 * Carries one inventory slot index from the sender and, on the main thread, tries to turn the item
 * in that slot into a DORMANT_ORB, paying one CHAOS_ITEM taken from f_36096_.m_142621_(). encode
 * and decode write and read the index as a single int in the same order. handle queues the work
 * with enqueueWork and marks the packet handled at once. handleTransformation checks the index,
 * matches both item types and spends one chaos item. A random draw then either replaces the slot
 * stack with a new orb or overwrites it with ItemStack.f_41583_.
 */
package net.gardalor.spiritborne.network;

import java.util.function.Supplier;

import net.gardalor.spiritborne.item.ModItems;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class InventoryTransformPacket {
    
    /**
     * Raw value from the sender; it is not checked until handleTransformation runs.
     */
    private final int slotIndex;
    
    public InventoryTransformPacket(int slotIndex) {
        this.slotIndex = slotIndex;
    }
    
    public static void encode(InventoryTransformPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.slotIndex);
    }
    
    public static InventoryTransformPacket decode(FriendlyByteBuf buf) {
        return new InventoryTransformPacket(buf.readInt());
    }
    
    public static void handle(InventoryTransformPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player != null) {
                handleTransformation(player, packet.slotIndex);
            }
        });
        // Set outside the queued task, so the packet counts as handled even before that task runs.
        ctx.get().setPacketHandled(true);
    }
    
    private static void handleTransformation(ServerPlayer player, int slotIndex) {
        // Only indices 0 through m_6643_() minus one pass; for example, if m_6643_() returns N,
        // both -1 and N return with no change.
        if (slotIndex < 0 || slotIndex >= player.m_150109_().m_6643_()) {
            return;
        }
        ItemStack heldStack = player.f_36096_.m_142621_();
        // If either item does not match, the method ends with nothing consumed and no sound or
        // message.
        ItemStack targetStack = player.m_150109_().m_8020_(slotIndex);
        
        // Check if the held item is the chaos item and the target is a mystic spirit relic
        if (heldStack.m_41720_() == ModItems.CHAOS_ITEM.get() && 
            targetStack.m_41720_() == ModItems.MYSTIC_SPIRIT_RELIC.get()) {
            
            // Consume one chaos item
            heldStack.m_41774_(1);
            // The shrunk stack is passed back to m_142503_ before the roll, so the chaos item is
            // spent whether or not the transformation succeeds.
            player.f_36096_.m_142503_(heldStack);
            
            // 50% chance for success
            RandomSource rand = player.m_217043_();
            // A draw of exactly 0.5f or above counts as failure and destroys the relic.
            boolean success = rand.m_188501_() < 0.5f;
            
            if (success) {
                // Play success sound
                player.m_6330_(SoundEvents.f_11887_, player.m_5720_(), 1.0F, 1.0F);
                // Transform the relic
                player.m_150109_().m_6836_(slotIndex, new ItemStack(ModItems.DORMANT_ORB.get()));
                
                // Send success message to client
                player.m_5661_(Component.m_237113_("§aTransformation successful!"), true);
            } else {
                // Play failure sound
                player.m_6330_(SoundEvents.f_11937_, player.m_5720_(), 1.0F, 1.0F);
                // Destroy the relic (remove it from inventory)
                player.m_150109_().m_6836_(slotIndex, ItemStack.f_41583_);
                
                // Send failure message to client
                player.m_5661_(Component.m_237113_("§cTransformation failed! The relic was destroyed."), true);
            }
        }
    }
}
