/*
 * Sends a duration and five melody-note ints to the client, where they start the ability bars for
 * spirit curios worn by the f_91074_ player. The buffer constructor reads the six ints in the
 * exact order that toBytes writes them, so any added or reordered field must change both. handle
 * queues the work, and handleClient checks the Curios inventory for an AssassinsSpiritItem and for
 * a BardsSpiritItem separately.
 */
package net.gardalor.spiritborne.client;

import java.util.function.Supplier;

import net.gardalor.spiritborne.item.spirit.AssassinsSpiritItem;
import net.gardalor.spiritborne.item.spirit.BardsSpiritItem;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

import top.theillusivec4.curios.api.CuriosApi;

public class SyncAbilityBarPacket {
    /**
     * Used by both bars; the five note fields go only to the bard bar.
     */
    private final int duration;
    private final int melodyNoteAtIndex1;
    private final int melodyNoteAtIndex2;
    private final int melodyNoteAtIndex3;
    private final int melodyNoteAtIndex4;
    private final int melodyNoteAtIndex5;

    public SyncAbilityBarPacket(int duration, int melodyNoteAtIndex1, int melodyNoteAtIndex2, int melodyNoteAtIndex3, int melodyNoteAtIndex4, int melodyNoteAtIndex5) {
        this.duration = duration;
        this.melodyNoteAtIndex1 = melodyNoteAtIndex1;
        this.melodyNoteAtIndex2 = melodyNoteAtIndex2;
        this.melodyNoteAtIndex3 = melodyNoteAtIndex3;
        this.melodyNoteAtIndex4 = melodyNoteAtIndex4;
        this.melodyNoteAtIndex5 = melodyNoteAtIndex5;
    }

    /**
     * Read order must match toBytes, because a mismatch shifts every later value.
     */
    public SyncAbilityBarPacket(FriendlyByteBuf buf) {
        this.duration = buf.readInt();
        this.melodyNoteAtIndex1 = buf.readInt();
        this.melodyNoteAtIndex2 = buf.readInt();
        this.melodyNoteAtIndex3 = buf.readInt();
        this.melodyNoteAtIndex4 = buf.readInt();
        this.melodyNoteAtIndex5 = buf.readInt();
    }

    public void toBytes(FriendlyByteBuf buf) {
        // Write the data to the buffer
        buf.writeInt(duration);
        buf.writeInt(melodyNoteAtIndex1);
        buf.writeInt(melodyNoteAtIndex2);
        buf.writeInt(melodyNoteAtIndex3);
        buf.writeInt(melodyNoteAtIndex4);
        buf.writeInt(melodyNoteAtIndex5);
    }

    /**
     * Returns true whichever side receives the packet; client-only work is still limited to client
     * reception inside the queued task.
     */
    public boolean handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // Work that needs to be threadsafe (most work)
            if (context.getDirection().getReceptionSide().isClient()) {
                // This is running on the client
                // It's safe to call client-only code here
                handleClient(duration, melodyNoteAtIndex1, melodyNoteAtIndex2, melodyNoteAtIndex3, melodyNoteAtIndex4, melodyNoteAtIndex5);
            }
        });
        return true;
    }

    @OnlyIn(Dist.CLIENT)
    private static void handleClient(int duration, int melodyNoteAtIndex1, int melodyNoteAtIndex2, int melodyNoteAtIndex3, int melodyNoteAtIndex4, int melodyNoteAtIndex5) {
        Minecraft mc = Minecraft.m_91087_();
        // With no f_91074_ player the packet is dropped and no bar changes.
        if (mc.f_91074_ == null) return;

        // findCurios returns every matching curio slot, and only the first is used; an empty
        // result leaves the assassin bar untouched.
        CuriosApi.getCuriosInventory(mc.f_91074_)
                .ifPresent(curios -> {
                    curios.findCurios(stack -> stack.m_41720_() instanceof AssassinsSpiritItem)
                            .stream()
                            .findFirst()
                            .ifPresent(slotResult -> {
                                if (slotResult.stack().m_41720_() instanceof AssassinsSpiritItem) {
                                    AbilityBarOverlay.activateAssassinBar(duration);
                                }
                            });

                });

        // This lookup does not depend on the first one, so a player wearing both spirits gets both
        // bars started by one packet with the same duration.
        CuriosApi.getCuriosInventory(mc.f_91074_)
                .ifPresent(curios -> {
                    curios.findCurios(stack -> stack.m_41720_() instanceof BardsSpiritItem)
                            .stream()
                            .findFirst()
                            .ifPresent(slotResult -> {
                                if (slotResult.stack().m_41720_() instanceof BardsSpiritItem) {
                                    AbilityBarOverlay.activateBardBar(duration, melodyNoteAtIndex1, melodyNoteAtIndex2, melodyNoteAtIndex3, melodyNoteAtIndex4, melodyNoteAtIndex5);
                                }
                            });
                });
    }
}
