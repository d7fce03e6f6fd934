// Stand-in for Mine and Slash's com.robertx22.mine_and_slash.uncommon.effectdatas.EffectEvent (base of its events).
package com.robertx22.mine_and_slash.uncommon.effectdatas;

import com.robertx22.mine_and_slash.uncommon.effectdatas.rework.EventData;
import net.minecraft.world.entity.LivingEntity;

public abstract class EffectEvent {
    public LivingEntity source;
    public LivingEntity target;
    public EventData data = new EventData();

    protected EffectEvent(LivingEntity source, LivingEntity target) {
        this.source = source;
        this.target = target;
    }

    /** Fires the event at once. */
    public abstract void Activate();
}
