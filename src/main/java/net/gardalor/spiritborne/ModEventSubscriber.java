/*
 * Registers the player data capability type with Forge when the mod bus fires its capability
 * registration event.
 */
package net.gardalor.spiritborne;

import net.gardalor.spiritborne.capabilities.PlayerDataCapability;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "spiritborne", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModEventSubscriber {
    /**
     * Static handler, found through the class-level subscriber annotation, so no instance is
     * created.
     */
    @SubscribeEvent
    public static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        // Register the player data capability
        event.register(PlayerDataCapability.class);
    }
}
