// Stand-in for Minecraft's net.minecraft.world.item.context.UseOnContext (SRG names as the mod calls them).
package net.minecraft.world.item.context;

import javax.annotation.Nullable;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class UseOnContext {
    private final Level level;
    @Nullable private final Player player;

    /**
     * Hand, stack and hit are dropped in this stub; Minecraft keeps them.
     */
    public UseOnContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        this.level = level; this.player = player;
    }

    @Nullable public Player m_43723_() { return player; } // getPlayer
    public Level m_43725_() { return level; } // getLevel
}
