// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack: who runs a command (SRG names as the mod calls them).
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final MinecraftServer server;
    private final int permissionLevel;

    /** player may be null (console); op players have level 4, others 0. */
    public CommandSourceStack(ServerPlayer player, MinecraftServer server, int permissionLevel) {
        this.player = player;
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    public Entity m_81373_() { return player; } // getEntity
    public ServerPlayer m_230896_() { return player; } // getPlayer (null when not a player)

    public ServerPlayer m_81375_() throws CommandSyntaxException { // getPlayerOrException
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public boolean m_6761_(int level) { return permissionLevel >= level; } // hasPermission
    public int getPermissionLevel() { return permissionLevel; }
    public MinecraftServer getServer() { return server; }
    public ServerLevel m_81372_() { return server.m_129783_(); } // getLevel

    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) { send(message.get()); } // sendSuccess

    public void m_81352_(Component message) { send(message.copy().m_130940_(ChatFormatting.RED)); } // sendFailure

    private void send(Component message) {
        if (player != null) player.m_213846_(message);
        else System.out.println(message.getString());
    }
}
