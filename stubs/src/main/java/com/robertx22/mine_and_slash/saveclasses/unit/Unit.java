// Stand-in for Mine and Slash's com.robertx22.mine_and_slash.saveclasses.unit.Unit (an entity's calculated stats).
package com.robertx22.mine_and_slash.saveclasses.unit;

import com.robertx22.mine_and_slash.database.data.stats.Stat;
import com.robertx22.mine_and_slash.saveclasses.CustomExactStatsData;
import java.util.HashMap;
import java.util.Map;

public class Unit {
    /** Base values before any modifier; every other stat starts at 0. */
    private static final Map<String, Float> BASE = Map.of("mana", 100f, "energy", 100f);

    private final CustomExactStatsData custom;
    private final Map<String, Float> calculated = new HashMap<>();
    private boolean dirty = true;

    public Unit(CustomExactStatsData custom) {
        this.custom = custom;
    }

    /** Recalculate on next read (set by equipmentCache.setAllDirty()). */
    public void markDirty() {
        dirty = true;
    }

    /** (base + flat) * (1 + percent/100) * product of (1 + more/100); unknown id gives 0. */
    public StatData getCalculatedStat(String statId) {
        if (dirty) {
            // In this stub, stats come only from the custom exact stats and the mana and energy
            // base values. Mine and Slash's Unit also gathers stats from gear and other sources of
            // the entity.
            Map<String, float[]> parts = new HashMap<>(); // flat, percent, more-factor
            custom.getStats().values().forEach(s -> {
                float[] p = parts.computeIfAbsent(s.statId(), k -> new float[]{0, 0, 1});
                switch (s.type()) {
                    case FLAT -> p[0] += s.value();
                    case PERCENT -> p[1] += s.value();
                    case MORE -> p[2] *= 1 + s.value() / 100f;
                }
            });
            calculated.clear();
            BASE.forEach(calculated::put);
            parts.forEach((id, p) -> calculated.put(id, (BASE.getOrDefault(id, 0f) + p[0]) * (1 + p[1] / 100f) * p[2]));
            dirty = false;
        }
        return new StatData(calculated.getOrDefault(statId, 0f));
    }

    public StatData getCalculatedStat(Stat stat) {
        return getCalculatedStat(stat.GUID());
    }

    public StatData manaData() { return getCalculatedStat("mana"); }

    public StatData energyData() { return getCalculatedStat("energy"); }

    public StatData magicShieldData() { return getCalculatedStat("magic_shield"); }

    public StatData bloodData() { return getCalculatedStat("blood"); }
}
