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
    private record Message<M>(int index, Class<M> type, Optional<NetworkDirection> direction, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder, MessageBuilder.ToBooleanBiFunction<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byClass = new LinkedHashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();
    /** Host/tests: every message delivered, with its direction, in order. */
    public final List<Object> delivered = new ArrayList<>();

    public SimpleChannel(ResourceLocation name, String version) {
        this.name = name;
    }

    private synchronized void add(Message<?> m) {
        if (byIndex.containsKey(m.index)) throw new IllegalArgumentException("Duplicate message index " + m.index + " on channel " + name);
        byIndex.put(m.index, m);
        byClass.put(m.type, m);
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) { return new MessageBuilder<>(this, type, id, Optional.of(direction)); }

    /** Client to server: the sender is the server player of the local client (the only player when there is one). */
    public <M> void sendToServer(M message) { deliver(message, NetworkDirection.PLAY_TO_SERVER, localServerPlayer()); }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (target.getDirection() == NetworkDirection.PLAY_TO_SERVER) { sendToServer(message); return; }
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
        if (m.direction.isPresent() && m.direction.get() != direction)
            throw new IllegalStateException(message.getClass().getSimpleName() + " is registered for " + m.direction.get() + ", sent " + direction);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        m.encoder.accept(message, buf);
        M copy = m.decoder.apply(buf);
        NetworkEvent.Context ctx = new NetworkEvent.Context(direction, sender);
        synchronized (delivered) { delivered.add(copy); }
        m.handler.applyAsBool(copy, () -> ctx);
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
        private final int id;
        private final Optional<NetworkDirection> direction;
        private BiConsumer<M, FriendlyByteBuf> encoder = (m, b) -> {};
        private Function<FriendlyByteBuf, M> decoder;
        private ToBooleanBiFunction<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id, Optional<NetworkDirection> direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) { this.encoder = encoder; return this; }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) { this.decoder = decoder; return this; }

        /** Runs on the main thread (here: at once) and marks the packet handled. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.consumer = (m, c) -> { c.get().enqueueWork(() -> handler.accept(m, c)); c.get().setPacketHandled(true); return true; };
            return this;
        }

        public void add() {
            if (decoder == null || consumer == null) throw new IllegalStateException("Message " + type.getName() + " needs a decoder and a consumer");
            channel.add(new Message<>(id, type, direction, encoder, decoder, consumer));
        }

        @FunctionalInterface
        public interface ToBooleanBiFunction<A, B> {
            boolean applyAsBool(A a, B b);
        }
    }
}
