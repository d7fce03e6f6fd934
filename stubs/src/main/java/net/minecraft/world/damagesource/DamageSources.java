// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources (SRG names as the mod calls them).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /**
     * Takes no registry access here, unlike Minecraft, whose constructor needs one to look up
     * damage types.
     */
    public DamageSources() { }

    public DamageSource m_269075_(Player player) { return DamageSource.of("player", player, player, false); } // playerAttack
    public DamageSource m_269264_() { return DamageSource.of("magic", null, null, true); } // magic
    public DamageSource m_269104_(Entity cause, Entity attacker) { return DamageSource.of("indirectMagic", cause, attacker, true); } // indirectMagic
    public DamageSource m_269390_(Entity projectile, Entity thrower) { return DamageSource.of("thrown", projectile, thrower, false); } // thrown
    public DamageSource m_269425_() { return DamageSource.of("generic", null, null, false); } // generic
    public DamageSource mobAttack(LivingEntity mob) { return DamageSource.of("mob", mob, mob, false); }
}
