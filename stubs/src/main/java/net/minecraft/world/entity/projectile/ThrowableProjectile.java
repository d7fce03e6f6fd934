// Stand-in for Minecraft's net.minecraft.world.entity.projectile.ThrowableProjectile (SRG names as the mod calls them).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) { super(type, level); }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) {
        this(type, level);
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
        m_5602_(shooter);
    }

    /** Moves by its velocity; first hits the nearest living entity whose box meets the swept box; then drag and gravity. */
    @Override public void m_8119_() { // tick
        super.m_8119_();
        Vec3 motion = m_20184_();
        AABB swept = m_20191_().m_82369_(motion);
        LivingEntity hit = null;
        double best = Double.MAX_VALUE;
        // Blocks are never checked and only living entities count; the real tick also stops at
        // block hits and can hit any entity that canHitEntity allows.
        for (Entity e : m_9236_().m_45933_(this, swept.m_82400_(1.0))) {
            if (!(e instanceof LivingEntity living) || !canHitEntity(e) || !intersects(swept, e.m_20191_())) continue;
            double d = e.m_20182_().m_82554_(m_20182_());
            if (d < best) { best = d; hit = living; }
        }
        if (hit != null) m_6532_(new EntityHitResult(hit, hit.m_20182_()));
        if (m_213877_()) return;
        m_6034_(m_20185_() + motion.f_82479_, m_20186_() + motion.f_82480_, m_20189_() + motion.f_82481_);
        double drag = m_20069_() ? 0.8 : 0.99;
        m_20334_(motion.f_82479_ * drag, motion.f_82480_ * drag - (isNoGravity() ? 0.0 : 0.03), motion.f_82481_ * drag);
    }

    private static boolean intersects(AABB a, AABB b) {
        return a.f_82288_ < b.f_82291_ && a.f_82291_ > b.f_82288_ && a.f_82289_ < b.f_82292_ && a.f_82292_ > b.f_82289_
                && a.f_82290_ < b.f_82293_ && a.f_82293_ > b.f_82290_;
    }
}
