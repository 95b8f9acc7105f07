/*
 * Static helpers: a seeded pseudo-random short, absolute value, min and max for shorts and ints,
 * and a clamp to zero.
 */
package ca.lanredex.flight;

public final class MathUtil {

    /**
     * Advances a linear congruential seed kept in J2MEApp.context.score (seed * 214013 + 2531011).
     * It keeps bits 16..30, giving 0..32767, and maps that into min..max inclusive by modulo.
     */
    public static short randomShort(short min, short max) {
        if (max == min)
            return min;
        int rng = (J2MEApp.context.score * 214013 + 2531011);
        J2MEApp.context.score = rng;
        rng >>= 16;
        rng &= 32767;
        int range = max - min + 1;
        return (short)(min + rng % range);
    }

    public static int abs(int v) {
        return v >= 0 ? v : -v;
    }

    public static short min(short a, short b) {
        if (a < b)
            b = a;
        return b;
    }

    public static int min(int a, int b) {
        if (a < b)
            b = a;
        return b;
    }

    public static short max(short a, short b) {
        if (a > b)
            b = a;
        return b;
    }

    /**
     * base is not used; the result is old raised to at least 0.
     */
    public static int clampNonNegative(int base, int old) {
        if (0 > old)
            old = 0;
        return old;
    }
}
