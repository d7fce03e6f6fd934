/*
 * Gives an item a single translated tooltip line whose key comes from the item's registry id.
 */
package net.gardalor.spiritborne.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * An item with one translatable tooltip line, keyed "tooltip.<namespace>.<name>".
 */
public class ModItemWithTooltip extends Item {
    public ModItemWithTooltip(Item.Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
        // An item registered as spiritborne:foo reads tooltip.spiritborne.foo; the stack, level
        // and flag are ignored, and the line goes after whatever the list already holds.
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        tooltipComponents.add(Component.m_237115_("tooltip." + id.m_135827_() + "." + id.m_135815_()));
    }
}
