// Stand-in for Forge's net.minecraftforge.eventbus.api.EventPriority (called first to last).
package net.minecraftforge.eventbus.api;

/**
 * Only NORMAL here; Forge also has HIGHEST, HIGH, LOW and LOWEST.
 */
public enum EventPriority { NORMAL }
