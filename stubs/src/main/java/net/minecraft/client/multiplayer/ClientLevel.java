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
    @Override public Player m_46003_(UUID id) { // getPlayerByUUID: the local player is the client's own copy
        Player local = Minecraft.m_91087_().f_91074_;
        return local != null && local.m_20148_().equals(id) ? local : serverLevel.m_46003_(id);
    }
    @Override public List<Entity> entities() { return serverLevel.entities(); }
    @Override public boolean m_7967_(Entity entity) { return false; } // addFreshEntity: the client adds nothing
    @Override public MinecraftServer m_7654_() { return null; } // getServer

    @Override
    public void m_7106_(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) { // addParticle
        super.m_7106_(options, x, y, z, dx, dy, dz); // recorded here too (vanilla types have no provider)
        // Always spawned here, unlike Minecraft, which drops particles more than 32 blocks from
        // the camera and thins them by the particle setting.
        Minecraft.m_91087_().particleEngine.spawn(this, options, x, y, z, dx, dy, dz);
    }

    /** Host: the server's sendParticles reaching this client: count 0 makes one particle moving (dx, dy, dz) x speed, else count particles spread by a gaussian times (dx, dy, dz) with gaussian x speed velocities. */
    public void levelParticles(ParticleOptions options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        if (count == 0) { m_7106_(options, x, y, z, dx * speed, dy * speed, dz * speed); return; }
        for (int i = 0; i < count; i++)
            m_7106_(options, x + f_46441_.nextGaussian() * dx, y + f_46441_.nextGaussian() * dy, z + f_46441_.nextGaussian() * dz,
                    f_46441_.nextGaussian() * speed, f_46441_.nextGaussian() * speed, f_46441_.nextGaussian() * speed);
    }
}
