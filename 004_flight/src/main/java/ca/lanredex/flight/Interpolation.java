/*
 * Returns a step between two values by mode: 0 gives 0, 1 gives half of to minus from (10 and 4
 * give 3), any other mode gives the full difference.
 */
package ca.lanredex.flight;

public final class Interpolation
{
    public static short interpolate(final byte mode, final short to, final short from) {
        short result = 0;
        if (mode != 0) {
            result = (short)(to - from);
            if (mode == 1) {
                result >>= 1;
            }
        }
        return result;
    }
}
