// Stand-in for Mine and Slash's com.robertx22.mine_and_slash.mixin_ducks.DamageSourceDuck (mixed into DamageSource).
package com.robertx22.mine_and_slash.mixin_ducks;

public interface DamageSourceDuck {
    void setMnsDamage(float damage);

    boolean hasMnsDamageOverride();

    float getMnsDamage();
}
