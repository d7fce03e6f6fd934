// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializers (SRG names as the mod calls them).
package net.minecraft.network.syncher;

import net.minecraft.network.FriendlyByteBuf;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Float> f_135029_ = EntityDataSerializer.of(FriendlyByteBuf::writeFloat, FriendlyByteBuf::readFloat); // FLOAT

    private EntityDataSerializers() {}
}
