// Stand-in for Mine and Slash's com.robertx22.mine_and_slash.uncommon.enumclasses.WeaponTypes (weapon kinds).
package com.robertx22.mine_and_slash.uncommon.enumclasses;

public enum WeaponTypes {
    none(PlayStyle.STR), staff(PlayStyle.INT), bow(PlayStyle.DEX), sword(PlayStyle.STR);

    public PlayStyle style;

    WeaponTypes(PlayStyle style) {
        this.style = style;
    }
}
