/*
 * Converts between Java strings and zero-terminated byte arrays.
 */
package ca.lanredex.flight;

public final class StringBytes {
    /**
     * Uses the platform's default charset.
     */
    public static ByteString encode(String s) {
        byte[] arrby;
        ByteString str;
        (str = new ByteString()).copyFrom(arrby = s.getBytes(), 0, arrby.length);
        return str;
    }

    /**
     * Index of the first zero byte; the array must contain one.
     */
    public static int cstrLength(byte[] arrby) {
        int n = 0;
        while (arrby[n] != 0) {
            ++n;
        }
        return n;
    }

    /**
     * Copies at most n3 bytes, stopping after a zero byte has been copied.
     */
    public static void copyUntilNul(byte[] arrby, byte[] arrby2, int n, int n2, int n3) {
        for (int i = 0; i < n3; ++i) {
            arrby[n + i] = arrby2[n2 + i];
            if (arrby2[n2 + i] == 0) break;
        }
    }

    public static String decodeString(ByteString str) {
        char[] arrc = new char[cstrLength(str.bytes)];
        for (int i = 0; i < cstrLength(str.bytes); ++i) {
            // Each byte becomes the char with the same 0..255 value.
            arrc[i] = (char)(str.bytes[i] & 255);
        }
        return new String(arrc);
    }

    public static int writeChars(String string, byte[] arrby, int n) {
        int n2 = string.length();
        for (int i = 0; i < n2; ++i) {
            char c = string.charAt(i);
            // Two bytes per char, high byte first; returns the next free offset.
            arrby[n++] = (byte)(c >>> 8);
            arrby[n++] = (byte)c;
        }
        return n;
    }

}
