// Stand-in for Mine and Slash's com.robertx22.mine_and_slash.capability.entity.DirtySync (marks entity data for a client sync; nothing is sent).
package com.robertx22.mine_and_slash.capability.entity;

public class DirtySync {
    public boolean dirty;

    public void setDirty() {
        dirty = true;
    }
}
