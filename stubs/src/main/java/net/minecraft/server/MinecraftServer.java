// Stand-in for Minecraft's net.minecraft.server.MinecraftServer (SRG names as the mod calls them): one ServerLevel, players, ticks, commands.
package net.minecraft.server;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class MinecraftServer extends BlockableEventLoop<TickTask> {
    private static MinecraftServer current;

    private final ServerScoreboard scoreboard = new ServerScoreboard(this);
    private final ServerLevel overworld;
    private final Commands commands = new Commands();
    private final Set<UUID> ops = new HashSet<>();
    private int tickCount;

    public MinecraftServer() {
        current = this;
        overworld = new ServerLevel(this);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));
    }

    public static MinecraftServer current() { return current; }

    public ServerLevel overworld() { return overworld; }
    public Iterable<ServerLevel> m_129785_() { return List.of(overworld); } // getAllLevels
    public int m_129921_() { return tickCount; } // getTickCount
    public ServerScoreboard getScoreboard() { return scoreboard; }
    public boolean isOp(Player player) { return ops.contains(player.m_20148_()); }

    /** Host: a player joins: added to the level, then PlayerLoggedInEvent. */
    public ServerPlayer login(String name, boolean op) {
        ServerPlayer player = new ServerPlayer(this, overworld, name);
        if (op) ops.add(player.m_20148_());
        overworld.m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Host: PlayerLoggedOutEvent, then the player leaves the level. */
    public void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        overworld.removeEntity(player);
        player.m_146870_();
    }

    /** Host: a new player object with the same UUID and name replaces the dead one (Clone, then PlayerRespawnEvent). */
    public ServerPlayer respawn(ServerPlayer dead) {
        ServerPlayer fresh = new ServerPlayer(this, overworld, dead.m_6302_());
        fresh.setUUID(dead.m_20148_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, dead, true));
        overworld.removeEntity(dead);
        dead.m_146870_();
        overworld.m_7967_(fresh);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, false));
        return fresh;
    }

    /** Host: one server tick: START, game time, entities, due tasks, END. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        tickCount++;
        overworld.advanceTime();
        overworld.tickEntities();
        runAllTasks();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    public void tick(int times) { for (int i = 0; i < times; i++) tick(); }

    /**
     * Host: runs a command line (leading "/" optional) as the player. Parse errors and unknown commands reach the
     * player as a red message; an exception thrown by the command is reported the same way, as the game does.
     */
    public int runCommand(ServerPlayer player, String line) {
        CommandSourceStack source = new CommandSourceStack(player, this, isOp(player) ? 4 : 0);
        try {
            return commands.performPrefixedCommand(source, line);
        } catch (RuntimeException e) {
            e.printStackTrace();
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command: " + e));
            return 0;
        }
    }

    @Override protected TickTask wrapRunnable(Runnable runnable) { return new TickTask(tickCount, runnable); }
    /**
     * Any queued task runs at the next runAllTasks; Minecraft runs a task when the server has
     * spare time or the task is over three ticks old.
     */
    @Override protected boolean shouldRun(TickTask task) { return task.getTick() <= tickCount; }
}
