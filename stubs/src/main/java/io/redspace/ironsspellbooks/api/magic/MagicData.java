// Stand-in for Iron's Spells' io.redspace.ironsspellbooks.api.magic.MagicData (a player's mana).
package io.redspace.ironsspellbooks.api.magic;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

public class MagicData {
    private static final Map<LivingEntity, MagicData> DATA = new WeakHashMap<>();

    private float mana;

    private MagicData(float mana) {
        this.mana = mana;
    }

    /** The entity's magic data; mana starts full (its max_mana attribute, else 100). */
    public static synchronized MagicData getPlayerMagicData(LivingEntity entity) {
        return DATA.computeIfAbsent(entity, e -> {
            AttributeInstance max = e.m_21051_(AttributeRegistry.MAX_MANA.get());
            return new MagicData(max == null ? 100 : (float) max.m_22135_());
        });
    }

    public float getMana() { return mana; }

    public void setMana(float mana) { this.mana = mana; }
}
