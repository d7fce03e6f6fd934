// Stand-in for Forge's net.minecraftforge.fml.ModLoadingContext: config registration for the mod being loaded.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    public static ModLoadingContext get() { return INSTANCE; }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) { registerConfig(type, spec, null); }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        ModLoader.addConfig(new ModConfig(type, spec, ModLoader.activeModId(), fileName));
    }
}
