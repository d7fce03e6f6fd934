/*
 * Defines the client key binding for activating a spirit ability, which defaults to G under the
 * spiritborne category, and registers it on the mod event bus.
 */
package net.gardalor.spiritborne.utils;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ModKeyMappings {
    public static final KeyMapping KEY_SPIRIT_ABILITY_ACTIVATE =
            new KeyMapping("key.spirit.ability.activate", GLFW.GLFW_KEY_G, "key.categories.spiritborne");
    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        // ClientEvents reads this same instance, and this registration adds it to the game's key
        // list.
        event.register(KEY_SPIRIT_ABILITY_ACTIVATE);
    }
}
