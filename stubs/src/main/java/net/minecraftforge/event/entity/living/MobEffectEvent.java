// Stand-in for Forge's net.minecraftforge.event.entity.living.MobEffectEvent (effect added, removed, expired).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.effect.MobEffect;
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

        public MobEffect getEffect() { return effectInstance == null ? null : effectInstance.m_19544_(); }
    }

    /** A new or updated effect was added; {@code oldEffectInstance} is the one it replaces, or null. */
    public static class Added extends MobEffectEvent {
        private final MobEffectInstance oldEffectInstance;
        private final Entity source;

        public Added(LivingEntity living, MobEffectInstance oldEffectInstance, MobEffectInstance newEffectInstance, Entity source) {
            super(living, newEffectInstance);
            this.oldEffectInstance = oldEffectInstance;
            this.source = source;
        }

        public MobEffectInstance getOldEffectInstance() { return oldEffectInstance; }

        public Entity getEffectSource() { return source; }
    }

    /** An effect ran out. */
    public static class Expired extends MobEffectEvent {
        public Expired(LivingEntity living, MobEffectInstance effectInstance) { super(living, effectInstance); }
    }
}
