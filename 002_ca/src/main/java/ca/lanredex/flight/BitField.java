/*
 * Bit-mask helpers for packed int fields.
 */
package ca.lanredex.flight;

public final class BitField {
    public static boolean IsBitOn(int value, int mask) {
        return (value & mask) != 0;
    }

    /**
     * Masks, then shifts without sign extension: value 0x35, mask 0xF0 and shift 4 give 3.
     */
    public static int GetValue(int value, int mask, int shift) {
        value &= mask;
        return Rshift(value, shift);
    }

    private static int Rshift(int value, int s) {
        return value >>> s;
    }
}
