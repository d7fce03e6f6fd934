/*
 * Wires the mod into the loader when it is constructed. Each content register is hooked to the mod
 * event bus, one mod-bus listener adds entity attributes, another moves network setup into common
 * setup, and the common config is registered. Game-time handlers then go on the Forge bus: the
 * spirit manager's static handlers and command registration. The network channel therefore exists
 * only after common setup has run, so no packet can be sent before that.
 */
package net.gardalor.spiritborne;

import net.gardalor.spiritborne.block.ModBlocks;
import net.gardalor.spiritborne.config.SpiritborneConfig;
import net.gardalor.spiritborne.effect.ModEffects;
import net.gardalor.spiritborne.entity.ModEntities;
import net.gardalor.spiritborne.item.ModCreativeModTabs;
import net.gardalor.spiritborne.item.ModItems;
import net.gardalor.spiritborne.loot.ModLootModifiers;
import net.gardalor.spiritborne.network.ModMessages;
import net.gardalor.spiritborne.particle.ModParticles;
import net.gardalor.spiritborne.sound.ModSounds;
import net.gardalor.spiritborne.utils.PlayerEventHandler;
import net.gardalor.spiritborne.utils.SpiritManager;
import net.gardalor.spiritborne_core.effect.CoreEffects;
import net.gardalor.spiritborne_core.item.CoreItems;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * The mod's entry point: the loader constructs it with the mod event bus live.
 */
@Mod("spiritborne")
public class Spiritborne {
    public Spiritborne() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // ModBlocks also puts an item for each of its blocks into ModItems.ITEMS, so that register
        // holds entries from both classes.
        ModItems.register(modEventBus);
        ModBlocks.register(modEventBus);
        ModCreativeModTabs.register(modEventBus);
        ModEffects.register();
        ModAttributes.register();
        ModSounds.register(modEventBus);
        ModLootModifiers.register(modEventBus);
        ModEntities.ENTITIES.register(modEventBus);
        ModParticles.PARTICLES.register(modEventBus);
        // These two registers use the spiritborne_core namespace but are hooked to this mod's bus
        // like the rest.
        CoreItems.register(modEventBus);
        CoreEffects.register(modEventBus);

        // A mod-bus event, so it is listened to here rather than through PlayerEventHandler's
        // Forge-bus subscription.
        modEventBus.addListener(EventPriority.NORMAL, false, EntityAttributeModificationEvent.class, PlayerEventHandler::applyAttributes);
        modEventBus.addListener(EventPriority.NORMAL, false, FMLCommonSetupEvent.class, this::commonSetup);

        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SpiritborneConfig.COMMON_CONFIG);

        new PlayerEventHandler();
        // Registering the class rather than an instance subscribes only its static event handlers.
        MinecraftForge.EVENT_BUS.register(SpiritManager.class);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, RegisterCommandsEvent.class, this::registerCommands);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // Common setup runs in parallel across mods, so creating the channel is queued to run on
        // the main thread afterwards.
        event.enqueueWork(ModMessages::register);
    }

    private void registerCommands(RegisterCommandsEvent event) {
        ModCommands.register(event.getDispatcher());
    }
}
