// Stand-in for Forge's net.minecraftforge.network.NetworkRegistry: creates in-process SimpleChannels.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                 Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        return new SimpleChannel(name, networkProtocolVersion.get());
    }

    public static class ChannelBuilder {
        private final ResourceLocation name;
        private Supplier<String> version = () -> "1";

        private ChannelBuilder(ResourceLocation name) { this.name = name; }

        public static ChannelBuilder named(ResourceLocation name) { return new ChannelBuilder(name); }

        public ChannelBuilder networkProtocolVersion(Supplier<String> version) { this.version = version; return this; }

        public ChannelBuilder clientAcceptedVersions(Predicate<String> p) { return this; }

        public ChannelBuilder serverAcceptedVersions(Predicate<String> p) { return this; }

        public SimpleChannel simpleChannel() { return new SimpleChannel(name, version.get()); }
    }
}
