// Stand-in for Mine and Slash's com.robertx22.mine_and_slash.uncommon.enumclasses.PlayStyle (stat styles).
package com.robertx22.mine_and_slash.uncommon.enumclasses;

public enum PlayStyle {
    STR, DEX, INT
}
