// Stand-in for Minecraft's net.minecraft.world.entity.player.Player (SRG names as the mod calls them).
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Player extends LivingEntity {
    /** What the player is shown: chat lines, action-bar lines, sounds played to them. */
    public final List<Component> messages = new ArrayList<>();
    public final List<Component> actionBar = new ArrayList<>();
    public final List<SoundEvent> sounds = new ArrayList<>();
    private final String name;
    private final Inventory inventory;
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu f_36096_; // containerMenu
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private boolean creative;
    public int totalExperience;

    public Player(Level level, String name) {
        super(EntityType.f_20532_, level);
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.eyeHeight = 1.62F;
        this.inventory = new Inventory(this);
        this.inventoryMenu = new InventoryMenu(inventory, !level.f_46443_, this);
        this.f_36096_ = inventoryMenu;
    }

    @Override public String m_6302_() { return name; } // getScoreboardName
    @Override public Component m_7755_() { return Component.m_237113_(name); } // getName
    public Inventory m_150109_() { return inventory; } // getInventory
    public ItemCooldowns m_36335_() { return cooldowns; } // getCooldowns
    public boolean m_7500_() { return creative; } // isCreative
    /**
     * Only adds to the total; the real Player also updates experience level, progress and score.
     */
    public void giveExperiencePoints(int amount) { totalExperience += amount; }

    @Override protected ItemStack handItem(int index) { Inventory inv = m_150109_(); return index == 0 ? inv.getSelected() : inv.m_8020_(Inventory.SLOT_OFFHAND); }
    @Override protected void setHandItem(int index, ItemStack stack) { Inventory inv = m_150109_(); inv.m_6836_(index == 0 ? inv.selected : Inventory.SLOT_OFFHAND, stack); }

    @Override public void m_8119_() { super.m_8119_(); cooldowns.tick(); } // tick

    @Override public void m_213846_(Component message) { messages.add(message); } // sendSystemMessage
    public void m_5661_(Component message, boolean toActionBar) { (toActionBar ? actionBar : messages).add(message); } // displayClientMessage
    /**
     * Only records the sound event; volume, pitch and source are ignored and nothing is played.
     */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) { sounds.add(sound); } // playNotifySound
    @Override public SoundSource m_5720_() { return SoundSource.PLAYERS; } // getSoundSource

    /** Host: a melee hit on the target with the player's attack damage (player attack source). */
    public boolean attack(Entity target) {
        // Deals only the raw attack damage attribute; the real attack also applies cooldown
        // strength, criticals, enchantments, knockback and sweeping.
        return target.m_6469_(m_269291_().m_269075_(this), (float) m_21133_(Attributes.f_22281_));
    }

    /** Host: the player kills the target outright (a player attack far above its health). */
    public boolean kill(LivingEntity target) { return target.m_6469_(m_269291_().m_269075_(this), target.m_21233_() * 1000); }
}
