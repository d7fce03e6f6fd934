// Stand-in for Mine and Slash's com.robertx22.mine_and_slash.uncommon.enumclasses.AttackType (kinds of hit).
package com.robertx22.mine_and_slash.uncommon.enumclasses;

public enum AttackType {
    hit, dot
}
