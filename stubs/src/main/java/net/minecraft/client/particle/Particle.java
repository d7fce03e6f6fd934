// Stand-in for Minecraft's net.minecraft.client.particle.Particle (SRG names as the mod calls them): state and tick, no rendering.
package net.minecraft.client.particle;

import java.util.Random;
import net.minecraft.client.multiplayer.ClientLevel;

public abstract class Particle {
    protected static final Random RANDOM = new Random();
    protected double xo, yo, zo;
    protected double f_107212_, f_107213_, f_107214_; // x, y, z
    protected double f_107215_, f_107216_, f_107217_; // xd, yd, zd
    protected int f_107224_; // age
    protected int f_107225_; // lifetime
    protected float f_107226_; // gravity
    protected float f_107227_ = 1, f_107228_ = 1, f_107229_ = 1; // rCol, gCol, bCol
    protected float friction = 0.98F;
    protected float bbWidth = 0.6F, bbHeight = 1.8F;
    protected boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        m_107250_(0.2F, 0.2F);
        setPos(x, y, z);
        xo = x; yo = y; zo = z;
        f_107225_ = (int) (4.0F / (RANDOM.nextFloat() * 0.9F + 0.1F));
    }

    /** Velocity constructor: the given velocity plus a random spread, scaled to a small random speed. */
    protected Particle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
        this(level, x, y, z);
        f_107215_ = dx + (RANDOM.nextFloat() * 2 - 1) * 0.4;
        f_107216_ = dy + (RANDOM.nextFloat() * 2 - 1) * 0.4;
        f_107217_ = dz + (RANDOM.nextFloat() * 2 - 1) * 0.4;
        double speed = (RANDOM.nextFloat() + RANDOM.nextFloat() + 1) * 0.15;
        double len = Math.sqrt(f_107215_ * f_107215_ + f_107216_ * f_107216_ + f_107217_ * f_107217_);
        if (len == 0) len = 1;
        f_107215_ = f_107215_ / len * speed * 0.4;
        f_107216_ = f_107216_ / len * speed * 0.4 + 0.1;
        f_107217_ = f_107217_ / len * speed * 0.4;
    }

    public void m_5989_() { // tick
        xo = f_107212_; yo = f_107213_; zo = f_107214_;
        if (f_107224_++ >= f_107225_) { m_107274_(); return; }
        f_107216_ -= 0.04 * f_107226_;
        move(f_107215_, f_107216_, f_107217_);
        f_107215_ *= friction; f_107216_ *= friction; f_107217_ *= friction;
    }

    /**
     * Only shifts the position, whereas Minecraft's Particle.move collides with blocks and sets
     * onGround, which then slows horizontal speed in tick; here particles pass through blocks and
     * never land.
     */
    public void move(double dx, double dy, double dz) { setPos(f_107212_ + dx, f_107213_ + dy, f_107214_ + dz); }
    public void setPos(double x, double y, double z) { f_107212_ = x; f_107213_ = y; f_107214_ = z; }
    protected void m_107250_(float width, float height) { bbWidth = width; bbHeight = height; } // setSize
    public void m_107274_() { removed = true; } // remove
    public abstract ParticleRenderType m_7556_(); // getRenderType
    protected int m_6355_(float partialTick) { return 15728880; } // getLightColor (no world light here)
    public boolean shouldCull() { return true; }

    // host reads
    public boolean isAlive() { return !removed; }
    public double x() { return f_107212_; }
    public double z() { return f_107214_; }

    @Override public String toString() {
        return getClass().getSimpleName() + "[" + f_107212_ + ", " + f_107213_ + ", " + f_107214_ + " age " + f_107224_ + "/" + f_107225_ + "]";
    }
}
