/*
 * Adds city, event and venue ids to a quick-play session. All three are -1 at construction and
 * again after Reset. The session builds the city return text from a preloaded string and reports a
 * fixed result-screen command.
 */
package ca.lanredex.flight;

/*
==================================================
class BWTSession
==================================================
*/

public final class BWTSession extends QuickPlaySession
{
	public int                   mCityId;
	public int                   mEventId;
	public int                   mVenue;

	public BWTSession()
	{
		mCityId = -1;
		mEventId = -1;
		mVenue = -1;
	}

	public final FlString GetReturnToCityString()
	{
		// The result is preloaded string 0xa9 followed by the city name that UpdateCityName writes
		// into cityStr for mCityId.
		FlString returnStr = new FlString(StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(0x803f8068), 0xa9));
		FlString cityStr = new FlString();

		StaticHost0.ca_lanredex_flight_RBUtils_UpdateCityName(mCityId, cityStr, false);
		StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB(cityStr.mData, returnStr);

		return returnStr;
	}

	public final int GetResultScreenCommand()
	{
		// The same command value is returned for every session, whatever its ids.
		return 0x9d;
	}

	public final void Reset()
	{
		mCityId = -1;
		mEventId = -1;
		mVenue = -1;
		// The three ids are set to -1 before the base session resets its own state.
		super.Reset();
	}

	public final int GetVenue()
	{
		return mVenue;
	}
}
