/*
 * A scene that ends itself after a set time. The constructor stores the duration and sets bit 1 of
 * mType. Initialize starts the countdown, and OnTime counts it down until command -73 closes the
 * splash.
 */
package ca.lanredex.flight;

public class Splash extends BaseScene {

	public int mSplashDuration;

	public void Initialize() {
	    super.Initialize();
	    // A zero or negative duration skips registration, so this method starts no countdown.
	    if(mSplashDuration > 0)
	    	StaticHost0.ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(mView);
	}

	public Splash(int playerIndex, int dialogNumber, int splashDuration) {
		super(playerIndex, dialogNumber);
	    this.mSplashDuration = splashDuration;
	    mType |= 1;
	}

	public final boolean OnKeyUp(int key) {
	    return super.OnKeyUp(key);
	}

	public final void OnTime(int currentTime, int dt) {
	    // Subtracting dt can overshoot below zero; for example, 30 left minus a dt of 50 gives
	    // -20, and the <= test still ends the splash.
	    mSplashDuration -= dt;
	    if(mSplashDuration <= 0) {
	    	StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(mView);
	    	// splash time is over
	    	OnCommand(-73);
	    }
	}
}
