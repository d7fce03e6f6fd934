// Stand-in for Mine and Slash's com.robertx22.mine_and_slash.uncommon.effectdatas.DamageEvent (an M&S hit).
package com.robertx22.mine_and_slash.uncommon.effectdatas;

import com.robertx22.mine_and_slash.mixin_ducks.DamageSourceDuck;
import com.robertx22.mine_and_slash.uncommon.effectdatas.rework.EventData;
import com.robertx22.mine_and_slash.uncommon.enumclasses.AttackType;
import com.robertx22.mine_and_slash.uncommon.enumclasses.Elements;
import com.robertx22.mine_and_slash.uncommon.enumclasses.PlayStyle;
import com.robertx22.mine_and_slash.uncommon.enumclasses.WeaponTypes;
import com.robertx22.mine_and_slash.uncommon.interfaces.EffectSides;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public class DamageEvent extends EffectEvent {
    public float number;
    public boolean allowSelfDamage;
    public AttackType attackType = AttackType.hit;
    public WeaponTypes weaponType = WeaponTypes.none;
    public PlayStyle style = PlayStyle.STR;
    public Elements element = Elements.Physical;
    public float bonusElementalDamage;

    public DamageEvent(LivingEntity source, LivingEntity target, float number) {
        super(source, target);
        this.number = number;
    }

    public void setElement(Elements element) {
        this.element = element;
    }

    public void addBonusEleDmg(Elements element, float amount, EffectSides side) {
        // The element and side arguments are ignored, and every bonus goes into one sum. Mine and
        // Slash keeps its bonus damage per element.
        bonusElementalDamage += amount;
    }

    /** Total damage: (amount + bonus) x ATTACK_COOLDOWN (default 1) x 2 on CRIT. */
    public float getDamage() {
        float dmg = (number + bonusElementalDamage) * data.getNumber(EventData.ATTACK_COOLDOWN, 1f);
        // A crit simply doubles the damage here. In Mine and Slash the crit multiplier comes from
        // the attacker's critical damage stat.
        return data.getBoolean(EventData.CRIT) ? dmg * 2 : dmg;
    }

    /** Hurts the target through the game with an indirect-magic source from the attacker. */
    @Override
    public void Activate() {
        if (target == null || (source == target && !allowSelfDamage)) return;
        float dmg = getDamage();
        DamageSource src = DamageSource.of("indirectMagic", source, source, true);
        if (src instanceof DamageSourceDuck duck) duck.setMnsDamage(dmg);
        target.m_6469_(src, dmg);
    }
}
