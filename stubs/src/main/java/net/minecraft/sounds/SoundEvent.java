// Stand-in for Minecraft's net.minecraft.sounds.SoundEvent (SRG names as the mod calls them).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;
    private final float range; // 0 = variable range

    private SoundEvent(ResourceLocation location, float range) { this.location = location; this.range = range; }

    public static SoundEvent m_262824_(ResourceLocation id) { return new SoundEvent(id, 0f); } // createVariableRangeEvent
    public static SoundEvent createFixedRangeEvent(ResourceLocation id, float range) { return new SoundEvent(id, range); }

    public ResourceLocation getLocation() { return location; }
    public float getRange(float volume) { return range > 0 ? range : (volume > 1f ? 16f * volume : 16f); }

    @Override public String toString() { return "SoundEvent[" + location + "]"; }
}
