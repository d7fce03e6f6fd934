// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectCategory (SRG names as the mod calls them).
package net.minecraft.world.effect;

public enum MobEffectCategory { BENEFICIAL, HARMFUL, NEUTRAL }
