// Stand-in for Mine and Slash's com.robertx22.mine_and_slash.saveclasses.unit.ResourcesData (current resource values).
package com.robertx22.mine_and_slash.saveclasses.unit;

import com.robertx22.mine_and_slash.uncommon.effectdatas.SpendResourceEvent;
import java.util.EnumMap;
import java.util.Map;
import net.minecraft.world.entity.LivingEntity;

/** Health is the entity's game health; the other pools are kept here, capped by the Unit's max stats. */
public class ResourcesData {
    private final Unit unit;
    private final Map<ResourceType, Float> current = new EnumMap<>(ResourceType.class);

    public ResourcesData(Unit unit) {
        this.unit = unit;
        for (ResourceType t : ResourceType.values()) if (t != ResourceType.health) current.put(t, max(t));
    }

    private float max(ResourceType type) {
        return switch (type) {
            case mana -> unit.manaData().getValue();
            case energy -> unit.energyData().getValue();
            case magic_shield -> unit.magicShieldData().getValue();
            case blood -> unit.bloodData().getValue();
            case health -> 0;
        };
    }

    private float cur(ResourceType type) {
        return Math.min(current.get(type), max(type));
    }

    public float get(LivingEntity entity, ResourceType type) {
        return type == ResourceType.health ? entity.m_21223_() : cur(type);
    }

    public float getMax(LivingEntity entity, ResourceType type) {
        return type == ResourceType.health ? entity.m_21233_() : max(type);
    }

    public float getMana() { return cur(ResourceType.mana); }

    public float getEnergy() { return cur(ResourceType.energy); }

    public float getMagicShield() { return cur(ResourceType.magic_shield); }

    public float getBlood() { return cur(ResourceType.blood); }

    /** Lowers the pool by amount (not below 0), with no event. */
    public void spend(LivingEntity entity, ResourceType type, float amount) {
        if (type == ResourceType.health) entity.setHealth(Math.max(0, entity.m_21223_() - amount));
        else current.put(type, Math.max(0, cur(type) - amount));
    }

    /** Raises the pool by amount, capped at its max; health through the game's heal. */
    public void restore(LivingEntity entity, ResourceType type, float amount) {
        if (type == ResourceType.health) entity.m_5634_(amount);
        else current.put(type, Math.min(max(type), cur(type) + amount));
    }

    public boolean hasEnough(SpendResourceEvent event) {
        return get(event.source, event.type) >= event.calculatedAmount;
    }
}
