/*
 * Drives each spirit's active ability end to end. A test boots the game, logs in a freshly named
 * player wearing the spirit and joins the client as that player. It then presses the ability key
 * and steps server and client together, and checks effects, attributes, action-bar keys, HUD
 * draws, particles and sounds. Helpers share the per-test server and client; JUnit builds a new
 * instance for every test, and leave() disconnects the client afterwards. Tests that switch global
 * flags such as loaded mods or the shift key restore them in finally blocks, because those flags
 * outlive the test.
 */
package net.gardalor.spiritborne;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.function.BooleanSupplier;

import com.robertx22.mine_and_slash.uncommon.datasaving.Load;
import net.gardalor.spiritborne.effect.ModEffects;
import net.gardalor.spiritborne.entity.BloodShard;
import net.gardalor.spiritborne.item.ModItems;
import net.gardalor.spiritborne.item.spirit.BardsSpiritItem;
import net.gardalor.spiritborne.item.spirit.MysticSpiritItem;
import net.gardalor.spiritborne.item.spirit.base.BaseSpiritCurioItem;
import net.gardalor.spiritborne.particle.BardNoteParticle;
import net.gardalor.spiritborne.particle.BardParticle;
import net.gardalor.spiritborne.particle.BlastwaveParticle;
import net.gardalor.spiritborne.particle.BloodParticle;
import net.gardalor.spiritborne.sound.ModSounds;
import net.gardalor.spiritborne.utils.AttributeUtils;
import net.gardalor.spiritborne.utils.ModReferences;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** J13, J14, J17, J19 (lunge), J20 and J28: the ability key pressed on the client, read back on the server, the client and the HUD. */
class ActiveAbilitiesTest {
    private final MinecraftServer server = new MinecraftServer();
    private final Minecraft mc = Minecraft.m_91087_();

    @AfterEach
    void leave() { mc.leave(); }

    /** Logs the player in wearing an awakened spirit, with the client joined as that player. */
    private ServerPlayer wearing(String name, RegistryObject<Item> spirit) {
        // Each call rejoins the client as the new player, so later presses in a test act for
        // whoever was logged in last.
        TestGame.boot();
        ServerPlayer p = server.login(name, true);
        TestGame.wear(p, spirit.get());
        mc.join(p);
        return p;
    }

    private void press() { mc.pressKey(GLFW.GLFW_KEY_G); }

    /**
     * Server first, then client, on each step, so the client works from what the server has just
     * done.
     */
    private void tick(int n) { for (int i = 0; i < n; i++) { server.tick(); mc.tick(); } }

    private void tickUntil(BooleanSupplier done) {
        // The condition is checked before each step, so one that is already true costs no ticks;
        // after 300 steps, 15 seconds of game time, the test fails.
        for (int i = 0; !done.getAsBoolean(); i++) { assertTrue(i < 300, "never happened"); tick(1); }
    }

    private Zombie zombie(double x, double z) {
        Zombie zombie = new Zombie(server.overworld());
        zombie.m_6034_(x, 0, z);
        server.overworld().m_7967_(zombie);
        return zombie;
    }

    /**
     * Looked up by id on every call; tests read its remaining duration in ticks, 20 to a second.
     */
    private static MobEffect cooldown() { return ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.ActiveAbilityCooldownEffect); }

    /** The last action bar message: its translation key, or its text. */
    private static String shown(ServerPlayer p) {
        Component c = p.actionBar.get(p.actionBar.size() - 1);
        // Translatable messages compare by key, so assertions need no language file; plain text,
        // like the vampire's no-target message, compares as shown. The action bar must not be
        // empty.
        return c instanceof MutableComponent m && m.isTranslatable() ? m.key() : c.getString();
    }

    private static List<GuiGraphics.Draw> blits(GuiGraphics frame, String texture) {
        // Selects the draws whose texture is spiritborne:textures/gui/<texture>.png.
        return frame.blits(new ResourceLocation("spiritborne", "textures/gui/" + texture + ".png"));
    }

    private long particles(Class<?> type) { return mc.particleEngine.particles.stream().filter(type::isInstance).count(); }

    @Test
    void assassinStealthShowsAShrinkingBarAndTheNextHitStrikesAround() {
        ServerPlayer p = wearing("ActiveAssassin", ModItems.ASSASSINS_SPIRIT);
        Zombie hit = zombie(1, 0), near = zombie(-2.5, 0), far = zombie(0, 5);
        // The baseline value stored as speed, so the 15 % stealth boost and its removal on the hit
        // can both be checked against it.
        double speed = p.m_21133_(Attributes.f_22279_);
        press();
        assertTrue(p.m_21023_(MobEffects.f_19609_));
        assertEquals(speed * 1.15, p.m_21133_(Attributes.f_22279_), 1e-9);
        assertEquals(640, p.m_21124_(cooldown()).m_19557_(), "32 s");
        assertEquals(30, blits(mc.renderHud(), "assassin_ability_bar_filled").get(0).width());
        tick(60);
        GuiGraphics frame = mc.renderHud();
        assertEquals(1, blits(frame, "assassin_ability_bar_empty").size());
        // The bar is 30 pixels when full and shrinks with the time left: 60 ticks into 120 gives
        // 30 * 60 / 120 = 15.
        assertEquals(15, blits(frame, "assassin_ability_bar_filled").get(0).width(), "half of the 120 ticks left");
        assertEquals(0, blits(frame, "assassin_ability_bar_filled").get(0).v(), "read from the top of the 11-pixel texture");
        press();
        // A press while the ability is running only reports the cooldown.
        assertEquals("spirit.ability.cooldown.not.ready", shown(p));

        p.attack(hit);
        assertFalse(p.m_21023_(MobEffects.f_19609_));
        assertEquals(speed, p.m_21133_(Attributes.f_22279_), 1e-9);
        float nearHealth = near.m_21223_();
        // The strike around the target lands a few steps after the hit; near, at x = -2.5, is
        // hurt, while far, at z = 5, keeps its full 20.
        tick(4);
        assertTrue(near.m_21223_() < nearHealth, "within 3 blocks");
        assertEquals(20, far.m_21223_());
        assertTrue(blits(mc.renderHud(), "assassin_ability_bar_empty").isEmpty(), "the bar is gone");
    }

    @Test
    void assassinStealthEndsWhenHurt() {
        ServerPlayer p = wearing("ActiveAssassinHurt", ModItems.ASSASSINS_SPIRIT);
        press();
        Zombie zombie = zombie(1, 0);
        // Damage from a mob, rather than the player's own hit, ends stealth with the interrupted
        // message instead of a strike.
        p.m_6469_(p.m_269291_().mobAttack(zombie), 1);
        assertFalse(p.m_21023_(MobEffects.f_19609_));
        assertEquals("assassins_spirit.ability.get.interrupted", shown(p));
    }

    @Test
    void bardTranceRunsTheMelodyOnTheHud() {
        ServerPlayer p = wearing("ActiveBard", ModItems.BARDS_SPIRIT);
        // The friend at x = 2 and the zombie at z = 3 test that the pulse helps the ally and harms
        // the hostile.
        ServerPlayer friend = server.login("ActiveBardFriend", true);
        friend.m_6034_(2, 0, 0);
        Zombie zombie = zombie(0, 3);
        press();
        assertTrue(p.m_21023_(ModEffects.HARMONIC_FLOW.get()));
        assertEquals(1, particles(BardParticle.class));
        assertEquals(3, particles(BardNoteParticle.class), "three notes");
        // One client step moves the notes into orbit, each 0.7 blocks from the player
        // horizontally.
        mc.tick();
        assertTrue(mc.particleEngine.particles.stream().filter(BardNoteParticle.class::isInstance)
                .allMatch(n -> Math.abs(Math.hypot(n.x() - p.m_20185_(), n.z() - p.m_20189_()) - 0.7) < 1e-6), "orbiting the player");

        GuiGraphics frame = mc.renderHud();
        assertEquals(1, blits(frame, "bard_ability_bar_background").size());
        int note = blits(frame, "bard_note").get(0).x();
        // Waits until the moving indicator reaches the note on the HUD, then presses in time, so
        // the pulse hits.
        tickUntil(() -> blits(mc.renderHud(), "bard_ability_bar_indicator").get(0).x() >= note);
        press();
        assertTrue(friend.m_21023_(ModEffects.HARMONIC_FLOW.get()));
        assertTrue(zombie.m_21223_() < 20);
        assertTrue(zombie.m_21023_(ModEffects.DISSONANCE.get()));
        assertEquals(1, particles(BlastwaveParticle.class));
        assertTrue(server.overworld().sounds.stream().anyMatch(s -> s.sound() == ModSounds.BARD_ABILITY_PULSE_ONE.get()));

        tick(40); // the next note comes after two seconds
        frame = mc.renderHud();
        // Two seconds on, a new note sits ahead of the indicator, so a press now is off the note
        // and counts as a miss.
        assertTrue(blits(frame, "bard_ability_bar_indicator").get(0).x() < blits(frame, "bard_note").get(0).x());
        press();
        assertTrue(BardsSpiritItem.bardAbilityQTEfailed.containsKey(p.m_20148_()), "off the note: a miss");
        assertEquals(1, blits(mc.renderHud(), "bard_note_failed").size());

        // Once the server drops the start tick, the trance is over; one more step passes before
        // the HUD is checked, and a later press meets the cooldown.
        tickUntil(() -> !BardsSpiritItem.bardAbilityStartTickMap.containsKey(p.m_20148_()));
        tick(1);
        assertTrue(mc.renderHud().draws.isEmpty(), "the trance is over, the bar is gone");
        press();
        assertEquals("spirit.ability.cooldown.not.ready", shown(p));
    }

    @Test
    void bardTooltipsGiveThePulseRadiusAndHealTheCodeUses() {
        TestGame.boot();
        ItemStack stack = new ItemStack(ModItems.BARDS_SPIRIT.get());
        ((BaseSpiritCurioItem) stack.m_41720_()).AwakenedTheSpirit(stack);
        Screen.shiftDown = true;
        try {
            // The radius line shows without mmorpg; loading it adds the healing line, and both
            // strings keep their colour codes.
            assertTrue(tooltip(stack).contains("§9Pulse Radius : §75 blocks"));
            ModList.get().setLoaded("mmorpg", true);
            assertTrue(tooltip(stack).containsAll(List.of("§9Pulse Radius : §75 blocks", "§9Healing Amount : §75% of Max HP")));
        } finally {
            Screen.shiftDown = false;
            ModList.get().setLoaded("mmorpg", false);
        }
    }

    private static List<String> tooltip(ItemStack stack) {
        // No level and the normal flag; each line is flattened to its string, colour codes
        // included.
        return stack.getTooltipLines(null, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    @Test
    void cowboySneakingFocusDarkensTheScreenAndAPressAfterTheCueSteadiesTheAim() {
        ServerPlayer p = wearing("ActiveCowboy", ModItems.COWBOYS_SPIRIT);
        double speed = p.m_21133_(Attributes.f_22279_);
        p.setShiftKeyDown(true);
        press();
        // Sneaking turns the press into the focus: speed falls to 10 %, and the cooldown is 800
        // ticks, 32 s plus 8 s.
        assertEquals(speed * 0.1, p.m_21133_(Attributes.f_22279_), 1e-9, "the focus slow");
        assertEquals(800, p.m_21124_(cooldown()).m_19557_(), "32 s and 8 s more when sneaking");
        tick(10);
        List<GuiGraphics.Draw> fills = mc.renderHud().fills();
        assertEquals(1, fills.size());
        // After 10 of the 50 fade-in ticks the alpha is (int) (10 / 50F * 255) = 51, placed in the
        // top byte as 51 << 24 with zero in the colour bytes.
        assertEquals((int) (10 / 50F * 255) << 24, fills.get(0).colour(), "fading in over 50 ticks");
        assertEquals(mc.m_91268_().m_85445_(), fills.get(0).width());

        // The cue is that sound played at volume 3; one step later, the press falls inside the
        // window.
        tickUntil(() -> server.overworld().sounds.stream().anyMatch(s -> s.sound() == SoundEvents.f_11871_ && s.volume() == 3)); // the cue
        tick(1);
        press();
        assertEquals("cowboys_spirit.ability.activatedTwo", shown(p));
        assertEquals("25%", ((MutableComponent) p.actionBar.get(p.actionBar.size() - 1)).args()[0]);
        assertEquals(speed, p.m_21133_(Attributes.f_22279_), 1e-9);
        tick(7);
        assertTrue(mc.renderHud().fills().isEmpty(), "faded out");
    }

    @Test
    void cowboyFocusFailsTooEarlyTooLateOrWhenHurt() {
        // Three players in turn; each one does the pressing until the next one is logged in.
        ServerPlayer early = wearing("ActiveCowboyEarly", ModItems.COWBOYS_SPIRIT);
        early.setShiftKeyDown(true);
        press();
        tick(5);
        press();
        assertEquals("cowboys_spirit.ability.qte.too.early.failed", shown(early));
        early.setShiftKeyDown(false);
        // Sneaking is dropped and the cooldown effect is passed to m_21195_ before the next press,
        // which starts the standing focus.
        early.m_21195_(cooldown());
        ModList.get().setLoaded("attributeslib", true);
        try {
            press(); // standing: Quickdraw
            tickUntil(() -> server.overworld().sounds.stream().anyMatch(s -> s.sound() == SoundEvents.f_11871_ && s.volume() == 3));
            tick(1);
            press();
            assertEquals("cowboys_spirit.ability.activated", shown(early), "the earlier sneaking focus is over");
            // With attributeslib loaded, the standing success shows up as this attribute at 1.25.
            assertEquals(1.25, early.m_21133_(AttributeUtils.getAttributeOrNull("attributeslib", "arrow_damage")), 1e-9);
        } finally {
            ModList.get().setLoaded("attributeslib", false);
        }
        ServerPlayer late = wearing("ActiveCowboyLate", ModItems.COWBOYS_SPIRIT);
        press();
        // 67 steps with no press run past the window, which then fails on its own.
        tick(67);
        assertEquals("cowboys_spirit.ability.qte.too.late.failed", shown(late));
        ServerPlayer hurt = wearing("ActiveCowboyHurt", ModItems.COWBOYS_SPIRIT);
        double speed = hurt.m_21133_(Attributes.f_22279_);
        press();
        hurt.m_6469_(hurt.m_269291_().mobAttack(zombie(1, 0)), 1);
        assertEquals("cowboys_spirit.ability.get.interrupted", shown(hurt));
        // Being hurt during the focus ends it and gives back the speed the focus took.
        assertEquals(speed, hurt.m_21133_(Attributes.f_22279_), 1e-9);
    }

    @Test
    void cowboyMountedBonusesComeAndGoWithTheHorse() {
        ServerPlayer p = wearing("ActiveCowboyRider", ModItems.COWBOYS_SPIRIT);
        Horse horse = new Horse(server.overworld());
        ModList.get().setLoaded("attributeslib", true);
        try {
            // Riding adds 0.20 to dodge_chance while attributeslib is loaded, and dismounting
            // takes exactly that back; with mmorpg instead, the bonus is a named custom stat that
            // comes and goes.
            Attribute dodge = AttributeUtils.getAttributeOrNull("attributeslib", "dodge_chance");
            double base = p.m_21133_(dodge);
            assertTrue(p.startRiding(horse));
            assertEquals(base + 0.20, p.m_21133_(dodge), 1e-9);
            p.stopRiding();
            assertEquals(base, p.m_21133_(dodge), 1e-9);
        } finally {
            ModList.get().setLoaded("attributeslib", false);
        }
        ModList.get().setLoaded("mmorpg", true);
        try {
            assertTrue(p.startRiding(horse));
            assertTrue(Load.Unit(p).getCustomExactStats().getStats().containsKey("cowboysMNS_mount_dodge_chance"));
            p.stopRiding();
            assertFalse(Load.Unit(p).getCustomExactStats().getStats().containsKey("cowboysMNS_mount_dodge_chance"));
        } finally {
            ModList.get().setLoaded("mmorpg", false);
        }
    }

    @Test
    void rogueLungesAlongItsLookPoisoningWhatItPasses() {
        ServerPlayer p = wearing("ActiveRogue", ModItems.ROGUES_SPIRIT);
        Zombie zombie = zombie(0, 4);
        p.setOnGround(false);
        press();
        // The lunge needs the ground: in the air, the press sets no cooldown.
        assertFalse(p.m_21023_(cooldown()), "no lunge in the air");
        p.setOnGround(true);
        press();
        assertEquals(240, p.m_21124_(cooldown()).m_19557_());
        tick(2);
        assertTrue(zombie.m_21223_() < 20);
        assertTrue(zombie.m_21124_(MobEffects.f_19614_).m_19557_() <= 80, "poisoned for 4 s");
        // Without a bonus the cooldown could only have fallen from 240 by now, so a value above it
        // shows the 8 s added by the first hit.
        assertTrue(p.m_21124_(cooldown()).m_19557_() > 240, "the first hit adds 8 s");
        tick(7);
        assertTrue(p.getPersistentData().m_128441_("RoguesSpiritAbilityActivatedTick"), "still dashing");
        tick(1);
        // The persistent tick key marks the dash: it is still there after 9 steps and gone after
        // 10.
        assertFalse(p.getPersistentData().m_128441_("RoguesSpiritAbilityActivatedTick"), "the dash ends after 10 ticks");
        assertTrue(p.m_20189_() > 4, "dashed past the zombie along +Z");

        ServerPlayer empowered = wearing("ActiveRogueEmpowered", ModItems.ROGUES_SPIRIT);
        // Using the empowered orb before the lunge doubles the poison, so this time it outlasts 80
        // ticks.
        empowered.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.EMPOWERED_ORB.get()));
        empowered.useItem(InteractionHand.MAIN_HAND);
        Zombie second = zombie(0, 4);
        empowered.setOnGround(true);
        press();
        tick(2);
        assertTrue(second.m_21124_(MobEffects.f_19614_).m_19557_() > 80, "an empowered spirit doubles it");
    }

    @Test
    void vampireShardsMarkATargetAndTheAmbushStrikesIt() {
        ServerPlayer p = wearing("ActiveVampire", ModItems.VAMPIRES_SPIRIT);
        tick(1);
        assertTrue(p.m_21023_(MobEffects.f_19611_), "Night Vision while worn");
        Zombie zombie = zombie(0, 5);
        p.setShiftKeyDown(true);
        p.m_146922_(180);
        press();
        // At 180 the sneaking ambush finds no target in sight and answers in plain text rather
        // than a key; at 0 it sees the zombie.
        assertEquals("No valid target in sight!", shown(p));
        p.m_146922_(0);
        press();
        // Seeing the target is not enough before it is marked: the ambush does nothing, not even
        // set a cooldown.
        assertFalse(p.m_21023_(cooldown()), "an unmarked target gives nothing");

        p.setShiftKeyDown(false);
        float max = p.m_21233_();
        press();
        // The shards cost 10 % of max health plus 2: with 20 max, 20 * 0.9 - 2 = 16.
        assertEquals(max * 0.9F - 2, p.m_21223_(), 1e-4, "10 % + 2 health");
        assertEquals(3, server.overworld().entities().stream().filter(BloodShard.class::isInstance).count());
        tick(3);
        // The mark is read back from the server scoreboard under the zombie's m_20149_ value.
        assertNotNull(server.getScoreboard().m_83500_(zombie.m_20149_()), "marked");
        assertTrue(particles(BloodParticle.class) > 0);

        ItemStack relic;
        do {
            p.m_21008_(InteractionHand.MAIN_HAND, relic = new ItemStack(ModItems.MYSTIC_SPIRIT_RELIC.get()));
            p.useItem(InteractionHand.MAIN_HAND);
        } while (!relic.m_41783_().m_128461_(MysticSpiritItem.TASK_TYPE_KEY).equals(MysticSpiritItem.TASK_TYPE_KILL_HOSTILES));
        // Health 1, so the strike kills.
        zombie.setHealth(1);
        p.setShiftKeyDown(true);
        press();
        assertEquals(3, p.m_20189_(), 1e-6, "behind the zombie");
        // The strike heals 10 % of max: (max * 0.9 - 2) + max * 0.1 = max - 2, for example 16 + 2
        // = 18 with 20 max.
        assertEquals(max - 2, p.m_21223_(), 1e-4, "healed 10 %");
        assertTrue(zombie.isDead());
        assertEquals(1, relic.m_41783_().m_128451_(MysticSpiritItem.TASK_PROGRESS_KEY), "the strike's kill is the player's");
        // The kill clears the mark, and the ambush sets the full 240-tick cooldown.
        assertNull(server.getScoreboard().m_83500_(zombie.m_20149_()));
        assertEquals(240, p.m_21124_(cooldown()).m_19557_());
    }
}
