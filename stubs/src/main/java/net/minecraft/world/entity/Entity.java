// Stand-in for Minecraft's net.minecraft.world.entity.Entity (SRG names as the mod calls them).
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityMountEvent;

import java.util.UUID;

public abstract class Entity {
    private final EntityType<?> type;
    private Level level;
    protected final RandomSource f_19796_ = RandomSource.m_216327_(); // random
    protected final SynchedEntityData f_19804_; // entityData
    public int f_19797_; // tickCount
    public int f_19802_; // invulnerableTime
    public boolean f_19862_; // horizontalCollision
    public boolean f_19864_; // hurtMarked
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float xRot, yRot;
    protected float yHeadRot, yBodyRot;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    protected boolean onGround, inWater, shiftKeyDown, noGravity, glowingTag, removed;
    protected float eyeHeight;
    private CompoundTag persistentData;
    private Entity vehicle;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.eyeHeight = type.getHeight() * 0.85F;
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
    }

    protected void m_8097_() { } // defineSynchedData
    protected void m_7378_(CompoundTag tag) { } // readAdditionalSaveData
    protected void m_7380_(CompoundTag tag) { } // addAdditionalSaveData

    /** One game tick (host). */
    public void tick() { m_8119_(); }
    public void m_8119_() { // tick
        f_19797_++;
        if (f_19802_ > 0) f_19802_--;
    }

    public EntityType<?> m_6095_() { return type; } // getType
    public Level m_9236_() { return level; } // level
    public CompoundTag getPersistentData() { if (persistentData == null) persistentData = new CompoundTag(); return persistentData; }
    /**
     * Gives the type id as literal text here, unlike Minecraft, which gives the custom name or
     * else the type's translated description.
     */
    public Component m_7755_() { return Component.m_237113_(type.getId()); } // getName
    public void m_213846_(Component message) { } // sendSystemMessage
    public DamageSources m_269291_() { return level.m_269111_(); } // damageSources
    public boolean m_6469_(DamageSource source, float amount) { return false; } // hurt
    public boolean m_6084_() { return !removed; } // isAlive
    public boolean m_213877_() { return removed; } // isRemoved
    public void m_146870_() { removed = true; } // discard
    public boolean m_5833_() { return false; } // isSpectator
    public boolean m_6087_() { return false; } // isPickable
    public boolean m_7307_(Entity other) { return false; } // isAlliedTo (no teams on entities here)

    public UUID m_20148_() { return uuid; } // getUUID
    public String m_20149_() { return uuid.toString(); } // getStringUUID
    public String m_6302_() { return m_20149_(); } // getScoreboardName: a player's is its name
    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public double m_20185_() { return x; } // getX
    public double m_20186_() { return y; } // getY
    public double m_20189_() { return z; } // getZ
    public double m_20188_() { return y + eyeHeight; } // getEyeY
    public float m_20192_() { return eyeHeight; } // getEyeHeight
    public float m_20206_() { return type.getHeight(); } // getBbHeight
    public Vec3 m_20182_() { return new Vec3(x, y, z); } // position
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); } // getEyePosition
    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); } // blockPosition
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; } // setPos
    public void m_6021_(double x, double y, double z) { m_6034_(x, y, z); } // teleportTo
    public AABB m_20191_() { // getBoundingBox (centred on the feet)
        double w = type.getWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + type.getHeight(), z + w);
    }
    public float m_20270_(Entity other) { // distanceTo
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public float m_146908_() { return yRot; } // getYRot
    public float m_146909_() { return xRot; } // getXRot
    public void m_146922_(float yRot) { this.yRot = yRot; } // setYRot
    public void setXRot(float xRot) { this.xRot = xRot; }
    public void m_5616_(float rot) { this.yHeadRot = rot; } // setYHeadRot
    public void m_5618_(float rot) { this.yBodyRot = rot; } // setYBodyRot
    /**
     * The partial tick is ignored here, unlike Minecraft, which blends the previous tick's
     * rotation toward the current one when it is below 1.
     */
    public Vec3 m_20252_(float partialTicks) { // getViewVector: yaw 0 faces +Z
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(yRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
    public Vec3 m_20154_() { return m_20252_(1.0F); } // getLookAngle

    public Vec3 m_20184_() { return deltaMovement; } // getDeltaMovement
    public void m_20334_(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); } // setDeltaMovement
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public boolean m_20096_() { return onGround; } // onGround
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public boolean m_20069_() { return inWater; } // isInWater
    public boolean m_6047_() { return shiftKeyDown; } // isCrouching
    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }
    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; } // setNoGravity
    public boolean isNoGravity() { return noGravity; }
    public void m_146915_(boolean glowing) { this.glowingTag = glowing; } // setGlowingTag

    public SoundSource m_5720_() { return SoundSource.NEUTRAL; } // getSoundSource
    public void m_5496_(SoundEvent sound, float volume, float pitch) { // playSound
        level.m_6263_(null, x, y, z, sound, m_5720_(), volume, pitch);
    }

    /** Host: mount a vehicle; posts EntityMountEvent (cancelable). */
    public boolean startRiding(Entity vehicle) {
        // Only this entity's own field changes here: the vehicle keeps no passenger list and a
        // former vehicle is not left first, unlike Minecraft, which dismounts first and calls
        // addPassenger on the new vehicle.
        if (vehicle == this.vehicle || MinecraftForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, level, true))) return false;
        this.vehicle = vehicle;
        return true;
    }
    public void stopRiding() {
        if (vehicle == null || MinecraftForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, level, false))) return;
        vehicle = null;
    }

    @Override public String toString() { return getClass().getSimpleName() + "[" + type.getId() + " " + uuid + " @" + x + "," + y + "," + z + "]"; }
}
