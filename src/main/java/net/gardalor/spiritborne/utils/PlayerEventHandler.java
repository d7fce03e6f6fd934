/*
 * Reacts to Forge player, entity and effect events, keeping per-player ability state in static
 * concurrent maps and sets that logout clears. Projectile hits by a player roll a critical hit
 * using a custom attribute that applyAttributes adds to one entity type. When the mmorpg mod is
 * loaded, five custom effects add named Mine and Slash stats when applied and remove them on
 * removal, on expiry or on a player's death. The end of one vanilla effect schedules a delayed
 * scoreboard team removal, which the server tick handler counts down. Kills and XP pickups advance
 * the task stored in the tag of a held MysticSpiritItem.
 */
package net.gardalor.spiritborne.utils;

import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.gardalor.spiritborne.ModAttributes;
import net.gardalor.spiritborne.client.DarknessEffectPacket;
import net.gardalor.spiritborne.client.ParticlePacket;
import net.gardalor.spiritborne.item.spirit.CowboysSpiritItem;
import net.gardalor.spiritborne.item.spirit.MysticSpiritItem;
import net.gardalor.spiritborne.network.ModMessages;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerXpEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * Handles relic task progress, attribute modifications, and cleanup on player logout.
 */
@Mod.EventBusSubscriber
public class PlayerEventHandler {
    /**
     * Together with QuickTimeEventAtMap and the two sets below, this map is only cleared here, on
     * logout. The concurrent collections let other code read and write the same entries without
     * extra locking.
     */
    private static final Map<UUID, Long> cooldownMap = new ConcurrentHashMap<>();
    /**
     * Holds a tick value that login compares against currentTick. An entry at or past that tick
     * makes login strip the Cowboy effects and drop the entry.
     */
    private static final Map<UUID, Long> CowboyAbilityExpirationMap = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> QuickTimeEventAtMap = new ConcurrentHashMap<>();
    private static final Set<UUID> CowboyAbilityIsConcentrating = ConcurrentHashMap.newKeySet();
    private static final Set<UUID> WasCrouchingLastTime = ConcurrentHashMap.newKeySet();
    /**
     * Public, so it can be reached from outside this class. This class only removes a player's
     * entry from it, on logout.
     */
    public static final Map<UUID, Long> bloodShardCooldownMap = new ConcurrentHashMap<>();
    private static final org.slf4j.Logger LOGGER = LogUtils.getLogger();

    public PlayerEventHandler() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    /**
     * Drops the player's entry from all six per-player collections above. With mmorpg loaded, it
     * then strips the wizard power-boost stat and the curio stats for nine relic types. Last, it
     * sends a DarknessEffectPacket with false to the leaving player.
     */
    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        Player player = event.getEntity();
        UUID playerId = player.m_20148_();
        
        // Clean up all per-player ability state
        cooldownMap.remove(playerId);
        CowboyAbilityExpirationMap.remove(playerId);
        QuickTimeEventAtMap.remove(playerId);
        CowboyAbilityIsConcentrating.remove(playerId);
        WasCrouchingLastTime.remove(playerId);
        bloodShardCooldownMap.remove(playerId);

        // Remove curio stats on logout
        if (ModList.get().isLoaded("mmorpg")) {
            net.gardalor.spiritborne.mnsIntegration.MineAndSlashStatModifier.removePlayerStat(player, "wizardMnS_active_ability_power_boost");
            net.gardalor.spiritborne.mnsIntegration.MineAndSlashCurioHelper.removeCurioStatWithThisType("Warrior", player);
            net.gardalor.spiritborne.mnsIntegration.MineAndSlashCurioHelper.removeCurioStatWithThisType("Berserker", player);
            net.gardalor.spiritborne.mnsIntegration.MineAndSlashCurioHelper.removeCurioStatWithThisType("Cowboy", player);
            net.gardalor.spiritborne.mnsIntegration.MineAndSlashCurioHelper.removeCurioStatWithThisType("Wizard", player);
            net.gardalor.spiritborne.mnsIntegration.MineAndSlashCurioHelper.removeCurioStatWithThisType("Paladin", player);
            net.gardalor.spiritborne.mnsIntegration.MineAndSlashCurioHelper.removeCurioStatWithThisType("Assassin", player);
            net.gardalor.spiritborne.mnsIntegration.MineAndSlashCurioHelper.removeCurioStatWithThisType("Bard", player);
            net.gardalor.spiritborne.mnsIntegration.MineAndSlashCurioHelper.removeCurioStatWithThisType("Vampire", player);
            net.gardalor.spiritborne.mnsIntegration.MineAndSlashCurioHelper.removeCurioStatWithThisType("Butcher", player);
        }

        // Send darkness effect packet to the player to remove it when they log out
        if (player instanceof ServerPlayer serverPlayer) {
            ModMessages.sendToClient(new DarknessEffectPacket(player.m_20148_(), false),
                    PacketDistributor.PLAYER.with(() -> serverPlayer));
        }
    }

    // Entities whose temporary red glow team membership is awaiting removal
    private static final Set<UUID> redGlowPendingRemoval = ConcurrentHashMap.newKeySet();

    /**
     * Counts the RedGlowTeamRemoveDelay tag down on the END phase of each server tick. With the
     * delay set to 3, the stored value goes 3, 2, 1. On the third tick the computed value is 0, so
     * the entity leaves the projectile_red_glow team, both tags are cleared and the UUID is
     * dropped.
     */
    @SubscribeEvent
    public static void onServerTick(net.minecraftforge.event.TickEvent.ServerTickEvent event) {
        if (event.phase != net.minecraftforge.event.TickEvent.Phase.END) return;
        net.minecraft.server.MinecraftServer server = event.getServer();
        if (server == null) return;
        // Check each tracked entity for pending removal
        for (UUID uuid : new java.util.HashSet<>(redGlowPendingRemoval)) {
            boolean found = false;
            // Levels are searched in the server's order. The first level holding a LivingEntity
            // with this UUID wins, and the break below stops the search there.
            for (net.minecraft.server.level.ServerLevel level : server.m_129785_()) {
                net.minecraft.world.entity.Entity entity = level.m_8791_(uuid);
                if (entity instanceof net.minecraft.world.entity.LivingEntity living) {
                    found = true;
                    if (living.getPersistentData().m_128441_("RedGlowTeamRemoveDelay")) {
                        int delay = living.getPersistentData().m_128451_("RedGlowTeamRemoveDelay") - 1;
                        if (delay <= 0) {
                            net.minecraft.server.ServerScoreboard scoreboard = level.m_6188_();
                            String teamName = "projectile_red_glow";
                            net.minecraft.world.scores.PlayerTeam team = scoreboard.m_83489_(teamName);
                            // Membership is removed only when the entity's current team, looked up
                            // by m_6302_, is still this same team. A team assigned in the meantime
                            // is left alone.
                            if (team != null && scoreboard.m_83500_(living.m_6302_()) == team) {
                                scoreboard.m_6519_(living.m_6302_(), team);
                            }
                            // Both tags are cleared even when no team removal happened. For the
                            // entity to be scheduled again, RedGlowTeamTemp must be set on it
                            // again.
                            living.getPersistentData().m_128473_("RedGlowTeamTemp");
                            living.getPersistentData().m_128473_("RedGlowTeamRemoveDelay");
                            redGlowPendingRemoval.remove(uuid);
                        } else {
                            // Writes back the decremented delay. The UUID stays in the set, so the
                            // next tick decrements it again.
                            living.getPersistentData().m_128405_("RedGlowTeamRemoveDelay", delay);
                        }
                    } else {
                        redGlowPendingRemoval.remove(uuid); // Clean up stale entries
                    }
                    break;
                }
            }
            if (!found) redGlowPendingRemoval.remove(uuid); // Entity gone
        }
    }

    /**
     * Sends the same false DarknessEffectPacket as logout, then ends the Cowboy ability effects
     * once their stored expiry tick is reached. An entry whose tick is still ahead stays in the
     * map.
     */
    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        Player player = event.getEntity();
        UUID playerId = player.m_20148_();
        long currentTick = player.m_9236_().m_46467_();

        // Send darkness effect packet to the player when they log in
        if (player instanceof ServerPlayer serverPlayer) {
            ModMessages.sendToClient(new DarknessEffectPacket(player.m_20148_(), false),
                    PacketDistributor.PLAYER.with(() -> serverPlayer));
        }

        // Cowboy relic integration: Cowboy ability expiration check
        if (CowboyAbilityExpirationMap.containsKey(playerId) &&
                currentTick >= CowboyAbilityExpirationMap.get(playerId)) {
            CowboysSpiritItem.CowboysRemoveAbilityEffects(player);
            CowboyAbilityExpirationMap.remove(playerId);
        }
    }

    /**
     * Adds PROJECTILE_CRIT_CHANCE to entity type f_20532_ only, and only if that type is in the
     * event's list. onProjectileHit reads this attribute from the shooting player.
     */
    @SubscribeEvent
    public static void applyAttributes(EntityAttributeModificationEvent event) {
        event.getTypes().forEach(type -> {
            if (type == EntityType.f_20532_) {
                event.add(EntityType.f_20532_, ModAttributes.PROJECTILE_CRIT_CHANCE.get());
            }
        });
    }

    /**
     * Applies a random critical hit to damage from projectiles whose owner is a Player. The
     * multiplier is the attributeslib crit_damage value when that attribute is registered and
     * passes the attacker's m_22171_ check, and 1.5 otherwise. Only the extra share is added: 10
     * damage with multiplier 1.5 becomes 10 + 10 × 0.5 = 15, and with 2.0 it becomes 20.
     */
    @SubscribeEvent
    public void onProjectileHit(LivingHurtEvent event) {
        if (!(event.getSource().m_7640_() instanceof Projectile projectile)) return;

        Entity shooter = projectile.m_19749_();
        if (!(shooter instanceof Player attacker)) return;

        // Try to get the attribute "attributeslib:crit_damage"
        Attribute critDamageAttribute = ForgeRegistries.ATTRIBUTES.getValue(
                new ResourceLocation("attributeslib", "crit_damage"));

        // The random float is compared directly with critChance. With 0.25, a roll of 0.25 or
        // lower is a crit.
        double critChance = attacker.m_21133_(ModAttributes.PROJECTILE_CRIT_CHANCE.get());
        float critDamage = 1.5f;

        if (critDamageAttribute != null && attacker.m_21204_().m_22171_(critDamageAttribute)) {
            critDamage = (float) attacker.m_21133_(critDamageAttribute);

        }

        // The roll uses the target's random source, not the attacker's.
        RandomSource rand = event.getEntity().m_217043_();
        float damage = event.getAmount();

        if (rand.m_188501_() <= critChance) {
            damage += event.getAmount() * (critDamage - 1);

            // Critical hit feedback
            LivingEntity target = event.getEntity();
            
            // Particles are sent at the target's mid-height, to the clients tracking the target.
            ModMessages.sendToClient(new ParticlePacket(target.m_20185_(), target.m_20186_() + target.m_20206_() / 2.0, target.m_20189_(), 20), PacketDistributor.TRACKING_ENTITY.with(() -> target));
          
        }

        // The amount is always written back, so without a crit it stays unchanged.
        event.setAmount(damage);
    }

    // Cowboy relic integration
    @SubscribeEvent
    public void onPlayerMount(EntityMountEvent event) {
        // Only the first curio slot holding a CowboysSpiritItem is notified, on mount or on
        // dismount. With no such curio, or no Curios inventory, nothing happens.
        if (!(event.getEntityMounting() instanceof Player player)) return;
        if (event.isMounting()) {
            // Notify an equipped Cowboy's Spirit of the mount
            CuriosApi.getCuriosInventory(player).ifPresent(handler -> {
                handler.findCurios(stack -> stack.m_41720_() instanceof net.gardalor.spiritborne.item.spirit.CowboysSpiritItem)
                        .stream().findFirst().ifPresent(slotResult -> {
                            net.minecraft.world.item.Item item = slotResult.stack().m_41720_();
                            // Checks the type again to get a typed reference; the findCurios
                            // filter has already matched it.
                            if (item instanceof net.gardalor.spiritborne.item.spirit.CowboysSpiritItem cowboysSpirit) {
                                cowboysSpirit.CowboysOnPlayerMount(player);
                            }
                        });
            });
        } else if (event.isDismounting()) {
            // Notify an equipped Cowboy's Spirit of the dismount
            CuriosApi.getCuriosInventory(player).ifPresent(handler -> {
                handler.findCurios(stack -> stack.m_41720_() instanceof net.gardalor.spiritborne.item.spirit.CowboysSpiritItem)
                        .stream().findFirst().ifPresent(slotResult -> {
                            net.minecraft.world.item.Item item = slotResult.stack().m_41720_();
                            if (item instanceof net.gardalor.spiritborne.item.spirit.CowboysSpiritItem cowboysSpirit) {
                                cowboysSpirit.CowboysOnPlayerDismount(player);
                            }
                        });
            });
        }
    }

    // Log respawns for debugging
    @SubscribeEvent
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        Player player = event.getEntity();
        UUID playerId = player.m_20148_();

        LOGGER.info("ALLTHEBOSSES Player {} respawned with UUID {}", player.m_7755_().getString(), playerId);
        // Only logs; map entries are kept
    }

    /**
     * Only player deaths clear the five effect stats here. For other entities, only
     * onPotionRemoved and onPotionExpired remove them.
     */
    @SubscribeEvent
    public void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        removeEntityStatsFromEffectsOnDeath(player);
    }

    /**
     * With mmorpg loaded, maps each of five spiritborne effects to a named Mine and Slash stat on
     * the affected entity. The same stat keys are stripped by the two removal handlers and by
     * removeEntityStatsFromEffectsOnDeath. A new effect therefore needs matching code in all four
     * places.
     */
    @SubscribeEvent
    public void onPotionAdded(MobEffectEvent.Added event) {
        
        MobEffectInstance effectInstance = event.getEffectInstance();
        if (effectInstance == null) return;
        if(ModList.get().isLoaded("mmorpg")){  
        if (effectInstance.m_19544_() == ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.FracturedEffect)) {
            LivingEntity entity = event.getEntity();
            net.gardalor.spiritborne.mnsIntegration.MineAndSlashStatModifier.addEntityStat(
                entity, "FracturedEffect", "dmg_received", 10f, "FLAT"
            );
        }
        if (effectInstance.m_19544_() == ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.RageEffect)) {
            LivingEntity entity = event.getEntity();
            int amplifier = effectInstance.m_19564_();
            // Rage scales at 3 percent per level: amplifier 0 gives 3 and amplifier 2 gives 9
            // percent weapon damage.
            float totalPercent = 3f * (amplifier + 1);
            net.gardalor.spiritborne.mnsIntegration.MineAndSlashStatModifier.addEntityStat(
                entity, "RageEffect", "weapon_damage", totalPercent, "PERCENT"
            );
        }
        if (effectInstance.m_19544_() == ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.HarmonicFlowEffect)) {
            LivingEntity entity = event.getEntity();
            net.gardalor.spiritborne.mnsIntegration.MineAndSlashStatModifier.addEntityStat(
                entity, "HarmonicFlowEffect", "attack_damage", 10f, "FLAT"
            );
        }
        // Uses the same attack_damage stat as HarmonicFlow, but with a negative value and under
        // its own DissonanceEffect key.
        if (effectInstance.m_19544_() == ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.Dissonance)) {
            LivingEntity entity = event.getEntity();
            net.gardalor.spiritborne.mnsIntegration.MineAndSlashStatModifier.addEntityStat(
                entity, "DissonanceEffect", "attack_damage", -10f, "FLAT"
            );
        }
        if (effectInstance.m_19544_() == ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.BloodlustEffect)) {
            LivingEntity entity = event.getEntity();
            int amplifier = effectInstance.m_19564_();
            // Bloodlust adds 5 flat bleed damage per level, so amplifier 1 gives 10.
            float totalBleedDamage = 5f * (amplifier + 1);
            net.gardalor.spiritborne.mnsIntegration.MineAndSlashStatModifier.addEntityStat(
                entity, "BloodlustEffect", "bleed_damage", totalBleedDamage, "FLAT"
            );
        }
    }
    }

    /**
     * Does two independent things. First, for effect f_19619_ on an entity in a ServerLevel that
     * has the RedGlowTeamTemp flag, it schedules team removal three ticks later, whether or not
     * mmorpg is loaded. Then, with mmorpg loaded, it strips whichever of the five effect stats
     * matches the removed effect.
     */
    @SubscribeEvent
    public void onPotionRemoved(MobEffectEvent.Remove event) {
        MobEffectInstance effectInstance = event.getEffectInstance();
        if (effectInstance == null) return;
        if (effectInstance.m_19544_() == MobEffects.f_19619_) {
            LivingEntity entity = event.getEntity();
            if (entity.getPersistentData().m_128471_("RedGlowTeamTemp") && entity.m_9236_() instanceof net.minecraft.server.level.ServerLevel) {
                // Schedule team removal a few server ticks later
                entity.getPersistentData().m_128405_("RedGlowTeamRemoveDelay", 3); // 3 ticks later
                // The set ignores a UUID that is already pending, but the delay above is still
                // reset to 3.
                redGlowPendingRemoval.add(entity.m_20148_());
            }
        }
        // Fractured is looked up here by the spiritborne:fractured id, while the other effects are
        // looked up through ModReferences.
        MobEffect fractured = ForgeRegistries.MOB_EFFECTS.getValue(
            new ResourceLocation("spiritborne", "fractured")
        );
        if(ModList.get().isLoaded("mmorpg")){
        if (effectInstance.m_19544_() == fractured) {
            LivingEntity entity = event.getEntity();
            net.gardalor.spiritborne.mnsIntegration.MineAndSlashStatModifier.removeEntityStat(
                entity, "FracturedEffect"
            );
        }
            if (effectInstance.m_19544_() == ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.RageEffect)) {
                LivingEntity entity = event.getEntity();
                net.gardalor.spiritborne.mnsIntegration.MineAndSlashStatModifier.removeEntityStat(
                    entity, "RageEffect"
                );
            }
            if (effectInstance.m_19544_() == ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.HarmonicFlowEffect)) {
                LivingEntity entity = event.getEntity();
                net.gardalor.spiritborne.mnsIntegration.MineAndSlashStatModifier.removeEntityStat(
                    entity, "HarmonicFlowEffect"
                );
            }
            if (effectInstance.m_19544_() == ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.Dissonance)) {
                LivingEntity entity = event.getEntity();
                net.gardalor.spiritborne.mnsIntegration.MineAndSlashStatModifier.removeEntityStat(
                    entity, "DissonanceEffect"
                );
            }
            if (effectInstance.m_19544_() == ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.BloodlustEffect)) {
                LivingEntity entity = event.getEntity();
                net.gardalor.spiritborne.mnsIntegration.MineAndSlashStatModifier.removeEntityStat(
                    entity, "BloodlustEffect"
                );
            }
        }
        
        
    }

    /**
     * Mirrors onPotionRemoved for effects that run out instead of being removed, so both paths end
     * the red glow and the stats in the same way.
     */
    @SubscribeEvent
    public void onPotionExpired(MobEffectEvent.Expired event) {
        MobEffectInstance effectInstance = event.getEffectInstance();
        if (effectInstance == null) return;
        if (effectInstance.m_19544_() == MobEffects.f_19619_) {
            LivingEntity entity = event.getEntity();
            if (entity.getPersistentData().m_128471_("RedGlowTeamTemp") && entity.m_9236_() instanceof net.minecraft.server.level.ServerLevel) {
                // Schedule team removal a few server ticks later
                entity.getPersistentData().m_128405_("RedGlowTeamRemoveDelay", 3); // 3 ticks later
                redGlowPendingRemoval.add(entity.m_20148_());
            }
        }
        if (ModList.get().isLoaded("mmorpg")) {
            MobEffect fractured = ForgeRegistries.MOB_EFFECTS.getValue(
                ModReferences.FracturedEffect
            );
            if (effectInstance.m_19544_() == fractured) {
                LivingEntity entity = event.getEntity();
                net.gardalor.spiritborne.mnsIntegration.MineAndSlashStatModifier.removeEntityStat(
                    entity, "FracturedEffect"
                );
            }
            if (effectInstance.m_19544_() == ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.RageEffect)) {
                LivingEntity entity = event.getEntity();
                net.gardalor.spiritborne.mnsIntegration.MineAndSlashStatModifier.removeEntityStat(
                    entity, "RageEffect"
                );
            }
            if (effectInstance.m_19544_() == ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.HarmonicFlowEffect)) {
                LivingEntity entity = event.getEntity();
                net.gardalor.spiritborne.mnsIntegration.MineAndSlashStatModifier.removeEntityStat(
                    entity, "HarmonicFlowEffect"
                );
            }
            if (effectInstance.m_19544_() == ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.Dissonance)) {
                LivingEntity entity = event.getEntity();
                net.gardalor.spiritborne.mnsIntegration.MineAndSlashStatModifier.removeEntityStat(
                    entity, "DissonanceEffect"
                );
            }
            if (effectInstance.m_19544_() == ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.BloodlustEffect)) {
                LivingEntity entity = event.getEntity();
                net.gardalor.spiritborne.mnsIntegration.MineAndSlashStatModifier.removeEntityStat(
                    entity, "BloodlustEffect"
                );
            }
        }
    }

    /**
     * Removes all five stat keys whether or not the entity had the matching effect. Called from
     * onPlayerDeath.
     */
    private void removeEntityStatsFromEffectsOnDeath(LivingEntity entity) {
        if (ModList.get().isLoaded("mmorpg")) {
            net.gardalor.spiritborne.mnsIntegration.MineAndSlashStatModifier.removeEntityStat(entity, "FracturedEffect");
            net.gardalor.spiritborne.mnsIntegration.MineAndSlashStatModifier.removeEntityStat(entity, "RageEffect");
            net.gardalor.spiritborne.mnsIntegration.MineAndSlashStatModifier.removeEntityStat(entity, "HarmonicFlowEffect");
            net.gardalor.spiritborne.mnsIntegration.MineAndSlashStatModifier.removeEntityStat(entity, "DissonanceEffect");
            net.gardalor.spiritborne.mnsIntegration.MineAndSlashStatModifier.removeEntityStat(entity, "BloodlustEffect");
        }
        }

    @SuppressWarnings("unused")
    private void removeAbilityEffects(Player player) {
    }

    /**
     * Advances a kill_hostiles task by one for each MONSTER-category death credited to a player
     * who holds a defined, unfinished MysticSpiritItem relic. Progress is kept in the relic
     * stack's tag. With an amount of 10, the tenth kill calls onTaskDone.
     */
    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getSource().m_7639_() instanceof Player player)) return;

        ItemStack relicStack = findRelicInHand(player);
        if (relicStack == null) return;

        // The cast holds because findRelicInHand only returns stacks whose item is a
        // MysticSpiritItem.
        MysticSpiritItem relic = (MysticSpiritItem) relicStack.m_41720_();
        CompoundTag tag = relicStack.m_41784_();

        if (!relic.isRelicDefined(relicStack)) return;
        if (relic.isTaskDone(relicStack)) return;

        // === TASK: kill_hostiles ===
        if (!tag.m_128461_("spiritborne.task.type").equals("kill_hostiles")) return;
        if (!isHostile(event.getEntity())) return;

        // The progress is written before the completion check, so UpdateMessageProgress shows the
        // new count.
        int progress = tag.m_128451_("spiritborne.task.progress") + 1;
        tag.m_128405_("spiritborne.task.progress", progress);

        // Update UI-visible progress
        relic.UpdateMessageProgress(relicStack, player);

        if (progress >= tag.m_128451_("spiritborne.task.amount")) {
            relic.onTaskDone(relicStack, player);
        }
    }

    /**
     * Turns XP orbs into feed_experience progress at half a point per XP, using integer division.
     * A 7-XP orb adds 3, and a 1-XP orb adds 0 and is left for the player. A counted orb is
     * removed and its pickup cancelled, so its XP never reaches the player, including the odd
     * point lost to rounding.
     */
    @SubscribeEvent
    public void onPlayerPickupXp(PlayerXpEvent.PickupXp event) {
        if (event.getEntity().m_9236_().f_46443_) return;

        Player player = event.getEntity();
        ItemStack relicStack = findRelicInHand(player);
        if (relicStack == null) return;

        MysticSpiritItem relic = (MysticSpiritItem) relicStack.m_41720_();
        CompoundTag tag = relicStack.m_41784_();
        
        if (!relic.isRelicDefined(relicStack)) return;
        if (relic.isTaskDone(relicStack)) return;

        // === TASK: feed_experience ===
        if (!tag.m_128461_("spiritborne.task.type").equals("feed_experience")) return;

        int currentProgress = tag.m_128451_("spiritborne.task.progress");
        int xpAmount = event.getOrb().m_20801_();
        
        // Each XP point counts as half a progress point
        int progressToAdd = xpAmount / 2; 
        // An orb too small to add progress is left for the player to collect.
        if (progressToAdd == 0) return;
        int newProgress = currentProgress + progressToAdd;
        tag.m_128405_("spiritborne.task.progress", newProgress);

        // Update UI-visible progress
        relic.UpdateMessageProgress(relicStack, player);

        // Completion is checked before the orb is removed, so the orb that finishes the task is
        // consumed as well.
        if (newProgress >= tag.m_128451_("spiritborne.task.amount")) {
            relic.onTaskDone(relicStack, player);
        }

        // Remove the XP orb and prevent collection
        event.getOrb().m_146870_();
        event.setCanceled(true);
    }

    /**
     * Checks the two held stacks in list order and returns the first whose item is a
     * MysticSpiritItem, or null when neither is, so callers must check for null. If both stacks
     * hold one, only the first is ever progressed.
     */
    private ItemStack findRelicInHand(Player player) {
        for (ItemStack stack : List.of(player.m_21205_(), player.m_21206_())) {
            if (stack.m_41720_() instanceof MysticSpiritItem) {
                return stack;
            }
        }
        return null;
    }

    // Hostile means the MONSTER mob category
    private boolean isHostile(LivingEntity entity) {
        // Every other category returns false, so those kills never count toward kill_hostiles.
        return entity.m_6095_().m_20674_() == MobCategory.MONSTER;
    }
}
