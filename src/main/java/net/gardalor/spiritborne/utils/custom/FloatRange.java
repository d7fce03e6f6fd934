package net.gardalor.spiritborne.utils.custom;

/**
 * An immutable range of floats; a rolled value lies between its bounds.
 */
public class FloatRange {
    private final float min;
    private final float max;

    /**
     * Bounds are stored as given. Nothing checks that min <= max.
     */
    public FloatRange(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }
}
