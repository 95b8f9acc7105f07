/*
 * Produces pseudo-random shorts in an inclusive range from a linear congruential seed that starts
 * at zero.
 */
package ca.lanredex.flight;

public final class LcgRandom {
    public int seed = 0;

    private LcgRandom(int initialSeed) {
    }

    public LcgRandom() {
        this(0);
    }

    public final short nextShort(short min, short max) {
        if (max == min) {
            return min;
        }
        seed = seed * 0x343FD + 0x269EC3;
        // Bits 16 to 30 give 0..32767, and modulo maps this into range, so 12345 with min 0 and
        // max 9 yields 5.
        int value = (seed >> 16) & 0x7FFF;
        return (short)(min + value % (max - min + 1));
    }

    public static LcgRandom[] createArray(int count) {
        LcgRandom[] instances = new LcgRandom[count];
        for (int i = 0; i < count; i++) {
            instances[i] = new LcgRandom();
        }
        return instances;
    }
}
