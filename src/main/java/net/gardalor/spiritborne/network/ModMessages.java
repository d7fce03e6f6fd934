/*
 * Creates the mod's network channel and registers its messages, two sent client to server and
 * three server to client, then wraps the channel for sending. register is called from common
 * setup, and INSTANCE stays null until then, so sendToServer and sendToClient work only after it
 * has run.
 */
package net.gardalor.spiritborne.network;

import net.gardalor.spiritborne.client.DarknessEffectPacket;
import net.gardalor.spiritborne.client.ParticlePacket;
import net.gardalor.spiritborne.client.SyncAbilityBarPacket;
import net.gardalor.spiritborne.item.spirit.ForWizardsSpirit.ActivateSpiritAbilityPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's one network channel and the five messages it carries.
 */
public class ModMessages {
    /**
     * Client and server each accept the other only if the version it reports equals this string.
     */
    private static final String PROTOCOL_VERSION = "1";
    private static SimpleChannel INSTANCE;
    private static int packetId = 0;

    /**
     * Ids are handed out in call order, so the messages below get 0 to 4 as registered; both sides
     * must register in this same order for the ids to match.
     */
    private static int id() {
        return packetId++;
    }

    public static void register() {
        SimpleChannel net = NetworkRegistry.newSimpleChannel(new ResourceLocation("spiritborne", "messages"),
                () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);
        INSTANCE = net;

        // Some messages decode through a constructor taking the buffer, others through a static
        // decode method; each handler runs on the main thread.
        net.messageBuilder(ActivateSpiritAbilityPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(ActivateSpiritAbilityPacket::new)
                .encoder(ActivateSpiritAbilityPacket::toBytes)
                .consumerMainThread(ActivateSpiritAbilityPacket::handle)
                .add();

        net.messageBuilder(InventoryTransformPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(InventoryTransformPacket::decode)
                .encoder(InventoryTransformPacket::encode)
                .consumerMainThread(InventoryTransformPacket::handle)
                .add();

        net.messageBuilder(DarknessEffectPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(DarknessEffectPacket::decode)
                .encoder(DarknessEffectPacket::encode)
                .consumerMainThread(DarknessEffectPacket::handle)
                .add();

        net.messageBuilder(SyncAbilityBarPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(SyncAbilityBarPacket::new)
                .encoder(SyncAbilityBarPacket::toBytes)
                .consumerMainThread(SyncAbilityBarPacket::handle)
                .add();

        net.messageBuilder(ParticlePacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(ParticlePacket::decode)
                .encoder(ParticlePacket::encode)
                .consumerMainThread(ParticlePacket::handle)
                .add();
    }

    public static <MSG> void sendToServer(MSG message) {
        INSTANCE.sendToServer(message);
    }

    public static <MSG> void sendToClient(MSG message, PacketDistributor.PacketTarget target) {
        // The target picks which clients receive the message.
        INSTANCE.send(target, message);
    }
}
