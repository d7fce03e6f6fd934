// Stand-in for Minecraft's net.minecraft.world.item.CreativeModeTab (SRG names as the mod calls them).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final DisplayItemsGenerator displayItemsGenerator;

    private CreativeModeTab(Builder b) { displayItemsGenerator = b.generator; }

    public static Builder builder() { return new Builder(); }

    /** Host: runs the generator and returns the entries in the order they were added. */
    public List<ItemStack> buildContents() { return buildContents(new ItemDisplayParameters(true)); }
    public List<ItemStack> buildContents(ItemDisplayParameters params) {
        List<ItemStack> out = new ArrayList<>();
        // Duplicate stacks and stack sizes above one are kept; the real builder throws for both.
        displayItemsGenerator.accept(params, out::add);
        return out;
    }

    public static class Builder {
        private Component title = Component.m_237113_("");
        private Supplier<ItemStack> icon = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator generator = (p, o) -> { };

        public Builder m_257737_(Supplier<ItemStack> icon) { this.icon = icon; return this; } // icon
        public Builder m_257941_(Component title) { this.title = title; return this; } // title
        public Builder m_257501_(DisplayItemsGenerator generator) { this.generator = generator; return this; } // displayItems
        public CreativeModeTab m_257652_() { return new CreativeModeTab(this); } // build
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters params, Output output);
    }

    public static class ItemDisplayParameters {
        /**
         * The permission flag is ignored; the real parameters also carry enabled features and a
         * registry lookup.
         */
        public ItemDisplayParameters(boolean hasPermissions) { }
    }

    @FunctionalInterface
    public interface Output {
        void accept(ItemStack stack);
        default void m_246326_(ItemLike item) { accept(new ItemStack(item)); } // accept
    }
}
