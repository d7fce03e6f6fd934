/*
 * Checks spirit behaviour while the "mmorpg" mod is flagged as loaded. It covers three things: the
 * custom exact stats each worn spirit adds, the Mine and Slash results of four abilities, and the
 * stats that five effects mirror onto an entity. Before each test the game boots through TestGame,
 * the flag is set and a new server is made. After each test the flag is cleared and the client
 * leaves, which undoes the join that pressAbilityKey performs. Every assertion reads stats through
 * the stats helper, which returns the unit's map from stat id to ExactStat.
 */
package net.gardalor.spiritborne;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.robertx22.mine_and_slash.saveclasses.CustomExactStatsData.ExactStat;
import com.robertx22.mine_and_slash.uncommon.datasaving.Load;
import com.robertx22.mine_and_slash.uncommon.enumclasses.ModType;
import net.gardalor.spiritborne.effect.ModEffects;
import net.gardalor.spiritborne.item.ModItems;
import net.gardalor.spiritborne.item.spirit.BardsSpiritItem;
import net.gardalor.spiritborne.item.spirit.base.BaseSpiritCurioItem;
import net.gardalor.spiritborne.utils.ModKeyMappings;
import net.gardalor.spiritborne_core.effect.CoreEffects;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.fml.ModList;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.common.CuriosInventory;

/** J26: the spirits with Mine and Slash loaded: their stats, the abilities' Mine and Slash branches, the effects' mirror stats. */
class MineAndSlashIntegrationTest {
    private MinecraftServer server;

    @BeforeEach
    void load() {
        TestGame.boot();
        // The flag is set before any player logs in, so every login in the test sees the mod as
        // present.
        ModList.get().setLoaded("mmorpg", true);
        server = new MinecraftServer();
    }

    @AfterEach
    void unload() {
        // Both calls reset state that is held outside this test instance, so the next test does
        // not inherit the flag or a joined client.
        ModList.get().setLoaded("mmorpg", false);
        Minecraft.m_91087_().leave();
    }

    private static Map<String, ExactStat> stats(LivingEntity e) {
        // Returns the map exactly as Load.Unit supplies it; the Berserker relog check copies it
        // with Map.copyOf before logging out, so the comparison is made against a fixed snapshot.
        return Load.Unit(e).getCustomExactStats().getStats();
    }

    /**
     * The zombie is spawned at (0, 0, z) in the player's own level, so z is the only coordinate
     * that varies between callers (4 for the Vampire's target, 1 for the Rogue's).
     */
    private Zombie zombieAt(ServerPlayer p, double z) {
        Zombie zombie = new Zombie(p.m_9236_());
        zombie.m_6034_(0, 0, z);
        p.m_9236_().m_7967_(zombie);
        return zombie;
    }

    private static void pressAbilityKey(ServerPlayer p) {
        // The player joins the client first, so the key press is sent for this player.
        Minecraft.m_91087_().join(p);
        Minecraft.m_91087_().pressKey(ModKeyMappings.KEY_SPIRIT_ABILITY_ACTIVATE);
    }

    private static List<String> shiftTooltip(ItemStack stack) {
        List<Component> tooltip = new ArrayList<>();
        // Shift is forced on for this one call so the shift section of the tooltip is built; the
        // finally block clears it even if the tooltip code throws.
        Screen.shiftDown = true;
        try {
            stack.m_41720_().m_7373_(stack, null, tooltip, TooltipFlag.NORMAL);
        } finally {
            Screen.shiftDown = false;
        }
        // Each component is flattened to its string, so assertions match the formatting codes such
        // as "§c" as literal text.
        return tooltip.stream().map(Component::getString).toList();
    }

    @Test
    void eachSpiritAddsItsStatsWhileWorn() {
        List<Item> spirits = List.of(ModItems.WARRIORS_SPIRIT.get(), ModItems.ASSASSINS_SPIRIT.get(), ModItems.VAMPIRES_SPIRIT.get(),
                ModItems.PALADINS_SPIRIT.get(), ModItems.BERSERKERS_SPIRIT.get(), ModItems.BUTCHERS_SPIRIT.get(), ModItems.COWBOYS_SPIRIT.get(),
                ModItems.WIZARDS_SPIRIT.get(), ModItems.BARDS_SPIRIT.get(), ModItems.ROGUES_SPIRIT.get());
        // Each spirit gets its own player, named by its list index (0 to 9), so stats from one
        // spirit cannot appear in another spirit's map.
        for (Item spirit : spirits) {
            ServerPlayer p = server.login("MnsWearer" + spirits.indexOf(spirit), true);
            ItemStack stack = TestGame.wear(p, spirit);
            float[] rolls = ((BaseSpiritCurioItem) spirit).getMNSBaseQualityAttributes(stack);
            Map<String, ExactStat> worn = stats(p);
            // Every spirit carries the same flat -15 bonus_exp stat, stored under the "globalMNS_"
            // prefix.
            assertEquals(new ExactStat("bonus_exp", -15f, ModType.FLAT), worn.get("globalMNS_bonus_exp"));
            assertTrue(worn.keySet().stream().allMatch(id -> id.startsWith("globalMNS_")), worn.toString());
            // Apart from bonus_exp, every spirit except the Rogue must add at least one more stat;
            // for the Rogue, that one entry is enough.
            assertTrue(worn.size() > (spirit == ModItems.ROGUES_SPIRIT.get() ? 0 : 1), spirit + ": " + worn);
            if (spirit == ModItems.ASSASSINS_SPIRIT.get()) {
                // The worn values equal the rolled quality attributes by index: for the Assassin,
                // index 1 is crit chance, index 2 is health (which must be negative) and index 3
                // is armor.
                assertEquals(rolls[1], worn.get("globalMNS_critical_chance").value());
                assertEquals(rolls[2], worn.get("globalMNS_health").value());
                assertTrue(worn.get("globalMNS_health").value() < 0, "a health penalty");
                assertEquals(rolls[3], worn.get("globalMNS_armor").value());
            }
            if (spirit == ModItems.BERSERKERS_SPIRIT.get()) {
                assertTrue(shiftTooltip(stack).contains("§c15% less Level Experience Gain"));
                // A snapshot is taken because the relog replaces p. One server tick after the new
                // login gives the stats time to return before the maps are compared.
                Map<String, ExactStat> before = Map.copyOf(worn);
                server.logout(p);
                p = server.login("MnsWearer" + spirits.indexOf(spirit), true);
                server.tick();
                assertEquals(before, stats(p), "back after a relog");
            }
            if (spirit == ModItems.WIZARDS_SPIRIT.get())
                assertEquals(rolls[1] * 100, worn.get("globalMNS_elemental_damage").value(), 1e-4, "a whole-percent stat");
            if (spirit == ModItems.BARDS_SPIRIT.get())
                assertEquals(new ExactStat("attack_damage", rolls[1], ModType.FLAT), worn.get("globalMNS_attack_damage"));
            // Unequipping spirit slot 0 must remove every stat the spirit added and leave an empty
            // map, not just zeroed values.
            CuriosInventory.unequip(p, "spirit", 0);
            assertEquals(Map.of(), stats(p), spirit + " leaves nothing behind");
        }
    }

    @Test
    void abilitiesTakeTheirMineAndSlashBranches() {
        ServerPlayer paladin = server.login("MnsPaladin", true);
        TestGame.wear(paladin, ModItems.PALADINS_SPIRIT.get());
        // Health is set to 8, then one tick runs. The expected 12 is a 4-point heal, which the
        // message calls 20% of the Mine and Slash max health, so that max is 20 here.
        paladin.setHealth(8);
        server.tick();
        assertEquals(12, paladin.m_21223_(), "healed 20% of its Mine and Slash max health");
        // The passive damage reduction is stored under its own "paladinMnS_" id, not the global
        // prefix.
        assertEquals(10, stats(paladin).get("paladinMnS_passive_dmg_reduction").value());

        ServerPlayer vampire = server.login("MnsVampire", true);
        TestGame.wear(vampire, ModItems.VAMPIRES_SPIRIT.get());
        // A flat weapon_damage of 2 is added under a "gear" source, and every equipment cache
        // entry is marked dirty before the ability runs; the expected damage below is built from
        // this 2.
        Load.Unit(vampire).getCustomExactStats().addExactStat("gear", "weapon_damage", 2, ModType.FLAT);
        Load.Unit(vampire).equipmentCache.setAllDirty();
        Zombie marked = zombieAt(vampire, 4);
        Scoreboard board = server.getScoreboard();
        // The zombie is tied to the "projectile_red_glow" scoreboard entry before the key press;
        // this marked zombie is the one expected to lose health.
        board.m_6546_(marked.m_20149_(), board.m_83492_("projectile_red_glow"));
        vampire.setShiftKeyDown(true);
        pressAbilityKey(vampire);
        // Worked example: if the attribute in the message reads 4, the zombie takes 2 × 4 = 8 and
        // must end at 20 - 8 = 12.
        assertEquals(20 - 2 * vampire.m_21133_(Attributes.f_22283_), marked.m_21223_(), 1e-4, "weapon_damage 2 x attack speed, through a damage event");

        ServerPlayer rogue = server.login("MnsRogue", true);
        TestGame.wear(rogue, ModItems.ROGUES_SPIRIT.get());
        rogue.setOnGround(true);
        Zombie inTheWay = zombieAt(rogue, 1);
        pressAbilityKey(rogue);
        server.tick();
        // Following the message, half of attack damage 1 is 0.5, and doubling it as a crit gives
        // 1, so the zombie ends at 20 - 1 = 19.
        assertEquals(19, inTheWay.m_21223_(), "half of attack damage 1, doubled as a crit");

        ServerPlayer bard = server.login("MnsBard", true);
        TestGame.wear(bard, ModItems.BARDS_SPIRIT.get());
        // At 10 health, a 5% heal of a max of 20 adds 1, which gives the expected 11.
        bard.setHealth(10);
        pressAbilityKey(bard);
        Minecraft mc = Minecraft.m_91087_();
        // The client ticks and renders up to 200 times, stopping as soon as the Bard's per-player
        // map marks the note as pressable; getOrDefault treats a missing entry as false. If all
        // 200 passes run without that, the press below still happens.
        for (int i = 0; i < 200 && !BardsSpiritItem.bardAbilityQteNoteAbleToPress.getOrDefault(bard.m_20148_(), false); i++) {
            mc.tick();
            mc.renderHud();
        }
        mc.pressKey(ModKeyMappings.KEY_SPIRIT_ABILITY_ACTIVATE); // on the note: a pulse
        assertEquals(11, bard.m_21223_(), "healed 5% of its Mine and Slash max health");
    }

    @Test
    void effectsMirrorTheirStats() {
        Zombie zombie = zombieAt(server.login("MnsEffects", true), 3);
        // Each effect is paired with the stat it must add; the expected values hold with the
        // effect applied at amplifier 2 for 200 ticks.
        Map<MobEffect, ExactStat> mirrors = Map.of(
                ModEffects.FRACTURED.get(), new ExactStat("dmg_received", 10, ModType.FLAT),
                CoreEffects.RAGE.get(), new ExactStat("weapon_damage", 9, ModType.PERCENT),
                ModEffects.HARMONIC_FLOW.get(), new ExactStat("attack_damage", 10, ModType.FLAT),
                ModEffects.DISSONANCE.get(), new ExactStat("attack_damage", -10, ModType.FLAT),
                CoreEffects.BLOODLUST.get(), new ExactStat("bleed_damage", 15, ModType.FLAT));
        mirrors.forEach((effect, stat) -> zombie.m_7292_(new MobEffectInstance(effect, 200, 2)));
        // One entry per effect, keyed by names such as "RageEffect" rather than the "globalMNS_"
        // prefix; attack_damage can appear twice with opposite signs because the keys differ.
        assertEquals(Map.of("FracturedEffect", mirrors.get(ModEffects.FRACTURED.get()), "RageEffect", mirrors.get(CoreEffects.RAGE.get()),
                "HarmonicFlowEffect", mirrors.get(ModEffects.HARMONIC_FLOW.get()), "DissonanceEffect", mirrors.get(ModEffects.DISSONANCE.get()),
                "BloodlustEffect", mirrors.get(CoreEffects.BLOODLUST.get())), stats(zombie));
        // Removing every effect must empty the map.
        mirrors.keySet().forEach(zombie::m_21195_);
        assertEquals(Map.of(), stats(zombie));
    }
}
