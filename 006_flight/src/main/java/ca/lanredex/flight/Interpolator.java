/*
 * Returns zero for mode 0 and n minus n2 otherwise, halved by arithmetic shift for mode 1.
 */
package ca.lanredex.flight;

public final class Interpolator
{
    public static short interpolate(final byte b, final short n, final short n2) {
        short n3 = 0;
        if (b != 0) {
            n3 = (short)(n - n2);
            if (b == 1) {
                n3 >>= 1;
            }
        }
        return n3;
    }
}
