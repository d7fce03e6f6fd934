/*
 * Turns an equipped spirit curio into Mine and Slash player stat modifiers, and takes them off
 * again. addCurioStatWithThisType first checks that the mod with id mmorpg is loaded. It then adds
 * an experience penalty unless the player's current spirit is empowered, matches the spirit type
 * string and passes the stack to one apply method. That method casts the stack's item to the
 * matching spirit class and reads either its base or its empowered quality array.
 * removeCurioStatWithThisType undoes this by id alone, with no stack, so the ids it removes for a
 * type must match those the apply method set. Every modifier goes through MineAndSlashStatModifier
 * with an id, a stat name, a value and a mode string of FLAT or MORE, and several spirits reuse
 * the same Global ids.
 */
package net.gardalor.spiritborne.mnsIntegration;

import com.mojang.logging.LogUtils;

import net.gardalor.spiritborne.item.spirit.AssassinsSpiritItem;
import net.gardalor.spiritborne.item.spirit.BardsSpiritItem;
import net.gardalor.spiritborne.item.spirit.BerserkersSpiritItem;
import net.gardalor.spiritborne.item.spirit.ButchersSpiritItem;
import net.gardalor.spiritborne.item.spirit.CowboysSpiritItem;
import net.gardalor.spiritborne.item.spirit.ForWizardsSpirit.WizardsSpiritItem;
import net.gardalor.spiritborne.item.spirit.PaladinsSpiritItem;
import net.gardalor.spiritborne.item.spirit.VampiresSpiritItem;
import net.gardalor.spiritborne.item.spirit.WarriorsSpiritItem;
import net.gardalor.spiritborne.utils.SpiritEmpowermentHandler;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

/**
 * Holds only static members and keeps no mutable state between calls; each call takes the player
 * it acts on, so add and remove for one player can be paired without any instance.
 */
public class MineAndSlashCurioHelper {

    /**
     * Used only by isMineAndSlashLoaded, which logs through it on every add and remove call.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    //Global Unique Modifiers
    private static final String GlobalBonusExp = "globalMNS_bonus_exp";
    /**
     * The Global constants are modifier ids, passed as the second argument to addPlayerStat and
     * removePlayerStat. Adding and removing pair up by id, so any id used in an apply method must
     * also appear in the matching removal branch. One id can serve several spirits: GlobalHealth
     * is set by the Warrior, Vampire, Paladin and Assassin methods, and GlobalArmor by Warrior,
     * Vampire, Paladin, Berserker, Butcher and Assassin.
     */
    private static final String GlobalHealth = "globalMNS_health";
    private static final String GlobalHealth_regen = "globalMNS_health_regen";
    private static final String GlobalMagic_shield = "globalMNS_magic_shield";
    private static final String GlobalMagic_shield_regen = "globalMNS_magic_shield_regen";
    private static final String GlobalMana = "globalMNS_mana";
    private static final String GlobalMana_regen = "globalMNS_mana_regen";
    private static final String GlobalEnergy = "globalMNS_energy";
    private static final String GlobalEnergy_regen = "globalMNS_energy_regen";
    private static final String GlobalStrength = "globalMNS_strength";
    private static final String GlobalIntelligence = "globalMNS_intelligence";
    private static final String GlobalDexterity = "globalMNS_dexterity";
    private static final String GlobalAttack_damage = "globalMNS_attack_damage";
    private static final String GlobalWeapon_damage = "globalMNS_weapon_damage";
    private static final String GlobalProjectile_damage = "globalMNS_projectile_damage";
    private static final String GlobalSkill_damage = "globalMNS_skill_damage";
    private static final String GlobalDirectHitDamage = "globalMNS_direct_hit_damage";
    private static final String GlobalAccuracy = "globalMNS_accuracy";
    private static final String GlobalCriticalChance = "globalMNS_critical_chance";
    private static final String GlobalCriticalDamage = "globalMNS_critical_damage";
    private static final String GlobalNonCriticalDamage = "globalMNS_non_crit_damage";
    private static final String GlobalCooldown_reduction = "globalMNS_cooldown_reduction";
    private static final String GlobalCast_speed = "globalMNS_cast_speed";
    private static final String GlobalFire_damage = "globalMNS_fire_damage";
    private static final String GlobalElemental_damage = "globalMNS_elemental_damage";
    private static final String GlobalLightning_damage = "globalMNS_lightning_damage";
    private static final String GlobalChaos_damage = "globalMNS_chaos_damage";
    private static final String GlobalPhysical_damage = "globalMNS_physical_damage";
    private static final String GlobalCold_damage = "globalMNS_cold_damage";
    private static final String GlobalFire_spells_damage = "globalMNS_fire_spells_damage";
    private static final String GlobalElemental_spells_damage = "globalMNS_elemental_spells_damage";
    private static final String GlobalLightning_spells_damage = "globalMNS_lightning_spells_damage";
    private static final String GlobalChaos_spells_damage = "globalMNS_chaos_spells_damage";
    private static final String GlobalPhysical_spells_damage = "globalMNS_physical_spells_damage";
    private static final String GlobalCold_spells_damage = "globalMNS_cold_spells_damage";
    private static final String GlobalArmor_penetration = "globalMNS_armor_penetration";
    private static final String GlobalPhysical_penetration = "globalMNS_physical_penetration";
    private static final String GlobalFire_penetration = "globalMNS_fire_penetration";
    private static final String GlobalCold_penetration = "globalMNS_cold_penetration";
    private static final String GlobalLightning_penetration = "globalMNS_lightning_penetration";
    private static final String GlobalChaos_penetration = "globalMNS_chaos_penetration";
    private static final String GlobalArmor = "globalMNS_armor";
    private static final String GlobalDodge_rating = "globalMNS_dodge_rating";
    private static final String GlobalBlock_chance = "globalMNS_block_chance";
    private static final String GlobalDamage_received = "globalMNS_damage_received";
    private static final String GlobalProjectile_damage_received = "globalMNS_projectile_damage_received";
    private static final String GlobalDamage_reduction = "globalMNS_damage_reduction";
    private static final String GlobalDamage_suppression_chance = "globalMNS_damage_suppression_chance";
    private static final String GlobalPhysical_resistance = "globalMNS_physical_resistance";
    private static final String GlobalFire_resistance = "globalMNS_fire_resistance";
    private static final String GlobalCold_resistance = "globalMNS_cold_resistance";
    private static final String GlobalLightning_resistance = "globalMNS_lightning_resistance";
    private static final String GlobalChaos_resistance = "globalMNS_chaos_resistance";
    private static final String GlobalElemental_resistance = "globalMNS_elemental_resistance";
    private static final String GlobalMax_physical_resistance = "globalMNS_max_physical_resistance";
    private static final String GlobalMax_fire_resistance = "globalMNS_max_fire_resistance";
    private static final String GlobalMax_cold_resistance = "globalMNS_max_cold_resistance";
    private static final String GlobalMax_lightning_resistance = "globalMNS_max_lightning_resistance";
    private static final String GlobalMax_chaos_resistance = "globalMNS_max_chaos_resistance";
    private static final String GlobalMax_elemental_resistance = "globalMNS_max_elemental_resistance";

    private static final String GlobalHeal_strength = "globalMNS_heal_strength";
    private static final String GlobalHealing_received = "globalMNS_healing_received";
    private static final String GlobalLifesteal = "globalMNS_lifesteal";
    private static final String GlobalManasteal = "globalMNS_manasteal";
    private static final String GlobalSpell_lifesteal = "globalMNS_spell_lifesteal";
    private static final String GlobalSpell_magic_shield_steal = "globalMNS_spell_magic_shield_steal";
    private static final String GlobalDamage_over_time_lifesteal = "globalMNS_damage_over_time_lifesteal";
    private static final String GlobalLeech_health_on_hit = "globalMNS_leech_health"; //health_on_hit_hit
    //additional ones
    private static final String GlobalLeech_magic_shield_on_hit = "globalMNS_leech_magic_shield";
    private static final String GlobalLeech_energy_on_hit = "globalMNS_leech_energy";
    private static final String GlobalLeech_mana_on_hit = "globalMNS_leech_mana";
    private static final String GlobalLeech_health_on_kill = "globalMNS_leech_health_on_kill";
    private static final String GlobalLeech_magic_shield_on_kill = "globalMNS_leech_magic_shield_on_kill";
    private static final String GlobalLeech_energy_on_kill = "globalMNS_leech_energy_on_kill";
    private static final String GlobalLeech_mana_on_kill = "globalMNS_leech_mana_on_kill";
    private static final String GlobalLeech_effect = "globalMNS_leech_effect";
    private static final String GlobalLeech_cap_health = "globalMNS_leech_cap_health";
    private static final String GlobalLeech_cap_magic_shield = "globalMNS_leech_cap_magic_shield";
    private static final String GlobalLeech_cap_energy = "globalMNS_leech_cap_energy";
    private static final String GlobalLeech_cap_mana = "globalMNS_leech_cap_mana";
    private static final String GlobalBleedChance = "globalMNS_bleed_chance";
    private static final String GlobalBleedDamage = "globalMNS_bleed_damage";


    //Normal Mods
    //warrior
    private static final String WarriorBHealth = "warriorMNS_health";
    private static final String WarriorBWeaponDamage = "warriorMNS_weapon_damage";
    private static final String WarriorBPhysical = "warriorMNS_physical_damage";
    private static final String WarriorBEnergy_regen = "warriorMNS_energy_regen";
    private static final String WarriorBArmor = "warriorMNS_armor";

    private static final String WarriorNInt = "warriorMNS_intelligence";
    private static final String WarriorNMana_regen = "warriorMNS_mana_regen";
    private static final String WarriorNMana = "warriorMNS_mana";
    private static final String WarriorNProjectileDamage = "warriorMNS_projectile_damage";

    //vampire
    private static final String VampireBLifeSteal = "vampireMNS_life_steal";
    private static final String VampireBLeechHealthOnHit = "vampireMNS_leech_health_on_hit";
    private static final String VampireBBleedChance = "vampireMNS_bleed_chance";
    private static final String VampireNHealth = "vampireMNS_health";
    private static final String VampireNArmor = "vampireMNS_armor";

    //paladin
    private static final String PaladinBHealth = "paladinMNS_health";
    private static final String PaladinBArmor = "paladinMNS_armor";
    private static final String PaladinBElementalResistance = "paladinMNS_elemental_resistance";
    private static final String PaladinBPhysicalResistance = "paladinMNS_physical_resistance";
    private static final String PaladinBMagicShield = "paladinMNS_magic_shield";
    private static final String PaladinNDodgeRating = "paladinMNS_dodge_rating";

    //berserker
    private static final String BerserkerBPhysical = "berserkerMNS_physical_damage";
    private static final String BerserkerBEnergy_regen = "berserkerMNS_energy_regen";
    private static final String BerserkerNArmor = "berserkerMNS_armor";
    private static final String BerserkerNInt = "berserkerMNS_intelligence";
    private static final String BerserkerNMana_regen = "berserkerMNS_mana_regen";
    private static final String BerserkerNMana = "berserkerMNS_mana";
    private static final String BerserkerNProjectileDamage = "berserkerMNS_projectile_damage";

    //butcher
    private static final String ButcherBBleedDamage = "butcherMNS_bleed_damage";
    private static final String ButcherBBleedChance = "butcherMNS_bleed_chance";
    private static final String ButcherNArmor = "butcherMNS_armor";
    private static final String ButcherNProjectileDamage = "butcherMNS_projectile_damage";
    private static final String ButcherNInt = "butcherMNS_intelligence";
    private static final String ButcherNMana = "butcherMNS_mana";
    private static final String ButcherNMana_regen = "butcherMNS_mana_regen";

    //assassin
    private static final String AssassinBCritChance = "assassinMNS_crit_chance";
    private static final String AssassinBCritDamage = "assassinMNS_crit_damage";
    private static final String AssassinBDodgeRating = "assassinMNS_dodge_rating";
    private static final String AssassinNArmor = "assassinMNS_armor";
    private static final String AssassinNHealth = "assassinMNS_health";


    //cowboy
    private static final String CowboyBCritChance = "cowboyMNS_crit_chance";
    private static final String CowboyBDodgeRating = "cowboyMNS_dodge_rating";
    private static final String CowboyNInt = "cowboyMNS_intelligence";

    //wizard
    private static final String WizardBElemental_damage = "wizardMNS_elemental_damage";
    private static final String WizardBCooldown_reduction = "wizardMNS_cooldown_reduction";
    private static final String WizardBMagic_shield_regen = "wizardMNS_magic_shield_regen";

    /**
     * Asks Forge's ModList whether a mod with id mmorpg is present and logs the answer at info
     * level each time. Both public methods return at once when this is false, so no
     * MineAndSlashStatModifier call is made without that mod. Adding and removing then do nothing
     * except write the log line.
     */
    private static boolean isMineAndSlashLoaded() {
        boolean loaded = ModList.get().isLoaded("mmorpg");
        LOGGER.info("Mine and Slash mod loaded: {}", loaded);
        return loaded;
    }

    /**
     * Takes only the player and delegates to SpiritEmpowermentHandler, so the base or empowered
     * branch is chosen from the player's state, not from the stack handed to
     * addCurioStatWithThisType.
     */
    private static boolean isSpiritEmpowered(Player player) {
        return SpiritEmpowermentHandler.IsCurrentSpiritEmpowered(player);
    }

    /**
     * Entry point for equipping: SpiritType picks the apply method and the stack supplies the
     * quality values. The stack's item must be of the class matching SpiritType, because each
     * apply method casts it unchecked and a mismatch throws ClassCastException. Matching calls
     * equals on the literal, so it is exact and case-sensitive, and a null or unknown type reaches
     * no branch; at most the experience penalty is added then. The checks are separate ifs, but
     * the literals all differ, so at most one apply method runs per call.
     */
    public static void addCurioStatWithThisType(String SpiritType, Player player, ItemStack stack) {
        if (!isMineAndSlashLoaded()) {
            return;
        }
        // experience penalty while the spirit is not empowered
        if(!isSpiritEmpowered(player)) {
            // A -15 FLAT bonus_exp modifier under GlobalBonusExp. It is added only while the
            // current spirit is not empowered, and removeCurioStatWithThisType clears this id for
            // every type, so any removal call takes it away.
            MineAndSlashStatModifier.addPlayerStat(player, GlobalBonusExp, "bonus_exp", -15f, "FLAT");
        }

        // isSpiritEmpowered is queried again inside each branch rather than reused from the
        // penalty check, so the boolean passed to the apply method is a second read of the
        // handler.
        if ("Warrior".equals(SpiritType)) {
            applyWarriorStats(player, stack, isSpiritEmpowered(player));
        }
        if ("Assassin".equals(SpiritType)) {
            applyAssassinStats(player, stack, isSpiritEmpowered(player));
        }

        if ("Vampire".equals(SpiritType)) {
            applyVampireStats(player, stack, isSpiritEmpowered(player));
        }

        if ("Paladin".equals(SpiritType)) {
            applyPaladinStats(player, stack, isSpiritEmpowered(player));
        }

        if ("Berserker".equals(SpiritType)) {
            applyBerserkerStats(player, stack, isSpiritEmpowered(player));
        }

        if ("Butcher".equals(SpiritType)) {
            applyButcherStats(player, stack, isSpiritEmpowered(player));
        }

        if ("Cowboy".equals(SpiritType)) {
            applyCowboyStats(player, stack, isSpiritEmpowered(player));
        }

        if ("Wizard".equals(SpiritType)) {
            applyWizardStats(player, stack, isSpiritEmpowered(player));
        }

        if ("Bard".equals(SpiritType)) {
            applyBardStats(player, stack, isSpiritEmpowered(player));
        }

    }

    /**
     * Entry point for unequipping. It needs no stack because it works by id only. Each branch
     * lists the ids its apply method sets; the Warrior branch, for example, removes the nine ids
     * applyWarriorStats adds. A stat added to an apply method without its id here stays on the
     * player after removal. Ids such as GlobalHealth and GlobalArmor are shared, so removing one
     * type passes the same ids that other spirits use for their own values.
     */
    public static void removeCurioStatWithThisType(String SpiritType, Player player) {
        if (!isMineAndSlashLoaded()) {
            return;
        }

        // Runs for every call that gets past the mod check: when the spirit was empowered and no
        // penalty was added, and for a type that no branch below matches.
        MineAndSlashStatModifier.removePlayerStat(player, GlobalBonusExp);
        if ("Warrior".equals(SpiritType)) {
            MineAndSlashStatModifier.removePlayerStat(player, GlobalHealth);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalArmor);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalWeapon_damage);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalPhysical_damage);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalEnergy_regen);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalIntelligence);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalMana);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalMana_regen);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalProjectile_damage);
        }

        if ("Vampire".equals(SpiritType)) {
            MineAndSlashStatModifier.removePlayerStat(player, GlobalBleedChance);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalLifesteal);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalLeech_health_on_hit);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalHealth);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalArmor);
        }

        if ("Paladin".equals(SpiritType)) {
            MineAndSlashStatModifier.removePlayerStat(player, GlobalHealth);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalArmor);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalElemental_resistance);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalPhysical_resistance);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalMagic_shield);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalDodge_rating);
            MineAndSlashStatModifier.removePlayerStat(player, "paladinMnS_passive_dmg_reduction");
        }

        if ("Berserker".equals(SpiritType)) {
            MineAndSlashStatModifier.removePlayerStat(player, GlobalPhysical_damage);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalEnergy_regen);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalArmor);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalIntelligence);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalMana_regen);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalMana);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalProjectile_damage);
        }

        if ("Butcher".equals(SpiritType)) {
            MineAndSlashStatModifier.removePlayerStat(player, GlobalBleedChance);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalBleedDamage);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalArmor);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalProjectile_damage);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalIntelligence);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalMana);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalMana_regen);
        }

        if ("Assassin".equals(SpiritType)) {
            MineAndSlashStatModifier.removePlayerStat(player, GlobalCriticalChance);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalCriticalDamage);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalDodge_rating);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalArmor);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalHealth);
        }

        if ("Cowboy".equals(SpiritType)) {
            MineAndSlashStatModifier.removePlayerStat(player, GlobalCriticalChance);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalDodge_rating);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalIntelligence);
        }

        if ("Wizard".equals(SpiritType)) {
            MineAndSlashStatModifier.removePlayerStat(player, GlobalElemental_damage);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalCooldown_reduction);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalMagic_shield_regen);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalProjectile_damage);
        }

        if ("Bard".equals(SpiritType)) {
            MineAndSlashStatModifier.removePlayerStat(player, GlobalAttack_damage);
        }
    }

    //Stat Config
    private static void applyWarriorStats(Player player, ItemStack stack, boolean empowered) {
        // The result of m_41720_ on the stack is cast to WarriorsSpiritItem without a check. A
        // stack holding another spirit's item fails here with ClassCastException, and every apply
        // method below casts the same way.
        WarriorsSpiritItem item = (WarriorsSpiritItem) stack.m_41720_();
        if (!empowered) {
            // Reads three entries: index 0 feeds health and index 1 armor (both MORE), index 2
            // projectile damage (FLAT). The array needs at least three entries or an
            // ArrayIndexOutOfBoundsException follows.
            float[] mnsAttrs = item.getMNSBaseQualityAttributes(stack);
            MineAndSlashStatModifier.addPlayerStat(player, GlobalHealth, "health", mnsAttrs[0], "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalArmor, "armor", mnsAttrs[1], "MORE");
            // Fixed values that change with empowerment: weapon damage is 5 here and 10 empowered,
            // and physical damage and energy regen are 0 here and 10 empowered. The -20
            // intelligence, mana and mana regen values are the same in both branches.
            MineAndSlashStatModifier.addPlayerStat(player, GlobalWeapon_damage, "weapon_damage", 5f, "MORE");
            // Added with value 0 rather than skipped, so both branches write the same nine ids and
            // one Warrior removal list covers either state.
            MineAndSlashStatModifier.addPlayerStat(player, GlobalPhysical_damage, "all_physical_damage", 0f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalEnergy_regen, "energy_regen", 0f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalIntelligence, "intelligence", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMana, "mana", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMana_regen, "mana_regen", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalProjectile_damage, "projectile_damage", mnsAttrs[2], "FLAT");

        }
        else {
            // Same indices as the base branch, read from the empowered array; only the source
            // array and the three fixed bonuses differ.
            float[] mnsAttrs = item.getMNSEmpoweredQualityAttributes(stack);
            MineAndSlashStatModifier.addPlayerStat(player, GlobalHealth, "health", mnsAttrs[0], "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalArmor, "armor", mnsAttrs[1], "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalWeapon_damage, "weapon_damage", 10f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalPhysical_damage, "all_physical_damage", 10f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalEnergy_regen, "energy_regen", 10f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalIntelligence, "intelligence", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMana, "mana", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMana_regen, "mana_regen", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalProjectile_damage, "projectile_damage", mnsAttrs[2], "FLAT");
        }
    }

    private static void applyVampireStats(Player player, ItemStack stack, boolean empowered) {
        VampiresSpiritItem item = (VampiresSpiritItem) stack.m_41720_();
        if (!empowered) {
            // Index 0 feeds bleed chance (FLAT), index 1 health and index 2 armor (MORE).
            // Lifesteal is a fixed 1 FLAT in both branches.
            float[] mnsAttrs = item.getMNSBaseQualityAttributes(stack);
            MineAndSlashStatModifier.addPlayerStat(player, GlobalBleedChance, "bleed_chance", mnsAttrs[0], "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalLifesteal, "lifesteal", 1f, "FLAT");
            // Leech on hit is 0 here and 20 when empowered. The stat name passed is
            // health_on_hit_hit, while removal goes by the id GlobalLeech_health_on_hit, so only
            // the id has to match the Vampire removal branch.
            MineAndSlashStatModifier.addPlayerStat(player, GlobalLeech_health_on_hit, "health_on_hit_hit", 0f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalHealth, "health", mnsAttrs[1], "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalArmor, "armor", mnsAttrs[2], "MORE");
        }
        else {
            float[] mnsAttrs = item.getMNSEmpoweredQualityAttributes(stack);
            MineAndSlashStatModifier.addPlayerStat(player, GlobalBleedChance, "bleed_chance", mnsAttrs[0], "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalLifesteal, "lifesteal", 1f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalLeech_health_on_hit, "health_on_hit_hit", 20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalHealth, "health", mnsAttrs[1], "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalArmor, "armor", mnsAttrs[2], "MORE");
        }

    }

    private static void applyPaladinStats(Player player, ItemStack stack, boolean empowered) {
        PaladinsSpiritItem item = (PaladinsSpiritItem) stack.m_41720_();
        if (!empowered) {
            // Only index 1 of the quality array is read, for health; the five other stats use
            // fixed numbers.
            float[] mnsAttrs = item.getMNSBaseQualityAttributes(stack);
            MineAndSlashStatModifier.addPlayerStat(player, GlobalHealth, "health", mnsAttrs[1], "MORE");
            // Fixed Paladin values, base against empowered: armor 10 against 20, elemental and
            // physical resist 0 against 5, magic shield 10 in both, and dodge -40 against -30.
            // Empowerment therefore shrinks the dodge reduction by 10.
            MineAndSlashStatModifier.addPlayerStat(player, GlobalArmor, "armor", 10f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalElemental_resistance, "elemental_resist", 0f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalPhysical_resistance, "physical_resist", 0f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMagic_shield, "magic_shield", 10f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalDodge_rating, "dodge", -40f, "MORE");
        }
        else {
            float[] mnsAttrs = item.getMNSEmpoweredQualityAttributes(stack);
            MineAndSlashStatModifier.addPlayerStat(player, GlobalHealth, "health", mnsAttrs[1], "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalArmor, "armor", 20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalElemental_resistance, "elemental_resist", 5f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalPhysical_resistance, "physical_resist", 5f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMagic_shield, "magic_shield", 10f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalDodge_rating, "dodge", -30f, "MORE");
        }

    }

    private static void applyBerserkerStats(Player player, ItemStack stack, boolean empowered) {
        BerserkersSpiritItem item = (BerserkersSpiritItem) stack.m_41720_();
        if (!empowered) {
            // Index 0 feeds energy regen and index 1 armor (both MORE), and index 2 projectile
            // damage (FLAT).
            float[] mnsAttrs = item.getMNSBaseQualityAttributes(stack);
            // Physical damage is a fixed 5 FLAT here and 10 when empowered. The -20 intelligence,
            // mana regen and mana values do not change with empowerment.
            MineAndSlashStatModifier.addPlayerStat(player, GlobalPhysical_damage, "all_physical_damage", 5f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalEnergy_regen, "energy_regen", mnsAttrs[0], "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalArmor, "armor", mnsAttrs[1], "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalIntelligence, "intelligence", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMana_regen, "mana_regen", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMana, "mana", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalProjectile_damage, "projectile_damage", mnsAttrs[2], "FLAT");
        }
        else {
            float[] mnsAttrs = item.getMNSEmpoweredQualityAttributes(stack);
            MineAndSlashStatModifier.addPlayerStat(player, GlobalPhysical_damage, "all_physical_damage", 10f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalEnergy_regen, "energy_regen", mnsAttrs[0], "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalArmor, "armor", mnsAttrs[1], "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalIntelligence, "intelligence", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMana_regen, "mana_regen", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMana, "mana", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalProjectile_damage, "projectile_damage", mnsAttrs[2], "FLAT");
        }

    }

    private static void applyButcherStats(Player player, ItemStack stack, boolean empowered) {
        ButchersSpiritItem item = (ButchersSpiritItem) stack.m_41720_();
        if (!empowered) {
            // The two Butcher branches make identical calls with the same fixed -20 values and
            // differ only in which quality array they read. Index 0 gives bleed chance (FLAT),
            // index 1 armor (MORE) and index 2 projectile damage (FLAT).
            float[] mnsAttrs = item.getMNSBaseQualityAttributes(stack);
            MineAndSlashStatModifier.addPlayerStat(player, GlobalBleedChance, "bleed_chance", mnsAttrs[0], "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalArmor, "armor", mnsAttrs[1], "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalProjectile_damage, "projectile_damage", mnsAttrs[2], "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalIntelligence, "intelligence", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMana, "mana", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMana_regen, "mana_regen", -20f, "MORE");
        }
        else {
            float[] mnsAttrs = item.getMNSEmpoweredQualityAttributes(stack);
            MineAndSlashStatModifier.addPlayerStat(player, GlobalBleedChance, "bleed_chance", mnsAttrs[0], "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalArmor, "armor", mnsAttrs[1], "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalProjectile_damage, "projectile_damage", mnsAttrs[2], "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalIntelligence, "intelligence", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMana, "mana", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMana_regen, "mana_regen", -20f, "MORE");
        }

    }

    private static void applyCowboyStats(Player player, ItemStack stack, boolean empowered) {
        CowboysSpiritItem item = (CowboysSpiritItem) stack.m_41720_();
        if (!empowered) {
            float[] mnsAttrs = item.getMNSBaseQualityAttributes(stack);
            // Crit chance is fixed at 0 FLAT here and 5 when empowered. Dodge and intelligence
            // come from indices 0 and 1 as MORE, so only the first two entries are read. Unlike
            // the fixed -20 that other spirits apply, intelligence here follows the stack's
            // quality value.
            MineAndSlashStatModifier.addPlayerStat(player, GlobalCriticalChance, "critical_hit", 0f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalDodge_rating, "dodge", mnsAttrs[0], "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalIntelligence, "intelligence", mnsAttrs[1], "MORE");
        }
        else {
            float[] mnsAttrs = item.getMNSEmpoweredQualityAttributes(stack);
            MineAndSlashStatModifier.addPlayerStat(player, GlobalCriticalChance, "critical_hit", 5f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalDodge_rating, "dodge", mnsAttrs[0], "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalIntelligence, "intelligence", mnsAttrs[1], "MORE");
        }

    }

    private static void applyWizardStats(Player player, ItemStack stack, boolean empowered) {
        WizardsSpiritItem item = (WizardsSpiritItem) stack.m_41720_();
        if (!empowered) {
            float[] mnsAttrs = item.getMNSBaseQualityAttributes(stack);
            // Indices 1 and 2 are multiplied by 100 before use, so a stored 0.25 becomes a FLAT
            // value of 25. The other spirits pass their array values unscaled. Only these two
            // entries are read.
            MineAndSlashStatModifier.addPlayerStat(player, GlobalElemental_damage, "all_elemental_damage", mnsAttrs[1] * 100, "FLAT");
            // Cooldown reduction and magic shield regen are 10 MORE in both branches, so
            // empowerment changes only the array the two scaled values come from.
            MineAndSlashStatModifier.addPlayerStat(player, GlobalCooldown_reduction, "cdr", 10f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMagic_shield_regen, "magic_shield_regen", 10f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalProjectile_damage, "projectile_damage", mnsAttrs[2] * 100, "FLAT");
        }
        else {
            float[] mnsAttrs = item.getMNSEmpoweredQualityAttributes(stack);
            // Same scaling as the base branch: an empowered value of 0.5 at index 1 yields 50
            // elemental damage.
            MineAndSlashStatModifier.addPlayerStat(player, GlobalElemental_damage, "all_elemental_damage", mnsAttrs[1] * 100, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalCooldown_reduction, "cdr", 10f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMagic_shield_regen, "magic_shield_regen", 10f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalProjectile_damage, "projectile_damage", mnsAttrs[2] * 100, "FLAT");
        }

    }

    /**
     * Sets a single modifier from index 1 of the quality array; the id matches the one line in the
     * Bard removal branch.
     */
    private static void applyBardStats(Player player, ItemStack stack, boolean empowered) {
        BardsSpiritItem item = (BardsSpiritItem) stack.m_41720_();
        // Both branches set the same FLAT attack_damage stat under one id; empowerment changes
        // only which array index 1 is read from.
        if (!empowered) {
            float[] mnsAttrs = item.getMNSBaseQualityAttributes(stack);
            MineAndSlashStatModifier.addPlayerStat(player, GlobalAttack_damage, "attack_damage", mnsAttrs[1], "FLAT");

        }
        else {
            float[] mnsAttrs = item.getMNSEmpoweredQualityAttributes(stack);
            MineAndSlashStatModifier.addPlayerStat(player, GlobalAttack_damage, "attack_damage", mnsAttrs[1], "FLAT");

        }

    }

    /**
     * Crit chance comes from index 1, health from 2 and armor from 3, with crit chance applied as
     * MORE rather than FLAT. Empowerment raises the fixed dodge bonus from 10 to 20.
     */
    private static void applyAssassinStats(Player player, ItemStack stack, boolean empowered) {
        // Reads up to index 3, so the quality array must hold at least four entries, one more than
        // any other spirit's method needs.
        AssassinsSpiritItem item = (AssassinsSpiritItem) stack.m_41720_();
        if (!empowered) {
            float[] mnsAttrs = item.getMNSBaseQualityAttributes(stack);
            MineAndSlashStatModifier.addPlayerStat(player, GlobalCriticalChance, "critical_hit", mnsAttrs[1], "MORE");
            // The fixed dodge bonus is the only value here not taken from the array; the other
            // three stats follow the stack's quality.
            MineAndSlashStatModifier.addPlayerStat(player, GlobalDodge_rating, "dodge", 10f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalArmor, "armor", mnsAttrs[3], "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalHealth, "health", mnsAttrs[2], "MORE");
        }
        else {
            float[] mnsAttrs = item.getMNSEmpoweredQualityAttributes(stack);
            MineAndSlashStatModifier.addPlayerStat(player, GlobalCriticalChance, "critical_hit", mnsAttrs[1], "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalDodge_rating, "dodge", 20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalArmor, "armor", mnsAttrs[3], "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalHealth, "health", mnsAttrs[2], "MORE");
        }

    }


}
