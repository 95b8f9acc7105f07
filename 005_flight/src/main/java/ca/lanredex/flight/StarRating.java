/*
 * Holds five star-sprite slots and drives a star-gained animation from its own time system. While
 * the animation is unpaused, each OnTime either advances it or, once its total time is at least
 * 500, stops it. Stopping pauses the animation, zeroes its time and detaches both key-frame
 * controllers. The inherited OnTime runs in every case.
 */
package ca.lanredex.flight;

public final class StarRating extends TimeControlled {
	
	public IndexedSprite[] mStarSprites = new IndexedSprite[5];
	public Viewport mStarsSpritesGroupViewport;
	public int mStarCount;
	public TimeSystem mStarGainedAnim;
	public KeyFrameController mStarGainedFrameController;
	public KeyFrameController mStarGainedTranslationController;

	public StarRating() {
		for (int i = 0; i < 5; i++)
			mStarSprites[i] = null;
	}

	public final void OnTime(int curTime, int dt) {
		if (!(StaticHost0.ca_lanredex_flight_TimeSystem_IsPaused_SB(mStarGainedAnim))) {
		    if (mStarGainedAnim.mTotalTime >= 500) {
		    	// star gained animation is over: stop it and detach its controllers
		    	mStarGainedAnim.mTotalTime = 0;
		    	mStarGainedAnim.mPaused = true;
		    	mStarGainedAnim.mTotalTime = 0;
		    	
		    	// Clearing mControllee and mStartState leaves both controllers without a target
		    	// until they are set up again.
		    	mStarGainedTranslationController.mControllee = null;
		    	mStarGainedTranslationController.mControlledValueCode = mStarGainedTranslationController.mControlledValueCode;
		    	mStarGainedTranslationController.mStartState = 0;
		    	mStarGainedFrameController.mControllee = null;
		    	mStarGainedFrameController.mControlledValueCode = mStarGainedFrameController.mControlledValueCode;
		    	mStarGainedFrameController.mStartState = 0;
		    }
		    else
		    	mStarGainedAnim.OnTime(curTime, dt);
		}
		// This runs whether or not the animation is paused, so the inherited timing does not stop
		// along with the animation.
		super.OnTime(curTime, dt);
	}
}
