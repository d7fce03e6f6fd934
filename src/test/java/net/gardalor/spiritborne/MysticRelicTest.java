/*
 * Takes a Mystic Spirit Relic through its whole cycle. Using an undefined relic gives it a
 * potential and a task. The task is fed by zombie kills or experience orbs until its done flag is
 * set, and one more use replaces the relic with a spirit of the same potential. defineRelic and
 * lastActionBar work on the player logged in before each test. Checks read the relic's tag
 * directly, so progress is visible as it changes.
 */
package net.gardalor.spiritborne;

import static net.gardalor.spiritborne.item.spirit.MysticSpiritItem.*;
import static org.junit.jupiter.api.Assertions.*;

import net.gardalor.spiritborne.item.ModItems;
import net.gardalor.spiritborne.item.spirit.base.BaseSpiritCurioItem;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J6: a Mystic Spirit Relic is defined, fed by kills or XP while held, and claimed for a spirit. */
class MysticRelicTest {
    private static final InteractionHand HAND = InteractionHand.MAIN_HAND;
    private MinecraftServer server;
    private ServerPlayer player;

    @BeforeEach
    void logIn() {
        TestGame.boot();
        server = new MinecraftServer();
        player = server.login("RelicSeeker", true);
    }

    /**
     * The new relic is placed in the main hand and used once; the same stack is returned, and that
     * use fills its tag.
     */
    private ItemStack defineRelic() {
        ItemStack relic = new ItemStack(ModItems.MYSTIC_SPIRIT_RELIC.get());
        player.m_21008_(HAND, relic);
        player.useItem(HAND);
        return relic;
    }

    private String lastActionBar() { return player.actionBar.get(player.actionBar.size() - 1).getString(); }

    @Test
    void relicTasksAreFulfilledThenClaimedForASpirit() {
        ServerLevel level = player.serverLevel();
        for (String type : new String[] {TASK_TYPE_KILL_HOSTILES, TASK_TYPE_FEED_EXPERIENCE}) {
            ItemStack relic;
            // Relics are redefined until one gets the wanted task type; this loop has no limit.
            do relic = defineRelic(); while (!relic.m_41783_().m_128461_(TASK_TYPE_KEY).equals(type));
            CompoundTag tag = relic.m_41783_();
            int potential = tag.m_128451_(POTENTIAL_KEY), amount = tag.m_128451_(TASK_AMOUNT_KEY);
            assertTrue(potential >= 1 && potential <= 99);
            assertEquals(String.format(MSG_ITEM_DEFINED, potential), lastActionBar());
            // While the task is open, using the relic again must leave the very same stack in the
            // hand.
            player.useItem(HAND);
            assertSame(relic, player.m_21205_(), "an open task claims nothing");
            if (type.equals(TASK_TYPE_FEED_EXPERIENCE)) {
                ExperienceOrb crumb = new ExperienceOrb(level, 0, 64, 0, 1);
                level.m_7967_(crumb);
                // This is the only orb the player keeps; the totalExperience check of 1 at the end
                // counts it.
                assertTrue(crumb.playerTouch(player), "a 1 XP orb adds no progress, so the player keeps it");
            }

            // Kills or orbs are fed until the done flag is set, with no cap on the number of
            // rounds.
            while (!tag.m_128471_(TASK_DONE_KEY)) {
                if (type.equals(TASK_TYPE_KILL_HOSTILES)) {
                    Zombie zombie = new Zombie(level);
                    level.m_7967_(zombie);
                    player.kill(zombie);
                    // The progress text is checked only when progress reads exactly 1.
                    if (tag.m_128451_(TASK_PROGRESS_KEY) == 1)
                        assertEquals(String.format(MSG_TASK_KILL_HOSTILES_PROGRESS, 1, amount), lastActionBar());
                } else {
                    ExperienceOrb orb = new ExperienceOrb(level, 0, 64, 0, 10);
                    level.m_7967_(orb);
                    assertFalse(orb.playerTouch(player), "the relic eats the orb");
                    // The text is checked only when progress reads exactly 5, so an orb that lands
                    // progress on another value skips the check.
                    if (tag.m_128451_(TASK_PROGRESS_KEY) == 5)
                        assertEquals(String.format(MSG_TASK_FEED_EXPERIENCE_PROGRESS, 5, 5, amount), lastActionBar());
                }
            }
            assertEquals(MSG_TASK_DONE, lastActionBar());
            // Progress may overshoot the amount, so it is compared with >= rather than equality.
            assertTrue(tag.m_128451_(TASK_PROGRESS_KEY) >= amount);

            Item last = ModItems.ROGUES_SPIRIT.get();
            // The previous spirit is recorded in persistent data as the Rogue item's m_5524_
            // string; the claimed spirit must be a different item.
            player.getPersistentData().m_128359_("spiritborne.last_spirit", last.m_5524_());
            player.useItem(HAND);
            ItemStack spirit = player.m_21205_();
            assertInstanceOf(BaseSpiritCurioItem.class, spirit.m_41720_());
            assertNotSame(last, spirit.m_41720_());
            // Neither Iron's nor Mine and Slash is flagged as loaded here, so the Wizard must not
            // be given.
            assertNotSame(ModItems.WIZARDS_SPIRIT.get(), spirit.m_41720_(), "Wizard only with Iron's or Mine and Slash");
            assertEquals(potential, spirit.m_41783_().m_128451_(POTENTIAL_KEY));
        }
        // Orbs fed to the relic add nothing, so the total of 1 comes only from the kept 1 XP orb.
        assertEquals(1, player.totalExperience, "fed orbs give the player no XP, the kept 1 XP orb does");
    }

    @Test
    void consecutiveClaimsNeverRepeatTheLastSpirit() {
        Item last = null;
        // Forty claims are made in a row, each finished by command. Each claimed item is compared
        // by identity with the one before; the first is compared with null and always passes.
        for (int i = 0; i < 40; i++) {
            defineRelic();
            server.runCommand(player, "/spiritborne mysticSpiritRelic forceFinishTask");
            player.useItem(HAND);
            Item spirit = player.m_21205_().m_41720_();
            assertNotSame(last, spirit);
            last = spirit;
        }
    }
}
