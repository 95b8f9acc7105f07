/*
 * Owns the lists of cities and progression levels, both created empty here. mInitialized starts
 * false and mMaxFansCount starts at 0 until other code sets them.
 */
package ca.lanredex.flight;

/*
==================================================
class BWTContext
==================================================
*/

public final class BWTContext
{
	public boolean               mInitialized;
	public int                   mMaxFansCount;
	public RBArray_BWTCity       mCityList;
	public RBArray_BWTProgressionLevel mProgressionLevelList;

	public BWTContext()
	{
		new SongPool(0x5, 0x5);
		mCityList = new RBArray_BWTCity();
		mProgressionLevelList = new RBArray_BWTProgressionLevel();
	}
}
