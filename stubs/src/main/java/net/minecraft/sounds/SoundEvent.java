// Stand-in for Minecraft's net.minecraft.sounds.SoundEvent (SRG names as the mod calls them).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;

    /**
     * The range is discarded here; Minecraft's SoundEvent stores it.
     */
    private SoundEvent(ResourceLocation location, float range) { this.location = location; }

    public static SoundEvent m_262824_(ResourceLocation id) { return new SoundEvent(id, 0f); } // createVariableRangeEvent

    @Override public String toString() { return "SoundEvent[" + location + "]"; }
}
