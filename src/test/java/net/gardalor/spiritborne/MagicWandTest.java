/*
 * Fires the test wand twice at zombies straight ahead, once in the air and once on a block, and
 * follows the blood shard tick by tick. The shard must travel, vanish on impact, deal the
 * armor-reduced shard damage, make the zombie glow red through a scoreboard team, and burst blood
 * particles.
 */
package net.gardalor.spiritborne;

import static org.junit.jupiter.api.Assertions.*;

import net.gardalor.spiritborne.entity.BloodShard;
import net.gardalor.spiritborne.item.ModItems;
import net.gardalor.spiritborne.particle.ModParticles;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.scores.PlayerTeam;
import org.junit.jupiter.api.Test;

/** J24: the Test Magic Wand used in the air or on a block fires a blood shard that damages and marks the mob it hits. */
class MagicWandTest {
    @Test
    void wandShardFliesHitsAndMarksAZombie() {
        TestGame.boot();
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = server.login("WandWielder", true);
        ServerLevel level = player.serverLevel();
        Zombie zombie = new Zombie(level);
        zombie.m_6034_(0, 0, 8); // straight ahead: the player faces +z
        level.m_7967_(zombie);

        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.TEST_MAGIC_WAND.get()));
        player.useItem(InteractionHand.MAIN_HAND);
        // Looked up right after use, before any tick, so the same entity can be checked after it
        // hits.
        BloodShard shard = (BloodShard) level.entities().stream().filter(e -> e instanceof BloodShard).findFirst().orElseThrow();
        server.tick();
        // After one tick it is past z 2 but has not yet reached the zombie at z 8.
        assertTrue(shard.m_20189_() > 2, "the shard flies");
        assertEquals(20, zombie.m_21223_());
        server.tick(3);

        // Expected health: 0.4 × (1 − 1.8/25) = 0.4 × 0.928 = 0.3712 damage, leaving about 19.63.
        assertTrue(shard.m_213877_(), "the shard is gone after the hit");
        // attack damage 1 x attack speed 4 x 0.1, less the zombie's 2 armor
        assertEquals(20 - 0.4F * (1 - 1.8F / 25), zombie.m_21223_(), 1e-4);
        assertNotNull(zombie.m_21124_(MobEffects.f_19619_), "glowing");
        PlayerTeam team = level.m_6188_().m_83500_(zombie.m_20149_());
        assertEquals("projectile_red_glow", team.getName());
        assertEquals(ChatFormatting.RED, team.getColor());
        assertTrue(level.particles.stream().filter(p -> p.type() == ModParticles.BLOOD.get()).count() >= 30, "blood burst");

        Zombie next = new Zombie(level);
        next.m_6034_(0, 0, 4);
        level.m_7967_(next);
        player.useItemOn(InteractionHand.MAIN_HAND, new BlockPos(0, -1, 1)); // right-click on the block in front
        // The first shard covered 8 blocks in 4 ticks; this one gets 4 ticks for 4 blocks and must
        // deal the same damage.
        server.tick(4);
        assertEquals(20 - 0.4F * (1 - 1.8F / 25), next.m_21223_(), 1e-4, "the slower shard hits too");
    }
}
