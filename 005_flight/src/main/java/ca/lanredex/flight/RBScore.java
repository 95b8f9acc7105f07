/*
 * Per-song score record. The constructor resets it through the same static reset that
 * QuickPlaySession.ClearScore calls.
 */
package ca.lanredex.flight;

public final class RBScore {
	public boolean mComeBackInBlack;
	public int  mStars;
	public int  mSongCompletePercent;
	public int  mGemSuccessPercent;
	public int  mStreak;
	public int  mLongestOverdriveMs;
	public int  mTotalNotesHit;
	public int  mTotalPlaytime;
	public boolean mSongSucceeded;
	public int mPoints;

	public RBScore(){
		StaticHost0.ca_lanredex_flight_RBScore_Reset_SB(this);
	}
}
