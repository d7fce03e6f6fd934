// Stand-in for Mine and Slash's com.robertx22.mine_and_slash.uncommon.enumclasses.ModType (how a stat modifier applies: flat, increased %, more %).
package com.robertx22.mine_and_slash.uncommon.enumclasses;

public enum ModType {
    FLAT, PERCENT, MORE
}
