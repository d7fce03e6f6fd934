/*
 * Carries the per-spawn options of a bard note: the player to circle, a starting angle and an r,
 * g, b colour. CODEC handles the map form and stores the UUID as a string. m_7711_ and
 * DESERIALIZER's m_6507_ handle the byte buffer, and m_5739_ reads a text form. ModParticles gives
 * CODEC and DESERIALIZER to the BARD_NOTE type that m_6012_ returns.
 */
package net.gardalor.spiritborne.particle;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.FriendlyByteBuf;

public class BardNoteParticleData implements ParticleOptions {
    public static final Codec<BardNoteParticleData> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    Codec.STRING.xmap(UUID::fromString, UUID::toString).fieldOf("targetPlayerId").forGetter(d -> d.targetPlayerId),
                    Codec.DOUBLE.fieldOf("angleOffset").forGetter(d -> d.angleOffset),
                    Codec.FLOAT.fieldOf("r").forGetter(d -> d.r),
                    Codec.FLOAT.fieldOf("g").forGetter(d -> d.g),
                    Codec.FLOAT.fieldOf("b").forGetter(d -> d.b)
            ).apply(instance, BardNoteParticleData::new)
    );

    public final UUID targetPlayerId;
    public final double angleOffset;
    public final float r, g, b;

    public BardNoteParticleData(UUID targetPlayerId, double angleOffset, float r, float g, float b) {
        this.targetPlayerId = targetPlayerId;
        this.angleOffset = angleOffset;
        this.r = r;
        this.g = g;
        this.b = b;
    }

    @Override
    public ParticleType<?> m_6012_() {
        return ModParticles.BARD_NOTE.get();
    }

    @Override
    public void m_7711_(FriendlyByteBuf buf) {
        // The write order must match the reads in m_6507_: UUID, then the double, then r, g, b.
        // Changing either side alone would misread every value after the change.
        buf.m_130077_(targetPlayerId);
        buf.writeDouble(angleOffset);
        buf.writeFloat(r);
        buf.writeFloat(g);
        buf.writeFloat(b);
    }

    @Override
    public String m_5942_() {
        return targetPlayerId.toString() + " " + angleOffset;
    }

    public static final ParticleOptions.Deserializer<BardNoteParticleData> DESERIALIZER =
            new ParticleOptions.Deserializer<>() {
                @Override
                public BardNoteParticleData m_6507_(ParticleType<BardNoteParticleData> type, FriendlyByteBuf buf) {
                    return new BardNoteParticleData(buf.m_130259_(), buf.readDouble(), buf.readFloat(), buf.readFloat(), buf.readFloat());
                }

                @Override
                public BardNoteParticleData m_5739_(ParticleType<BardNoteParticleData> type, StringReader reader) throws CommandSyntaxException {
                    // Tokens are read in the same order as the constructor takes them. An
                    // unparsable UUID throws IllegalArgumentException from UUID.fromString, not
                    // CommandSyntaxException.
                    String uuidStr = reader.readString();
                    double angle = reader.readDouble();
                    float r = reader.readFloat();
                    float g = reader.readFloat();
                    float b = reader.readFloat();
                    return new BardNoteParticleData(UUID.fromString(uuidStr), angle, r, g, b);
                }
            };
}
