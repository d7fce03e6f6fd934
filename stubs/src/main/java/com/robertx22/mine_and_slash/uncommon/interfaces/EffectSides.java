// Stand-in for Mine and Slash's com.robertx22.mine_and_slash.uncommon.interfaces.EffectSides (which side's stats an effect uses).
package com.robertx22.mine_and_slash.uncommon.interfaces;

public enum EffectSides {
    Source
}
