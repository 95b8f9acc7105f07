/*
 * Stores x at index 0 and y at index 1 of a short array; the copy constructor copies both values
 * into a new array, so the two pairs never share storage.
 */
package ca.lanredex.flight;

public final class ShortPair {
    public short[] coords;

    public ShortPair() {
        coords = new short[2];
    }

    public ShortPair(short x, short y) {
        coords = new short[2];
        coords[0] = x;
        coords[1] = y;
    }

    public ShortPair(ShortPair rhs) {
        coords = new short[2];
        coords[0] = rhs.coords[0];
        coords[1] = rhs.coords[1];
    }
}
