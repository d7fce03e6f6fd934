// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents: the vanilla sounds the mod names (SRG field names).
package net.minecraft.sounds;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_11667_ = register("block.anvil.hit"); // ANVIL_HIT
    public static final SoundEvent f_11736_ = register("block.beacon.activate"); // BEACON_ACTIVATE
    public static final SoundEvent f_11860_ = register("block.end_portal.spawn"); // END_PORTAL_SPAWN
    public static final SoundEvent f_11871_ = register("entity.experience_orb.pickup"); // EXPERIENCE_ORB_PICKUP
    public static final SoundEvent f_11887_ = register("block.enchantment_table.use"); // ENCHANTMENT_TABLE_USE
    public static final SoundEvent f_11937_ = register("block.fire.extinguish"); // FIRE_EXTINGUISH
    public static final SoundEvent f_12554_ = register("entity.wither.ambient"); // WITHER_AMBIENT
    public static final SoundEvent f_12557_ = register("entity.wither.hurt"); // WITHER_HURT
    public static final SoundEvent f_12561_ = register("entity.wither_skeleton.hurt"); // WITHER_SKELETON_HURT

    private static SoundEvent register(String path) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        SoundEvent e = SoundEvent.m_262824_(id);
        BuiltInRegistries.SOUND_EVENT.register(id, e);
        return e;
    }
}
