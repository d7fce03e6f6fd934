package net.gardalor.spiritborne;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.ModLoader;

/** Boots the stand-in game once per test JVM, with its config folder in a temporary directory. */
public final class TestGame {
    private static Path configDir;

    public static synchronized void boot() {
        if (configDir == null) {
            try {
                configDir = Files.createTempDirectory("spiritborne-config");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("spiritborne.configDir", configDir.toString());
        }
        ModLoader.load(true);
    }

    public static Path configDir() {
        return configDir;
    }
}
