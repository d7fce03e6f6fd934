// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack: who runs a command (SRG names as the mod calls them).
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final int permissionLevel;

    /** player may be null (console); op players have level 4, others 0. */
    public CommandSourceStack(ServerPlayer player, MinecraftServer server, int permissionLevel) {
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException { // getPlayerOrException
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public boolean m_6761_(int level) { return permissionLevel >= level; } // hasPermission

    public void m_81352_(Component message) { send(message.copy().m_130940_(ChatFormatting.RED)); } // sendFailure

    private void send(Component message) {
        if (player != null) player.m_213846_(message);
        else System.out.println(message.getString());
    }
}
