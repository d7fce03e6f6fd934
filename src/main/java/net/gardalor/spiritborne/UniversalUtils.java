/*
 * Standalone helpers shared across the mod. They cover a random-pitch sound, a check-and-act on
 * one specific item the player holds, a particle outline of an inflated bounding box, logging and
 * chat shortcuts, and decoders for dash-separated quality seeds. The decoders turn each
 * two-character group into a percentage. calculateAttributeModifiersBasedOnQualitySeed takes such
 * percentages, one per FloatRange in matching order, and maps them into their ranges. Most methods
 * are static, and the only shared state is one Random and one logger; breakPlayerShield and
 * DebugDrawAABBInflate need an instance.
 */
package net.gardalor.spiritborne;

import com.mojang.logging.LogUtils;

import java.util.Random;

import net.gardalor.spiritborne.utils.custom.FloatRange;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.slf4j.Logger;

public class UniversalUtils {
    /**
     * Used by playEntitySoundEvent only; simulateChanceRoll creates its own Random on each call.
     */
    private static final Random random = new Random();

    /**
     * pitchDecreaseLimitPercent is a fraction, not a percent. For example 0.2 gives a pitch from
     * just above 0.8 up to 1.0, because nextFloat lies in [0, 1).
     */
    public static void playEntitySoundEvent(Entity entity, SoundEvent soundEvent, float volume, float pitchDecreaseLimitPercent) {
        // Calculate a random pitch between (1.0 - pitchDecreaseLimitPercent) and 1.0
        float pitch = 1.0f - (random.nextFloat() * pitchDecreaseLimitPercent);

        // Play the sound at the entity's position
        entity.m_5496_(soundEvent, volume, pitch);
    }

    /**
     * Instance method. It does nothing unless the stack from the player holds exactly that Items
     * entry, and it passes durationTick on unchanged as a tick count.
     */
    public void breakPlayerShield(Player player, Integer durationTick) {
        ItemStack itemStack = player.m_21211_();
        if (itemStack.m_41720_() == Items.f_42740_) {
            player.m_36335_().m_41524_(Items.f_42740_, durationTick);
            player.m_5810_();
        }
    }

    public void DebugDrawAABBInflate(LivingEntity entity, float inflateX, float inflateY) {
        // x and z both grow by inflateX and y by inflateY, so the drawn box stays symmetric on the
        // horizontal axes.
        AABB aabb = entity.m_20191_().m_82377_(inflateX, inflateY, inflateX);

        // Get the min and max points of the AABB
        double minX = aabb.f_82288_;
        double minY = aabb.f_82289_;
        double minZ = aabb.f_82290_;
        double maxX = aabb.f_82291_;
        double maxY = aabb.f_82292_;
        double maxZ = aabb.f_82293_;

        // Particles are spawned only when the entity's level is a ServerLevel; anywhere else
        // nothing is drawn.
        if (entity.m_9236_() instanceof ServerLevel serverLevel) {
            // Draw the corners
            for (double x : new double[]{minX, maxX}) {
                for (double y : new double[]{minY, maxY}) {
                    for (double z : new double[]{minZ, maxZ}) {
                        // One particle at each of the eight corners, with zero spread and zero
                        // speed.
                        serverLevel.m_8767_(ParticleTypes.f_123744_, x, y, z, 1, 0, 0, 0, 0);
                    }
                }
            }

            // Draw the edges by interpolating between corners
            for (double t = 0.0; t <= 1.0; t += 0.1) {
                // Edges along the X axis
                serverLevel.m_8767_(ParticleTypes.f_123744_, minX + (maxX - minX) * t, minY, minZ, 1, 0, 0, 0, 0);
                // t grows by 0.1 from 0, and ten additions sum to just under 1.0. The loop
                // therefore runs eleven times, giving eleven points on each of the twelve edges,
                // including both ends.
                serverLevel.m_8767_(ParticleTypes.f_123744_, minX + (maxX - minX) * t, minY, maxZ, 1, 0, 0, 0, 0);
                serverLevel.m_8767_(ParticleTypes.f_123744_, minX + (maxX - minX) * t, maxY, minZ, 1, 0, 0, 0, 0);
                serverLevel.m_8767_(ParticleTypes.f_123744_, minX + (maxX - minX) * t, maxY, maxZ, 1, 0, 0, 0, 0);

                // Edges along the Y axis
                serverLevel.m_8767_(ParticleTypes.f_123744_, minX, minY + (maxY - minY) * t, minZ, 1, 0, 0, 0, 0);
                serverLevel.m_8767_(ParticleTypes.f_123744_, maxX, minY + (maxY - minY) * t, minZ, 1, 0, 0, 0, 0);
                serverLevel.m_8767_(ParticleTypes.f_123744_, minX, minY + (maxY - minY) * t, maxZ, 1, 0, 0, 0, 0);
                serverLevel.m_8767_(ParticleTypes.f_123744_, maxX, minY + (maxY - minY) * t, maxZ, 1, 0, 0, 0, 0);

                // Edges along the Z axis
                serverLevel.m_8767_(ParticleTypes.f_123744_, minX, minY, minZ + (maxZ - minZ) * t, 1, 0, 0, 0, 0);
                serverLevel.m_8767_(ParticleTypes.f_123744_, maxX, minY, minZ + (maxZ - minZ) * t, 1, 0, 0, 0, 0);
                serverLevel.m_8767_(ParticleTypes.f_123744_, minX, maxY, minZ + (maxZ - minZ) * t, 1, 0, 0, 0, 0);
                serverLevel.m_8767_(ParticleTypes.f_123744_, maxX, maxY, minZ + (maxZ - minZ) * t, 1, 0, 0, 0, 0);
            }
        }
    }
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Lets callers log through this class's logger without creating their own.
     */
    public static void LOGGER_INFO(String msg) {
        LOGGER.info(msg);
    }

    /**
     * Sends msg as literal text, not a translation key.
     */
    public static void SEND_CLIENT_MESSAGE(Player player, String msg) {
        player.m_213846_(Component.m_237113_(msg));
    }

    /**
     * Splits a two-character string into two digit values, for example "42" gives {4, 2}. null or
     * any other length throws IllegalArgumentException.
     */
    public static int[] decodeTwoDigitStringToTwoInt(String str) {
        if (str == null || str.length() != 2) {
            throw new IllegalArgumentException("Input must be a two-digit string");
        }
        int first = Character.getNumericValue(str.charAt(0));  // Get the first digit
        int second = Character.getNumericValue(str.charAt(1)); // Get the second digit
        return new int[]{first, second};                      // Return as an int array
    }

    /**
     * Decodes the part before the first dash in two-character groups: "AA" becomes 100 and any
     * other pair is parsed as a decimal int. For example "05AA-1299" gives {5, 100}. Parts after a
     * second dash are ignored, a leading dash gives an empty array, and a non-numeric pair throws
     * NumberFormatException.
     */
    public static int[] decodeQualitySeedFirstHalf(String qualitySeed) {
        if (qualitySeed == null || !qualitySeed.contains("-")) {
            throw new IllegalArgumentException("Invalid qualitySeed format");
        }
        String firstHalf = qualitySeed.split("-")[0];
        if (firstHalf.length() % 2 != 0) {
            throw new IllegalArgumentException("First half must have even length");
        }

        int[] result = new int[firstHalf.length() / 2];
        for (int i = 0; i < firstHalf.length(); i += 2) {
            String substring = firstHalf.substring(i, i + 2);
            if ("AA".equals(substring)) {
                result[i / 2] = 100;
            } else {
                result[i / 2] = Integer.parseInt(substring);
            }
        }
        return result;
    }

    /**
     * Decodes the part after the dash the same way, but the seed must split into exactly two
     * parts. "05AA-1299" gives {12, 99}. A trailing dash as in "0512-" leaves one part after split
     * drops the empty tail, so it throws.
     */
    public static int[] decodeQualitySeedSecondHalf(String qualitySeed) {
        if (qualitySeed == null || !qualitySeed.contains("-")) {
            throw new IllegalArgumentException("Invalid qualitySeed format");
        }
        String[] parts = qualitySeed.split("-");
        if (parts.length != 2) {
            throw new IllegalArgumentException("Invalid qualitySeed format");
        }
        String secondHalf = parts[1];
        if (secondHalf.length() % 2 != 0) {
            throw new IllegalArgumentException("Second half must have even length");
        }
        int[] result = new int[secondHalf.length() / 2];
        for (int i = 0; i < secondHalf.length(); i += 2) {
            String substring = secondHalf.substring(i, i + 2);
            if ("AA".equals(substring)) {
                result[i / 2] = 100;
            } else {
                result[i / 2] = Integer.parseInt(substring);
            }
        }
        return result;
    }

    /**
     * Maps each percentage onto its range linearly. For example quality 25 with min 2 and max 10
     * gives 2 + 8 × 0.25 = 4. Quality 0 yields min and an "AA" pair (100) yields max. Arrays of
     * different lengths throw before any work is done.
     */
    public static float[] calculateAttributeModifiersBasedOnQualitySeed(int[] qualityModifiers, FloatRange[] attributeRanges) {
        // Ensure qualityModifiers and attributeRanges have the same length
        if (qualityModifiers.length != attributeRanges.length) {
            throw new IllegalArgumentException("Length of qualityModifiers must match length of attributeRanges");
        }

        float[] result = new float[qualityModifiers.length];

        // Calculate the result based on qualityModifiers and attributeRanges
        for (int i = 0; i < qualityModifiers.length; i++) {
            FloatRange range = attributeRanges[i];
            float min = range.getMin();
            float max = range.getMax();
            // Normalize quality modifier to a value between 0 and 1
            float normalizedQuality = qualityModifiers[i] / 100.0f;
            // Interpolate between min and max based on the normalized quality
            result[i] = min + (max - min) * normalizedQuality;
        }

        return result;
    }

    /**
     * chancePercent is on a 0–100 scale, and the roll lies in [0, 100). A chance of 30 succeeds
     * about three times in ten, 0 or less never succeeds, and 100 or more always does.
     */
    public static boolean simulateChanceRoll(float chancePercent) {
        Random random = new Random();
        float roll = random.nextFloat() * 100.0f;
        return roll < chancePercent;
    }
}
