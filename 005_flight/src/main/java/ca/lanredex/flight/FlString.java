/*
 * Wraps a short-array character buffer, mData, and builds every instance through
 * FlString_Assign_SB, passing the new object as the last argument. Constructors accept a Java
 * String, another FlString (whole, or a start-and-length slice), a raw short array, or an integer
 * rendered as digits. equals hands the comparison to FlString_Equals_SB.
 */
package ca.lanredex.flight;

public final class FlString {

    public short[] mData;

    public FlString() {
        // Copies zero characters from a one-element array that holds 0.
        StaticHost0.ca_lanredex_flight_FlString_Assign_SB(new short[] { 0 }, 0, 0, this);
    }

    public FlString(String st) {
        StaticHost0.ca_lanredex_flight_FlString_Assign_SB(StaticHost0.ca_lanredex_flight_StringUtils_CreateString(st), this);
    }

    public final boolean equals(Object obj) {
        if (obj instanceof FlString) {
            return StaticHost0.ca_lanredex_flight_FlString_Equals_SB((FlString) obj, this);
        }
        // Any object that is not an FlString, including null, compares unequal.
        return false;
    }

    /**
     * The length comes from StringLen on the source buffer, not from the array's length.
     */
    public FlString(FlString fs) {
        StaticHost0.ca_lanredex_flight_FlString_Assign_SB(fs.mData, 0, StaticHost0.ca_lanredex_flight_StringUtils_StringLen(fs.mData), this);
    }

    public FlString(FlString fs, int start, int len) {
        StaticHost0.ca_lanredex_flight_FlString_Assign_SB(fs.mData, start, len, this);
    }

    public FlString(short[] sa) {
        StaticHost0.ca_lanredex_flight_FlString_Assign_SB(sa, 0, StaticHost0.ca_lanredex_flight_StringUtils_StringLen(sa), this);
    }

    public FlString(byte b) {
        short[] sa = new short[16];
        // StringLong returns where the text starts in sa; Assign then copies sa[start..15], which
        // is 16 - start characters.
        int start = StaticHost0.ca_lanredex_flight_StringUtils_StringLong(sa, b);
        StaticHost0.ca_lanredex_flight_FlString_Assign_SB(sa, start, 16 - start, this);
    }

    public FlString(short s) {
        short[] sa = new short[16];
        int start = StaticHost0.ca_lanredex_flight_StringUtils_StringLong(sa, s);
        StaticHost0.ca_lanredex_flight_FlString_Assign_SB(sa, start, 16 - start, this);
    }

    public FlString(int i) {
        short[] sa = new short[16];
        int start = StaticHost0.ca_lanredex_flight_StringUtils_StringLong(sa, i);
        StaticHost0.ca_lanredex_flight_FlString_Assign_SB(sa, start, 16 - start, this);
    }
}
