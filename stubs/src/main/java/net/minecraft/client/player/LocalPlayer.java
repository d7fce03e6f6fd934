// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer: the client's player, sharing its ServerPlayer's UUID, inventory and open menu (single player).
package net.minecraft.client.player;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends AbstractClientPlayer {
    private final Player serverPlayer;
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();

    public LocalPlayer(ClientLevel level, Player serverPlayer) {
        super(level, serverPlayer.m_7755_().getString());
        this.serverPlayer = serverPlayer;
        setUUID(serverPlayer.m_20148_());
        syncFromServer();
    }

    public Player serverPlayer() { return serverPlayer; }

    /** Host (each client tick): the client moves its player by the velocity the server last sent (hurtMarked), horizontally
     *  with ground friction, and reports the position back; then position, rotation, effects and open menu follow the server player. */
    public void syncFromServer() {
        Vec3 v = serverPlayer.f_19864_ ? serverPlayer.m_20184_() : m_20184_();
        serverPlayer.f_19864_ = false;
        serverPlayer.m_6034_(serverPlayer.m_20185_() + v.f_82479_, serverPlayer.m_20186_(), serverPlayer.m_20189_() + v.f_82481_);
        m_20334_(v.f_82479_ * 0.546, 0, v.f_82481_ * 0.546); // 0.6 block friction x 0.91 air drag
        if (m_20184_().lengthSqr() < 1.0E-5) setDeltaMovement(Vec3.ZERO);
        m_6034_(serverPlayer.m_20185_(), serverPlayer.m_20186_(), serverPlayer.m_20189_());
        m_146922_(serverPlayer.m_146908_());
        effects.clear();
        for (MobEffectInstance e : serverPlayer.m_21220_()) effects.put(e.m_19544_(), e);
        f_36096_ = serverPlayer.f_36096_;
    }

    @Override public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); } // hasEffect, as last synced
    @Override public MobEffectInstance m_21124_(MobEffect effect) { return effects.get(effect); } // getEffect

    /**
     * The server player's object; in Minecraft the client keeps a separate copy synced by packets,
     * so edits here reach the server at once.
     */
    @Override public Inventory m_150109_() { return serverPlayer.m_150109_(); } // getInventory
    @Override public boolean m_7500_() { return serverPlayer.m_7500_(); } // isCreative
    @Override public boolean m_5833_() { return serverPlayer.m_5833_(); } // isSpectator
}
