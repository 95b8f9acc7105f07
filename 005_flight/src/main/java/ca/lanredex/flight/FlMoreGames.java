/*
 * Builds the FlString constants that GameApp's state 7 compares against the trimmed, lowercased
 * MG_Impl property. The four kept fields select implementation types 0 to 3 in this order:
 * mPropNotFoundStr, mStaticStr, mWapStr, mWapStaticStr.
 */
package ca.lanredex.flight;

public final class FlMoreGames {

    public FlString mStaticStr;
    public FlString mWapStr;
    public FlString mWapStaticStr;
    public FlString mPropNotFoundStr;

    public FlMoreGames() {
        mStaticStr = new FlString(StaticHost0.ca_lanredex_flight_StringUtils_CreateString("static"));
        mWapStr = new FlString(StaticHost0.ca_lanredex_flight_StringUtils_CreateString(""));
        mWapStaticStr = new FlString(StaticHost0.ca_lanredex_flight_StringUtils_CreateString("wapstatic"));
        new FlString(StaticHost0.ca_lanredex_flight_StringUtils_CreateString(""));
        mPropNotFoundStr = new FlString(StaticHost0.ca_lanredex_flight_StringUtils_CreateString("NULL"));
    }
}
