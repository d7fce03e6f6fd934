// Stand-in for Minecraft's net.minecraft.world.item.Item (SRG names as the mod calls them).
package net.minecraft.world.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    private String descriptionId;

    /**
     * The properties are ignored in this stub, unlike Minecraft, whose items take stack size,
     * durability and rarity from them.
     */
    public Item(Properties properties) { }

    @Override public Item asItem() { return this; }

    public String m_5524_() { // getDescriptionId
        if (descriptionId != null) return descriptionId;
        ResourceLocation id = BuiltInRegistries.ITEM.m_7981_(this);
        if (id == null) return "item.unregistered";
        return descriptionId = "item." + id.m_135827_() + "." + id.m_135815_();
    }

    public Component getName(ItemStack stack) { return Component.m_237115_(m_5524_()); }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) { // use
        return InteractionResultHolder.pass(player.m_21120_(hand));
    }

    public InteractionResult m_6225_(UseOnContext context) { return InteractionResult.PASS; } // useOn

    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) { } // appendHoverText

    /**
     * Always false in this stub; Minecraft's default makes enchanted stacks glint.
     */
    public boolean m_5812_(ItemStack stack) { return false; } // isFoil

    @Override public String toString() {
        ResourceLocation id = BuiltInRegistries.ITEM.m_7981_(this);
        return id == null ? getClass().getSimpleName() : id.toString();
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        Rarity rarity = Rarity.COMMON;

        public Properties m_41487_(int size) { maxStackSize = size; return this; } // stacksTo
        public Properties m_41497_(Rarity r) { rarity = r; return this; } // rarity
        public Properties durability(int damage) { maxDamage = damage; maxStackSize = 1; return this; }
    }
}
