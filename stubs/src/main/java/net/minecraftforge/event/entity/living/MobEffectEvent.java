// Stand-in for Forge's net.minecraftforge.event.entity.living.MobEffectEvent (effect added, removed, expired).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

public abstract class MobEffectEvent extends LivingEvent {
    protected final MobEffectInstance effectInstance;

    protected MobEffectEvent(LivingEntity living, MobEffectInstance effectInstance) {
        super(living);
        this.effectInstance = effectInstance;
    }

    public MobEffectInstance getEffectInstance() { return effectInstance; }

    /** An effect is being removed (not by expiry); cancelable. */
    @Cancelable
    public static class Remove extends MobEffectEvent {
        public Remove(LivingEntity living, MobEffectInstance effectInstance) { super(living, effectInstance); }
    }

    /** A new or updated effect was added; {@code oldEffectInstance} is the one it replaces, or null. */
    public static class Added extends MobEffectEvent {
        public Added(LivingEntity living, MobEffectInstance oldEffectInstance, MobEffectInstance newEffectInstance, Entity source) {
            // The old instance and source are dropped; Forge keeps both.
            super(living, newEffectInstance);
        }
    }

    /** An effect ran out. */
    public static class Expired extends MobEffectEvent {
        public Expired(LivingEntity living, MobEffectInstance effectInstance) { super(living, effectInstance); }
    }
}
