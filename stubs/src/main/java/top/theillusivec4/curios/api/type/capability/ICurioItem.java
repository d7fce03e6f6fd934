// Stand-in for Curios' top.theillusivec4.curios.api.type.capability.ICurioItem (an Item that is its own curio).
package top.theillusivec4.curios.api.type.capability;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotContext;

/**
 * The default equip sound here is none, whereas Curios defaults to the generic armor equip sound.
 */
public interface ICurioItem {
    default void curioTick(SlotContext slotContext, ItemStack stack) {}

    default boolean canEquip(SlotContext slotContext, ItemStack stack) { return true; }

    default boolean canUnequip(SlotContext slotContext, ItemStack stack) { return true; }

    default void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {}

    default void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {}

    default Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid, ItemStack stack) {
        return LinkedHashMultimap.create();
    }

    /** Null: no sound. */
    default ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) { return null; }

    default List<Component> getAttributesTooltip(List<Component> tooltips, ItemStack stack) { return tooltips; }
}
