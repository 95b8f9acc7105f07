package ca.lanredex.flight;

/**
 * A string stored in a byte buffer.
 * <p>
 * Note that the buffer can hold either ASCII strings or UTF16 strings. The
 * low seven bits of the encoding determine whether the string is ASCII or UTF16.
 * <ul>
 * <li>ASCII: any of them set.
 * <li>UTF16: all of them cleared.
 * </ul>
 */
public final class SDKString {
    /**
     * Characters start at off. len counts characters, not bytes, so UTF16 text spans 2 * len
     * bytes.
     */
    public byte ptr[];

    public short len;

    public int off;

    public byte encoding;

    public SDKString() {
    }

    /**
     * Returns a String representation of the string.
     * 
     * <p>&nbsp;
     * This function will properly handle iso8859-1 to unicode conversion for
     * ascii strings.
     * 
     * @return A String representation of the string.
     */
    public final String toString() {
        StringBuffer str = new StringBuffer();
        for (int i = 0; i < len; i++) {
            char c;
            if ((encoding & 0x7f) == 0) {
                // UTF16 is read big-endian: bytes 0x00 0x41 give 0x0041.
                c = (char) (((ptr[off + (i << 1)] & 0xFF) << 8) | (ptr[off
                        + (i << 1) + 1] & 0xFF));
            } else {
                c = (char) (ptr[off + i] & 0xFF);
            }
            // Single-byte characters above 127 go through the ISO table at index c - 128, so 0xE9
            // reads entry 105.
            if (c > 127 && (encoding & 0x7f) != 0) {
                if ((c < 128 || c > 255) && StaticHost0.ca_lanredex_flight_SDKUtils_UTILS_DEBUG) {
                    StaticHost0.ca_lanredex_flight_SDKUtils_debugLog(new StringBuffer()
                            .append(StaticHost0.ca_lanredex_flight_SDKUtils_CLASS_NAME).append("iso2utf.character code: ")
                            .append((short) c).append(" is out of bounds for this method (must be in the range 128-255)")
                            .toString(), 4);
                }
                c = (char) StaticHost0.ca_lanredex_flight_SDKUtils__charMapISO[c - 128];
            }
            str.append(c);
        }
        return str.toString();
    }
}
