// Stand-in for Forge's net.minecraftforge.fml.config.ModConfig: a registered config spec and its file.
package net.minecraftforge.fml.config;

import java.util.Locale;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    private final ForgeConfigSpec spec;
    private final String fileName;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId, String fileName) {
        this.spec = spec;
        this.fileName = fileName != null ? fileName : modId + "-" + type.extension() + ".toml";
    }

    public ForgeConfigSpec getSpec() { return spec; }

    public String getFileName() { return fileName; }

    public enum Type {
        /**
         * Only COMMON exists here, while Forge also has CLIENT and SERVER.
         */
        COMMON;

        public String extension() { return name().toLowerCase(Locale.ROOT); }
    }
}
