/*
 * Exercises the Butcher's Spirit melee passive by wearing it, hitting a zombie and reading effect
 * amplifiers on both fighters. Each hit's outcome is forced by reseeding the item's private shared
 * Random through reflection, so its next floats pass or fail the chance checks. The optional mods
 * are switched on through ModList flags, which the after-each hook switches back off.
 */
package net.gardalor.spiritborne;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.function.Predicate;

import net.gardalor.spiritborne.item.ModItems;
import net.gardalor.spiritborne.item.spirit.ButchersSpiritItem;
import net.gardalor.spiritborne.mnsIntegration.MineAndSlashStatsHelper;
import net.gardalor.spiritborne.utils.ModReferences;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J16: the Butcher's Spirit's melee passive (Bleeding, Bloodlust, Fractured). */
class ButchersSpiritTest {
    /**
     * Set by butcher(); hit() ticks this server, so butcher() has to run first in each test.
     */
    private MinecraftServer server;

    @AfterEach
    void unload() {
        // Both tests flip these process-wide flags, so they are reset here to keep later tests on
        // the path without those mods.
        ModList.get().setLoaded("attributeslib", false);
        ModList.get().setLoaded("mmorpg", false);
    }

    /** Seeds the Butcher's shared Random so that its next rolls satisfy the given test. */
    private static void seedRolls(Predicate<Random> rolls) throws ReflectiveOperationException {
        Field f = ButchersSpiritItem.class.getDeclaredField("RANDOM");
        f.setAccessible(true);
        // Searches seeds from 0 upward for the first one whose fresh Random passes the predicate,
        // then gives the item's Random that seed so its next floats repeat the same sequence. The
        // predicate must draw floats in the item's order. The tests treat the first float as the
        // proc roll and the second as the 3% Fractured roll.
        long seed = 0;
        while (!rolls.test(new Random(seed))) seed++;
        ((Random) f.get(null)).setSeed(seed);
    }

    private ServerPlayer butcher(String name) {
        TestGame.boot();
        server = new MinecraftServer();
        ServerPlayer p = server.login(name, true);
        TestGame.wear(p, ModItems.BUTCHERS_SPIRIT.get());
        return p;
    }

    private Zombie zombie(ServerPlayer p) {
        Zombie z = new Zombie(p.m_9236_());
        z.m_6034_(1, 0, 0);
        p.m_9236_().m_7967_(z);
        return z;
    }

    private void hit(ServerPlayer p, LivingEntity target) {
        server.tick(10); // past the target's invulnerability
        p.attack(target);
    }

    /**
     * Returns -1 when the effect is absent, so 0 means the first level.
     */
    private static int amplifier(LivingEntity e, MobEffect effect) {
        return e.m_21124_(effect) == null ? -1 : e.m_21124_(effect).m_19564_();
    }

    @Test
    void meleeHitsBleedTheTargetAndGiveBloodlust() throws Exception {
        ServerPlayer p = butcher("ButcherVanilla");
        Zombie z = zombie(p);
        MobEffect bloodlust = ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.BloodlustEffect);
        MobEffect fractured = ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.FracturedEffect);
        seedRolls(r -> r.nextFloat() < 0.15f);
        hit(p, z);
        assertEquals(-1, amplifier(p, bloodlust), "no Bleeding effect without attributeslib, so no proc");

        // Loaded only now, after the first hit, so that hit ran without it.
        ModList.get().setLoaded("attributeslib", true);
        MobEffect bleeding = ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.BleedingAttributeslibEffect);
        seedRolls(r -> r.nextFloat() >= 0.15f);
        hit(p, z);
        assertEquals(-1, amplifier(z, bleeding));
        for (int i = 0; i < 12; i++) { // 15% chance: 12 procs bring Bleeding to amplifier 11
            seedRolls(r -> r.nextFloat() < 0.15f && r.nextFloat() >= 0.03f);
            hit(p, z);
        }
        // Each proc adds one level starting at amplifier 0, so twelve procs end at 11, past the
        // more-than-10 threshold the Fractured roll needs.
        assertEquals(11, amplifier(z, bleeding));
        assertEquals(4, amplifier(p, bloodlust), "Bloodlust stops at five stacks");
        assertEquals(-1, amplifier(z, fractured));
        seedRolls(r -> r.nextFloat() >= 0.15f && r.nextFloat() < 0.03f); // more than 10 Bleeding stacks: 3% Fractured roll
        hit(p, z);
        assertEquals(0, amplifier(z, fractured));
    }

    @Test
    void withMineAndSlashBloodlustComesFromTheBleedChanceStat() throws Exception {
        ModList.get().setLoaded("mmorpg", true);
        ServerPlayer p = butcher("ButcherMns");
        Zombie z = zombie(p);
        MobEffect bloodlust = ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.BloodlustEffect);
        // The stat is a percentage; dividing by 100 turns, for example, 15 into a 0.15 chance to
        // compare against nextFloat.
        float chance = MineAndSlashStatsHelper.getStatValue(p, "bleed_chance") / 100;
        assertTrue(chance >= 0.10f && chance <= 0.20f, "the spirit's bleed chance roll, in percent");
        seedRolls(r -> r.nextFloat() >= chance);
        hit(p, z);
        assertEquals(-1, amplifier(p, bloodlust));
        seedRolls(r -> r.nextFloat() < chance);
        hit(p, z);
        assertEquals(0, amplifier(p, bloodlust));

        MobEffect fractured = ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.FracturedEffect);
        // Amplifier 4 is Bloodlust V, given directly for 200 ticks. The next roll misses the bleed
        // chance, so only Bloodlust V can enable the Fractured roll.
        p.m_7292_(new MobEffectInstance(bloodlust, 200, 4));
        seedRolls(r -> r.nextFloat() >= chance && r.nextFloat() < 0.03f); // Bloodlust V: 3% Fractured roll, no attributeslib needed
        hit(p, z);
        assertEquals(0, amplifier(z, fractured));
    }
}
