// Stand-in for Forge's net.minecraftforge.event.entity.living.LivingDamageEvent (after armor and absorption; cancelable).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class LivingDamageEvent extends LivingEvent {
    private float amount;

    /**
     * Drops the source, and has no setter, while Forge also offers getSource and setAmount.
     */
    public LivingDamageEvent(LivingEntity entity, DamageSource source, float amount) {
        super(entity);
        this.amount = amount;
    }

    public float getAmount() { return amount; }
}
