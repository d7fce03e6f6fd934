/*
 * Holds one per-player crouch flag served through Forge's capability system. Provider builds a
 * single instance and hands it out lazily, but only when asked for INSTANCE; any other capability
 * gets an empty result. saveNBTData and loadNBTData copy the flag to and from a tag under the
 * "isCrouching" key.
 */
package net.gardalor.spiritborne.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;

public class PlayerDataCapability {
    public static final Capability<PlayerDataCapability> INSTANCE = CapabilityManager.get(new CapabilityToken<>() {
    });

    private boolean isCrouching = false;

    public boolean isCrouching() {
        return isCrouching;
    }

    public void setCrouching(boolean crouching) {
        isCrouching = crouching;
    }

    public static class Provider implements ICapabilityProvider {
        private final PlayerDataCapability instance = new PlayerDataCapability();
        private final LazyOptional<PlayerDataCapability> optional = LazyOptional.of(() -> instance);

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
            // The side argument is ignored, so the same instance comes back from every direction,
            // including null.
            return cap == INSTANCE ? optional.cast() : LazyOptional.empty();
        }
    }

    public void saveNBTData(CompoundTag tag) {
        tag.m_128379_("isCrouching", isCrouching);
    }

    public void loadNBTData(CompoundTag tag) {
        isCrouching = tag.m_128471_("isCrouching");
    }
}
