/*
 * Holds one event's state within a context. The song id starts at -1 and stars at 0. The event
 * starts flagged as new, and all three target flags start false.
 */
package ca.lanredex.flight;

/*
==================================================
class BWTEvent
==================================================
*/

public final class BWTEvent
{
	public BWTContext            mContext;
	public EventInfo             mInfo;
	public int                   mSongId;
	public int                   mStars;
	public boolean               mIsNew;
	public boolean               mIsEasyTargetAchieved;
	public boolean               mIsMediumTargetAchieved;
	public boolean               mIsHardTargetAchieved;

	public BWTEvent(BWTContext context)
	{
		mContext = context;
		mSongId = -1;
		mStars = 0;
		mIsNew = true;
	}
}
