// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer (SRG names as the mod calls them).
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl f_8906_; // connection

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
    }

    public ServerLevel serverLevel() { return (ServerLevel) m_9236_(); }

    /** Host: right-click with the item in the hand: RightClickItem (cancelable), then Item.use; the result's stack goes back into the hand. */
    public InteractionResultHolder<ItemStack> useItem(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(this, hand))) return InteractionResultHolder.pass(stack);
        InteractionResultHolder<ItemStack> result = stack.use(m_9236_(), this, hand);
        m_21008_(hand, result.getObject().m_41619_() ? ItemStack.f_41583_ : result.getObject());
        return result;
    }

    /** Host: right-click on the top of the block at {@code pos} with the item in the hand: Item.useOn with the click as a UseOnContext. */
    public InteractionResult useItemOn(InteractionHand hand, BlockPos pos) {
        ItemStack stack = m_21120_(hand);
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5), pos, false);
        return stack.m_41720_().m_6225_(new UseOnContext(m_9236_(), this, hand, stack, hit));
    }
}
