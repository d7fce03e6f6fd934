package net.gardalor.spiritborne;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModLoader;
import top.theillusivec4.curios.common.CuriosInventory;

/** Boots the stand-in game once per test JVM, with its config folder in a temporary directory. */
public final class TestGame {
    private static Path configDir;

    /**
     * Only the first call creates the folder and sets the property, so every boot in one JVM
     * shares one folder; the loader still runs on each call.
     */
    public static synchronized void boot() {
        if (configDir == null) {
            try {
                configDir = Files.createTempDirectory("spiritborne-config");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // Set before ModLoader.load so the folder is in place when loading runs.
            System.setProperty("spiritborne.configDir", configDir.toString());
        }
        ModLoader.load(true);
    }

    public static Path configDir() {
        return configDir;
    }

    /** The spirit right-clicked (awakened) in the main hand, then worn through Curios; returns the worn stack. */
    public static ItemStack wear(ServerPlayer player, Item spirit) {
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(spirit));
        player.useItem(InteractionHand.MAIN_HAND);
        ItemStack stack = player.m_21205_();
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        assertTrue(CuriosInventory.equip(player, "spirit", stack));
        return stack;
    }
}
