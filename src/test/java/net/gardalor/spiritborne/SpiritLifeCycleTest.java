/*
 * Follows spirits through several stages: awakening, then equipping and unequipping with the
 * resulting attribute changes and penalties. It also covers empowering by orb or by killing an
 * elite, and the spirit mark kept in persistent data across relog, death and respawn. Helpers put
 * an item in the hand and use it, render tooltips with Shift and Alt forced for a single call, and
 * compute from the quality seed the value a stat range should roll. Each test starts from a
 * freshly booted game and a new server. Optional mods are flagged as loaded only inside try blocks
 * and unflagged in finally.
 */
package net.gardalor.spiritborne;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.gardalor.spiritborne.cooldown.CooldownManager;
import net.gardalor.spiritborne.item.ModItems;
import net.gardalor.spiritborne.item.spirit.base.BaseSpiritCurioItem;
import net.gardalor.spiritborne.utils.AttributeUtils;
import net.gardalor.spiritborne.utils.SpiritManager;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.common.CuriosInventory;

/** J5, J7, J25: a spirit awakened, worn, unequipped, empowered, and carried across login and death. */
class SpiritLifeCycleTest {
    private MinecraftServer server;

    @BeforeEach
    void boot() {
        TestGame.boot();
        server = new MinecraftServer();
    }

    /** The held item right-clicked; returns the stack that ends up in the hand. */
    private static ItemStack use(ServerPlayer p, Item item) {
        // A new stack is made on every call, so using the same item twice gives two separate
        // spirits.
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item));
        p.useItem(InteractionHand.MAIN_HAND);
        return p.m_21205_();
    }

    private static String last(List<Component> lines) {
        // Throws on an empty list, since size - 1 is then -1.
        return lines.get(lines.size() - 1).getString();
    }

    private static String tooltip(ItemStack stack, boolean shift, boolean alt) {
        Screen.shiftDown = shift;
        Screen.altDown = alt;
        try {
            return String.join("\n", stack.getTooltipLines(null, TooltipFlag.NORMAL).stream().map(Component::getString).toList());
        } finally {
            // Both flags are set back to false, not to the values they had before.
            Screen.shiftDown = Screen.altDown = false;
        }
    }

    /** The rolled value of vanilla range {@code i} from the quality seed in the stack's NBT. */
    private static double rolled(ItemStack stack, int i, double min, double max) {
        // Takes the two-character group at position i, that is characters 2i and 2i + 1. Indices 0
        // to 2 fall before the dash.
        String q = stack.m_41783_().m_128461_(BaseSpiritCurioItem.QUALITY_SEED_KEY).substring(2 * i, 2 * i + 2);
        // "AA" counts as 100 and any other group as its number in percent. Worked example: group
        // "50" on the range -0.25 to -0.15 gives -0.25 + 0.10 × 0.50 = -0.20.
        return min + (max - min) * (q.equals("AA") ? 100 : Integer.parseInt(q)) / 100.0;
    }

    @Test
    void j5AwakenEquipAndUnequipSpirits() {
        ServerPlayer p = server.login("LifeCycleVampire", true);
        server.tick(20); // canEquip skips its one-spirit and cooldown checks during a player's first 20 ticks
        BaseSpiritCurioItem vampire = (BaseSpiritCurioItem) ModItems.VAMPIRES_SPIRIT.get();
        ItemStack unawakened = new ItemStack(vampire);
        // The base potential is set before awakening; the tooltip shows it, and awakening keeps
        // it.
        vampire.setBasePotential(unawakened, 60);
        assertTrue(tooltip(unawakened, false, false).contains("Right click to awaken this Spirit with §560% §7potential"));
        // Equipping an unawakened spirit is refused.
        assertFalse(CuriosInventory.equip(p, "spirit", unawakened), "an unawakened spirit is refused");

        p.m_21008_(InteractionHand.MAIN_HAND, unawakened);
        p.useItem(InteractionHand.MAIN_HAND);
        ItemStack spirit = p.m_21205_();
        assertEquals("§cThe Spirit has awakened itself with 60% potential.", last(p.actionBar));
        // A fresh seed has three groups, a dash, then three more groups.
        assertTrue(spirit.m_41783_().m_128461_(BaseSpiritCurioItem.QUALITY_SEED_KEY).matches("(\\d\\d|AA){3}-(\\d\\d|AA){3}"));
        assertTrue(tooltip(spirit, false, false).contains("Hold §6[Shift]§e for Spirit's abilities"));
        assertTrue(tooltip(spirit, true, false).contains("§b[Blood Shards]"));
        assertTrue(tooltip(spirit, false, true).contains("§6Spirit Type: §eVampire"));
        ItemStack rogue = use(p, ModItems.ROGUES_SPIRIT.get());
        // Mine and Slash is flagged only for the Rogue tooltip check. Its dodge roll is shown with
        // %.0f, so a roll of 12.4 must appear as "+12%".
        ModList.get().setLoaded("mmorpg", true);
        try {
            float dodge = ((BaseSpiritCurioItem) rogue.m_41720_()).getMNSBaseQualityAttributes(rogue)[1];
            assertTrue(tooltip(rogue, true, false).contains(String.format("§a+%.0f%% increased Dodge Rating", dodge)), "a whole-percent roll");
        } finally {
            ModList.get().setLoaded("mmorpg", false);
        }

        assertTrue(CuriosInventory.equip(p, "spirit", spirit));
        // Range 0 is -25% to -15%: with group "50" the value is 20 × 0.80 = 16.
        assertEquals(20 * (1 + rolled(spirit, 0, -0.25, -0.15)), p.m_21233_(), 1e-4);
        // A fixed 5% increase with no roll.
        assertEquals(0.1 * 1.05, p.m_21133_(Attributes.f_22279_), 1e-6);
        // A base of 4 scaled by range 2, which runs from -15% to -10%.
        assertEquals(4 * (1 + rolled(spirit, 2, -0.15, -0.10)), p.m_21133_(Attributes.f_22283_), 1e-4);
        ItemStack warrior = use(p, ModItems.WARRIORS_SPIRIT.get());
        // While a spirit is worn, canEquip refuses a second one.
        assertFalse(((BaseSpiritCurioItem) warrior.m_41720_()).canEquip(new SlotContext("spirit", p, 0, false, true), warrior),
                "one spirit at a time");

        // Unequipping returns the very stack that was worn.
        assertSame(spirit, CuriosInventory.unequip(p, "spirit", 0));
        assertEquals(20, p.m_21233_(), 1e-6);
        assertEquals(4, p.m_21133_(Attributes.f_22283_), 1e-6);
        assertEquals(0.1 * (1 - 0.45), p.m_21133_(Attributes.f_22279_), 1e-6, "the spirit's speed is gone, Slowness III is on");
        assertTrue(p.m_21023_(MobEffects.f_19610_) && p.m_21023_(MobEffects.f_19613_) && p.m_21023_(MobEffects.f_19597_));
        server.logout(p);
        p = server.login("LifeCycleVampire", true);
        // Another 20 ticks after logging in again, as before, so canEquip's cooldown check applies
        // again.
        server.tick(20);
        assertFalse(CuriosInventory.equip(p, "spirit", spirit), "the swap cooldown outlasts a relog");
        // The remaining time is in milliseconds: 300 s is 300000, and the bound leaves one second
        // for time already passed.
        assertTrue(CooldownManager.getRemainingCooldown(p) > 299_000, "6000 ticks are 300 s");

        ServerPlayer w = server.login("LifeCycleWarrior", true);
        ItemStack warriors = use(w, ModItems.WARRIORS_SPIRIT.get());
        // attributeslib is flagged only around the equip. arrow_damage is 1 plus range 2, which
        // runs from -50% to -30%.
        ModList.get().setLoaded("attributeslib", true);
        try {
            assertTrue(CuriosInventory.equip(w, "spirit", warriors));
            assertEquals(1 + rolled(warriors, 2, -0.50, -0.30), w.m_21133_(AttributeUtils.getAttributeOrNull("attributeslib", "arrow_damage")), 1e-4);
        } finally {
            ModList.get().setLoaded("attributeslib", false);
        }
        // Range 0 for the Warrior is +5% to +10%; attack damage is a fixed 1.1.
        assertEquals(20 * (1 + rolled(warriors, 0, 0.05, 0.10)), w.m_21233_(), 1e-4);
        assertEquals(1.1, w.m_21133_(Attributes.f_22281_), 1e-6);
        CuriosInventory.unequip(w, "spirit", 0);
        server.tick(181); // Weakness outlasts the other penalties
        assertEquals(20, w.m_21233_(), 1e-6);
        // Both values are back at their base once the 181 ticks have run.
        assertEquals(1, w.m_21133_(Attributes.f_22281_), 1e-6);
    }

    @Test
    void j7EmpowerWithTheOrbOrAWitherKill() {
        ServerPlayer p = server.login("LifeCycleEmpower", true);
        // With no spirit equipped the orb is kept, so the stack count stays at 1.
        assertEquals(1, use(p, ModItems.EMPOWERED_ORB.get()).m_41613_());
        assertEquals("§cYou must have a spirit equipped to use this item.", last(p.messages));

        ItemStack spirit = use(p, ModItems.VAMPIRES_SPIRIT.get());
        CuriosInventory.equip(p, "spirit", spirit);
        assertTrue(use(p, ModItems.EMPOWERED_ORB.get()).m_41619_(), "the orb is used up");
        BaseSpiritCurioItem vampire = (BaseSpiritCurioItem) spirit.m_41720_();
        assertTrue(vampire.isEmpowered(spirit) && spirit.isFoil());
        assertEquals("§6⚔ Your Spirit has been EMPOWERED! ⚔", last(p.messages));
        // After one tick the empowered ranges apply: range 0 is now -20% to -10% and speed rises
        // by 10%, where before they were -25% to -15% and 5%.
        server.tick();
        assertEquals(20 * (1 + rolled(spirit, 0, -0.20, -0.10)), p.m_21233_(), 1e-4);
        assertEquals(0.1 * 1.1, p.m_21133_(Attributes.f_22279_), 1e-6);

        ServerPlayer k = server.login("LifeCycleWitherKiller", true);
        ItemStack warriors = use(k, ModItems.WARRIORS_SPIRIT.get());
        CuriosInventory.equip(k, "spirit", warriors);
        LivingEntity wither = (LivingEntity) EntityType.f_20496_.create(server.overworld());
        server.overworld().m_7967_(wither);
        // 1000 damage is dealt with the player as the source, so the kill counts for this player's
        // worn spirit.
        wither.m_6469_(k.m_269291_().m_269075_(k), 1000);
        assertTrue(wither.isDead());
        assertTrue(((BaseSpiritCurioItem) warriors.m_41720_()).isEmpowered(warriors));
        assertEquals("§6⚔ Your Spirit has been EMPOWERED! ⚔", last(k.messages));

        ModList.get().setLoaded("ascendants", true);
        try {
            ServerPlayer r = server.login("LifeCycleReaperKiller", true);
            ItemStack paladins = use(r, ModItems.PALADINS_SPIRIT.get());
            CuriosInventory.equip(r, "spirit", paladins);
            // The reaper is looked up in the registry by name and spawned like the wither.
            LivingEntity reaper = (LivingEntity) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("ascendants", "reaper")).create(server.overworld());
            server.overworld().m_7967_(reaper);
            reaper.m_6469_(r.m_269291_().m_269075_(r), 1000);
            assertTrue(((BaseSpiritCurioItem) paladins.m_41720_()).isEmpowered(paladins), "the reaper, registered after this mod loads, is an elite too");
        } finally {
            ModList.get().setLoaded("ascendants", false);
        }
    }

    @Test
    void j25SpiritMarkAcrossLoginAndDeath() {
        ServerPlayer p = server.login("LifeCycleRelog", true);
        CuriosInventory.equip(p, "spirit", use(p, ModItems.BUTCHERS_SPIRIT.get()));
        server.logout(p);
        p = server.login("LifeCycleRelog", true);
        // Five ticks pass after the relog before the mark is checked.
        server.tick(5);
        assertTrue(p.getPersistentData().m_128471_("HasSpiritEquipped") && SpiritManager.hasSpirit(p));
        p.m_6469_(p.m_269291_().m_269425_(), 1000);
        // The respawned player is a new object and must still carry the mark.
        ServerPlayer respawned = server.respawn(p);
        assertTrue(respawned.getPersistentData().m_128471_("HasSpiritEquipped") && SpiritManager.hasSpirit(respawned));
        // One tick runs on the respawned player before the spirit is taken off.
        server.tick();
        CuriosInventory.unequip(respawned, "spirit", 0);
        respawned.m_6469_(respawned.m_269291_().m_269425_(), 1000);
        assertFalse(SpiritManager.hasSpirit(server.respawn(respawned)), "taken off before dying: cleared on respawn");

        // The second case: a player who logs in without a spirit and puts one on afterwards.
        ServerPlayer q = server.login("LifeCycleNoSpirit", true);
        server.tick(5);
        CuriosInventory.equip(q, "spirit", use(q, ModItems.ROGUES_SPIRIT.get()));
        assertTrue(SpiritManager.hasSpirit(q));
        q.m_6469_(q.m_269291_().m_269425_(), 1000);
        respawned = server.respawn(q);
        assertTrue(respawned.getPersistentData().m_128471_("HasSpiritEquipped") && SpiritManager.hasSpirit(respawned),
                "logged in without one, put one on: still marked on respawn");
    }
}
