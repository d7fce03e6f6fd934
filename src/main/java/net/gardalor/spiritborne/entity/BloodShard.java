/*
 * Defines a thrown projectile with a stored damage value and three synced floats: rotation,
 * z-rotation and scale. On the server it leaves a blood particle trail each tick. Damage is fixed
 * once in the shooter constructor from two of the shooter's attribute values, then saved and
 * loaded with the entity's data. An entity hit can add a Mine and Slash hit, then applies the
 * stored damage and tags a living target with an effect and a red scoreboard team. The impact
 * handler bursts particles and removes the shard.
 */
package net.gardalor.spiritborne.entity;

import net.gardalor.spiritborne.mnsIntegration.MineAndSlashDamageHelper;
import net.gardalor.spiritborne.mnsIntegration.MineAndSlashStatsHelper;
import net.gardalor.spiritborne.particle.ModParticles;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.fml.ModList;

public class BloodShard extends ThrowableProjectile {
    /**
     * The three accessors are registered against this class in this order, and m_8097_ gives them
     * their starting values of 0, 0 and 1.
     */
    private static final EntityDataAccessor<Float> DATA_ROT = SynchedEntityData.m_135353_(BloodShard.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_Z_ROT = SynchedEntityData.m_135353_(BloodShard.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_SCALE = SynchedEntityData.m_135353_(BloodShard.class, EntityDataSerializers.f_135029_);

    /**
     * Stays 1.0 when built through the registry constructor, unless a saved value is loaded, so
     * such shards deal only this base damage.
     */
    private float damage = 1.0f;

    /**
     * This is the constructor ModEntities passes as BloodShard::new to the entity type factory.
     */
    public BloodShard(EntityType<? extends BloodShard> entityType, Level level) {
        super(entityType, level);
        this.m_20242_(true);
    }

    /**
     * The owner is set and damage is fixed here once, as the product of two of the shooter's
     * attribute values times 0.1; for example, values of 10 and 1.6 give 10 × 1.6 × 0.1 = 1.6.
     */
    public BloodShard(Level level, LivingEntity shooter) {
        super(ModEntities.BLOOD_SHARD_PROJECTILE.get(), shooter, level);
        this.m_20242_(true);
        this.m_5602_(shooter);
        if (shooter != null) {
            damage = (float) shooter.m_21051_(Attributes.f_22281_).m_22135_()
                    * (float) shooter.m_21051_(Attributes.f_22283_).m_22135_() * 0.1F;
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Add particle trail
        if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel serverLevel) {
            // Two particles are spawned at the shard's position each tick, with a 0.05 spread on
            // each axis and a speed of 0.05.
            serverLevel.m_8767_(ModParticles.BLOOD.get(), this.m_20185_(), this.m_20186_(), this.m_20189_(), 2, 0.05, 0.05, 0.05, 0.05);
        }
    }


    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);

        // Cast the owner and the target entity to LivingEntity
        LivingEntity shooter = (LivingEntity) this.m_19749_();
        LivingEntity targetMnS = result.m_82443_() instanceof LivingEntity living ? living : null;

        // Handle Mine & Slash damage if the mod is loaded
        if (ModList.get().isLoaded("mmorpg") && shooter instanceof Player player && targetMnS != null && !this.m_9236_().f_46443_) {
            float player_weapon_damage = MineAndSlashStatsHelper.getStatValue(player, "weapon_damage");
            // This follows the constructor's formula but uses the Mine and Slash weapon_damage
            // stat in place of the first attribute; a stat of 50 with an attribute value of 1.6
            // gives 50 × 1.6 × 0.1 = 8.
            float mineAndSlashDamage = player_weapon_damage * (float) player.m_21051_(Attributes.f_22283_).m_22135_() * 0.1f;
            MineAndSlashDamageHelper.dealUnreducedDamage(player, targetMnS, mineAndSlashDamage);
        }

        // Apply base damage
        result.m_82443_().m_6469_(this.m_9236_().m_269111_().m_269390_(this, this.m_19749_()), this.getDamage());
        // Clearing the frames right after the hit means a following shard is not absorbed by the
        // cooldown this hit just started.
        result.m_82443_().f_19802_ = 0; // Reset invulnerable frames

        // Add red glow if the target is a LivingEntity
        if (!this.m_9236_().f_46443_ && result.m_82443_() instanceof LivingEntity target) {
            // The duration is 100 ticks, which is 5 seconds at 20 ticks per second. Ambient and
            // visible are both false, so the effect shows no particles.
            int glowDuration = 100;
            target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, glowDuration, 0, false, false));

            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                // The team is looked up by name and coloured red only when it is first created, so
                // every later hit reuses the same shared team.
                String teamName = "projectile_red_glow";
                ServerScoreboard scoreboard = serverLevel.m_6188_();
                PlayerTeam team = scoreboard.m_83489_(teamName);
                if (team == null) {
                    team = scoreboard.m_83492_(teamName);
                    team.m_83351_(ChatFormatting.RED);
                }
                // The target joins the team under its scoreboard name and gets the RedGlowTeamTemp
                // flag; nothing in this class removes either one.
                scoreboard.m_6546_(target.m_6302_(), team);
                target.getPersistentData().m_128379_("RedGlowTeamTemp", true);
            }
        }

        // Destroy the projectile
        this.m_146870_();
    }








    /**
     * This runs for any impact. It spawns 30 single particles, each with its own random offset per
     * axis, centred by subtracting 0.5, and a speed of 0.15, and then removes the shard.
     */
    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel serverLevel) {
            for (int i = 0; i < 30; i++) {
                double spreadX = (this.f_19796_.m_188500_() - 0.5) * 1.0;
                double spreadY = (this.f_19796_.m_188500_() - 0.5) * 1.0;
                double spreadZ = (this.f_19796_.m_188500_() - 0.5) * 1.0;
                serverLevel.m_8767_(ModParticles.BLOOD.get(), this.m_20185_(), this.m_20186_(), this.m_20189_(), 1, spreadX, spreadY,spreadZ, 0.15);
            }
        }
        this.m_146870_();
    }

    public float getDamage() {
        return damage;
    }

    public float getSpeed() {
        return 2.5F;
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_ROT, 0.0F);
        this.f_19804_.m_135372_(DATA_Z_ROT, 0.0F);
        this.f_19804_.m_135372_(DATA_SCALE, 1.0F);
    }

    /**
     * All three setters write only when the level flag is false; a call made elsewhere leaves the
     * synced value unchanged.
     */
    public void setRotation(float rotation) {
        if (!this.m_9236_().f_46443_) {
            this.f_19804_.m_135381_(DATA_ROT, rotation);
        }
    }
    public float getRotation() {
        return this.f_19804_.m_135370_(DATA_ROT);
    }

    public void setZRot(float zRot) {
        if (!this.m_9236_().f_46443_) {
            this.f_19804_.m_135381_(DATA_Z_ROT, zRot);
        }
    }

    public void setScale(float scale) {
        if (!this.m_9236_().f_46443_) {
            this.f_19804_.m_135381_(DATA_SCALE, scale);
        }
    }


    public float getZRot() {
        return this.f_19804_.m_135370_(DATA_Z_ROT);
    }

    public float getScale() {
        return this.f_19804_.m_135370_(DATA_SCALE);
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        // Rotation and damage are saved. Z-rotation and scale go back to their defaults when the
        // entity is reloaded.
        compound.m_128350_("rotation", this.getRotation());
        compound.m_128350_("damage", this.damage);
    }

    /**
     * The loaded damage replaces the 1.0 default, so a reloaded shard keeps the damage it was
     * given from its shooter.
     */
    @Override
    protected void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        this.setRotation(compound.m_128457_("rotation"));
        this.damage = compound.m_128457_("damage");
    }
}
