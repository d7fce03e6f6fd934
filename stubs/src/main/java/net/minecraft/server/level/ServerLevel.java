// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel (SRG names as the mod calls them).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) { super(false); this.server = server; }

    @Override public MinecraftServer m_7654_() { return server; } // getServer
    public ServerScoreboard m_6188_() { return server.getScoreboard(); } // getScoreboard

    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { // sendParticles
        particles.add(new SpawnedParticle(type, x, y, z, count, dx, dy, dz, speed));
        ClientLevel client = Minecraft.m_91087_().f_91073_; // the local client showing this level gets them
        if (client != null && client.serverLevel() == this) client.levelParticles(type, x, y, z, count, dx, dy, dz, speed);
        // Counts every player; Minecraft counts only those near enough to be sent the particles.
        return players().size();
    }

    @Nullable public Entity m_8791_(UUID id) { // getEntity
        for (Entity e : entities()) if (e.m_20148_().equals(id)) return e;
        return null;
    }

    /** Host: one tick of every entity still in the level, then drop the removed ones. */
    public void tickEntities() {
        for (Entity e : new ArrayList<>(entities())) if (!e.m_213877_()) e.tick();
        entities().removeIf(Entity::m_213877_);
    }
}
