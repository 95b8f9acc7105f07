/*
 * Models a single-player session. Every GetScore overload returns the same mScore, and the player
 * count is fixed at 1. Reset clears the unlocked data, then the base reset clears the score
 * through ClearScore.
 */
package ca.lanredex.flight;

public class QuickPlaySession extends RBSession {
	public UnlockedData mUnlockedData;
	public RBScore mScore;

	public final RBScore GetScore() {

		return GetScore(0);
	}

	public final boolean IsSuccess() {

		return mScore.mSongSucceeded;
	}

	public final RBScore GetScore(int playerNumber) {
		RBScore returnScore = mScore;

		return returnScore;
	}

	public final int GetPlayerCount() {

		return 1;
	}

	public final void ClearScore() {
		StaticHost0.ca_lanredex_flight_RBScore_Reset_SB(mScore);
	}

	public int GetResultScreenCommand() {
		return 161;
	}

	public void Reset() {
		StaticHost0.ca_lanredex_flight_UnlockedData_Reset_SB(mUnlockedData);
		super.Reset();
	}

	public QuickPlaySession() {
		mUnlockedData = new UnlockedData();
		mScore = new RBScore();
	}
	
}
