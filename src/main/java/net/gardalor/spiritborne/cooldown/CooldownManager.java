package net.gardalor.spiritborne.cooldown;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Cooldown end times kept in memory only, keyed by player UUID; nothing here removes entries, so they
 * last for the whole run.
 */
public class CooldownManager {
    private static final Map<UUID, Long> playerCooldowns = new HashMap<>();

    // Check if the player's cooldown has expired
    public static boolean isOffCooldown(LivingEntity player) {
        // A player with no entry gets 0, which is always in the past, so they count as off
        // cooldown.
        long cooldownEnd = playerCooldowns.getOrDefault(player.m_20148_(), 0L);
        return System.currentTimeMillis() > cooldownEnd;
    }

    // Set a cooldown for the player, in ticks (50 ms each)
    public static void setCooldown(Player player, long durationInTicks) {
        playerCooldowns.put(player.m_20148_(), System.currentTimeMillis() + durationInTicks * 50);
    }

    // Get the remaining cooldown in milliseconds
    public static long getRemainingCooldown(Player player) {
        long cooldownEnd = playerCooldowns.getOrDefault(player.m_20148_(), 0L);
        // Clamped at zero so an expired or missing cooldown never gives a negative value.
        return Math.max(0, cooldownEnd - System.currentTimeMillis());
    }
}
