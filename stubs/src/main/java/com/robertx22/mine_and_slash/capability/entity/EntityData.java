// Stand-in for Mine and Slash's com.robertx22.mine_and_slash.capability.entity.EntityData (per-entity M&S data).
package com.robertx22.mine_and_slash.capability.entity;

import com.robertx22.mine_and_slash.saveclasses.CustomExactStatsData;
import com.robertx22.mine_and_slash.saveclasses.unit.ResourcesData;
import com.robertx22.mine_and_slash.saveclasses.unit.Unit;

public class EntityData {
    private final CustomExactStatsData customExactStats = new CustomExactStatsData();
    private final Unit unit = new Unit(customExactStats);
    private final ResourcesData resources = new ResourcesData(unit);
    public CachedEntityStats equipmentCache = new CachedEntityStats(unit);
    public DirtySync sync = new DirtySync();

    public ResourcesData getResources() { return resources; }

    public Unit getUnit() { return unit; }

    public CustomExactStatsData getCustomExactStats() { return customExactStats; }
}
