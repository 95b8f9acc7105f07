/*
 * Reads a kerning pair stored as an int array: element 0 is the hash code and element 1 is the
 * advance offset.
 */
package ca.lanredex.flight;

public final class FlKerningPair {
    public static int GetHashCode_(int[] self) { return self[0]; }
    public static int GetAdvanceOffset_(int[] self) { return self[1]; }

    public static int[] Cast$3a570305(Object object) {
        return (int[]) object;
    }
}
