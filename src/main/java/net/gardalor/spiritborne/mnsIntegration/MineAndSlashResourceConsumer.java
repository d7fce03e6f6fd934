/*
 * Reads, spends and restores a player's Mine and Slash resources. The plain consume and restore
 * methods change values directly on the unit data loaded by Load.Unit. The WithEvents methods go
 * through a SpendResourceEvent or RestoreResourceEvent fired with Activate. The try methods and
 * consumeResourcesForCurioEffect compare current values with the cost before spending and report
 * whether they spent. sacrificeHealthForPower keeps a floor of 10 percent of max health, and
 * demonstrateResourceManipulation chains these calls with console output.
 */
package net.gardalor.spiritborne.mnsIntegration;

import com.mojang.logging.LogUtils;
import com.robertx22.mine_and_slash.capability.entity.EntityData;
import com.robertx22.mine_and_slash.saveclasses.unit.ResourceType;
import com.robertx22.mine_and_slash.uncommon.datasaving.Load;
import com.robertx22.mine_and_slash.uncommon.effectdatas.EventBuilder;
import com.robertx22.mine_and_slash.uncommon.effectdatas.RestoreResourceEvent;
import com.robertx22.mine_and_slash.uncommon.effectdatas.SpendResourceEvent;
import com.robertx22.mine_and_slash.uncommon.effectdatas.rework.RestoreType;

import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;

public class MineAndSlashResourceConsumer {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Spends directly on the loaded unit's resources without building a spend event; the same
     * pattern repeats for energy, health, magic shield and blood.
     */
    public static void consumeMana(Player player, float amount) {
        EntityData data = Load.Unit(player);
        data.getResources().spend(player, ResourceType.mana, amount);
    }

    public static void consumeEnergy(Player player, float amount) {
        EntityData data = Load.Unit(player);
        data.getResources().spend(player, ResourceType.energy, amount);
    }

    public static void consumeHealth(Player player, float amount) {
        EntityData data = Load.Unit(player);
        data.getResources().spend(player, ResourceType.health, amount);
    }

    public static void consumeMagicShield(Player player, float amount) {
        EntityData data = Load.Unit(player);
        data.getResources().spend(player, ResourceType.magic_shield, amount);
    }

    public static void consumeBlood(Player player, float amount) {
        EntityData data = Load.Unit(player);
        data.getResources().spend(player, ResourceType.blood, amount);
    }

    /**
     * The direct restore counterpart, used the same way for mana, energy and health.
     */
    public static void restoreMana(Player player, float amount) {
        EntityData data = Load.Unit(player);
        data.getResources().restore(player, ResourceType.mana, amount);
    }

    public static void restoreEnergy(Player player, float amount) {
        EntityData data = Load.Unit(player);
        data.getResources().restore(player, ResourceType.energy, amount);
    }

    public static void restoreHealth(Player player, float amount) {
        EntityData data = Load.Unit(player);
        data.getResources().restore(player, ResourceType.health, amount);
    }

    public static void consumeManaWithEvents(Player player, float amount) {
        // Event route: the second constructor argument is passed as null, and calculateEffects
        // runs before Activate.
        SpendResourceEvent spendEvent = new SpendResourceEvent(player, null, ResourceType.mana, amount);
        spendEvent.calculateEffects();
        spendEvent.Activate();
    }

    public static void consumeEnergyWithEvents(Player player, float amount) {
        SpendResourceEvent spendEvent = new SpendResourceEvent(player, null, ResourceType.energy, amount);
        spendEvent.calculateEffects();
        spendEvent.Activate();
    }

    public static void restoreManaWithEvents(Player player, float amount) {
        // The player is both source and target of a heal-type restore.
        RestoreResourceEvent restoreEvent = EventBuilder
                .ofRestore(player, player, ResourceType.mana, RestoreType.heal, amount)
                .build();
        restoreEvent.Activate();
    }

    public static void restoreHealthWithEvents(Player player, float amount) {
        RestoreResourceEvent restoreEvent = EventBuilder
                .ofRestore(player, player, ResourceType.health, RestoreType.heal, amount)
                .build();
        restoreEvent.Activate();
    }

    /**
     * Compares with current mana using >=, so an exact match passes: 50 mana and a cost of 50
     * returns true.
     */
    public static boolean hasEnoughMana(Player player, float amount) {
        EntityData data = Load.Unit(player);
        return data.getResources().getMana() >= amount;
    }

    public static boolean hasEnoughEnergy(Player player, float amount) {
        EntityData data = Load.Unit(player);
        return data.getResources().getEnergy() >= amount;
    }

    public static boolean hasEnoughHealth(Player player, float amount) {
        EntityData data = Load.Unit(player);
        // Health is read through the general get with ResourceType.health rather than a dedicated
        // getter.
        float currentHealth = data.getResources().get(player, ResourceType.health);
        return currentHealth >= amount;
    }

    /**
     * Delegates the whole check to the resources object, using the given event.
     */
    public static boolean hasEnoughResources(Player player, SpendResourceEvent spendEvent) {
        EntityData data = Load.Unit(player);
        return data.getResources().hasEnough(spendEvent);
    }

    public static boolean tryConsumeMana(Player player, float amount) {
        if (hasEnoughMana(player, amount)) {
            // After the check passes, the mana is spent through the event route.
            consumeManaWithEvents(player, amount);
            return true;
        }
        return false;
    }

    public static boolean tryConsumeEnergy(Player player, float amount) {
        if (hasEnoughEnergy(player, amount)) {
            consumeEnergyWithEvents(player, amount);
            return true;
        }
        return false;
    }

    public static boolean tryConsumeHealth(Player player, float amount) {
        if (hasEnoughHealth(player, amount)) {
            // Unlike mana and energy, health is spent directly and not through an event.
            consumeHealth(player, amount);
            return true;
        }
        return false;
    }

    public static boolean consumeResourcesForCurioEffect(Player player, float manaCost, float energyCost) {
        // Both checks must pass before anything is spent, so a shortfall in either leaves both
        // pools untouched.
        if (hasEnoughMana(player, manaCost) && hasEnoughEnergy(player, energyCost)) {
            consumeManaWithEvents(player, manaCost);
            consumeEnergyWithEvents(player, energyCost);
            return true;
        }
        return false;
    }

    public static boolean sacrificeHealthForPower(Player player, float healthCost, float powerGain) {
        EntityData data = Load.Unit(player);
        float currentHealth = data.getResources().get(player, ResourceType.health);
        float maxHealth = data.getResources().getMax(player, ResourceType.health);

        // Only allowed while at least 10% of max health would remain
        if (currentHealth - healthCost >= maxHealth * 0.1f) {
            // With max 100 and current 30, a cost of 20 leaves 10, which equals the floor and
            // passes; a cost of 21 leaves 9 and returns false without spending.
            consumeHealth(player, healthCost);
            // powerGain is only logged; the logs report the values read before spending and then a
            // fresh read taken after it.
            LOGGER.info("Sacrificed {} health for {} power gain", healthCost, powerGain);
            LOGGER.info("Current health and Max health before sacrifice: {} / {}", currentHealth, maxHealth);
            LOGGER.info("Current health after sacrifice: {}", data.getResources().get(player, ResourceType.health));
            return true;
        }
        return false;
    }

    public static void demonstrateResourceManipulation(Player player) {
        // Prints snapshot values to standard output, then tries fixed costs of 50 mana and 30
        // energy, each on its own.
        EntityData data = Load.Unit(player);

        float currentMana = data.getResources().getMana();
        float currentEnergy = data.getResources().getEnergy();
        float currentHealth = data.getResources().get(player, ResourceType.health);
        float currentMagicShield = data.getResources().getMagicShield();

        System.out.println("Before consumption:");
        System.out.println("Mana: " + currentMana);
        System.out.println("Energy: " + currentEnergy);
        System.out.println("Health: " + currentHealth);
        System.out.println("Magic Shield: " + currentMagicShield);

        if (tryConsumeMana(player, 50f)) {
            System.out.println("Consumed 50 mana");
        }

        if (tryConsumeEnergy(player, 30f)) {
            System.out.println("Consumed 30 energy");
        }

        // These restores run whether or not the spends above succeeded.
        restoreManaWithEvents(player, 25f);
        restoreHealthWithEvents(player, 10f);

        System.out.println("Resource manipulation complete!");
    }
}
