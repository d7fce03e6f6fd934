/*
 * Fires a BloodShard projectile from the player's position on both use paths: the context-based
 * m_6225_ and the hand-based m_7203_. Both paths skip the spawn when level.f_46443_ is true.
 */
package net.gardalor.spiritborne.item;

import net.gardalor.spiritborne.entity.BloodShard;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class MyWandItem extends Item {

    public MyWandItem(Properties props) {
        super(props);
    }


    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();   // getLevel() alias
        Player player = context.m_43723_(); // getPlayer() alias

        // The player taken from the context is checked for null here, while the hand path receives
        // the player directly as a parameter.
        if (!level.f_46443_ && player != null) {
            BloodShard projectile = new BloodShard(level, player);
            projectile.m_6034_(player.m_20185_(), player.m_20188_(), player.m_20189_());

            // The only difference between the two paths is the fifth argument, which is 1.5F here
            // and 3.0F in m_7203_.
            projectile.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 1.5F, 1.0F);

            level.m_7967_(projectile);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (!level.f_46443_) {
            BloodShard projectile = new BloodShard(level, player);
            projectile.m_6034_(player.m_20185_(), player.m_20188_(), player.m_20189_());

            projectile.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 3.0F, 1.0F);


            level.m_7967_(projectile);
        }
        // The held stack is returned unchanged, and nothing is consumed.
        return InteractionResultHolder.m_19090_(player.m_21120_(hand));
    }
}
