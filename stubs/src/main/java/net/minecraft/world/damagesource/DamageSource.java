// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource (SRG names as the mod calls them).
package net.minecraft.world.damagesource;

import com.robertx22.mine_and_slash.mixin_ducks.DamageSourceDuck;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final Entity directEntity, causingEntity;
    private final boolean bypassesArmor;
    private float mnsDamage;
    private boolean mnsDamageSet;

    public DamageSource(String msgId, Entity directEntity, Entity causingEntity, boolean bypassesArmor) {
        this.msgId = msgId; this.directEntity = directEntity; this.causingEntity = causingEntity; this.bypassesArmor = bypassesArmor;
    }

    /** Sources the game makes: Mine and Slash mixes its DamageSourceDuck into every DamageSource. The duck
     *  sits on a subclass because the mod tests `source instanceof DamageSourceDuck d`, which Java 17 rejects
     *  when DamageSource itself implements it. */
    public static DamageSource of(String msgId, Entity directEntity, Entity causingEntity, boolean bypassesArmor) {
        return new Ducked(msgId, directEntity, causingEntity, bypassesArmor);
    }
    private static final class Ducked extends DamageSource implements DamageSourceDuck {
        Ducked(String msgId, Entity direct, Entity causing, boolean bypassesArmor) { super(msgId, direct, causing, bypassesArmor); }
    }

    public String m_19385_() { return msgId; } // getMsgId
    public Entity m_7639_() { return causingEntity; } // getEntity
    public Entity m_7640_() { return directEntity; } // getDirectEntity
    public boolean bypassesArmor() { return bypassesArmor; }
    public void setMnsDamage(float damage) { mnsDamage = damage; mnsDamageSet = true; }
    public boolean hasMnsDamageOverride() { return mnsDamageSet; }
    public float getMnsDamage() { return mnsDamage; }
    @Override public String toString() { return "DamageSource (" + msgId + ")"; }
}
