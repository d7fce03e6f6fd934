// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer: the client's player, sharing its ServerPlayer's UUID, inventory and open menu (single player).
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends AbstractClientPlayer {
    private final Player serverPlayer;

    public LocalPlayer(ClientLevel level, Player serverPlayer) {
        super(level, serverPlayer.m_7755_().getString());
        this.serverPlayer = serverPlayer;
        setUUID(serverPlayer.m_20148_());
        syncFromServer();
    }

    public Player serverPlayer() { return serverPlayer; }

    /** Host (each client tick): position, rotation and open menu follow the server player. */
    public void syncFromServer() {
        m_6034_(serverPlayer.m_20185_(), serverPlayer.m_20186_(), serverPlayer.m_20189_());
        m_146922_(serverPlayer.m_146908_());
        f_36096_ = serverPlayer.f_36096_;
    }

    @Override public Inventory m_150109_() { return serverPlayer.m_150109_(); } // getInventory
    @Override public boolean m_7500_() { return serverPlayer.m_7500_(); } // isCreative
    @Override public boolean m_5833_() { return serverPlayer.m_5833_(); } // isSpectator
}
