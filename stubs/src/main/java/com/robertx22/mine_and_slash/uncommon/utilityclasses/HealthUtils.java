// Stand-in for Mine and Slash's com.robertx22.mine_and_slash.uncommon.utilityclasses.HealthUtils (health = game health).
package com.robertx22.mine_and_slash.uncommon.utilityclasses;

import net.minecraft.world.entity.LivingEntity;

public final class HealthUtils {
    private HealthUtils() {}

    /**
     * Vanilla health here; Mine and Slash scales it.
     */
    public static float getCurrentHealth(LivingEntity entity) {
        return entity.m_21223_();
    }

    public static float getMaxHealth(LivingEntity entity) {
        return entity.m_21233_();
    }
}
