// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl (SRG names as the mod calls them); no socket.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    /** Host: the positions the player was teleported to, in order. */
    public final List<Vec3> teleports = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    public void m_9774_(double x, double y, double z, float yRot, float xRot) { // teleport
        player.m_6034_(x, y, z);
        player.m_146922_(yRot);
        player.setXRot(xRot);
        teleports.add(new Vec3(x, y, z));
    }
}
