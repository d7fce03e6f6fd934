// Stand-in for Mine and Slash's com.robertx22.mine_and_slash.database.registry.ExileDB (the stat database).
package com.robertx22.mine_and_slash.database.registry;

import com.robertx22.mine_and_slash.database.data.stats.Stat;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ExileDB {
    /** A registry of entries by id; get returns null for an unknown id. */
    public static final class Registry<T> {
        private final Map<String, T> entries = new LinkedHashMap<>();

        public T get(String id) {
            return entries.get(id);
        }
    }

    private static final Registry<Stat> STATS = new Registry<>();

    static {
        // Only these ids exist in this stub. Mine and Slash fills its stat registry at load time
        // from the mod's own registrations.
        for (String id : new String[]{"health", "mana", "energy", "magic_shield", "blood", "armor", "weapon_damage",
                "all_physical_damage", "all_elemental_damage", "energy_regen", "mana_regen", "magic_shield_regen",
                "intelligence", "strength", "dexterity", "projectile_damage", "bleed_chance", "bleed_damage", "lifesteal",
                "elemental_resist", "physical_resist", "dodge", "critical_hit", "critical_damage", "cdr", "attack_damage",
                "dmg_reduction", "dmg_received", "bonus_exp", "total_damage", "crit_chance"}) {
            STATS.entries.put(id, new Stat(id));
        }
    }

    private ExileDB() {}

    public static Registry<Stat> Stats() {
        return STATS;
    }
}
