/*
 * On the client, turns presses of the spirit ability key binding into an
 * ActivateSpiritAbilityPacket sent through ModMessages to the server.
 */
package net.gardalor.spiritborne.utils;

import net.gardalor.spiritborne.item.spirit.ForWizardsSpirit.ActivateSpiritAbilityPacket;
import net.gardalor.spiritborne.network.ModMessages;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod.EventBusSubscriber(modid = "spiritborne", value = Dist.CLIENT)
public class ClientEvents {
	private static final Logger LOGGER = LogManager.getLogger();

	@SubscribeEvent
	public static void onKeyInput(InputEvent.Key event) {
    	// Key input events fire for every key, so this check on the shared ModKeyMappings binding
    	// filters them to the ability key.
    	if (ModKeyMappings.KEY_SPIRIT_ABILITY_ACTIVATE.m_90859_()) {
            Minecraft mc = Minecraft.m_91087_();
            // When this is null, the method returns early and no packet is sent.
            if (mc.f_91074_ == null) {
                return;
            }

            // Send packet to server
            ModMessages.sendToServer(new ActivateSpiritAbilityPacket());
        }
	}
}
