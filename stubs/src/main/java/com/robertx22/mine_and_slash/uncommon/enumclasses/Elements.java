// Stand-in for Mine and Slash's com.robertx22.mine_and_slash.uncommon.enumclasses.Elements (damage elements).
package com.robertx22.mine_and_slash.uncommon.enumclasses;

public enum Elements {
    Physical, Shadow
}
