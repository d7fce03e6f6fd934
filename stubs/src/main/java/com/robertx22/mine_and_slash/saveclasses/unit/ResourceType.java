// Stand-in for Mine and Slash's com.robertx22.mine_and_slash.saveclasses.unit.ResourceType (resource pools).
package com.robertx22.mine_and_slash.saveclasses.unit;

public enum ResourceType {
    mana, energy, health, magic_shield, blood
}
