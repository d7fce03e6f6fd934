/*
 * Lets a fragment item be identified once, which rolls a tier from 1 to 3 and an additional
 * modifier of that tier into its tag, and then be applied to a spirit curio held in the other
 * hand. On use, the code finds which hand holds the fragment and which holds the spirit. It then
 * identifies an undefined fragment, passes a defined one to the spirit item's own check and apply
 * helpers, or tells the player why nothing happened. The tooltip reads the same tag keys and shows
 * the required potential as 25% per tier.
 */
package net.gardalor.spiritborne.item;

import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.gardalor.spiritborne.item.spirit.base.AdditionalModifierRegistry;
import net.gardalor.spiritborne.item.spirit.base.BaseSpiritCurioItem;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class ResonantFragmentItem extends Item {

    //sets if the fragment has a modifier defined
    public static final String FRAGMENT_DEFINED_KEY = "spiritborne.resonant.fragment.defined";
    //sets which tier the fragment is
    public static final String FRAGMENT_TIER_KEY = "spiritborne.resonant.fragment.tier";

    public ResonantFragmentItem(Properties properties) {
        super(properties);
    }

    /**
     * Identification is one-way: nothing in this class ever clears this flag.
     */
    public boolean isResonantFragmentDefined(ItemStack fragmentStack) {
        CompoundTag fragmentTag = fragmentStack.m_41784_();
        return fragmentTag.m_128471_(FRAGMENT_DEFINED_KEY);
    }

    public void defineResonantFragment(ItemStack fragmentStack){
        CompoundTag fragmentTag = fragmentStack.m_41784_();
        Random random = new Random();
        // nextInt(3) gives 0 to 2, so the tier is 1, 2 or 3, which matches the "Tier 1-3" tooltip
        // hint.
        int fragmentTier = 1 + random.nextInt(3);
        fragmentTag.m_128405_(FRAGMENT_TIER_KEY,fragmentTier);
        // The tier must be stored before this call, because the roll reads it back from the tag
        // rather than taking it as a parameter.
        rollRandomAdditionalModifier(fragmentStack);
        // The flag is set only after both the tier and the modifier are written.
        fragmentTag.m_128379_(FRAGMENT_DEFINED_KEY,true);
    }
    private int getResonantFragmentTier(ItemStack fragmentStack){
        CompoundTag fragmentTag = fragmentStack.m_41784_();
        return fragmentTag.m_128451_(FRAGMENT_TIER_KEY);
    }
    private void rollRandomAdditionalModifier(ItemStack fragmentStack){
        CompoundTag fragmentTag = fragmentStack.m_41784_();
        int tier = getResonantFragmentTier(fragmentStack);
        // Asks the registry for modifiers of the stored tier, with a final argument of 1. The list
        // replaces whatever was already under the modifier key rather than adding to it.
        ListTag rolledModifiers = AdditionalModifierRegistry.generateRandomAdditionalModifiersOfTier(fragmentStack,tier,1);
        fragmentTag.m_128365_("spiritborne.spirit.addimodifiers", rolledModifiers);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        ItemStack itemstack = player.m_21120_(hand);
        if (!world.f_46443_) {
            //Sets up the usage of the item
            ItemStack fragmentItem = null;
            ItemStack spiritItem = null;
            // The main hand is checked first, so with fragments in both hands the main-hand one is
            // chosen, and the spirit is only looked for in the hand opposite the fragment.
            ItemStack mainHandItem = player.m_21205_();
            ItemStack offHandItem = player.m_21206_();
            if(mainHandItem.m_41720_() instanceof ResonantFragmentItem){
                fragmentItem = mainHandItem;
                if(offHandItem.m_41720_() instanceof BaseSpiritCurioItem) {
                    spiritItem = offHandItem;
                }
            } else if(offHandItem.m_41720_() instanceof ResonantFragmentItem){
                fragmentItem = offHandItem;
                if(mainHandItem.m_41720_() instanceof BaseSpiritCurioItem){
                    spiritItem = mainHandItem;
                }
            }

            // Compares by reference, so identifying happens only when the clicked stack is the
            // fragment found above. Clicking an off-hand fragment while the main hand also holds
            // one falls through every branch without a message.
            if(fragmentItem == itemstack && !isResonantFragmentDefined(fragmentItem)) {
                defineResonantFragment(fragmentItem);
                player.m_6330_(SoundEvents.f_11871_, player.m_5720_(), 1.0F, 1.0F);
                player.m_5661_(Component.m_237113_("§aThe Resonant Fragment has been identified!"), true);
                return InteractionResultHolder.m_19092_(fragmentItem, world.m_5776_());
            } else if (fragmentItem != null && spiritItem != null && isResonantFragmentDefined(fragmentItem)) {
                BaseSpiritCurioItem spiritCurioItem = (BaseSpiritCurioItem) spiritItem.m_41720_();
                // The spirit item decides eligibility and makes the change. The fragment is shrunk
                // by one only after a successful apply, and not at all when player.m_7500_() is
                // true.
                if (spiritCurioItem.canUseResonantFragment(fragmentItem, spiritItem)) {
                    spiritCurioItem.onResonantFragmentUseHelper(fragmentItem, spiritItem);
                    player.m_6330_(SoundEvents.f_11887_, player.m_5720_(), 1.0F, 1.0F);
                    if (!player.m_7500_()) {fragmentItem.m_41774_(1);}
                    player.m_5661_(Component.m_237113_("§5The Resonant Fragment's power has been applied to your Spirit!"), true);
                } else {
                    int[] tierArray = AdditionalModifierRegistry.getTierOfEachAdditionalModifier(fragmentItem);
                    if(tierArray.length > 0) {
                        // The required potential is 25 per tier of the first modifier; for
                        // example, tier 3 gives "more than 75%".
                        player.m_5661_(Component.m_237113_("§cYour Spirit must have more than " + (25 * tierArray[0]) + "% Potential to use this item."), true);
                    } else {
                        // Reached when the registry reports no modifier tiers for a defined
                        // fragment.
                        player.m_5661_(Component.m_237113_("§cInvalid fragment modifier data."), true);
                    }
                }
            } else if (fragmentItem == itemstack) {
                player.m_5661_(Component.m_237113_("§cYou must hold a Spirit item in your other hand!"), true);
            }
        }
        // Identification returns early; every other path, including failures, ends here with the
        // clicked stack.
        return InteractionResultHolder.m_19092_(itemstack, world.m_5776_());
    }
    @Override
    public void m_7373_(ItemStack fragmentItem, @Nullable Level world, List<Component> tooltip, TooltipFlag context) {
        if (!isResonantFragmentDefined(fragmentItem)) {
            tooltip.add(Component.m_237113_("§6[Right Click to identify a Tier 1-3 modifier]"));
        } else {
            // Only the first entry of each array is shown.
            String[] infoArray = BaseSpiritCurioItem.getAdditionalModifierInfoStringArray(fragmentItem);
            int[] tierArray = AdditionalModifierRegistry.getTierOfEachAdditionalModifier(fragmentItem);
            
            if(infoArray.length > 0){
                tooltip.add(Component.m_237113_("§6Defined Modifier: §a" + infoArray[0]));
            } else {
                tooltip.add(Component.m_237113_("§6Defined Modifier: §cNone"));
            }

            // Screen.m_96638_() switches between the usage text and the short tier summary; for
            // example, a tier 2 fragment shows "Required Potential: 50%".
            if (Screen.m_96638_())  {
                tooltip.add(Component.m_237113_("§7Right click this fragment while holding a Spirit item in your other hand to apply the modifier."));
                tooltip.add(Component.m_237113_("§7Overwrites if the Spirit already has an Additional Modifier."));
                
                if(tierArray.length > 0) {
                    tooltip.add(Component.m_237113_("§7Limited to Spirits above §5" + (25 * tierArray[0]) + "% §7Potential."));
                }
            } else {
                if (tierArray.length > 0){
                    tooltip.add(Component.m_237113_("§6Tier: §a" + tierArray[0]));
                    tooltip.add(Component.m_237113_("§6Required Potential: §a" + (25 * tierArray[0]) + "%"));
                }
                tooltip.add(Component.m_237113_("§eHold §6[Shift] §eto see usage."));
            }
        }
    }

}
