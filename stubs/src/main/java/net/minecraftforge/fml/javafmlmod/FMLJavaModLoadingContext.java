// Stand-in for Forge's net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext: the active mod's event bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoader;

public class FMLJavaModLoadingContext {
    private final String modId;

    private FMLJavaModLoadingContext(String modId) { this.modId = modId; }

    /** The context of the mod being constructed (outside loading: the first mod found). */
    public static FMLJavaModLoadingContext get() { return new FMLJavaModLoadingContext(ModLoader.activeModId()); }

    public IEventBus getModEventBus() { return ModLoader.modBus(modId); }
}
