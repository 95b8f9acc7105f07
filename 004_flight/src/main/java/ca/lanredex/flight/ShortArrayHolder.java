/*
 * Holds one short array that stays null until a caller assigns it.
 */
package ca.lanredex.flight;

public final class ShortArrayHolder {
    public short[] data = null;
}
