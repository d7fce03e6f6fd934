/*
 * Builds the mod's common configuration once, when the class loads: a Forge spec builder runs the
 * Common constructor, which defines every option, and the returned pair supplies both the finished
 * spec and the holder of its value handles. Options fall into two sections. In the relic section
 * every switch defaults to true. The modpack section has a single switch that defaults to false.
 */
package net.gardalor.spiritborne.config;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public class SpiritborneConfig {
    /**
     * The built spec. It and COMMON are assigned only in the static block below and are final, so
     * each exists exactly once per class load.
     */
    public static final ForgeConfigSpec COMMON_CONFIG;
    public static final Common COMMON;

    static {
        // configure calls Common::new with the builder before building, so every Common field is
        // already bound to its entry in the spec on the right of the pair.
        final Pair<Common, ForgeConfigSpec> specPair = new ForgeConfigSpec.Builder().configure(Common::new);
        COMMON_CONFIG = specPair.getRight();
        COMMON = specPair.getLeft();
    }

    /**
     * Holds one BooleanValue per option, each final and assigned once in the constructor. A new
     * option needs a field here and a define call inside the right push/pop section.
     */
    public static class Common {
        public final ForgeConfigSpec.BooleanValue mysticRelicInLoot;

        public final ForgeConfigSpec.BooleanValue enableAllTheBossesRPGModpackContents;

        public final ForgeConfigSpec.BooleanValue enableVampireSpiritInMysticRelic;
        public final ForgeConfigSpec.BooleanValue enableWarriorSpiritInMysticRelic;
        public final ForgeConfigSpec.BooleanValue enableAssassinSpiritInMysticRelic;
        public final ForgeConfigSpec.BooleanValue enablePaladinSpiritInMysticRelic;
        public final ForgeConfigSpec.BooleanValue enableBerserkerSpiritInMysticRelic;
        public final ForgeConfigSpec.BooleanValue enableWizardSpiritInMysticRelic;
        public final ForgeConfigSpec.BooleanValue enableButcherSpiritInMysticRelic;
        public final ForgeConfigSpec.BooleanValue enableCowboySpiritInMysticRelic;
        public final ForgeConfigSpec.BooleanValue enableBardSpiritInMysticRelic;
        public final ForgeConfigSpec.BooleanValue enableRogueSpiritInMysticRelic;

        public Common(ForgeConfigSpec.Builder builder) {
            // push opens a named section, and every define until the next pop is nested under
            // "Mystic Spirit Relic Settings". An entry's place in the file is therefore the
            // section plus its key.
            builder.push("Mystic Spirit Relic Settings");

            // The key string given to define is what names the value in the config file, so
            // renaming a key moves the stored value to a new entry.
            mysticRelicInLoot = builder.comment("Should Mystic Spirit Relic be added to loot chests?")
                    .define("mysticRelicInLoot", true);

            builder.comment("");
            enableVampireSpiritInMysticRelic = builder.comment("Should Vampire's Spirit can be obtained from Mystic Spirit Relic?")
                    .define("enableVampireSpiritInMysticRelic", true);

            builder.comment("");
            enableWarriorSpiritInMysticRelic = builder.comment("Should Warrior's Spirit can be obtained from Mystic Spirit Relic?")
                    .define("enableWarriorSpiritInMysticRelic", true);

            builder.comment("");
            enableAssassinSpiritInMysticRelic = builder.comment("Should Assassin's Spirit can be obtained from Mystic Spirit Relic?")
                    .define("enableAssassinSpiritInMysticRelic", true);

            builder.comment("");
            enablePaladinSpiritInMysticRelic = builder.comment("Should Paladin's Spirit can be obtained from Mystic Spirit Relic?")
                    .define("enablePaladinSpiritInMysticRelic", true);

            builder.comment("");
            enableBerserkerSpiritInMysticRelic = builder.comment("Should Berserker's Spirit can be obtained from Mystic Spirit Relic?")
                    .define("enableBerserkerSpiritInMysticRelic", true);

            builder.comment("");
            // The default here is true no matter which other mods are present; nothing in this
            // class checks for them.
            enableWizardSpiritInMysticRelic = builder.comment("Should Wizard's Spirit can be obtained from Mystic Spirit Relic?")
                    .comment("This is always false if you don't have Iron's Spellbook mod installed.")
                    .define("enableWizardSpiritInMysticRelic", true);

            builder.comment("");
            enableButcherSpiritInMysticRelic = builder.comment("Should Butcher's Spirit can be obtained from Mystic Spirit Relic?")
                    .define("enableButcherSpiritInMysticRelic", true);

            builder.comment("");
            enableCowboySpiritInMysticRelic = builder.comment("Should Cowboy's Spirit can be obtained from Mystic Spirit Relic?")
                    .define("enableCowboySpiritInMysticRelic", true);

            builder.comment("");
            enableBardSpiritInMysticRelic = builder.comment("Should Bard's Spirit can be obtained from Mystic Spirit Relic?")
                    .define("enableBardSpiritInMysticRelic", true);

            builder.comment("");
            enableRogueSpiritInMysticRelic = builder.comment("Should Rogue's Spirit can be obtained from Mystic Spirit Relic?")
                    .define("enableRogueSpiritInMysticRelic", true);

            // Closes the relic section; without it, the push that follows would nest the modpack
            // section inside the relic one.
            builder.pop();

            // All The Bosses Modpack Settings
            builder.push("All The Bosses RPG Modpack Settings");

            // The only option in this section and the only one that starts as false, so a fresh
            // file leaves it off until a user changes it.
            enableAllTheBossesRPGModpackContents = builder.comment("This is meant for All The Bosses RPG Modpack, if you're not playing in my modpack, don't mess with it")
                    .comment("If this is true, the mod will add all the bosses RPG modpack contents to the game. Mostly about items that doesn't have any purpose on its own.")
                    .define("enableAllTheBossesRPGModpackContents", false);

            builder.pop();
        }
    }
}
