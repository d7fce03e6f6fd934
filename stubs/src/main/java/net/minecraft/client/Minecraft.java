// Stand-in for Minecraft's net.minecraft.client.Minecraft (SRG names as the mod calls them): the client half of single player, driven by the host.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer f_91074_; // player (null outside a world)
    public ClientLevel f_91073_; // level (null outside a world)
    public Screen f_91080_; // screen
    public final ParticleEngine particleEngine = new ParticleEngine();
    public boolean paused;
    private final Window window = new Window();

    public static synchronized Minecraft m_91087_() { // getInstance
        // The instance is created on the first call here. In Minecraft it is set once at client
        // start, and getInstance never creates one.
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public boolean m_91104_() { return paused; } // isPaused
    public Window m_91268_() { return window; } // getWindow

    /** Host: the client joins the world its server player is in: a ClientLevel over that ServerLevel and a LocalPlayer sharing the player's state. */
    public LocalPlayer join(ServerPlayer serverPlayer) {
        f_91073_ = new ClientLevel((ServerLevel) serverPlayer.m_9236_());
        f_91074_ = new LocalPlayer(f_91073_, serverPlayer);
        f_91080_ = null;
        return f_91074_;
    }

    /** Host: leaves the world. */
    public void leave() {
        f_91080_ = null; f_91074_ = null; f_91073_ = null;
        particleEngine.clear();
    }

    /** Host: one client tick: ClientTickEvent START, the local player follows its server player, particles tick, ClientTickEvent END. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91074_ != null) f_91074_.syncFromServer();
        if (!paused) particleEngine.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Host: the key bound to this mapping is pressed once. */
    public void pressKey(KeyMapping mapping) { pressKey(mapping.getKey()); }

    /** Host: a GLFW key is pressed once: every mapping bound to it gets a click, then InputEvent.Key (action 1 = press) is posted. */
    public void pressKey(int glfwKey) {
        synchronized (KeyMapping.ALL) { for (KeyMapping m : KeyMapping.ALL) if (m.getKey() == glfwKey) m.click(); }
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(glfwKey, 0, 1, 0));
    }

    /** Host: one HUD frame: for each overlay in order, RenderGuiOverlayEvent.Pre then (unless cancelled) Post, with one recording GuiGraphics, returned. */
    public GuiGraphics renderHud() {
        GuiGraphics graphics = new GuiGraphics();
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values())
            if (!MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(graphics, overlay.type())))
                MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(graphics, overlay.type()));
        return graphics;
    }

    /** Host: opens the local player's inventory screen (the player must be in a world). */
    public InventoryScreen openInventory() {
        if (f_91074_ == null) throw new IllegalStateException("no local player");
        InventoryScreen screen = new InventoryScreen(f_91074_);
        f_91080_ = screen;
        return screen;
    }
}
