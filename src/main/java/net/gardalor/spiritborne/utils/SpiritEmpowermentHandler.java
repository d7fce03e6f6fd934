/*
 * Empowers the first spirit curio a player wears when that player kills an entity of a listed
 * type, or when EmpowerCurrentSpirit is called, and answers queries about that curio. Each public
 * method does nothing, or returns false, when the player's level has f_46443_ set. Each one then
 * looks up the Curios inventory, takes the first stack whose item is a BaseSpiritCurioItem, and
 * reads or changes it through isEmpowered and empowerSpirit. The eligible types live in a static
 * set that gets one vanilla type at class load and is topped up from the registry each time a
 * death is checked.
 */
package net.gardalor.spiritborne.utils;

import java.util.HashSet;
import java.util.Set;

import net.gardalor.spiritborne.item.spirit.base.BaseSpiritCurioItem;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

@Mod.EventBusSubscriber
public class SpiritEmpowermentHandler {

    private static final String ELITE_KILLS_KEY = "spiritborne.elite_kills";
    private static final int REQUIRED_ELITE_KILLS = 10;
    private static final boolean ENABLE_SPIRIT_EMPOWERMENT_FROM_KILLING = false;

    /**
     * This set only grows, and because it is a HashSet, adding a type that is already present
     * changes nothing.
     */
    private static final Set<net.minecraft.world.entity.EntityType<?>> VALID_ELITE_ENTITIES = new HashSet<>();
    static {
        VALID_ELITE_ENTITIES.add(EntityType.f_20496_);
    }

    /**
     * The three early returns run in order. The source's m_7639_() must be a Player, the level
     * must not have f_46443_ set, and the dying entity must be of an elite type; only then is the
     * spirit touched.
     */
    @SubscribeEvent
    public static void onEntityDeath(LivingDeathEvent event){
        // check if the death is caused by a player
         if(!(event.getSource().m_7639_() instanceof Player player)){
             return;
         }

        // make sure its called on server side only
        if (player.m_9236_().f_46443_) {
            return;
        }

        // make sure its a valid elite.
        if(!isValidEntity(event.getEntity())){
            return;
        }

        // With no Curios inventory nothing happens. Otherwise only the first matching curio
        // counts, and an already empowered spirit is left alone, so the message and sound come
        // only with a real empowerment.
        CuriosApi.getCuriosInventory(player).ifPresent(handler -> {
            // get current spirit
            ItemStack spiritStack = handler.findCurios(stack -> stack.m_41720_() instanceof BaseSpiritCurioItem).stream().map(SlotResult::stack).findFirst().orElse(ItemStack.f_41583_);

            // Only a stack that passes this m_41619_ test reaches the cast below, and the
            // findCurios filter has already ensured that a found stack holds a
            // BaseSpiritCurioItem.
            if(!spiritStack.m_41619_()){
                BaseSpiritCurioItem spiritItem = (BaseSpiritCurioItem) spiritStack.m_41720_();

                if(!spiritItem.isEmpowered(spiritStack)){
                    spiritItem.empowerSpirit(spiritStack);
                    player.m_213846_(Component.m_237113_("§6⚔ Your Spirit has been EMPOWERED! ⚔"));
                    player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                            SoundEvents.f_11860_, SoundSource.PLAYERS, 1.0F, 1.2F);
                }
            }
        });
    }

    /**
     * Uses the same lookup and empower step as the death handler, but can be called directly, and
     * it brackets empowerSpirit with BaseSpiritCurioItem's empowering flag for this player.
     */
    public static void EmpowerCurrentSpirit(Player player){
        // make sure its called on server side only
        if (player.m_9236_().f_46443_) {
            return;
        }
        CuriosApi.getCuriosInventory(player).ifPresent(handler -> {
            // get current spirit
            ItemStack spiritStack = handler.findCurios(stack -> stack.m_41720_() instanceof BaseSpiritCurioItem).stream().map(SlotResult::stack).findFirst().orElse(ItemStack.f_41583_);

            if(!spiritStack.m_41619_()){
                BaseSpiritCurioItem spiritItem = (BaseSpiritCurioItem) spiritStack.m_41720_();

                if(!spiritItem.isEmpowered(spiritStack)){
                    // The flag is raised before empowerSpirit and lowered by a task handed to the
                    // server's execute, not by a direct call after it.
                    BaseSpiritCurioItem.setEmpowering(player, true);
                    spiritItem.empowerSpirit(spiritStack);
                    player.m_9236_().m_7654_().execute(() -> {
                        BaseSpiritCurioItem.setEmpowering(player,false);
                    });
                    player.m_213846_(Component.m_237113_("§6⚔ Your Spirit has been EMPOWERED! ⚔"));
                    player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                            SoundEvents.f_11860_, SoundSource.PLAYERS, 1.0F, 1.2F);
                }
            }
        });
    }

    /**
     * Returns true only when a Curios inventory exists and holds at least one BaseSpiritCurioItem.
     */
    public static boolean IsSpiritEquipped(Player player){
        // make sure its called on server side only
        if (player.m_9236_().f_46443_) {
            return false;
        }
        // A one-element array lets the lambda write the result, since captured locals must be
        // effectively final.
        final boolean[] hasSpirit = {false}; // Use a reference to control output
        CuriosApi.getCuriosInventory(player).ifPresent(handler -> {
            // get current spirit
            ItemStack spiritStack = handler.findCurios(stack -> stack.m_41720_() instanceof BaseSpiritCurioItem).stream().map(SlotResult::stack).findFirst().orElse(ItemStack.f_41583_);
            if(!spiritStack.m_41619_()){
                hasSpirit[0] = true;
            }
        });
        return hasSpirit[0];
    }

    /**
     * Only the first spirit found is asked; no inventory or no spirit both give false.
     */
    public static boolean IsCurrentSpiritEmpowered(Player player) {
        // make sure its called on server side only
        if (player.m_9236_().f_46443_) {
            return false;
        }
        final boolean[] isEmpowered = {false}; // Use a reference to control output
        CuriosApi.getCuriosInventory(player).ifPresent(handler -> {
            // get current spirit
            ItemStack spiritStack = handler.findCurios(stack -> stack.m_41720_() instanceof BaseSpiritCurioItem).stream()
                    .map(SlotResult::stack).findFirst().orElse(ItemStack.f_41583_);
            if (!spiritStack.m_41619_()) {
                BaseSpiritCurioItem spiritItem = (BaseSpiritCurioItem) spiritStack.m_41720_();
                if (spiritItem.isEmpowered(spiritStack)) {
                    isEmpowered[0] = true;
                }
            }
        });
        return isEmpowered[0];
    }

    /**
     * Returns true only for a worn spirit that is not yet empowered, so it is not the negation of
     * IsCurrentSpiritEmpowered: with no spirit, both return false.
     */
    public static boolean CanCurrentSpiritBeEmpowered(Player player) {
        // make sure its called on server side only
        if (player.m_9236_().f_46443_) {
            return false;
        }
        final boolean[] canEmpower = {false}; // Use a reference to control output
        CuriosApi.getCuriosInventory(player).ifPresent(handler -> {
            // get current spirit
            ItemStack spiritStack = handler.findCurios(stack -> stack.m_41720_() instanceof BaseSpiritCurioItem).stream()
                    .map(SlotResult::stack).findFirst().orElse(ItemStack.f_41583_);
            if (!spiritStack.m_41619_()) {
                BaseSpiritCurioItem spiritItem = (BaseSpiritCurioItem) spiritStack.m_41720_();
                if (!spiritItem.isEmpowered(spiritStack)) {
                    canEmpower[0] = true;
                }
            }
        });
        return canEmpower[0];
    }

    /**
     * An id whose mod or name is not registered is skipped without error.
     */
    private static void addEntityById(String modId, String id){
        net.minecraft.resources.ResourceLocation rl = new net.minecraft.resources.ResourceLocation(modId, id);
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(rl);
        // The entity registry answers an unknown id with its default (pig), so the id itself is
        // checked.
        if(type != null && ForgeRegistries.ENTITY_TYPES.containsKey(rl)){
            VALID_ELITE_ENTITIES.add(type);
        }
    }

    /**
     * Runs on every death that passes the earlier checks, so the lookup repeats each time while
     * the set keeps one entry. With that mod absent, only the class-load type counts.
     */
    private static boolean isValidEntity(LivingEntity entity){
        // Resolved on use rather than at class load, which comes before other mods register
        // their entities.
        addEntityById("ascendants","reaper");
        // Matching uses the entity's m_6095_() type, so every entity of a listed type qualifies.
        return VALID_ELITE_ENTITIES.contains(entity.m_6095_());
    }
}
