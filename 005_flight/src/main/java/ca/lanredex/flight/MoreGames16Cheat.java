/*
 * Cheat whose id picks the MoreGames16 field that Activate sets: 14 sets mImpl, 15 the buy status
 * and 16 the cat status, each only for the listed index values. Command -69 runs after every
 * activation, even when nothing changed.
 */
package ca.lanredex.flight;

public final class MoreGames16Cheat
	extends Cheat
	{
	// --------- Public Methods ---------
	public final /*virtual*/ void Activate(int index)
	{
		final int mId = this.mId;
		MoreGames16 moreGames16 = ((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mMoreGames16;

		if (mId == 14)
		{
			if (index == 1 || index == 2 || index == 3)
			{
				// Initialize runs only when the index differs from the current mImpl, while 0 is
				// stored directly.
				if (moreGames16.mImpl != index)
				{
					StaticHost0.ca_lanredex_flight_MoreGames16_Initialize_SB(index, moreGames16);
				}
			}
			else if (index == 0)
			{
				moreGames16.mImpl = index;
			}
		}
		else if (mId == 15)
		{
			if (index == 0 || index == 1 || index == 2)
			{
				moreGames16.mBuyUriConfigCheatStatus = index;
			}
		}
		else if (mId == 16)
		{
			if (index == 0 || index == 1 || index == 2)
			{
				moreGames16.mCatUriConfigCheatStatus = index;
			}
		}
		((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mCommandHandler.Execute(-69);
	}

	public final /*virtual*/ void Deactivate()
	{
	}
}
