/*
 * Writes a common config file, reloads configs, and checks three things: relic chest loot stops,
 * the relic only yields the one spirit left enabled or nothing, and the ATB creative tab contents
 * appear. The file is deleted and configs reloaded in finally, so later tests see the defaults.
 */
package net.gardalor.spiritborne;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import net.gardalor.spiritborne.item.ModCreativeModTabs;
import net.gardalor.spiritborne.item.ModItems;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.Test;

/** J27: config/spiritborne-common.toml switches the relic loot, the relic's spirit pool and the ATB contents. */
class ConfigTest {
    @Test
    void switchesInTheConfigFileTakeEffect() throws Exception {
        TestGame.boot();
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = server.login("ConfigAdmin", true);
        // Bard is left out of the nine disabled spirits, so it is the one spirit the relic can
        // still give.
        StringBuilder toml = new StringBuilder("[\"Mystic Spirit Relic Settings\"]\nmysticRelicInLoot = false\n");
        for (String spirit : new String[] {"Vampire", "Warrior", "Assassin", "Paladin", "Berserker", "Wizard", "Butcher", "Cowboy", "Rogue"})
            toml.append("enable").append(spirit).append("SpiritInMysticRelic = false\n");
        toml.append("[\"All The Bosses RPG Modpack Settings\"]\nenableAllTheBossesRPGModpackContents = true\n");
        Path file = TestGame.configDir().resolve("spiritborne-common.toml");
        Files.writeString(file, toml);
        ModLoader.loadConfigs();
        try {
            assertEquals(0, ChestLootTest.relicsIn("minecraft:chests/simple_dungeon", 100));
            // Each claim equips a new relic, starts its task, force-finishes it by command and
            // uses it again; doing this twice shows the result is not a one-off.
            for (int claim = 0; claim < 2; claim++) {
                player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MYSTIC_SPIRIT_RELIC.get()));
                player.useItem(InteractionHand.MAIN_HAND);
                server.runCommand(player, "/spiritborne mysticSpiritRelic forceFinishTask");
                player.useItem(InteractionHand.MAIN_HAND);
                assertSame(ModItems.BARDS_SPIRIT.get(), player.m_21205_().m_41720_(), "the only spirit left, again");
            }
            assertTrue(ModCreativeModTabs.SPIRITBORNE_TAB.get().buildContents().stream().anyMatch(s -> s.m_150930_(ModItems.BADGE_OF_VALOR.get())));

            // The Bard line is inserted before the ATB header so it lands in the relic settings
            // section. insert also changes the builder, and the whole text is rewritten, then
            // reloaded.
            Files.writeString(file, toml.insert(toml.indexOf("[\"All"), "enableBardSpiritInMysticRelic = false\n"));
            ModLoader.loadConfigs();
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MYSTIC_SPIRIT_RELIC.get()));
            player.useItem(InteractionHand.MAIN_HAND);
            server.runCommand(player, "/spiritborne mysticSpiritRelic forceFinishTask");
            player.useItem(InteractionHand.MAIN_HAND);
            assertSame(ModItems.MYSTIC_SPIRIT_RELIC.get(), player.m_21205_().m_41720_(), "no spirit enabled: the relic is kept");
        } finally {
            Files.delete(file);
            ModLoader.loadConfigs();
        }
    }
}
