/*
 * Server-side handler for a message with no payload that fires the ability of each supported
 * spirit curio the sending player wears. handle queues one task on the game thread. That task
 * looks up the sender's Curios inventory once per item type, takes the first equipped stack of
 * that type and calls its ability method. Cowboy and bard spirits each get two calls in a row:
 * activateAbility, then a quick-time-event method. Several spirits worn together all fire in a
 * fixed order: wizard, assassin, cowboy, bard, vampire, rogue.
 */
package net.gardalor.spiritborne.item.spirit.ForWizardsSpirit;

import java.util.Optional;
import java.util.function.Supplier;

import net.gardalor.spiritborne.item.spirit.AssassinsSpiritItem;
import net.gardalor.spiritborne.item.spirit.BardsSpiritItem;
import net.gardalor.spiritborne.item.spirit.CowboysSpiritItem;
import net.gardalor.spiritborne.item.spirit.RoguesSpiritItem;
import net.gardalor.spiritborne.item.spirit.VampiresSpiritItem;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraftforge.network.NetworkEvent;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

public class ActivateSpiritAbilityPacket {
    /**
     * No-argument constructor for building the message on the sending side; with no fields, every
     * instance is equivalent.
     */
    public ActivateSpiritAbilityPacket() {
    }

    /**
     * Decoding counterpart of toBytes. Both leave the buffer untouched, so they stay in step only
     * while neither reads or writes; adding a field means changing both, in the same order.
     */
    public ActivateSpiritAbilityPacket(FriendlyByteBuf buf) {
        // No data needs to be read
    }

    public void toBytes(FriendlyByteBuf buf) {
        // No data needs to be sent
    }

    /**
     * The arrival of the message is the whole request; which abilities run depends only on what
     * the sender has equipped on the server.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork defers the body to the main server thread, so the player and inventories are
        // touched there and not on the network thread that received the packet.
        ctx.get().enqueueWork(() -> {
            // getSender gives the player who sent the message when it arrives on the server; each
            // block below checks for null, so without a sender nothing runs.
            ServerPlayer player = ctx.get().getSender();
            if (player != null) {
                CuriosApi.getCuriosInventory(player).ifPresent(curiosItemHandler -> {
                    // findCurios returns every matching slot, but only the first is used, so
                    // wearing two wizard spirits still triggers a single activation.
                    Optional<SlotResult> result = curiosItemHandler.findCurios(itemStack -> itemStack.m_41720_() instanceof WizardsSpiritItem).stream().findFirst();
                    result.ifPresent(slotResult -> {
                        Item item = slotResult.stack().m_41720_();
                        // Repeats the filter's type test so the call is made on a typed reference.
                        if (item instanceof WizardsSpiritItem wizardsSpiritItem) {
                            // Call your custom method on the instance
                            wizardsSpiritItem.activateAbility(player);
                        }
                    });
                });
            }
            if (player != null) {
                CuriosApi.getCuriosInventory(player).ifPresent(curiosItemHandler -> {
                    Optional<SlotResult> result = curiosItemHandler.findCurios(itemStack -> itemStack.m_41720_() instanceof AssassinsSpiritItem).stream().findFirst();
                    result.ifPresent(slotResult -> {
                        Item item = slotResult.stack().m_41720_();
                        if (item instanceof AssassinsSpiritItem assassinsSpiritItem) {
                            // Call your custom method on the instance
                            assassinsSpiritItem.activateAbility(player);
                        }
                    });
                });
            }
            if (player != null) {
                CuriosApi.getCuriosInventory(player).ifPresent(curiosItemHandler -> {
                    Optional<SlotResult> result = curiosItemHandler.findCurios(itemStack -> itemStack.m_41720_() instanceof CowboysSpiritItem).stream().findFirst();
                    result.ifPresent(slotResult -> {
                        Item item = slotResult.stack().m_41720_();
                        if (item instanceof CowboysSpiritItem cowboysSpiritItem) {
                            // Call your custom method on the instance
                            cowboysSpiritItem.activateAbility(player);
                        }
                    });
                });
            }
            // Second pass over the same cowboy spirit; within one message it always runs after
            // that item's activateAbility call above.
            if (player != null) {
                CuriosApi.getCuriosInventory(player).ifPresent(curiosItemHandler -> {
                    Optional<SlotResult> result = curiosItemHandler.findCurios(itemStack -> itemStack.m_41720_() instanceof CowboysSpiritItem).stream().findFirst();
                    result.ifPresent(slotResult -> {
                        Item item = slotResult.stack().m_41720_();
                        if (item instanceof CowboysSpiritItem cowboysSpiritItem) {
                            // Call your custom method on the instance
                            cowboysSpiritItem.QuickTimeEventPressed(player);
                        }
                    });
                });
            }
            if (player != null) {
                CuriosApi.getCuriosInventory(player).ifPresent(curiosItemHandler -> {
                    Optional<SlotResult> result = curiosItemHandler.findCurios(itemStack -> itemStack.m_41720_() instanceof BardsSpiritItem).stream().findFirst();
                    result.ifPresent(slotResult -> {
                        Item item = slotResult.stack().m_41720_();
                        if (item instanceof BardsSpiritItem bardsSpiritItem) {
                            // Call your custom method on the instance
                            bardsSpiritItem.activateAbility(player);
                        }
                    });
                });
            }
            // Second pass over the same bard spirit; within one message it always runs after that
            // item's activateAbility call above.
            if (player != null) {
                CuriosApi.getCuriosInventory(player).ifPresent(curiosItemHandler -> {
                    Optional<SlotResult> result = curiosItemHandler.findCurios(itemStack -> itemStack.m_41720_() instanceof BardsSpiritItem).stream().findFirst();
                    result.ifPresent(slotResult -> {
                        Item item = slotResult.stack().m_41720_();
                        if (item instanceof BardsSpiritItem bardsSpiritItem) {
                            // Call your custom method on the instance
                            bardsSpiritItem.BardQuickTimeEventPressed(player);
                        }
                    });
                });
            }
            if (player != null) {
                CuriosApi.getCuriosInventory(player).ifPresent(curiosItemHandler -> {
                    Optional<SlotResult> result = curiosItemHandler.findCurios(itemStack -> itemStack.m_41720_() instanceof VampiresSpiritItem).stream().findFirst();
                    result.ifPresent(slotResult -> {
                        Item item = slotResult.stack().m_41720_();
                        if (item instanceof VampiresSpiritItem vampiresSpiritItem) {
                            // Call your custom method on the instance
                            vampiresSpiritItem.activateAbility(player);
                        }
                    });
                });
            }
            if (player != null) {
                CuriosApi.getCuriosInventory(player).ifPresent(curiosItemHandler -> {
                    Optional<SlotResult> result = curiosItemHandler.findCurios(itemStack -> itemStack.m_41720_() instanceof RoguesSpiritItem).stream().findFirst();
                    result.ifPresent(slotResult -> {
                        Item item = slotResult.stack().m_41720_();
                        if (item instanceof RoguesSpiritItem roguesSpiritItem) {
                            // Call your custom method on the instance
                            roguesSpiritItem.activateAbility(player);
                        }
                    });
                });
            }
        });
        // Marks the message handled at once; the queued work runs later, so this does not wait for
        // any ability to finish.
        ctx.get().setPacketHandled(true);
    }
}
