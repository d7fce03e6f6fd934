// Stand-in for Minecraft's net.minecraft.world.level.Level (SRG names as the mod calls them): keeps entities, game time, and records sounds and particles.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public abstract class Level implements LevelAccessor {
    public final RandomSource f_46441_ = RandomSource.m_216327_(); // random
    public final boolean f_46443_; // isClientSide
    private final List<Entity> entities = new ArrayList<>();
    /** Host: every sound played in this level, in order. */
    public final List<PlayedSound> sounds = new ArrayList<>();
    /** Host: every particle spawned or sent in this level, in order. */
    public final List<SpawnedParticle> particles = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    private long gameTime;

    protected Level(boolean isClientSide) { this.f_46443_ = isClientSide; }

    @Override public boolean m_5776_() { return f_46443_; } // isClientSide

    public long m_46467_() { return gameTime; } // getGameTime
    public void advanceTime() { gameTime++; }

    public DamageSources m_269111_() { return damageSources; } // damageSources
    /**
     * Always null in this stub, even on a server level, where Minecraft returns the server.
     */
    @Nullable public MinecraftServer m_7654_() { return null; } // getServer (none on a client level)

    public List<Entity> entities() { return entities; }
    public List<Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities()) if (e instanceof Player p && !p.m_213877_()) out.add(p);
        return out;
    }

    public boolean m_7967_(Entity entity) { // addFreshEntity
        if (f_46443_) return false;
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }
    public void removeEntity(Entity entity) { entities().remove(entity); }

    /** Host: the entity places (or, falling, lands) the block at pos: posts BlockEvent.EntityPlaceEvent; false when cancelled. No block state is kept. */
    public boolean placeBlock(@Nullable Entity placer, BlockPos pos, Block block) {
        return !MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(placer, this, pos, block.defaultBlockState()));
    }

    /**
     * Spectators are not filtered out here, unlike Minecraft.
     */
    public List<Entity> m_45933_(@Nullable Entity except, AABB box) { return m_6443_(Entity.class, box, e -> e != except); } // getEntities
    public <T extends Entity> List<T> m_45976_(Class<T> cls, AABB box) { return m_6443_(cls, box, e -> true); } // getEntitiesOfClass
    public <T extends Entity> List<T> m_6443_(Class<T> cls, AABB box, Predicate<? super T> filter) { // getEntitiesOfClass
        List<T> out = new ArrayList<>();
        for (Entity e : entities()) {
            if (!cls.isInstance(e) || e.m_213877_() || !e.m_20191_().intersects(box)) continue;
            T t = cls.cast(e);
            if (filter.test(t)) out.add(t);
        }
        return out;
    }
    @Nullable public Player m_46003_(UUID id) { // getPlayerByUUID
        for (Player p : players()) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    public void m_5594_(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { // playSound
        m_6263_(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }
    public void m_6263_(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) { // playSound
        sounds.add(new PlayedSound(except, x, y, z, sound, source, volume, pitch));
    }

    public void m_7106_(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) { // addParticle
        particles.add(new SpawnedParticle(type, x, y, z, 1, dx, dy, dz, 0));
    }

    public record PlayedSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) { }

    /** count/spread/speed as sendParticles takes them; addParticle records count 1 with its velocity as the spread. */
    public record SpawnedParticle(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { }
}
