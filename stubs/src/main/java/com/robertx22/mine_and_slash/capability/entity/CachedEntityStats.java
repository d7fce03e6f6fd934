// Stand-in for Mine and Slash's com.robertx22.mine_and_slash.capability.entity.CachedEntityStats (stat cache flags).
package com.robertx22.mine_and_slash.capability.entity;

import com.robertx22.mine_and_slash.saveclasses.unit.Unit;

public class CachedEntityStats {
    private final Unit unit;

    public CachedEntityStats(Unit unit) {
        this.unit = unit;
    }

    /** Forces the unit's stats to be recalculated. */
    public void setAllDirty() {
        unit.markDirty();
    }
}
