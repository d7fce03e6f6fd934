// Stand-in for Mine and Slash's com.robertx22.mine_and_slash.uncommon.effectdatas.RestoreResourceEvent (refills a resource).
package com.robertx22.mine_and_slash.uncommon.effectdatas;

import com.robertx22.mine_and_slash.saveclasses.unit.ResourceType;
import com.robertx22.mine_and_slash.uncommon.datasaving.Load;
import com.robertx22.mine_and_slash.uncommon.effectdatas.rework.RestoreType;
import net.minecraft.world.entity.LivingEntity;

public class RestoreResourceEvent extends EffectEvent {
    public final ResourceType type;
    public final float amount;

    /**
     * restoreType is dropped in this stub, while Mine and Slash keeps it on the event.
     */
    public RestoreResourceEvent(LivingEntity source, LivingEntity target, ResourceType type, RestoreType restoreType, float amount) {
        super(source, target);
        this.type = type;
        this.amount = amount;
    }

    /** Restores the amount to the target. */
    @Override
    public void Activate() {
        Load.Unit(target).getResources().restore(target, type, amount);
    }
}
