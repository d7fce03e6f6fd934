// Stand-in for Forge's net.minecraftforge.network.PacketDistributor: picks the server players a packet goes to.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class PacketDistributor<T> {
    /**
     * Forge also offers ALL, DIMENSION, NEAR and other targets.
     */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(p -> List.of(p));
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>(PacketDistributor::tracking);

    private final Function<T, List<ServerPlayer>> players;

    private PacketDistributor(Function<T, List<ServerPlayer>> players) {
        this.players = players;
    }

    public PacketTarget with(Supplier<T> input) { return new PacketTarget(() -> players.apply(input.get())); }

    /** Every ServerPlayer in every level of the current server. */
    public static List<ServerPlayer> allPlayers() {
        List<ServerPlayer> out = new ArrayList<>();
        MinecraftServer server = MinecraftServer.current();
        if (server != null) for (ServerLevel level : server.m_129785_()) collect(level, out);
        return out;
    }

    /** Players in the entity's level but the entity itself (every player there counts as tracking it). */
    private static List<ServerPlayer> tracking(Entity entity) {
        List<ServerPlayer> out = new ArrayList<>();
        Level level = entity.m_9236_();
        if (level != null) collect(level, out);
        out.remove(entity);
        return out;
    }

    private static void collect(Level level, List<ServerPlayer> out) {
        for (Entity e : level.entities()) if (e instanceof ServerPlayer sp) out.add(sp);
    }

    public static class PacketTarget {
        private final Supplier<List<ServerPlayer>> players;

        PacketTarget(Supplier<List<ServerPlayer>> players) {
            this.players = players;
        }

        /** The players whose clients receive the packet. */
        public List<ServerPlayer> players() { return players.get(); }
    }
}
