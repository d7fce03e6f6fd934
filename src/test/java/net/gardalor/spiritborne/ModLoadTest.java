/*
 * Boots the game and checks the mod instance, the number of entries the mod registered in several
 * registries, and the contents of the creative tab. The tab is checked twice: first with default
 * config, then after a config file enables the modpack contents and the "irons_spellbooks" flag is
 * set. count filters a registry's keys by namespace. tabItems builds the tab anew on each call, so
 * its result follows the current config and loaded-mod flags.
 */
package net.gardalor.spiritborne;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;

import net.gardalor.spiritborne.item.ModCreativeModTabs;
import net.gardalor.spiritborne.item.ModItems;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import org.junit.jupiter.api.Test;

/** J1: the host constructs the mod through its start class and its content is registered. */
class ModLoadTest {
    private static long count(IForgeRegistry<?> registry, String namespace) {
        // This is an exact namespace match, so entries under "spiritborne_core" are never counted
        // for "spiritborne".
        return registry.getKeys().stream().filter(k -> k.m_135827_().equals(namespace)).count();
    }

    private static List<Item> tabItems() {
        // The contents are built fresh on every call and each stack is mapped to its item, so
        // calls before and after the config reload can differ.
        return ModCreativeModTabs.SPIRITBORNE_TAB.get().buildContents().stream().map(ItemStack::m_41720_).toList();
    }

    @Test
    void loadingRegistersTheModsContent() throws Exception {
        TestGame.boot();
        assertTrue(ModLoader.modInstance("spiritborne") instanceof Spiritborne);
        // The count covers only the "spiritborne" namespace; ethereal_dust, checked next, is
        // registered under "spiritborne_core" and is not one of the 24.
        assertEquals(24, count(ForgeRegistries.ITEMS, "spiritborne"), "22 items, rpg_entropy_shard and the ritual block's item");
        assertNotNull(ForgeRegistries.ITEMS.getValue(new ResourceLocation("spiritborne", "rpg_entropy_shard")));
        assertNotNull(ForgeRegistries.ITEMS.getValue(new ResourceLocation("spiritborne_core", "ethereal_dust")));
        assertNotNull(ForgeRegistries.BLOCKS.getValue(new ResourceLocation("spiritborne", "boss_ritual_block")));
        // Four effects are registered under "spiritborne"; rage and bloodlust are under
        // "spiritborne_core" and are not in that count.
        assertEquals(4, count(ForgeRegistries.MOB_EFFECTS, "spiritborne"));
        assertNotNull(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("spiritborne_core", "rage")));
        assertNotNull(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("spiritborne_core", "bloodlust")));
        assertNotNull(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("spiritborne", "my_projectile")));
        assertEquals(6, count(ForgeRegistries.SOUND_EVENTS, "spiritborne"));
        assertEquals(7, count(ForgeRegistries.PARTICLE_TYPES, "spiritborne"));

        ServerPlayer player = new MinecraftServer().login("Steve", true);
        assertTrue(player.m_21204_().m_22171_(ModAttributes.PROJECTILE_CRIT_CHANCE.get()));

        List<Item> items = tabItems();
        assertTrue(items.contains(ModItems.ROGUES_SPIRIT.get()));
        assertFalse(items.contains(ModItems.BADGE_OF_VALOR.get()), "ATB contents are off by default");
        assertFalse(items.contains(ModItems.WIZARDS_SPIRIT.get()), "Wizard only with Iron's loaded");

        // The config file is written and the configs reloaded before the tab is rebuilt. The
        // finally block deletes the file, reloads again and clears the flag, so later tests see
        // the defaults.
        Files.writeString(TestGame.configDir().resolve("spiritborne-common.toml"),
                "[\"All The Bosses RPG Modpack Settings\"]\nenableAllTheBossesRPGModpackContents = true\n");
        ModLoader.loadConfigs();
        ModList.get().setLoaded("irons_spellbooks", true);
        try {
            items = tabItems();
            assertTrue(items.contains(ModItems.BADGE_OF_VALOR.get()));
            // The ritual block's item is found by its registry path, since no ModItems entry is
            // used for it here.
            assertTrue(items.stream().anyMatch(i -> ForgeRegistries.ITEMS.getKey(i).m_135815_().equals("boss_ritual_block")));
            assertTrue(items.contains(ModItems.WIZARDS_SPIRIT.get()));
        } finally {
            Files.delete(TestGame.configDir().resolve("spiritborne-common.toml"));
            ModLoader.loadConfigs();
            ModList.get().setLoaded("irons_spellbooks", false);
        }
    }
}
