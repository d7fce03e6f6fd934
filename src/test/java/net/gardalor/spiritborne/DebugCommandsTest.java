/*
 * Runs the /spiritborne debug subcommands as an operator and checks their effect on zombies,
 * player health, and Mine and Slash mana, energy and stats, mostly through the text of the
 * player's latest chat message. The mmorpg flag is on only inside try/finally.
 */
package net.gardalor.spiritborne;

import static org.junit.jupiter.api.Assertions.*;

import com.robertx22.mine_and_slash.capability.entity.EntityData;
import com.robertx22.mine_and_slash.uncommon.datasaving.Load;
import com.robertx22.mine_and_slash.uncommon.enumclasses.ModType;
import net.gardalor.spiritborne.mnsIntegration.MineAndSlashStatsHelper;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.fml.ModList;
import org.junit.jupiter.api.Test;

/** J4: the /spiritborne debug commands. */
class DebugCommandsTest {
    /**
     * Messages pile up across commands, so only the last is returned, or an empty string when none
     * has been sent.
     */
    private String run(MinecraftServer server, ServerPlayer op, String command) {
        server.runCommand(op, command);
        return op.messages.isEmpty() ? "" : op.messages.get(op.messages.size() - 1).getString();
    }

    @Test
    void debugCommandsHitNearbyMobsAndChangeMineAndSlashResources() {
        TestGame.boot();
        MinecraftServer server = new MinecraftServer();
        ServerPlayer op = server.login("DebugOp", true);
        Zombie near = new Zombie(op.m_9236_()), far = new Zombie(op.m_9236_());
        near.m_6034_(2, 0, 0);
        far.m_6034_(6, 0, 0);
        op.m_9236_().m_7967_(near);
        op.m_9236_().m_7967_(far);
        // With arguments 3 and 50, the zombie 2 blocks away dies while the one 6 blocks away keeps
        // its 20 health.
        run(server, op, "/spiritborne debug mns_compat_debug test_aoe_damage 3 50");
        assertTrue(near.m_21223_() <= 0);
        assertEquals(20, far.m_21223_());

        ModList.get().setLoaded("mmorpg", true);
        try {
            assertEquals("Current Health: 15, Max Health: 20", run(server, op, "/spiritborne debug mns_compat_debug consume_health 5"));
            assertEquals("Current Mana: 96", run(server, op, "/spiritborne debug mns_compat_debug consume_mana 4"));
            assertEquals("Current Mana : 96.0", run(server, op, "/spiritborne debug mns_compat_debug get_current_mana"));
            run(server, op, "/spiritborne debug mns_compat_debug restore_mana 10");
            // Mana 96 plus 10 would be 106; the reply shows 100.
            assertEquals("Current Mana : 100.0", run(server, op, "/spiritborne debug mns_compat_debug get_current_mana"), "capped at the max");
            run(server, op, "/spiritborne debug mns_compat_debug consume_energy 3");
            assertEquals(97, MineAndSlashStatsHelper.getCurrentEnergy(op));

            EntityData data = Load.Unit(op); // gear giving 30 health
            data.getCustomExactStats().addExactStat("gear", "health", 30, ModType.FLAT);
            // The cache is marked dirty after the stat is added, before the command reads health
            // by GUID.
            data.equipmentCache.setAllDirty();
            assertEquals("Stat value for GUID 'health': 30.0", run(server, op, "/spiritborne debug mns_compat_debug get_stat_value_by_guid health"));

            // Health was 15 after consume_health, so 4 damage leaves 11, and the sacrifice of 5
            // then leaves 6.
            run(server, op, "/spiritborne debug mns_compat_debug damageSelf 4");
            assertEquals(11, op.m_21223_());
            assertEquals("Hello from Spiritborne!", run(server, op, "/spiritborne debug mns_compat_debug sacrificeHealthForPower 5 2"));
            assertEquals(6, op.m_21223_());
            // A second sacrifice of 5 would leave 1, under 10% of max, so health stays at 6.
            run(server, op, "/spiritborne debug mns_compat_debug sacrificeHealthForPower 5 2");
            assertEquals(6, op.m_21223_(), "refused: less than 10% of max health would remain");
        } finally {
            ModList.get().setLoaded("mmorpg", false);
        }
    }
}
