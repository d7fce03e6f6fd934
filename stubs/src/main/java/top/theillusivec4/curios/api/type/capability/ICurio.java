// Stand-in for Curios' top.theillusivec4.curios.api.type.capability.ICurio (only its SoundInfo is used).
package top.theillusivec4.curios.api.type.capability;

import net.minecraft.sounds.SoundEvent;

public interface ICurio {
    final class SoundInfo {
        private final SoundEvent soundEvent;
        private final float volume;
        private final float pitch;

        public SoundInfo(SoundEvent soundEvent, float volume, float pitch) {
            this.soundEvent = soundEvent;
            this.volume = volume;
            this.pitch = pitch;
        }

        public SoundEvent getSoundEvent() { return soundEvent; }
        public float getVolume() { return volume; }
        public float getPitch() { return pitch; }
    }
}
