// Stand-in for Mine and Slash's com.robertx22.mine_and_slash.database.data.stats.Stat (a registered stat).
package com.robertx22.mine_and_slash.database.data.stats;

public class Stat {
    private final String id;

    public Stat(String id) {
        this.id = id;
    }

    public String GUID() {
        return id;
    }
}
