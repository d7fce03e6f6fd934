// Stand-in for Forge's net.minecraftforge.network.simple.SimpleChannel: in process, a send encodes into a
// FriendlyByteBuf, decodes it on the other side and runs the handler with a Context for that side.
package net.minecraftforge.network.simple;

import java.util.*;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byClass = new HashMap<>();

    /**
     * The version string is dropped here.
     */
    public SimpleChannel(ResourceLocation name, String version) {
        this.name = name;
    }

    /**
     * The id is ignored here and messages are keyed by class, so registering the same class twice
     * replaces the earlier entry. Forge tells messages apart by this id.
     */
    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) { return new MessageBuilder<>(this, type, direction); }

    /** Client to server: the sender is the server player of the local client (the only player when there is one). */
    public <M> void sendToServer(M message) { deliver(message, NetworkDirection.PLAY_TO_SERVER, localServerPlayer()); }

    /** Server to client: delivered when the local client's player is among the target's players. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        UUID local = localClientUuid();
        if (local == null) return;
        for (ServerPlayer p : target.players()) {
            if (local.equals(p.m_20148_())) { deliver(message, NetworkDirection.PLAY_TO_CLIENT, null); return; }
        }
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        Message<M> m = (Message<M>) byClass.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on channel " + name);
        if (m.direction != direction)
            throw new IllegalStateException(message.getClass().getSimpleName() + " is registered for " + m.direction + ", sent " + direction);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        m.encoder.accept(message, buf);
        M copy = m.decoder.apply(buf);
        NetworkEvent.Context ctx = new NetworkEvent.Context(direction, sender);
        m.handler.accept(copy, () -> ctx);
    }

    private static ServerPlayer localServerPlayer() {
        List<ServerPlayer> players = PacketDistributor.allPlayers();
        if (players.size() > 1) {
            UUID local = localClientUuid();
            for (ServerPlayer p : players) if (p.m_20148_().equals(local)) return p;
        }
        return players.isEmpty() ? null : players.get(0);
    }

    private static UUID localClientUuid() {
        Minecraft mc = Minecraft.m_91087_();
        return mc == null || mc.f_91074_ == null ? null : mc.f_91074_.m_20148_();
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder = (m, b) -> {};
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) { this.encoder = encoder; return this; }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) { this.decoder = decoder; return this; }

        /** Runs on the main thread (here: at once) and marks the packet handled. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.consumer = (m, c) -> { c.get().enqueueWork(() -> handler.accept(m, c)); c.get().setPacketHandled(true); };
            return this;
        }

        public void add() {
            if (decoder == null || consumer == null) throw new IllegalStateException("Message " + type.getName() + " needs a decoder and a consumer");
            channel.byClass.put(type, new Message<>(direction, encoder, decoder, consumer));
        }
    }
}
