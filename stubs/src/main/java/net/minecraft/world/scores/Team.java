// Stand-in for Minecraft's net.minecraft.world.scores.Team (SRG names as the mod calls them).
package net.minecraft.world.scores;

import java.util.Collection;

public abstract class Team {
    public abstract String getName();
    public abstract Collection<String> getPlayers();
}
