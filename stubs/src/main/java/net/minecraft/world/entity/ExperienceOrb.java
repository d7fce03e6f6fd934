// Stand-in for Minecraft's net.minecraft.world.entity.ExperienceOrb (SRG names as the mod calls them).
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerXpEvent;

public class ExperienceOrb extends Entity {
    private int value;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) { super(type, level); }
    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        m_6034_(x, y, z);
        this.value = value;
    }

    public int m_20801_() { return value; } // getValue

    /** Host: the player touches the orb; posts PlayerXpEvent.PickupXp (cancel: the orb stays). */
    public boolean playerTouch(Player player) {
        if (m_213877_() || MinecraftForge.EVENT_BUS.post(new PlayerXpEvent.PickupXp(player, this))) return false;
        // No pickup delay or mending here, unlike Minecraft's orb.
        player.giveExperiencePoints(value);
        m_146870_();
        return true;
    }
}
