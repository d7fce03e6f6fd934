/*
 * Draws a darkening full-screen overlay for a player that fades in and then clears more quickly.
 * Static fadeIn and fadeOut find one instance per player UUID in a shared map, and fadeIn creates
 * the instance and registers it on the Forge event bus on first use. On each client tick an active
 * instance moves fadeTicks up or down. Before the vignette overlay it fills the window with alpha
 * fadeTicks/50. When fade-out reaches zero, the instance unregisters itself and leaves the map, so
 * the next fadeIn builds a new one.
 */
package net.gardalor.spiritborne.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class CustomDarknessEffect {
    /**
     * Holds at most one instance per player UUID; fadeIn adds entries through computeIfAbsent, and
     * the tick handler removes an entry once its fade-out ends.
     */
    private static final Map<UUID, CustomDarknessEffect> playerEffects = new ConcurrentHashMap<>();
    private int fadeTicks = 0;
    private static final int MAX_FADE_TICKS = 50; // 2.5 seconds total fade time
    private boolean isActive = false;
    private boolean fadingOut = false;
    private final UUID playerId;

    private CustomDarknessEffect(UUID playerId) {
        this.playerId = playerId;
    }

    public static void fadeIn(Player player) {
        UUID playerId = player.m_20148_();
        // Only a newly built instance is registered, so repeated fadeIn calls for one player never
        // register that player's instance twice.
        playerEffects.computeIfAbsent(playerId, id -> {
            CustomDarknessEffect effect = new CustomDarknessEffect(id);
            MinecraftForge.EVENT_BUS.register(effect);
            return effect;
        }).startFadeIn();
    }

    public static void fadeOut(Player player) {
        UUID playerId = player.m_20148_();
        CustomDarknessEffect effect = playerEffects.get(playerId);
        if (effect != null) {
            effect.startFadeOut();
        }
    }

    private void startFadeIn() {
        // An instance that is still active, including one that is fading out, is left unchanged;
        // the fade starts again from zero only after cleanup.
        if (!isActive) {
            fadeTicks = 0;
            isActive = true;
            fadingOut = false;
        }
    }

    private void startFadeOut() {
        if (isActive && !fadingOut) {
            fadingOut = true;
            // For example, a full fade at 50 drops to 6, which gives six ticks of fading and
            // cleanup on the seventh tick.
            fadeTicks = Math.min(fadeTicks, 6); // 6 ticks = 0.3 seconds
        }
    }

    @SubscribeEvent
    public void onRenderOverlay(RenderGuiOverlayEvent.Pre event) {
        // The event fires once per HUD overlay; drawing only before the first one keeps a single
        // fill per frame.
        if (!isActive || event.getOverlay() != VanillaGuiOverlay.VIGNETTE.type()) return;

        // At fadeTicks 25, alpha is 0.5 and the color becomes 127 << 24: the top byte is 127 and
        // the low 24 bits are zero.
        float alpha = (float) fadeTicks / MAX_FADE_TICKS;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        GuiGraphics guiGraphics = event.getGuiGraphics();
        guiGraphics.m_280509_(0, 0, Minecraft.m_91087_().m_91268_().m_85445_(),
                Minecraft.m_91087_().m_91268_().m_85446_(),
                (int)(alpha * 255) << 24);

        RenderSystem.disableBlend();
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Counting only in the START phase moves the fade one step per client tick, so a full
        // fade-in takes MAX_FADE_TICKS ticks.
        if (!isActive || event.phase != TickEvent.Phase.START) return;

        if (!fadingOut) {
            if (fadeTicks < MAX_FADE_TICKS) {
                fadeTicks++;
            }
        } else {
            if (fadeTicks > 0) {
                fadeTicks--;
            } else {
                isActive = false;
                fadingOut = false;
                // Clean up
                MinecraftForge.EVENT_BUS.unregister(this);
                playerEffects.remove(playerId);
            }
        }
    }
}
