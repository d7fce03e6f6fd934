/*
 * Carries a point and a count from server to client and, on receipt, spawns that many particles
 * there with random velocities. encode and decode must keep the same field order, three doubles
 * then an int, because the bytes carry no field names.
 */
package net.gardalor.spiritborne.client;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client feedback for a projectile critical hit: the client spawns crit particles at the
 * given point.
 */
public class ParticlePacket {
    private final double x;
    private final double y;
    private final double z;
    private final int count;

    public ParticlePacket(double x, double y, double z, int count) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.count = count;
    }

    public static void encode(ParticlePacket packet, FriendlyByteBuf buffer) {
        buffer.writeDouble(packet.x);
        buffer.writeDouble(packet.y);
        buffer.writeDouble(packet.z);
        buffer.writeInt(packet.count);
    }

    public static ParticlePacket decode(FriendlyByteBuf buffer) {
        return new ParticlePacket(buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readInt());
    }

    public static void handle(ParticlePacket packet, Supplier<NetworkEvent.Context> context) {
        // Spawning is queued onto the main thread, and only a client-side receipt acts on it; the
        // packet is marked handled at once, not after the queued work runs.
        context.get().enqueueWork(() -> {
            if (context.get().getDirection().getReceptionSide().isClient()) {
                handleClient(packet);
            }
        });
        context.get().setPacketHandled(true);
    }

    @OnlyIn(Dist.CLIENT)
    private static void handleClient(ParticlePacket packet) {
        Minecraft mc = Minecraft.m_91087_();
        // With no level there is nothing to spawn into; a count of zero or less also spawns
        // nothing.
        if (mc.f_91073_ == null) return;
        for (int i = 0; i < packet.count; i++) {
            // Each axis takes its own draw d: sideways (d - 0.5) * 0.5 and upward d * 0.5, so d =
            // 0.9 gives 0.2 sideways and 0.45 up, and d = 0.1 gives -0.2 and 0.05.
            double vx = (mc.f_91073_.f_46441_.m_188500_() - 0.5) * 0.5;
            double vy = mc.f_91073_.f_46441_.m_188500_() * 0.5;
            double vz = (mc.f_91073_.f_46441_.m_188500_() - 0.5) * 0.5;
            mc.f_91073_.m_7106_(ParticleTypes.f_123797_, packet.x, packet.y, packet.z, vx, vy, vz);
        }
    }
}
