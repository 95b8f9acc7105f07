/*
 * Computes the standard CRC-32 of a byte range with the reflected polynomial 0xEDB88320, starting
 * from all ones and inverting the result at the end.
 */
package ca.lanredex.flight;

/** CRC-32 computation. */
public final class Crc32 {
    public static long checksum(final byte data[], final int off, final int len) {
        long crc = 0xFFFFFFFFL;
        // pre-computed crc-32 table
        // (reversed) polynomial: 1110 1101 1011 1000 1000 0011 0010 0000
        final long[] tbl = new long[256];
        // The 256-entry table is rebuilt on every call, so each call pays for the table plus one
        // lookup per byte.
        for (long i = 0; i < 256; i++) {
            long c = i;
            for (int j = 0; j < 8; j++) {
                if ((c & 1) != 0) {
                    c = 0xedb88320L ^ (c >> 1);
                } else {
                    c >>= 1;
                }
            }
            tbl[(int) i] = c;
        }
        for (int i = off; i < off + len; i++) {
            final int pos = (int) (crc ^ data[i]) & 0xff;
            crc = tbl[pos] ^ (crc >> 8);
        }
        return (crc ^ 0xFFFFFFFFL);

    }

}
