package net.gardalor.spiritborne.mnsIntegration;

import com.robertx22.mine_and_slash.capability.entity.EntityData;
import com.robertx22.mine_and_slash.database.data.stats.Stat;
import com.robertx22.mine_and_slash.database.registry.ExileDB;
import com.robertx22.mine_and_slash.saveclasses.unit.StatData;
import com.robertx22.mine_and_slash.uncommon.datasaving.Load;
import com.robertx22.mine_and_slash.uncommon.utilityclasses.HealthUtils;

import net.minecraft.world.entity.player.Player;

/**
 * Unlike MineAndSlashStatModifier, this class links to Mine and Slash directly, so it may only be
 * used when that mod is loaded.
 */
public class MineAndSlashStatsHelper {
    /**
     * Get EntityData for a player
     */
    public static EntityData getPlayerData(Player player) {
        // Results are not null-checked here or in the methods below; a null from Load.Unit throws
        // NullPointerException in the callers.
        return Load.Unit(player);
    }

    /**
     * Get a stat value for a player using GUID
     */
    public static float getStatValue(Player player, String statGuid) {
        EntityData data = Load.Unit(player);
        // Reads the calculated value, so recent changes show only after the unit's stats are
        // recalculated.
        StatData statData = data.getUnit().getCalculatedStat(statGuid);
        return statData.getValue();
    }

    /**
     * Get a stat value for a player using Stat object
     */
    public static float getStatValue(Player player, Stat stat) {
        EntityData data = Load.Unit(player);
        StatData statData = data.getUnit().getCalculatedStat(stat);
        return statData.getValue();
    }

    /**
     * Get current health
     */
    public static float getCurrentHealth(Player player) {
        return HealthUtils.getCurrentHealth(player);
    }

    /**
     * Get maximum health
     */
    public static float getMaxHealth(Player player) {
        return HealthUtils.getMaxHealth(player);
    }

    /**
     * Get current mana
     */
    public static float getCurrentMana(Player player) {
        EntityData data = Load.Unit(player);
        return data.getResources().getMana();
    }

    /**
     * Get maximum mana
     */
    public static float getMaxMana(Player player) {
        EntityData data = Load.Unit(player);
        // Maximums come from calculated unit stats, while current values come from the resources
        // object.
        return data.getUnit().manaData().getValue();
    }

    /**
     * Get current energy
     */
    public static float getCurrentEnergy(Player player) {
        EntityData data = Load.Unit(player);
        return data.getResources().getEnergy();
    }

    /**
     * Get maximum energy
     */
    public static float getMaxEnergy(Player player) {
        EntityData data = Load.Unit(player);
        return data.getUnit().energyData().getValue();
    }

    /**
     * Get current magic shield
     */
    public static float getCurrentMagicShield(Player player) {
        EntityData data = Load.Unit(player);
        return data.getResources().getMagicShield();
    }

    /**
     * Get maximum magic shield
     */
    public static float getMaxMagicShield(Player player) {
        EntityData data = Load.Unit(player);
        return data.getUnit().magicShieldData().getValue();
    }

    /**
     * Get current blood
     */
    public static float getCurrentBlood(Player player) {
        EntityData data = Load.Unit(player);
        return data.getResources().getBlood();
    }

    /**
     * Get maximum blood
     */
    public static float getMaxBlood(Player player) {
        EntityData data = Load.Unit(player);
        return data.getUnit().bloodData().getValue();
    }

    /**
     * Get strength stat
     */
    public static float getStrength(Player player) {
        // The stat ids here are fixed strings; an id the registry does not know goes straight to
        // getCalculatedStat without the check getStatByGUID makes.
        return getStatValue(player, "strength");
    }

    /**
     * Get dexterity stat
     */
    public static float getDexterity(Player player) {
        return getStatValue(player, "dexterity");
    }

    /**
     * Get intelligence stat
     */
    public static float getIntelligence(Player player) {
        return getStatValue(player, "intelligence");
    }

    /**
     * Get total damage stat
     */
    public static float getTotalDamage(Player player) {
        return getStatValue(player, "total_damage");
    }

    /**
     * Get a stat by GUID, or 0 if no such stat is registered
     */
    public static float getStatByGUID(Player player, String guid) {
        // Checks the registry first so an unknown id gives 0 instead of reaching
        // getCalculatedStat.
        Stat stat = ExileDB.Stats().get(guid);
        if (stat != null) {
            return getStatValue(player, stat);
        }
        return 0.0f;
    }

    /**
     * Get StatData object for detailed information
     */
    public static StatData getStatData(Player player, String statGuid) {
        EntityData data = Load.Unit(player);
        return data.getUnit().getCalculatedStat(statGuid);
    }

    /**
     * Example usage - get common player stats
     */
    public static void exampleUsage(Player player) {
        // Get resources
        float currentHealth = getCurrentHealth(player);
        float maxHealth = getMaxHealth(player);
        float currentMana = getCurrentMana(player);
        float maxMana = getMaxMana(player);
        
        // Get primary stats
        float strength = getStrength(player);
        float totalDamage = getTotalDamage(player);
        
        // Get some common stats by GUID
        float armor = getStatValue(player, "armor");
        float critChance = getStatValue(player, "crit_chance");
        
        System.out.println("Health: " + currentHealth + "/" + maxHealth);
        System.out.println("Mana: " + currentMana + "/" + maxMana);
        System.out.println("Strength: " + strength);
        System.out.println("Total Damage: " + totalDamage);
        System.out.println("Armor: " + armor);
        System.out.println("Crit Chance: " + critChance);
    }
}
