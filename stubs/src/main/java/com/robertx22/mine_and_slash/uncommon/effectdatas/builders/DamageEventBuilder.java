// Stand-in for Mine and Slash's com.robertx22.mine_and_slash.uncommon.effectdatas.builders.DamageEventBuilder.
package com.robertx22.mine_and_slash.uncommon.effectdatas.builders;

import com.robertx22.mine_and_slash.uncommon.effectdatas.DamageEvent;
import com.robertx22.mine_and_slash.uncommon.effectdatas.EventBuilder;
import com.robertx22.mine_and_slash.uncommon.effectdatas.rework.EventData;
import com.robertx22.mine_and_slash.uncommon.enumclasses.AttackType;
import com.robertx22.mine_and_slash.uncommon.enumclasses.PlayStyle;
import com.robertx22.mine_and_slash.uncommon.enumclasses.WeaponTypes;
import java.util.function.Consumer;

public class DamageEventBuilder extends EventBuilder<DamageEvent> {
    public DamageEventBuilder(DamageEvent event) {
        super(event);
    }

    public DamageEventBuilder setupDamage(AttackType attackType, WeaponTypes weaponType, PlayStyle style) {
        event.attackType = attackType;
        event.weaponType = weaponType;
        event.style = style;
        return this;
    }

    public DamageEventBuilder setIsBasicAttack() {
        event.data.setBoolean(EventData.IS_BASIC_ATTACK, true);
        return this;
    }

    @Override
    public DamageEventBuilder set(Consumer<DamageEvent> change) {
        super.set(change);
        return this;
    }
}
