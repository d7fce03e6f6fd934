// Stand-in for Minecraft's net.minecraft.world.item.ItemStack (SRG names as the mod calls them).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0); // EMPTY

    @Nullable private final Item item;
    private int count;
    @Nullable private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this.item = item == null ? null : item.asItem(); this.count = count; }

    public boolean m_41619_() { return item == null || item == Items.AIR || count <= 0; } // isEmpty
    public Item m_41720_() { return m_41619_() ? Items.AIR : item; } // getItem
    public boolean m_150930_(Item other) { return m_41720_() == other; } // is
    public int m_41613_() { return m_41619_() ? 0 : count; } // getCount
    public void setCount(int count) { this.count = count; }
    public void m_41774_(int n) { setCount(count - n); } // shrink

    @Nullable public CompoundTag m_41783_() { return tag; } // getTag
    public CompoundTag m_41784_() { if (tag == null) tag = new CompoundTag(); return tag; } // getOrCreateTag

    /**
     * A custom name in the tag is ignored in this stub, unlike Minecraft, where a display name set
     * on the stack wins over the item's name.
     */
    public Component getHoverName() { return m_41720_().getName(this); }
    public boolean isFoil() { return m_41720_().m_5812_(this); }

    /** Host: the tooltip as the game builds it: the name, then the item's own lines. */
    public List<Component> getTooltipLines(@Nullable Level level, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        m_41720_().m_7373_(this, level, lines, flag);
        return lines;
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) { return m_41720_().m_7203_(level, player, hand); }

    @Override public String toString() {
        return m_41613_() + " " + BuiltInRegistries.ITEM.m_7981_(m_41720_()) + (tag != null ? " " + tag : "");
    }
}
