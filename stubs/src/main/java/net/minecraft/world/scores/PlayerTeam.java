// Stand-in for Minecraft's net.minecraft.world.scores.PlayerTeam (SRG names as the mod calls them).
package net.minecraft.world.scores;

import net.minecraft.ChatFormatting;

import java.util.*;

public class PlayerTeam extends Team {
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    /**
     * Null until set here; Minecraft starts it at RESET.
     */
    private ChatFormatting color;

    public PlayerTeam(Scoreboard scoreboard, String name) { this.name = name; }

    @Override public String getName() { return name; }
    @Override public Collection<String> getPlayers() { return players; }
    public void m_83351_(ChatFormatting color) { this.color = color; } // setColor
    public ChatFormatting getColor() { return color; }
}
