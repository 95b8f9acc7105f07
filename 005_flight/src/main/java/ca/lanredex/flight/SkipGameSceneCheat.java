/*
 * When activated, marks the current song as succeeded in score 0 and in the session's unindexed
 * score, and gives that second score full gem success with zero stars, streak and points.
 */
package ca.lanredex.flight;

public final class SkipGameSceneCheat extends Cheat{
	public final void ModifyMenusData()
	{
		  if (this.IsActivated())
		  {
		    RBSession lCurrentSession = StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade);

		    RBScore lCurrentScore = lCurrentSession.GetScore(0);
		    RBScore lScore = lCurrentSession.GetScore();

		    lCurrentScore.mSongSucceeded = true;
		    lScore.mSongSucceeded = true;

		    lScore.mGemSuccessPercent = 100;
		    lScore.mStars = 0;
		    lScore.mStreak = 0;
		    lScore.mPoints = 0;
		  }

	}

}
