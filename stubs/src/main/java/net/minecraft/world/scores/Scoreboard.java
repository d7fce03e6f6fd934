// Stand-in for Minecraft's net.minecraft.world.scores.Scoreboard (SRG names as the mod calls them).
package net.minecraft.world.scores;

import java.util.*;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public Scoreboard() { }

    public PlayerTeam m_83489_(String name) { return teams.get(name); } // getPlayerTeam
    public PlayerTeam m_83492_(String name) { return teams.computeIfAbsent(name, n -> new PlayerTeam(this, n)); } // addPlayerTeam
    public PlayerTeam m_83500_(String entry) { return teamsByPlayer.get(entry); } // getPlayersTeam

    public boolean m_6546_(String entry, PlayerTeam team) { // addPlayerToTeam
        PlayerTeam old = teamsByPlayer.get(entry);
        if (old != null) m_6519_(entry, old);
        teamsByPlayer.put(entry, team);
        team.getPlayers().add(entry);
        return true;
    }

    public void m_6519_(String entry, PlayerTeam team) { // removePlayerFromTeam
        if (teamsByPlayer.get(entry) != team)
            throw new IllegalStateException("Player is either on another team or not on any team. Cannot remove from team '" + team.getName() + "'.");
        teamsByPlayer.remove(entry);
        team.getPlayers().remove(entry);
    }
}
