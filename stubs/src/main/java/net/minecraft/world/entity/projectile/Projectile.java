// Stand-in for Minecraft's net.minecraft.world.entity.projectile.Projectile (SRG names as the mod calls them).
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import java.util.UUID;

public abstract class Projectile extends Entity {
    private UUID ownerUUID;
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public void m_5602_(Entity owner) { // setOwner
        this.cachedOwner = owner;
        this.ownerUUID = owner == null ? null : owner.m_20148_();
    }
    /**
     * Only the cache: null after loading, whereas the real class finds the owner by UUID.
     */
    public Entity m_19749_() { return cachedOwner; } // getOwner

    /** Aims along the shooter's rotations (degrees) and adds the shooter's own motion. */
    public void m_37251_(Entity shooter, float xRot, float yRot, float zRot, float velocity, float inaccuracy) { // shootFromRotation
        double p = Math.toRadians(xRot), y = Math.toRadians(yRot);
        shoot(-Math.sin(y) * Math.cos(p), -Math.sin(Math.toRadians(xRot + zRot)), Math.cos(y) * Math.cos(p), velocity, inaccuracy);
        Vec3 m = shooter.m_20184_();
        Vec3 d = m_20184_();
        m_20334_(d.f_82479_ + m.f_82479_, d.f_82480_ + (shooter.m_20096_() ? 0.0 : m.f_82480_), d.f_82481_ + m.f_82481_);
    }

    /** Sets the velocity along (x, y, z) with the given speed; no random spread here. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 v = new Vec3(x, y, z).m_82541_().m_82490_(velocity);
        setDeltaMovement(v);
        double horizontal = Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_);
        m_146922_((float) Math.toDegrees(Math.atan2(v.f_82479_, v.f_82481_)));
        setXRot((float) Math.toDegrees(Math.atan2(v.f_82480_, horizontal)));
    }

    protected void m_6532_(HitResult result) { // onHit
        if (result instanceof EntityHitResult entityHit) m_5790_(entityHit);
    }
    protected void m_5790_(EntityHitResult result) { } // onHitEntity

    protected boolean canHitEntity(Entity target) {
        // The owner is always excluded; the real class lets it be hit once the projectile has left
        // it.
        return target != this && target.m_6084_() && !target.m_5833_() && target.m_6087_() && target != cachedOwner;
    }

    /**
     * Writes a string, not the real int-array UUID.
     */
    @Override protected void m_7380_(CompoundTag tag) { if (ownerUUID != null) tag.m_128359_("Owner", ownerUUID.toString()); } // addAdditionalSaveData
    @Override protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        String owner = tag.m_128461_("Owner");
        if (!owner.isEmpty()) { ownerUUID = UUID.fromString(owner); cachedOwner = null; }
    }
}
