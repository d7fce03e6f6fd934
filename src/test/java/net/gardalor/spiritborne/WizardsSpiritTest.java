/*
 * Runs one scenario for the Wizard's Spirit ability key across three players on one server. With
 * neither Iron's Spells nor Mine and Slash marked loaded, the key only prints a message. With
 * Iron's Spells loaded, a player short of mana gets nothing, while one with enough mana pays, gets
 * a spell power boost that Charged raises, loses Charged and goes on cooldown. Once Mine and Slash
 * is also loaded it takes precedence and spends that mod's mana for an elemental damage stat. The
 * test then lets real time pass while the server ticks, so the two boosts expire at different
 * times.
 */
package net.gardalor.spiritborne;

import static org.junit.jupiter.api.Assertions.*;

import java.util.function.BooleanSupplier;

import com.robertx22.mine_and_slash.uncommon.datasaving.Load;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import net.gardalor.spiritborne.item.ModItems;
import net.gardalor.spiritborne.mnsIntegration.MineAndSlashStatsHelper;
import net.gardalor.spiritborne.utils.ModKeyMappings;
import net.gardalor.spiritborne.utils.ModReferences;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J21: the Wizard's Spirit's Arcane Surge, with Iron's Spells or Mine and Slash. */
class WizardsSpiritTest {
    private MinecraftServer server;

    @AfterEach
    void unload() {
        // The loaded flags this test turns on are cleared after each test, and the client leaves,
        // so the next test starts with neither mod present.
        ModList.get().setLoaded("irons_spellbooks", false);
        ModList.get().setLoaded("mmorpg", false);
        Minecraft.m_91087_().leave();
    }

    private ServerPlayer wizard(String name) {
        // Each player logs in and wears an awakened spirit through TestGame.wear. The action bar
        // is then cleared, so lastActionBar only sees messages from the ability key.
        ServerPlayer p = server.login(name, true);
        TestGame.wear(p, ModItems.WIZARDS_SPIRIT.get());
        p.actionBar.clear(); // the awakening message
        return p;
    }

    private static void pressAbilityKey(ServerPlayer p) {
        // The client joins as this player before the key press, so the press acts for p.
        Minecraft.m_91087_().join(p);
        Minecraft.m_91087_().pressKey(ModKeyMappings.KEY_SPIRIT_ABILITY_ACTIVATE);
    }

    private static String lastActionBar(ServerPlayer p) {
        // An empty action bar gives "", so an assertEquals on it fails with a readable message
        // instead of an index exception.
        return p.actionBar.isEmpty() ? "" : p.actionBar.get(p.actionBar.size() - 1).getString();
    }

    private static boolean onCooldown(ServerPlayer p) {
        // Cooldown is detected only by the presence of the cooldown effect on the player.
        return p.m_21023_(ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.ActiveAbilityCooldownEffect));
    }

    private static double spellPower(ServerPlayer p) {
        return p.m_21051_(AttributeRegistry.SPELL_POWER.get()).m_22135_();
    }

    /** Waits up to 10 s of real time while the server keeps ticking. */
    private void waitFor(BooleanSupplier done, String what) throws InterruptedException {
        // The loop runs at most 100 times with 100 ms sleeps, about 10 s in all. Each pass ticks
        // the server, so timed effects can expire, and the final assert reports what if they never
        // do.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) { Thread.sleep(100); server.tick(); }
        assertTrue(done.getAsBoolean(), what);
    }

    @Test
    void arcaneSurgeSpendsManaForATimedBoost() throws InterruptedException {
        TestGame.boot();
        server = new MinecraftServer();
        ServerPlayer plain = wizard("WizardPlain"), poor = wizard("WizardPoor"), mns = wizard("WizardMns");
        pressAbilityKey(plain);
        assertEquals("The Wizard's Spirit needs Iron's Spells 'n Spellbooks or Mine and Slash.", lastActionBar(plain));

        ModList.get().setLoaded("irons_spellbooks", true);
        pressAbilityKey(poor); // costs 200 + 30% of max mana, more than the 100 it has
        // The press is rejected silently: no message, no cooldown, and the mana stays at 100.
        assertTrue(poor.actionBar.isEmpty());
        assertFalse(onCooldown(poor));
        assertEquals(100, MagicData.getPlayerMagicData(poor).getMana());

        MagicData.getPlayerMagicData(plain).setMana(500);
        // Charged at amplifier 0 (Charged I) for 200 ticks; the surge uses it up.
        plain.m_7292_(new MobEffectInstance(ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.ChargedEffect), 200, 0));
        pressAbilityKey(plain);
        // 500 - 270 = 230 spent, which matches 200 + 30% of a 100 max mana.
        assertEquals(270, MagicData.getPlayerMagicData(plain).getMana());
        assertEquals("Arcane surge: +50% spell power", lastActionBar(plain), "25% for the base form, 25% for Charged I");
        // The base spell power of 1.0 rises by +50% to 1.5.
        assertEquals(1.5, spellPower(plain), 1e-6);
        assertTrue(plain.m_21220_().stream().noneMatch(e -> e.m_19544_() == ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.ChargedEffect)));
        assertTrue(onCooldown(plain));

        ModList.get().setLoaded("mmorpg", true); // Mine and Slash comes first
        pressAbilityKey(mns);
        assertEquals(60, MineAndSlashStatsHelper.getCurrentMana(mns), "40% of its 100 mana");
        // A flat 20 all_elemental_damage from the Mine and Slash path.
        assertEquals(20, MineAndSlashStatsHelper.getStatValue(mns, "all_elemental_damage"));
        assertTrue(onCooldown(mns));

        // Sleeping past the 5 s boost without ticking shows that expiry waits for a server tick;
        // the waitFor below supplies the ticks.
        Thread.sleep(5300);
        assertEquals(1.5, spellPower(plain), 1e-6, "the attribute map changes only on the server thread, between ticks");
        waitFor(() -> spellPower(plain) == 1.0, "the spell power boost ends after 5 s");
        // This runs right after the spell power boost ends, a little past 5 s, which is before the
        // 8 s mark, so the custom stat must still be there.
        assertTrue(Load.Unit(mns).getCustomExactStats().getStats().containsKey("wizardMnS_active_ability_power_boost"), "the elemental boost lasts 8 s");
        waitFor(() -> MineAndSlashStatsHelper.getStatValue(mns, "all_elemental_damage") == 0, "the elemental boost ends after 8 s");
    }
}
