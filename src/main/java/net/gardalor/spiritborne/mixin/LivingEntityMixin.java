/*
 * Raises incoming damage on entities that carry the effect registered under
 * ModReferences.FracturedEffect by rewriting the amount in LivingEntity's magic-absorb step,
 * unless a mod with id "mmorpg" is loaded.
 */
package net.gardalor.spiritborne.mixin;

import net.gardalor.spiritborne.utils.ModReferences;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {

    /**
     * Shadowed from LivingEntity so the mixin can call it on this; it is queried below with the
     * looked-up effect.
     */
    @Shadow public abstract boolean m_21023_(MobEffect pEffect);

    /**
     * Rewrites the damage argument at the start of the magic-absorb step, so the bonus is added
     * after armor and before absorption.
     */
    @ModifyVariable(method = "getDamageAfterMagicAbsorb(Lnet/minecraft/world/damagesource/DamageSource;F)F",
            at = @At("HEAD"), argsOnly = true)
    public float modifyDamageTakenWithFracturedEffect(float value, DamageSource pDamageSource, float pDamageAmount) {
        // With that mod present, the damage value is returned unchanged and no effect lookup
        // happens.
        if (ModList.get().isLoaded("mmorpg")) {
            return value;
        }
        // The effect is looked up by id on every damage call that reaches this point.
        MobEffect fracturedEffect = ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.FracturedEffect);
        if (this.m_21023_(fracturedEffect)) {
            // At HEAD, value and pDamageAmount hold the same incoming amount, so the result is 110
            // percent of it: 20 becomes 22.
            return value + pDamageAmount * 0.1f;
        }
        return value;
    }
}
