// Stand-in for Minecraft's net.minecraft.world.entity.MobCategory (SRG names as the mod calls them).
package net.minecraft.world.entity;

/**
 * Fewer categories than Minecraft's.
 */
public enum MobCategory { MONSTER, CREATURE, MISC }
