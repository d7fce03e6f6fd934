// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel: the client's view of the single-player ServerLevel (same time and entities), spawning particles.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel serverLevel;

    public ClientLevel(ServerLevel serverLevel) {
        super(true);
        this.serverLevel = serverLevel;
    }

    public ServerLevel serverLevel() { return serverLevel; }

    @Override public long m_46467_() { return serverLevel.m_46467_(); } // getGameTime
    @Override public Player m_46003_(UUID id) { return serverLevel.m_46003_(id); } // getPlayerByUUID
    @Override public List<Entity> entities() { return serverLevel.entities(); }
    @Override public boolean m_7967_(Entity entity) { return false; } // addFreshEntity: the client adds nothing
    @Override public MinecraftServer m_7654_() { return null; } // getServer

    @Override
    public void m_7106_(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) { // addParticle
        Minecraft.m_91087_().particleEngine.spawn(this, options, x, y, z, dx, dy, dz);
    }
}
