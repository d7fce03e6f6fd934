// Stand-in for Mine and Slash's com.robertx22.mine_and_slash.saveclasses.CustomExactStatsData (extra stats by unique id).
package com.robertx22.mine_and_slash.saveclasses;

import com.robertx22.mine_and_slash.uncommon.enumclasses.ModType;
import java.util.LinkedHashMap;
import java.util.Map;

public class CustomExactStatsData {
    public record ExactStat(String statId, float value, ModType type) {}

    private final Map<String, ExactStat> stats = new LinkedHashMap<>();

    /** Puts or replaces the stat under uniqueId; counts after the entity's equipmentCache is set dirty. */
    public void addExactStat(String uniqueId, String statId, float value, ModType type) {
        stats.put(uniqueId, new ExactStat(statId, value, type));
    }

    public void removeExactStat(String uniqueId) {
        stats.remove(uniqueId);
    }

    public Map<String, ExactStat> getStats() {
        return stats;
    }
}
