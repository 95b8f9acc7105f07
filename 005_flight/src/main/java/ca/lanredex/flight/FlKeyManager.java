/*
 * Maps six key codes through FlApplication_MapKey_SB on the global application when constructed:
 * 7, 13 and 31 go to 5, and 9, 10 and 14 go to 6. The global application must already be set
 * before this constructor runs. The two alt-lock flags and the shift flag start false and are not
 * touched here.
 */
package ca.lanredex.flight;

public final class FlKeyManager {

    public boolean mGameAltLock;
    public boolean mFlightAltLock;
    public boolean mShiftEnabled;

    public FlKeyManager() {
        StaticHost0.ca_lanredex_flight_FlApplication_MapKey_SB(7, 5, StaticHost0.rockband2_mFrameworkGlobals.application);
        StaticHost0.ca_lanredex_flight_FlApplication_MapKey_SB(13, 5, StaticHost0.rockband2_mFrameworkGlobals.application);
        StaticHost0.ca_lanredex_flight_FlApplication_MapKey_SB(9, 6, StaticHost0.rockband2_mFrameworkGlobals.application);
        StaticHost0.ca_lanredex_flight_FlApplication_MapKey_SB(10, 6, StaticHost0.rockband2_mFrameworkGlobals.application);
        StaticHost0.ca_lanredex_flight_FlApplication_MapKey_SB(14, 6, StaticHost0.rockband2_mFrameworkGlobals.application);
        StaticHost0.ca_lanredex_flight_FlApplication_MapKey_SB(31, 5, StaticHost0.rockband2_mFrameworkGlobals.application);
    }
}
