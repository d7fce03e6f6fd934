/*
 * Tracks which players wear a spirit curio and keeps the answer in two places: the player's UUID
 * in an in-memory set, and the "HasSpiritEquipped" boolean in the player's persistent data.
 * equipSpirit and unequipSpirit update both together, while hasSpirit reads only the set. On
 * login, a queued task rebuilds both from the Curios inventory. On a death respawn, the old
 * player's flag decides whether the new player is marked as equipped, and bard song state for that
 * UUID is dropped when it was not.
 */
package net.gardalor.spiritborne.utils;

import com.mojang.logging.LogUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import net.gardalor.spiritborne.UniversalUtils;
import net.gardalor.spiritborne.item.spirit.BardsSpiritItem;
import net.gardalor.spiritborne.item.spirit.base.BaseSpiritCurioItem;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import top.theillusivec4.curios.api.CuriosApi;

public class SpiritManager {
    private static final org.slf4j.Logger LOGGER = LogUtils.getLogger();
    /**
     * Held only in memory, so it is empty after a restart until a login sync or an equipSpirit
     * call fills it again. Adding a UUID twice, or removing one that is absent, has no effect.
     */
    private static final Set<UUID> HAS_SPIRIT = new HashSet<>();

    // Equip spirit to player
    public static void equipSpirit(Player player) {
        HAS_SPIRIT.add(player.m_20148_());
        player.getPersistentData().m_128379_("HasSpiritEquipped", true);
    }

    // Unequip spirit from player
    public static void unequipSpirit(Player player) {
        HAS_SPIRIT.remove(player.m_20148_());
        player.getPersistentData().m_128379_("HasSpiritEquipped", false);
    }

    // Check if player has a spirit equipped
    public static boolean hasSpirit(Player player) {
        // Reads only the set, never the persistent flag.
        return HAS_SPIRIT.contains(player.m_20148_());
    }

    /**
     * The sync is queued rather than run inside the event: a TickTask stamped with m_129921_()
     * plus 5 goes to m_6937_. When it runs, it skips players for whom m_213877_() is true or
     * m_6084_() is false.
     */
    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        Player player = event.getEntity();
        var level = player.m_9236_();

        if (level instanceof ServerLevel serverLevel) {

            serverLevel.m_7654_().m_6937_(
                    new TickTask(serverLevel.m_7654_().m_129921_() + 5, () -> {
                        if (player.m_213877_() || !player.m_6084_()) {
                            return;
                        }

                        UniversalUtils.LOGGER_INFO("SPIRITBORNE | Running delayed spirit sync for player " + player.m_7755_().getString());
                        syncSpiritStateWithCurios(player);
                    })
            );
        }
    }


    /**
     * Any curio whose item is a BaseSpiritCurioItem counts. Without a Curios inventory the holder
     * stays false and the player is unequipped, so in both branches the set and the flag end up
     * matching what was found.
     */
    private static void syncSpiritStateWithCurios(Player player) {
        // The AtomicReference serves only as a mutable holder that the lambda can write to.
        AtomicReference<Boolean> hasEquippedSpirit = new AtomicReference<>(false);

        CuriosApi.getCuriosInventory(player).ifPresent(handler -> {
            boolean found = handler.findCurios(stack -> stack.m_41720_() instanceof BaseSpiritCurioItem)
                    .stream().findFirst().isPresent();
            hasEquippedSpirit.set(found);
        });

        if (hasEquippedSpirit.get()) {
            equipSpirit(player);
            player.getPersistentData().m_128379_("HasSpiritEquipped", true);
            LOGGER.info("Synced: Player {} has spirit equipped", player.m_7755_().getString());
        } else {
            unequipSpirit(player);
            player.getPersistentData().m_128379_("HasSpiritEquipped", false);
            LOGGER.info("Synced: Player {} has no spirit", player.m_7755_().getString());
        }
    }


    // Handle player death
    @SubscribeEvent
    public static void onPlayerDeath(PlayerEvent.Clone event) {
        // Clone events that are not deaths are ignored here, so the set and flags stay as they
        // were.
        if (!event.isWasDeath()) return; // Only handle actual deaths

        Player original = event.getOriginal();
        Player clone = event.getEntity();
        UUID playerId = original.m_20148_();

              // Check whether the player had a spirit equipped before dying
            boolean hadSpirit = original.getPersistentData().m_128471_("HasSpiritEquipped");
            // The flag comes from the original player's persistent data, and the clone's own flag
            // is then written to match it.
            if (hadSpirit) {
                // Apply spirit properties to the respawned player
                equipSpirit(clone);
                // Store the spirit equipped state in persistent data
                clone.getPersistentData().m_128379_("HasSpiritEquipped", true);
                LOGGER.info("SPIRITBORNE : Player {} has died with keepInventory. Spirit restored.", original.m_7755_().getString());
            } else {
                // The bard maps are cleared only on this branch, when the dead player had no
                // spirit flagged; each remove does nothing if the UUID is absent.
                unequipSpirit(clone);
                // Store the spirit equipped state in persistent data
                clone.getPersistentData().m_128379_("HasSpiritEquipped", false);
                LOGGER.info("SPIRITBORNE : Player {} has died. Spirit unequipped.", original.m_7755_().getString());

                // delete bard song variable if available.
                BardsSpiritItem.bardQteSuccessAmount.remove(playerId);
                BardsSpiritItem.bardAbilityQTEing.remove(playerId);
                BardsSpiritItem.bardAbilityQTEfailed.remove(playerId);
                BardsSpiritItem.bardAbilityQTEIsQueingForTheNextNote.remove(playerId);
                BardsSpiritItem.bardAbilityQteNoteAbleToPress.remove(playerId);
                BardsSpiritItem.bardAbilityStartTickMap.remove(playerId);
                BardsSpiritItem.bardAbilityMelodyQTEMap.remove(playerId);
            }
        }
}
