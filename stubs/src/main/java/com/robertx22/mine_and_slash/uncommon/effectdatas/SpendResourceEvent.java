// Stand-in for Mine and Slash's com.robertx22.mine_and_slash.uncommon.effectdatas.SpendResourceEvent (pays a resource).
package com.robertx22.mine_and_slash.uncommon.effectdatas;

import com.robertx22.mine_and_slash.saveclasses.unit.ResourceType;
import com.robertx22.mine_and_slash.uncommon.datasaving.Load;
import net.minecraft.world.entity.LivingEntity;

public class SpendResourceEvent extends EffectEvent {
    public final ResourceType type;
    public final float amount;
    /** The cost after calculateEffects (no cost modifiers in this stand-in). */
    public float calculatedAmount;

    public SpendResourceEvent(LivingEntity source, LivingEntity target, ResourceType type, float amount) {
        super(source, target);
        this.type = type;
        this.amount = amount;
        this.calculatedAmount = amount;
    }

    public void calculateEffects() {
        calculatedAmount = amount;
    }

    /** Spends the cost from the source. */
    @Override
    public void Activate() {
        Load.Unit(source).getResources().spend(source, type, calculatedAmount);
    }
}
