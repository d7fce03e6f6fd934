/*
 * Stages fights between logged-in players wearing spirits and zombies built with a set health,
 * then checks effect levels, health and attribute values after each hit or tick. A fresh server is
 * booted before every test and the client is left after it. hurt() clears the target's hit
 * invulnerability so back-to-back hits all count. Reflection reseeds the Berserker's private
 * Random so that a second Random with the same seed predicts its rolls. The Mine and Slash test
 * flips the mmorpg flag inside try/finally.
 */
package net.gardalor.spiritborne;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.Random;

import com.robertx22.mine_and_slash.uncommon.datasaving.Load;
import net.gardalor.spiritborne.effect.ModEffects;
import net.gardalor.spiritborne.item.ModItems;
import net.gardalor.spiritborne.item.spirit.BerserkersSpiritItem;
import net.gardalor.spiritborne.utils.ModKeyMappings;
import net.gardalor.spiritborne_core.effect.CoreEffects;
import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.ModList;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J15, J18, J19 (passives), J22, J23: spirits' passives, the mod's effects and projectile crits in fights. */
class CombatTest {
    private MinecraftServer server;

    @BeforeEach
    void boot() {
        TestGame.boot();
        server = new MinecraftServer();
    }

    /**
     * j19 and j22 join the client to a player; leaving after every test keeps that client state
     * from carrying over.
     */
    @AfterEach
    void leaveClient() {
        Minecraft.m_91087_().leave();
    }

    /** A zombie without armor, with the given health, {@code z} blocks in front of the origin. */
    private Zombie zombie(double health, double z) {
        Zombie zombie = new Zombie(server.overworld());
        zombie.m_21051_(Attributes.f_22284_).setBaseValue(0);
        zombie.m_21051_(Attributes.f_22276_).setBaseValue(health);
        zombie.setHealth((float) health);
        zombie.m_6034_(0, 0, z);
        server.overworld().m_7967_(zombie);
        return zombie;
    }

    /** A fresh hit (the last one's invulnerability over). */
    private static void hurt(LivingEntity target, DamageSource source, float amount) {
        target.f_19802_ = 0;
        target.m_6469_(source, amount);
    }

    /**
     * Counts levels rather than amplifiers: 0 when absent, amplifier + 1 otherwise, so one stack
     * is amplifier 0.
     */
    private static int level(LivingEntity e, MobEffect effect) {
        MobEffectInstance i = e.m_21124_(effect);
        return i == null ? 0 : i.m_19564_() + 1;
    }

    @Test
    void j15BerserkerGainsRageFromHitsAndDamageTaken() throws Exception {
        ServerPlayer p = server.login("CombatBerserker", true);
        TestGame.wear(p, ModItems.BERSERKERS_SPIRIT.get());
        Zombie z = zombie(1000, 2);
        float max = p.m_21233_();
        // Two hits of 6% each: the first stays under the 10% threshold, and the second brings the
        // total to 12% and gives the first stack. With a max of 20 that is 1.2, then 2.4, against
        // a threshold of 2.
        hurt(p, p.m_269291_().mobAttack(z), max * 0.06F);
        assertEquals(0, level(p, CoreEffects.RAGE.get()));
        hurt(p, p.m_269291_().mobAttack(z), max * 0.06F);
        assertEquals(1, level(p, CoreEffects.RAGE.get()), "mob damage adding up to 10 % of max health gives a stack");

        // Seeding the item's Random and a replay Random with the same value lets the loop predict
        // every roll, as long as the item draws exactly one float per attack.
        Field random = BerserkersSpiritItem.class.getDeclaredField("RANDOM");
        random.setAccessible(true);
        ((Random) random.get(null)).setSeed(15);
        Random replay = new Random(15);
        int stacks = 1;
        for (int i = 0; i < 60; i++) {
            if (i == 30) {
                assertEquals(4, stacks, "capped at 4 stacks at full health");
                // The amount is current health minus 20% of max, which leaves exactly 20% (4 of
                // 20), below the 25% line where the cap rises and Resistance applies.
                hurt(p, p.m_269291_().m_269264_(), p.m_21223_() - max * 0.2F);
                server.tick();
                assertNotNull(p.m_21124_(MobEffects.f_19606_), "Resistance at 25 % health or less");
            }
            // Zeroed before each swing so every attack in the loop lands.
            z.f_19802_ = 0;
            p.attack(z);
            // Mirrors the item: a 30% chance per hit to add a stack, capped at 4 before the health
            // drop and at 10 after it.
            if (replay.nextFloat() < 0.3F) stacks = Math.min(stacks + 1, i < 30 ? 4 : 10);
            assertEquals(stacks, level(p, CoreEffects.RAGE.get()));
        }
        assertEquals(10, stacks, "capped at 10 stacks below 25 % health");
    }

    @Test
    void j18PaladinHealsOnceAtHalfHealth() {
        ServerPlayer p = server.login("CombatPaladin", true);
        TestGame.wear(p, ModItems.PALADINS_SPIRIT.get());
        float max = p.m_21233_();
        p.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 200, 0));
        // Leaves 40% of max health (8 of 20), under the half-health line; the tick then heals 20%
        // of max, up to 60%, or 12 of 20.
        hurt(p, p.m_269291_().m_269264_(), p.m_21223_() - max * 0.4F);
        server.tick();
        assertNull(p.m_21124_(MobEffects.f_19614_), "harmful effects cleansed");
        assertEquals(max * 0.6F, p.m_21223_(), 1e-4, "healed 20 % of max health");
        assertNotNull(p.m_21124_(MobEffects.f_19606_));
        assertNotNull(p.m_21124_(ModEffects.ACTIVEABILITY_COOLDOWN.get()));

        hurt(p, p.m_269291_().m_269264_(), max * 0.3F);
        float health = p.m_21223_();
        assertTrue(health <= max * 0.5F);
        server.tick();
        assertEquals(health, p.m_21223_(), "no second heal while the cooldown runs");
    }

    @Test
    void j19RogueHitsHarderOnPoisonedTargetsAndShrugsOffHitsWhileDashing() {
        ServerPlayer p = server.login("CombatRogue", true);
        TestGame.wear(p, ModItems.ROGUES_SPIRIT.get());
        Zombie plain = zombie(20, 2), poisoned = zombie(20, -2);
        poisoned.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 200, 0));
        p.attack(plain);
        p.attack(poisoned);
        // Expected damage to the poisoned zombie is the plain zombie's damage times 1.1; both
        // start at 20, so, for example, 4 taken becomes 4.4.
        assertEquals((20 - plain.m_21223_()) * 1.1F, 20 - poisoned.m_21223_(), 1e-4, "+10 % on a poisoned target without attributeslib");

        Minecraft mc = Minecraft.m_91087_();
        mc.join(p);
        mc.pressKey(ModKeyMappings.KEY_SPIRIT_ABILITY_ACTIVATE); // the dash
        // Health and speed are captured after the dash starts, so the checks measure only what the
        // hits change.
        float max = p.m_21233_(), health = p.m_21223_();
        double speed = p.m_20184_().f_82481_;
        hurt(p, p.m_269291_().mobAttack(plain), max * 0.5F);
        assertEquals(health - max * 0.375F, p.m_21223_(), 1e-4, "damage taken x 0.75");
        assertEquals(speed, p.m_20184_().f_82481_, "knockback ignored");
        // A quarter of max cut by 0.75 is 18.75% of max, under the 20% floor, so health stays
        // where the first hit left it. The first hit was 50% × 0.75 = 37.5%.
        hurt(p, p.m_269291_().mobAttack(plain), max * 0.25F);
        assertEquals(health - max * 0.375F, p.m_21223_(), 1e-4, "a hit under 20 % of max health after the cut is cancelled");
    }

    @Test
    void j22ProjectileCritsDealOneAndAHalfTimesAndShowParticles() {
        ServerPlayer cowboy = server.login("CombatCowboy", true);
        TestGame.wear(cowboy, ModItems.COWBOYS_SPIRIT.get());
        // Wearing the Cowboy's spirit must give 0.05 projectile crit chance; that player then logs
        // out, and a fresh one fires the shots.
        assertEquals(0.05, cowboy.m_21133_(ModAttributes.PROJECTILE_CRIT_CHANCE.get()), 1e-6, "the Cowboy's projectile crit chance");
        server.logout(cowboy);

        ServerPlayer p = server.login("CombatArcher", true);
        Minecraft mc = Minecraft.m_91087_();
        mc.join(p);
        p.m_21051_(Attributes.f_22281_).setBaseValue(10); // a blood shard deals attack damage x attack speed x 0.1 = 4
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.TEST_MAGIC_WAND.get()));
        // Chance 1 makes every shard crit: 4 × 1.5 = 6 damage, so the zombie drops from 20 to 14.
        p.m_21051_(ModAttributes.PROJECTILE_CRIT_CHANCE.get()).setBaseValue(1);
        Zombie z = zombie(20, 4);
        p.useItem(InteractionHand.MAIN_HAND);
        server.tick(3);
        assertEquals(14, z.m_21223_(), 1e-4);
        assertEquals(20, mc.f_91073_.particles.stream().filter(s -> s.type() == ParticleTypes.f_123797_).count(), "crit particles on the client");

        // With chance 0 the shard deals its plain 4 damage, 20 to 16, on a fresh zombie at the
        // same distance. The crit particle count staying at 20 shows this shot added none.
        p.m_21051_(ModAttributes.PROJECTILE_CRIT_CHANCE.get()).setBaseValue(0);
        z.m_146870_();
        Zombie other = zombie(20, 4);
        p.useItem(InteractionHand.MAIN_HAND);
        server.tick(3);
        assertEquals(16, other.m_21223_(), 1e-4);
        assertEquals(20, mc.f_91073_.particles.stream().filter(s -> s.type() == ParticleTypes.f_123797_).count());
    }

    /** Adds the effect for two ticks, checks movement speed, attack damage and attack speed, then that they are back. */
    private void assertEffect(ServerPlayer p, MobEffect effect, int amplifier, double speed, double damage, double attackSpeed) {
        // Duration 2, followed by three ticks, lets the effect expire. The after-checks then
        // expect the player's bases of 0.1 speed, 1 attack damage and 4 attack speed.
        p.m_7292_(new MobEffectInstance(effect, 2, amplifier));
        assertEquals(speed, p.m_21133_(Attributes.f_22279_), 1e-9);
        assertEquals(damage, p.m_21133_(Attributes.f_22281_), 1e-9);
        assertEquals(attackSpeed, p.m_21133_(Attributes.f_22283_), 1e-9);
        server.tick(3);
        assertNull(p.m_21124_(effect));
        assertEquals(0.1, p.m_21133_(Attributes.f_22279_), 1e-9);
        assertEquals(1, p.m_21133_(Attributes.f_22281_), 1e-9);
        assertEquals(4, p.m_21133_(Attributes.f_22283_), 1e-9);
    }

    @Test
    void j23EffectsChangeDamageAndAttributesUntilTheyEnd() {
        Zombie z = zombie(40, 2);
        z.m_7292_(new MobEffectInstance(ModEffects.FRACTURED.get(), 200, 0));
        // A 20-point hit plus 10% is 22, so 40 health falls to 18.
        hurt(z, z.m_269291_().m_269425_(), 20);
        assertEquals(18, z.m_21223_(), 1e-4, "Fractured: 10 % more damage taken");

        ServerPlayer p = server.login("CombatEffects", true);
        assertEffect(p, ModEffects.HARMONIC_FLOW.get(), 0, 0.11, 1.1, 4);
        assertEffect(p, ModEffects.DISSONANCE.get(), 0, 0.09, 0.9, 4);
        assertEffect(p, ModEffects.FRACTURED.get(), 0, 0.09, 1, 4);
        // Rage at amplifier 2 changes only attack damage, to 1.09, and Bloodlust at amplifier 4
        // changes only attack speed, 4 × 1.1 = 4.4.
        assertEffect(p, CoreEffects.RAGE.get(), 2, 0.1, 1.09, 4);
        assertEffect(p, CoreEffects.BLOODLUST.get(), 4, 0.1, 1, 4.4);

        p.m_7292_(new MobEffectInstance(ModEffects.ACTIVEABILITY_COOLDOWN.get(), 200, 0));
        p.m_7292_(new MobEffectInstance(CoreEffects.RAGE.get(), 200, 0));
        p.curePotionEffects(new ItemStack(Items.f_42455_)); // drinks milk
        assertNull(p.m_21124_(CoreEffects.RAGE.get()));
        assertNotNull(p.m_21124_(ModEffects.ACTIVEABILITY_COOLDOWN.get()), "milk does not cure the ability cooldown");
    }

    @Test
    void fracturedWithMineAndSlashIsItsDamageTakenStatUntilItExpires() {
        ModList.get().setLoaded("mmorpg", true);
        try {
            Zombie z = zombie(40, 2);
            z.m_7292_(new MobEffectInstance(ModEffects.FRACTURED.get(), 2, 0));
            // With mmorpg loaded, the effect registers a dmg_received exact stat under the key
            // FracturedEffect.
            assertEquals("dmg_received", Load.Unit(z).getCustomExactStats().getStats().get("FracturedEffect").statId());
            hurt(z, z.m_269291_().m_269425_(), 20);
            assertEquals(20, z.m_21223_(), 1e-4, "the mixin leaves damage to Mine and Slash");
            // Three ticks outlast the 2-tick duration, after which the stat entry must be gone.
            server.tick(3);
            assertFalse(Load.Unit(z).getCustomExactStats().getStats().containsKey("FracturedEffect"), "removed when it expires");
        } finally {
            ModList.get().setLoaded("mmorpg", false);
        }
    }
}
