/*
 * Lets a player reroll the modifier quality of the spirit item in their offhand by right-clicking
 * with an entropy shard. The handler runs only when the level flag is false. It writes a new
 * quality seed, generated from the spirit's potential and its dynamic modifier amount, into the
 * offhand stack's tag. It then plays a sound, uses up one shard unless the player passes the
 * m_7500_ check, and shows a status message. Without a spirit item in the offhand it shows a red
 * warning and uses up nothing.
 */
package net.gardalor.spiritborne.event;

import net.gardalor.spiritborne.item.spirit.base.BaseSpiritCurioItem;
import net.gardalor.spiritborne_core.item.EntropyShardItem;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "spiritborne", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ForgeEvents {

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // Check if the item is the entropy shard
        if (event.getItemStack().m_41720_() instanceof EntropyShardItem) {
            handleRPGEntropyShardUse(event);
        }
    }

    public static void handleRPGEntropyShardUse(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        Level world = event.getLevel();
        InteractionHand hand = event.getHand();
        // The shard stack comes from whichever hand the event reports. If that hand is the
        // offhand, the check below sees the shard itself rather than a spirit item and shows the
        // warning.
        ItemStack stack = player.m_21120_(hand);

        if (!world.f_46443_) {
            ItemStack offhand = player.m_21206_();

            if (offhand.m_41720_() instanceof BaseSpiritCurioItem spiritItem) {
                CompoundTag tag = offhand.m_41784_();
                // The new seed overwrites any earlier seed stored under the same key.
                String qualitySeed = spiritItem.generateModifierQualitySeed(spiritItem.getPotential(offhand), spiritItem.getDynamicModifierAmount());
                tag.m_128359_("spiritborne.spirit.qualityseed", qualitySeed);

                player.m_6330_(SoundEvents.f_11871_, player.m_5720_(), 1.0F, 1.0F);
                if (!player.m_7500_()) {
                    stack.m_41774_(1);
                }
                player.m_5661_(Component.m_237113_("§7You have rerolled the quality of your Spirit Modifiers"), true);
            } else {
                player.m_5661_(Component.m_237113_("§cYou must hold a Spirit item in your offhand!"), true);
            }
        }
    }
}
