// Stand-in for Mine and Slash's com.robertx22.mine_and_slash.uncommon.effectdatas.EventBuilder (builds M&S events).
package com.robertx22.mine_and_slash.uncommon.effectdatas;

import com.robertx22.mine_and_slash.saveclasses.unit.ResourceType;
import com.robertx22.mine_and_slash.uncommon.effectdatas.builders.DamageEventBuilder;
import com.robertx22.mine_and_slash.uncommon.effectdatas.rework.RestoreType;
import java.util.function.Consumer;
import net.minecraft.world.entity.LivingEntity;

public class EventBuilder<T extends EffectEvent> {
    protected final T event;

    protected EventBuilder(T event) {
        this.event = event;
    }

    public static DamageEventBuilder ofDamage(LivingEntity source, LivingEntity target, float amount) {
        return new DamageEventBuilder(new DamageEvent(source, target, amount));
    }

    public static EventBuilder<RestoreResourceEvent> ofRestore(LivingEntity source, LivingEntity target, ResourceType type, RestoreType restoreType, float amount) {
        return new EventBuilder<>(new RestoreResourceEvent(source, target, type, restoreType, amount));
    }

    /** Lets the caller change the event under construction. */
    public EventBuilder<T> set(Consumer<T> change) {
        change.accept(event);
        return this;
    }

    /** The event, not yet fired. */
    public T build() {
        return event;
    }
}
