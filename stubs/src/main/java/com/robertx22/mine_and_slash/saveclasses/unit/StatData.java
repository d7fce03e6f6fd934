// Stand-in for Mine and Slash's com.robertx22.mine_and_slash.saveclasses.unit.StatData (one calculated stat).
package com.robertx22.mine_and_slash.saveclasses.unit;

public class StatData {
    private final float value;

    public StatData(float value) {
        this.value = value;
    }

    public float getValue() { return value; }
}
