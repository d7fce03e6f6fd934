/*
 * A neutral, red-tinted status effect with no attribute modifiers; its empty curative-item list
 * means no curative item can clear it.
 */
package net.gardalor.spiritborne.effect;

import java.util.Collections;
import java.util.List;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.item.ItemStack;

public class ActiveAbilityCooldownEffect extends MobEffect {

    public ActiveAbilityCooldownEffect() {
        super(MobEffectCategory.NEUTRAL, 0xFF0000);
    }

    @Override
    public List<ItemStack> getCurativeItems() {
        return Collections.emptyList();
    }
}
