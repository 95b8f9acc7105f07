/*
 * Holds one progression level. Its index stays -1 until assigned, and mFansRequired defaults to 0.
 */
package ca.lanredex.flight;

/*
==================================================
class BWTProgressionLevel
==================================================
*/

public final class BWTProgressionLevel
{
	public int                   mIndex;
	public int                   mFansRequired;

	public BWTProgressionLevel()
	{
		mIndex = -1;
	}
}
