/*
 * Declares the mod's sound events through a Forge DeferredRegister under the spiritborne
 * namespace; each constant is a RegistryObject handle that resolves only once register has
 * attached the register to the mod event bus and registration has run.
 */
package net.gardalor.spiritborne.sound;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {
    /**
     * Must stay above the constants, since static fields initialise in text order and
     * registerSoundEvents would otherwise see null.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "spiritborne");
    public static final RegistryObject<SoundEvent> BARD_ABILITY_ACTIVATION = registerSoundEvents("bard_ability_activation");
    public static final RegistryObject<SoundEvent> BARD_ABILITY_PULSE_ONE = registerSoundEvents("bard_ability_pulse_one");
    public static final RegistryObject<SoundEvent> BARD_ABILITY_PULSE_TWO = registerSoundEvents("bard_ability_pulse_two");
    public static final RegistryObject<SoundEvent> BARD_ABILITY_MELODY_ONE = registerSoundEvents("bard_ability_melody_one");
    public static final RegistryObject<SoundEvent> BARD_ABILITY_MELODY_TWO = registerSoundEvents("bard_ability_melody_two");
    public static final RegistryObject<SoundEvent> BARD_ABILITY_MELODY_THREE = registerSoundEvents("bard_ability_melody_three");

/**
 * The name "bard_ability_pulse_one" yields the id spiritborne:bard_ability_pulse_one, and the
 * supplier runs later, during registration.
 */
private static RegistryObject<SoundEvent> registerSoundEvents(String name) {
    return SOUND_EVENTS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation("spiritborne", name)));
}

public static void register(IEventBus eventBus) {
    SOUND_EVENTS.register(eventBus);
}
}
