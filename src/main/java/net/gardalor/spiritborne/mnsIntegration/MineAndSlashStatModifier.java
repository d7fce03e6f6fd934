/*
 * Adds or removes a keyed exact stat on a player or living entity when the mod with id "mmorpg" is
 * present, reaching every class and member of that mod only through reflection by fully qualified
 * name. Each public method first checks that the mod is loaded. It then fetches the entity's data
 * object through the static Load.Unit, edits its custom exact stats by a unique id, and finally
 * marks equipmentCache and sync dirty. Any Exception thrown inside the reflective steps is caught
 * and only reported, so none reaches the caller. No state is kept between calls apart from the
 * logger.
 */
package net.gardalor.spiritborne.mnsIntegration;

import com.mojang.logging.LogUtils;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

public class MineAndSlashStatModifier {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Check if Mine and Slash is loaded
     */
    private static boolean isMineAndSlashLoaded() {
        // ModList is queried on every call rather than cached, so each add or remove also writes
        // one info line with the result.
        boolean loaded = ModList.get().isLoaded("mmorpg");
        LOGGER.info("Mine and Slash mod loaded: {}", loaded);
        return loaded;
    }

    /**
     * Add stat to player via reflection
     */
    public static void addPlayerStat(Player player, String uniqueId, String statId, float value, String modType) {
        // When the mod is absent the call is a silent no-op, so callers can invoke it
        // unconditionally.
        if (!isMineAndSlashLoaded()) return;
        try {
            LOGGER.info("Attempting to add stat: player={}, uniqueId={}, statId={}, value={}, modType={}", player.m_7755_().getString(), uniqueId, statId, value, modType);
            // Class.forName throws ClassNotFoundException if any of these names does not resolve;
            // the catch below then skips the whole update.
            Class<?> loadClass = Class.forName("com.robertx22.mine_and_slash.uncommon.datasaving.Load");
            Class<?> entityDataClass = Class.forName("com.robertx22.mine_and_slash.capability.entity.EntityData");
            Class<?> modTypeClass = Class.forName("com.robertx22.mine_and_slash.uncommon.enumclasses.ModType");
            // Get EntityData
            Object entityData = loadClass.getMethod("Unit", Entity.class).invoke(null, player);
            // A null data object means the entity has nothing to edit, so nothing changes and only
            // a log line is written.
            if (entityData != null) {
                LOGGER.info("EntityData loaded for player {}", player.m_7755_().getString());
                // Get CustomExactStats
                Object customStats = entityDataClass.getMethod("getCustomExactStats").invoke(entityData);
                // Get enum value
                Object modTypeEnum = modTypeClass.getMethod("valueOf", String.class).invoke(null, modType);
                // Call addExactStat
                customStats.getClass().getMethod("addExactStat", String.class, String.class, float.class, modTypeClass)
                    .invoke(customStats, uniqueId, statId, value, modTypeEnum);
                // The two dirty flags below are reached only after addExactStat returned; if it
                // throws, the catch skips them and neither flag changes.
                LOGGER.info("Stat added: uniqueId={}, statId={}, value={}, modType={}", uniqueId, statId, value, modType);
                // Set equipmentCache to all dirty
                Object equipmentCache = entityDataClass.getField("equipmentCache").get(entityData);
                equipmentCache.getClass().getMethod("setAllDirty").invoke(equipmentCache);
                // Set sync to dirty
                Object sync = entityDataClass.getField("sync").get(entityData);
                sync.getClass().getMethod("setDirty").invoke(sync);
            } else {
                LOGGER.info("EntityData is null for player {}", player.m_7755_().getString());
            }
        } catch (Exception e) {
            // The failure goes to both standard error and the info log, keeping only getMessage
            // and not the stack trace.
            System.err.println("Failed to add Mine and Slash stat via reflection: " + e.getMessage());
            LOGGER.info("Failed to add Mine and Slash stat via reflection: {}", e.getMessage());
        }
    }

    /**
     * Remove stat from player via reflection
     */
    public static void removePlayerStat(Player player, String uniqueId) {
        // Removal needs no ModType lookup because it matches by uniqueId alone, so the same
        // uniqueId passed when adding must be reused here.
        if (!isMineAndSlashLoaded()) return;
        try {
            Class<?> loadClass = Class.forName("com.robertx22.mine_and_slash.uncommon.datasaving.Load");
            Class<?> entityDataClass = Class.forName("com.robertx22.mine_and_slash.capability.entity.EntityData");
            // Get EntityData
            Object entityData = loadClass.getMethod("Unit", Entity.class).invoke(null, player);
            if (entityData != null) {
                // Get CustomExactStats
                Object customStats = entityDataClass.getMethod("getCustomExactStats").invoke(entityData);
                // Call removeExactStat
                customStats.getClass().getMethod("removeExactStat", String.class).invoke(customStats, uniqueId);
                // Set equipmentCache to all dirty
                Object equipmentCache = entityDataClass.getField("equipmentCache").get(entityData);
                equipmentCache.getClass().getMethod("setAllDirty").invoke(equipmentCache);
                // Set sync to dirty
                Object sync = entityDataClass.getField("sync").get(entityData);
                sync.getClass().getMethod("setDirty").invoke(sync);
            }
        } catch (Exception e) {
            // Unlike the add path, this failure is written only to standard error and not to the
            // logger.
            System.err.println("Failed to remove Mine and Slash stat via reflection: " + e.getMessage());
        }
    }

    /**
     * Add stat to entity via reflection
     */
    public static void addEntityStat(LivingEntity entity, String uniqueId, String statId, float value, String modType) {
        // Same steps as addPlayerStat, but for any LivingEntity, logging only a failure.
        if (!isMineAndSlashLoaded()) return;
        // The same uniqueId passed to removeEntityStat later deletes what this call stores.
        try {
            Class<?> loadClass = Class.forName("com.robertx22.mine_and_slash.uncommon.datasaving.Load");
            Class<?> entityDataClass = Class.forName("com.robertx22.mine_and_slash.capability.entity.EntityData");
            // ModType.valueOf must get an exact constant name; any other modType makes the
            // reflective invoke throw, the catch logs it, and no stat is added.
            Class<?> modTypeClass = Class.forName("com.robertx22.mine_and_slash.uncommon.enumclasses.ModType");
            // Get EntityData
            Object entityData = loadClass.getMethod("Unit", Entity.class).invoke(null, entity);
            if (entityData != null) {
                // Get CustomExactStats
                Object customStats = entityDataClass.getMethod("getCustomExactStats").invoke(entityData);
                // Get enum value
                Object modTypeEnum = modTypeClass.getMethod("valueOf", String.class).invoke(null, modType);
                // Call addExactStat
                customStats.getClass().getMethod("addExactStat", String.class, String.class, float.class, modTypeClass)
                    .invoke(customStats, uniqueId, statId, value, modTypeEnum);
                // Set equipmentCache to all dirty
                Object equipmentCache = entityDataClass.getField("equipmentCache").get(entityData);
                equipmentCache.getClass().getMethod("setAllDirty").invoke(equipmentCache);
                // Set sync to dirty
                Object sync = entityDataClass.getField("sync").get(entityData);
                sync.getClass().getMethod("setDirty").invoke(sync);
            }
        } catch (Exception e) {
            LOGGER.info("Failed to add Mine and Slash stat via reflection: {}", e.getMessage());
        }
    }

    /**
     * Remove stat from entity via reflection
     */
    public static void removeEntityStat(LivingEntity entity, String uniqueId) {
        // A player can also be passed here, since Player is a LivingEntity and the steps match
        // removePlayerStat.
        if (!isMineAndSlashLoaded()) return;
        try {
            Class<?> loadClass = Class.forName("com.robertx22.mine_and_slash.uncommon.datasaving.Load");
            Class<?> entityDataClass = Class.forName("com.robertx22.mine_and_slash.capability.entity.EntityData");
            // Get EntityData
            Object entityData = loadClass.getMethod("Unit", Entity.class).invoke(null, entity);
            // A null data object leaves the entity untouched and, unlike the player variant,
            // writes no log line.
            if (entityData != null) {
                // Get CustomExactStats
                Object customStats = entityDataClass.getMethod("getCustomExactStats").invoke(entityData);
                // Call removeExactStat
                customStats.getClass().getMethod("removeExactStat", String.class).invoke(customStats, uniqueId);
                // Set equipmentCache to all dirty
                Object equipmentCache = entityDataClass.getField("equipmentCache").get(entityData);
                equipmentCache.getClass().getMethod("setAllDirty").invoke(equipmentCache);
                // Set sync to dirty
                Object sync = entityDataClass.getField("sync").get(entityData);
                sync.getClass().getMethod("setDirty").invoke(sync);
            }
        } catch (Exception e) {
            // Only standard error receives this failure.
            System.err.println("Failed to remove Mine and Slash stat via reflection: " + e.getMessage());
        }
    }
}
