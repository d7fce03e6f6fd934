// Stand-in for Mine and Slash's com.robertx22.mine_and_slash.uncommon.effectdatas.rework.RestoreType (kinds of restore).
package com.robertx22.mine_and_slash.uncommon.effectdatas.rework;

public enum RestoreType {
    heal
}
