/*
 * Integer math helpers plus a pseudo-random generator. Its state lives in
 * FrameworkGlobals.randomState, so Seed, Rand and Random all share one sequence.
 */
package ca.lanredex.flight;

public final class FlMath {
    static {
        // Quarter-wave sine table (0..90 degrees) scaled by 1024; it is built but not kept
        int[] sineTable = {
            0, 18, 36, 54, 71, 89, 107, 125, 143, 160,
            178, 195, 213, 230, 248, 265, 282, 299, 316, 333,
            350, 367, 384, 400, 416, 433, 449, 465, 481, 496,
            512, 527, 543, 558, 573, 587, 602, 616, 630, 644,
            658, 672, 685, 698, 711, 724, 737, 749, 761, 773,
            784, 796, 807, 818, 828, 839, 849, 859, 868, 878,
            887, 896, 904, 912, 920, 928, 935, 943, 949, 956,
            962, 968, 974, 979, 984, 989, 994, 998, 1002, 1005,
            1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024,
            1024
        };
    }

    public static void Seed(int seed) {
        FrameworkGlobals.GetInstance().randomState = seed;
    }

    public static int Modulo(int in, int modulo) {
        // Java's % keeps the dividend's sign, so a negative remainder is moved up: Modulo(-7, 5)
        // gives -2 + 5 = 3. A modulo of zero throws ArithmeticException.
        int result = (in % modulo);
        return (result < 0) ? (result + modulo) : result;
    }

    public static int Absolute(int in) {
        // Integer.MIN_VALUE has no positive counterpart and comes back unchanged.
        return in < 0 ? -in : in;
    }

    public static short Minimum(short a, short b) {
        return a < b ? a : b;
     }

    public static int Minimum(int a, int b) {
        return a < b ? a : b;
     }

    public static short Maximum(short a, short b) {
        return a > b ? a : b;
     }

    public static int Maximum(int a, int b) {
        return a > b ? a : b;
     }

    public static int Random(int min, int max) {
        if( max == min ) {
            return min;
        } else {
            // Rand() is never negative, so Random(1, 6) returns 1 + Rand() % 6, a value in 1..6.
            return min + Rand() % (max - min + 1);
        }
    }

    public static int Rand() {
        return Rand(false);
    }

    private static int Rand(boolean bFastThough) {
        // Linear congruential generator; the slow path keeps the high word of the 64-bit product
        int state = FrameworkGlobals.GetInstance().randomState;
        int value;

        // The fast path returns 15 bits (0..32767) of the 32-bit state. The default path returns
        // bits 32..62 of the 64-bit product and stores only its low 32 bits as the next state.
        if(bFastThough) {
            state = (state * 214013 + 2531011);
            value = ((state >> 16) & 0x7FFF);
        } else {
            long seedPrecison = (214013L * state + 2531011L);
            int highPrecision = ((int) (seedPrecison >> 32)) & 0x7FFFFFFF;
            state = (int) seedPrecison;
            value = highPrecision;
        }

        FrameworkGlobals.GetInstance().randomState = state;
        return value;
    }
}
