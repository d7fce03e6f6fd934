/*
 * Carries a player UUID and a fade-in/fade-out flag to the client, where it starts or ends that
 * player's CustomDarknessEffect. encode and decode must keep the same field order: UUID first,
 * then the boolean.
 */
package net.gardalor.spiritborne.client;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

public class DarknessEffectPacket {
    private final UUID playerId;
    private final boolean fadeIn;

    public DarknessEffectPacket(UUID playerId, boolean fadeIn) {
        this.playerId = playerId;
        this.fadeIn = fadeIn;
    }

    public static void encode(DarknessEffectPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130077_(packet.playerId);
        buffer.writeBoolean(packet.fadeIn);
    }

    public static DarknessEffectPacket decode(FriendlyByteBuf buffer) {
        return new DarknessEffectPacket(buffer.m_130259_(), buffer.readBoolean());
    }

    public static void handle(DarknessEffectPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            // The effect is applied only when the packet is received on the client; on any other
            // side the packet is still marked handled but does nothing.
            if (context.get().getDirection().getReceptionSide().isClient()) {
                handleClient(packet);
            }
        });
        context.get().setPacketHandled(true);
    }

    @OnlyIn(Dist.CLIENT)
    private static void handleClient(DarknessEffectPacket packet) {
        Minecraft mc = Minecraft.m_91087_();
        // The packet is ignored when there is no f_91074_ player or when it names a different
        // UUID.
        if (mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(packet.playerId)) {
            if (packet.fadeIn) {
                CustomDarknessEffect.fadeIn(mc.f_91074_);
            } else {
                CustomDarknessEffect.fadeOut(mc.f_91074_);
            }
        }
    }
}
