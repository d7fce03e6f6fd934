/*
 * Runs /spiritborne commands as an operator and as a non-operator against the stack in the main
 * hand. Results are read back through the spirit and relic item methods and the player's last chat
 * message. holdAndUse puts a stack in the hand and uses it directly, which awakens a spirit or
 * defines a relic. The relic test also checks runCommand's return value: 0 when refused, 1 on
 * success.
 */
package net.gardalor.spiritborne;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.gardalor.spiritborne.item.ModItems;
import net.gardalor.spiritborne.item.spirit.MysticSpiritItem;
import net.gardalor.spiritborne.item.spirit.base.BaseSpiritCurioItem;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J2 and J3: the op-only /spiritborne commands that edit the held spirit or relic. */
class SpiritCommandsTest {
    private MinecraftServer server;
    private ServerPlayer op;

    @BeforeEach
    void logIn() {
        TestGame.boot();
        server = new MinecraftServer();
        op = server.login("CommandsOp", true);
    }

    private String lastMessage(ServerPlayer player) {
        // Throws if the player has received no messages, since size - 1 is then -1.
        return player.messages.get(player.messages.size() - 1).getString();
    }

    private ItemStack holdAndUse(ItemStack stack) {
        op.m_21008_(InteractionHand.MAIN_HAND, stack);
        // Calls the stack's use method directly and returns whatever is in the main hand
        // afterwards, not the argument.
        stack.use(op.m_9236_(), op, InteractionHand.MAIN_HAND);
        return op.m_21205_();
    }

    @Test
    void spiritCommandsEditTheHeldSpirit() {
        server.runCommand(op, "/spiritborne spirit setSpiritPotential 50");
        // With an empty hand the command is refused with a chat message.
        assertEquals("You must hold a Spirit Curio item!", lastMessage(op));

        ItemStack spirit = holdAndUse(new ItemStack(ModItems.VAMPIRES_SPIRIT.get()));
        BaseSpiritCurioItem item = (BaseSpiritCurioItem) spirit.m_41720_();
        // One use awakens the spirit; the commands below work on it.
        assertTrue(item.isSpiritAwakened(spirit));

        server.runCommand(op, "/spiritborne spirit setSpiritPotential 40");
        assertEquals(40, item.getPotential(spirit));

        String before = item.getQualitySeed(spirit);
        server.runCommand(op, "/spiritborne spirit rerollAllQualityModifiers");
        // The reply echoes the new seed, which must differ from the old one.
        assertEquals("Rerolled : " + item.getQualitySeed(spirit), lastMessage(op));
        assertNotEquals(before, item.getQualitySeed(spirit));

        server.runCommand(op, "/spiritborne spirit customQualitySeed 1020-30");
        // A custom seed is stored exactly as given.
        assertEquals("1020-30", item.getQualitySeed(spirit));

        // Rolling more than the whole pool takes every modifier of every tier once.
        server.runCommand(op, "/spiritborne spirit rollAdditionalModifier 100");
        List<String> rolled = BaseSpiritCurioItem.getAdditionalModifiers(spirit);
        // Modifiers keep their tier prefix, for example "3-" for tier 3.
        assertTrue(rolled.stream().anyMatch(m -> m.startsWith("3-")), "tier 3 modifiers keep their tier");
        // Alt is forced on only for the tooltip call and cleared in finally.
        Screen.altDown = true;
        List<Component> tooltip = new ArrayList<>();
        try {
            item.m_7373_(spirit, op.m_9236_(), tooltip, TooltipFlag.NORMAL);
        } finally {
            Screen.altDown = false;
        }
        int header = tooltip.stream().map(Component::getString).toList().indexOf("§d[Additional Modifiers]");
        // Every line after the header counts as a modifier: with the header at index 10 and 16
        // lines in all, 16 - 10 - 1 = 5 modifiers must have been rolled.
        assertEquals(rolled.size(), tooltip.size() - header - 1, "every rolled modifier shows in the Alt tooltip");

        server.runCommand(op, "/spiritborne spirit setSpiritPotential 101");
        // A refused value leaves potential at 40, and the last message must have the colour
        // 0xFF5555.
        assertEquals(40, item.getPotential(spirit), "out of range is a parse error");
        assertEquals(0xFF5555, op.messages.get(op.messages.size() - 1).color());

        // Logged in with false as the second argument; the same stack goes into this player's
        // hand, and the potential must stay at 40.
        ServerPlayer guest = server.login("CommandsGuest", false);
        guest.m_21008_(InteractionHand.MAIN_HAND, spirit);
        server.runCommand(guest, "/spiritborne spirit setSpiritPotential 10");
        assertEquals(40, item.getPotential(spirit), "non-ops are refused");
    }

    @Test
    void relicCommandsNeedADefinedRelic() {
        ItemStack relic = new ItemStack(ModItems.MYSTIC_SPIRIT_RELIC.get());
        op.m_21008_(InteractionHand.MAIN_HAND, relic);
        // On an undefined relic the command returns 0 and sends the message below.
        assertEquals(0, server.runCommand(op, "/spiritborne mysticSpiritRelic forceFinishTask"));
        assertEquals("§cRelic must be defined first!", lastMessage(op));

        // One use defines the relic, leaving its task open.
        relic = holdAndUse(relic);
        MysticSpiritItem item = (MysticSpiritItem) relic.m_41720_();
        assertTrue(item.isRelicDefined(relic));
        assertFalse(item.isTaskDone(relic));

        // Once the relic is defined, both commands return 1 and their changes can be read back.
        assertEquals(1, server.runCommand(op, "/spiritborne mysticSpiritRelic forceFinishTask"));
        assertTrue(item.isTaskDone(relic));
        assertEquals(1, server.runCommand(op, "/spiritborne mysticSpiritRelic setMysticSpiritRelicPotential 70"));
        assertEquals(70, item.getPotential(relic));
    }
}
