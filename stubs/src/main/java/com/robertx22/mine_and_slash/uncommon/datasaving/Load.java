// Stand-in for Mine and Slash's com.robertx22.mine_and_slash.uncommon.datasaving.Load (finds an entity's M&S data).
package com.robertx22.mine_and_slash.uncommon.datasaving;

import com.robertx22.mine_and_slash.capability.entity.EntityData;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public final class Load {
    /** Data by entity UUID (it outlives a relog), for the current server only. */
    private static final Map<UUID, EntityData> DATA = new HashMap<>();
    private static Object owner;

    private Load() {}

    /** Never null. */
    public static synchronized EntityData Unit(Entity entity) {
        MinecraftServer server = MinecraftServer.current();
        if (owner != server) { DATA.clear(); owner = server; }
        return DATA.computeIfAbsent(entity.m_20148_(), k -> new EntityData());
    }
}
