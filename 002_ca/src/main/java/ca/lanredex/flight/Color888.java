/*
 * Treats a short[3] as an RGB color, with red at index 0, green at 1 and blue at 2, and provides
 * static helpers that create, copy, compare, read and set the channels.
 */
package ca.lanredex.flight;

public final class Color888 {
    public static short[] c_init_() {
        return new short[3];
    }

    public static short[] c_init_iii(int r, int g, int b) {
        short[] color = new short[3];
        color[0] = (short) r;
        color[1] = (short) g;
        color[2] = (short) b;
        return color;
    }

    public static int GetBlue_(short[] color) {
        return color[2];
    }

    /**
     * Reads three bytes from the package in red, green, blue order and passes each through
     * Memory.MakeUnsignedByte before storing it.
     */
    public static void OnSerialize_Package(Package package_, short[] color) {
        color[0] = (short) Memory.MakeUnsignedByte(package_.SerializeIntrinsic$132bd3());
        color[1] = (short) Memory.MakeUnsignedByte(package_.SerializeIntrinsic$132bd3());
        color[2] = (short) Memory.MakeUnsignedByte(package_.SerializeIntrinsic$132bd3());
    }

    /**
     * The setters cast the int to short, so values outside the short range wrap.
     */
    public static void SetRed_i(int r, short[] color) {
        color[0] = (short) r;
    }

    public static int GetRed_(short[] color) {
        return color[0];
    }

    public static int GetGreen_(short[] color) {
        return color[1];
    }

    public static void SetBlue_i(int b, short[] color) {
        color[2] = (short) b;
    }

    public static void SetGreen_i(int g, short[] color) {
        color[1] = (short) g;
    }

    /**
     * Returns a new array, so later changes to c do not affect the copy.
     */
    public static short[] c_init_Color888(short[] c) {
        short[] copy = new short[3];
        copy[0] = c[0];
        copy[1] = c[1];
        copy[2] = c[2];
        return copy;
    }

    /**
     * Overwrites dest in place and returns it, so calls can be chained.
     */
    public static short[] Assign_Color888(short[] source, short[] dest) {
        dest[0] = source[0];
        dest[1] = source[1];
        dest[2] = source[2];
        return dest;
    }

    public static boolean Equals_Color888(short[] color1, short[] color2) {
        if (color2[0] == color1[0] && color2[1] == color1[1] && color2[2] == color1[2]) {
            return true;
        }
        return false;
    }

    public static short[] Cast$4e210a13(Object object) {
        return (short[]) object;
    }
}
