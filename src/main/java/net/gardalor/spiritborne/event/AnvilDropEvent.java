/*
 * Turns item drops into ethereal dust when an anvil lands on them. The trigger is a placement
 * event for any of the three anvil blocks, with a non-null entity, outside a level that passes the
 * m_5776_ check. That event starts a scan of item entities around the anvil. Each stack that
 * getTransformedItem maps to dust is swapped in place and a sound plays at the anvil. Stacks that
 * match no rule come back empty and are left as they are.
 */
package net.gardalor.spiritborne.event;

import java.util.List;
import java.util.Set;

import net.gardalor.spiritborne.item.ModItems;
import net.gardalor.spiritborne_core.item.CoreItems;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "spiritborne")
public class AnvilDropEvent {

    @SubscribeEvent
    public static void onAnvilLand(BlockEvent.EntityPlaceEvent event) {
        // Check if the placed block is an anvil
        if (event.getPlacedBlock().m_60734_() == Blocks.f_50322_ ||
                event.getPlacedBlock().m_60734_() == Blocks.f_50323_ ||
                event.getPlacedBlock().m_60734_() == Blocks.f_50324_) {

            // Ensure the entity is not null
            if (event.getEntity() != null) {
                // The level from the event is cast to Level, and the m_5776_ check below limits
                // the conversion to one side.
                Level level = (Level) event.getLevel();
                BlockPos pos = event.getPos();

                // Check for items near the anvil
                if (!level.m_5776_()) {
                    checkForItemTransformation(level, pos);
                }
            }
        }
    }

    private static void checkForItemTransformation(Level level, BlockPos pos) {
        // Define an area around the anvil to search for items
        AABB searchArea = new AABB(pos).m_82400_(1.0);

        // Get all items in the area
        List<ItemEntity> items = level.m_45976_(
                ItemEntity.class,
                searchArea
        );

        // Transform each item
        for (ItemEntity itemEntity : items) {
            ItemStack stack = itemEntity.m_32055_();
            ItemStack transformed = getTransformedItem(stack);

            if (!transformed.m_41619_()) {
                // Replace the item
                itemEntity.m_32045_(transformed);

                itemEntity.m_146915_(true);

                // Play sound effect
                level.m_5594_(null, pos,
                        SoundEvents.f_11887_,
                        SoundSource.BLOCKS,
                        1.0F,
                        1.0F
                );
            }
        }
    }

    /**
     * The stack count carries over and bonus dust is added on top. A relic gives dust equal to its
     * count. A resonant fragment gives count plus its tier when it has a tier key, and plain count
     * otherwise. A spirit item gives count plus a bonus from its potential key, or plain count
     * when that key is missing.
     */
    private static ItemStack getTransformedItem(ItemStack input) {
        // Transformation logic
        if (input.m_150930_(ModItems.MYSTIC_SPIRIT_RELIC.get())) {
            return new ItemStack(CoreItems.ETHEREAL_DUST.get(), input.m_41613_());
        } else if (input.m_150930_(ModItems.RESONANT_FRAGMENT.get())) {
            // The "defined without tier" case and the no-key fallthrough both return plain count,
            // so only the tier key changes the result.
            CompoundTag tag = input.m_41784_();
            if (tag.m_128441_("spiritborne.resonant.fragment.defined") && !tag.m_128441_("spiritborne.resonant.fragment.tier")) {
                return new ItemStack(CoreItems.ETHEREAL_DUST.get(), input.m_41613_());
            }
            else if (tag.m_128441_("spiritborne.resonant.fragment.tier")) {
                int tier = tag.m_128451_("spiritborne.resonant.fragment.tier");
                // The tier is added once per stack, not once per fragment: 3 fragments at tier 2
                // give 3 + 2 = 5 dust.
                return new ItemStack(CoreItems.ETHEREAL_DUST.get(), input.m_41613_()+tier);
            }
            return new ItemStack(CoreItems.ETHEREAL_DUST.get(), input.m_41613_());
        } else {
            // The set is rebuilt on every call. The loop returns at the first spirit item the
            // stack matches, and a stack that matches none falls through to the empty result.
            for (Item item : getSpiritItems()) {
                // The tag is read for each spirit item, but only a spirit item that matches
                // returns a value. An untagged stack is read through an empty tag of its own, so
                // an unrelated item keeps no tag.
                CompoundTag tag = input.m_41783_() == null ? new CompoundTag() : input.m_41783_();
                if (tag.m_128441_("spiritborne.spirit.potential")) {
                    int potential = tag.m_128451_("spiritborne.spirit.potential");

                    if (input.m_150930_(item)) {
                        // A potential of 80 on a stack of 1 gives 1 + 3 = 4 dust.
                        return new ItemStack(CoreItems.ETHEREAL_DUST.get(), input.m_41613_()+getAdditionalDustFromSpiritPotential(potential));
                    }
                }
                else {
                    if (input.m_150930_(item)) {
                        return new ItemStack(CoreItems.ETHEREAL_DUST.get(), input.m_41613_());
                    }
                }
            }
        }

        // Return empty if no transformation rule matches
        return ItemStack.f_41583_;
    }

    /**
     * Set.of throws on duplicate elements, so these ten entries must resolve to ten distinct
     * items.
     */
    private static Set<Item> getSpiritItems() {
        return Set.of(
                ModItems.ASSASSINS_SPIRIT.get(),
                ModItems.BARDS_SPIRIT.get(),
                ModItems.BERSERKERS_SPIRIT.get(),
                ModItems.BUTCHERS_SPIRIT.get(),
                ModItems.COWBOYS_SPIRIT.get(),
                ModItems.PALADINS_SPIRIT.get(),
                ModItems.VAMPIRES_SPIRIT.get(),
                ModItems.WARRIORS_SPIRIT.get(),
                ModItems.WIZARDS_SPIRIT.get(),
                ModItems.ROGUES_SPIRIT.get()
        );
    }

    /**
     * The thresholds are checked from the highest down: 99 and above gives 4, 75 to 98 gives 3, 50
     * to 74 gives 2, 25 to 49 gives 1, and anything below 25, including negatives, gives 0.
     */
    private static int getAdditionalDustFromSpiritPotential(int potential) {
        if (potential >= 99) {
            return 4;
        }
        if (potential >= 75) {
            return 3;
        }
        if (potential >= 50) {
            return 2;
        }
        if (potential >= 25) {
            return 1;
        }
        return 0;
    }
}
