/*
 * Finds the nearest living entity along a player's line of sight within a given distance.
 * getEntityLookedAt builds the segment from eyePos to reachVec and passes it to
 * getEntityHitResult, which scans nearby entities and keeps the closest box intersection, and the
 * caller rejects that result unless it is a LivingEntity.
 */
package net.gardalor.spiritborne.utils;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class EntityOnRaycastUtils {


        // Variant that does its own raycast
        @Nullable
        public static LivingEntity getEntityLookedAt(Player player, double distance) {
            Level level = player.m_9236_();
            Vec3 eyePos = player.m_146892_();
            Vec3 lookVec = player.m_20252_(1.0F);
            Vec3 reachVec = eyePos.m_82549_(lookVec.m_82490_(distance));

            EntityHitResult entityHitResult = getEntityHitResult(level, player, eyePos, reachVec, distance);

            // Only the single nearest hit is checked, so a non-living entity in front hides any
            // living one behind it.
            if (entityHitResult != null && entityHitResult.m_82443_() instanceof LivingEntity living) {
                return living;
            }
            return null;
        }

    @Nullable
    private static EntityHitResult getEntityHitResult(Level level, Player player, Vec3 eyePos, Vec3 reachVec, double maxDistance) {
        EntityHitResult closest = null;
        // Starting at maxDistance drops hits at or beyond it: with distance 10, hits at 6 and then
        // 4 leave the one at 4, and a hit at exactly 10 is never kept.
        double closestDist = maxDistance;

        for (Entity entity : level.m_45933_(player, player.m_20191_().m_82369_(reachVec.m_82546_(eyePos)).m_82400_(1.0))) {
            if (entity == player) continue;               // never hit yourself
            if (!entity.m_5833_() && entity.m_6087_()) {
                AABB aabb = entity.m_20191_().m_82400_(0.3);
                Optional<Vec3> optional = aabb.m_82371_(eyePos, reachVec);
                if (optional.isPresent()) {
                    double dist = eyePos.m_82554_(optional.get());
                    if (dist < closestDist) {
                        closest = new EntityHitResult(entity, optional.get());
                        closestDist = dist;
                    }
                }
            }
        }
        return closest;
    }
}
